#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources): unpacks the AAR libraries onto the class paths, runs
# aapt over src/main/res and every library's res (making R and target/resources.ap_), and builds
# the MakSekure stand-in (stubs/jni) for this machine into target/native.
# Arguments: main AARs and test AARs (each ':'-separated, in resolution order), framework-res.apk,
# the JDK home.
set -euo pipefail
main_aars=$1 test_aars=$2 framework=$3 jdk=$4
out=target
mkdir -p "$out/aar" "$out/classes" "$out/test-classes" "$out/generated-sources/aapt" "$out/native"

res_args=() packages=()
unpack() { # aar, class folder
    local dir="$out/aar/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
}
IFS=: read -ra aars <<< "$main_aars"
for aar in "${aars[@]}"; do [ -n "$aar" ] && unpack "$aar" "$out/classes"; done
IFS=: read -ra aars <<< "$test_aars"
for aar in "${aars[@]}"; do [ -n "$aar" ] && unpack "$aar" "$out/test-classes"; done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$out/generated-sources/aapt" -F "$out/resources.ap_"

gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$out/native/libMakSekure.so" stubs/jni/MakSekure.c
