/*
 * Stand-in for the native MakSekure library: LoadMakSekure.MitAdsService returns the ad service's
 * base address from the Java system property "ads.service.url" (empty when unset). It holds no
 * address of its own.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_four_la_tech_videoplayer_horizontal_MitUtils_LoadMakSekure_MitAdsService(JNIEnv *env, jobject self) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "ads.service.url"), (*env)->NewStringUTF(env, ""));
}
