package cn.alvarel.alvarel2s.prefs;

import android.content.Context;

/**
 * String values (e.g. the sign-in account under "UserName") kept in the app's SharedPreferences.
 */
public class PreferenceHelper {

    /**
     * The second context is the one the caller passes beside the first; the value is read through
     * the first.
     */
    public static String getString(Context context, Context owner, String key, String defValue) {
        // The owner context is never read here; only the first context chooses the preferences
        // file and its private mode.
        return context.getSharedPreferences(AppPrefs.PREFS_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background, so getString sees the value at once, but it is
        // not yet persisted.
        context.getSharedPreferences(AppPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
