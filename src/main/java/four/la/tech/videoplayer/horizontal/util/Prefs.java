package four.la.tech.videoplayer.horizontal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored settings, kept in the default shared preferences. AppController calls init
 * once, before any screen reads them.
 */
public class Prefs {
    private static final Prefs instance = new Prefs();
    private SharedPreferences preferences;

    public static Prefs getInstance() {
        return instance;
    }

    public void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * An unset key reads as false.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
