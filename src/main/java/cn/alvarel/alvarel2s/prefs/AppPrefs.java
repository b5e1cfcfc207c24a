/*
 * Writes int settings into the "app_prefs" preferences file through one shared instance.
 */
package cn.alvarel.alvarel2s.prefs;

import android.content.Context;

/**
 * App-wide settings kept in SharedPreferences.
 */
public class AppPrefs {
    public static final AppPrefs instance = new AppPrefs();

    static final String PREFS_NAME = "app_prefs";

    public void put(Context context, String key, int value) {
        // apply saves to disk in the background and reports no result.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
