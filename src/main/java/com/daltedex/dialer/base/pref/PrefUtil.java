/*
 * Static getters and setters over the default shared preferences. The preferences are fetched anew
 * on each call from TPApplication's context, so none of these methods works before the
 * application's onCreate. The setters and deleteKey use apply, which updates memory at once and
 * writes to disk in the background.
 */
package com.daltedex.dialer.base.pref;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.daltedex.andes.TPApplication;

/**
 * The app's settings, in the default shared preferences (the file preference screens persist to).
 */
public class PrefUtil {

    private static SharedPreferences pref() {
        return PreferenceManager.getDefaultSharedPreferences(TPApplication.getAppContext());
    }

    public static boolean getKeyBoolean(String key, boolean def) {
        // A key stored under another type makes SharedPreferences throw ClassCastException rather
        // than return def.
        return pref().getBoolean(key, def);
    }

    /** The default comes from a bool resource. */
    public static boolean getKeyBooleanRes(String key, int defResId) {
        // The default resource is read on every call, even when the key is already stored.
        return getKeyBoolean(key, TPApplication.getAppContext().getResources().getBoolean(defResId));
    }

    public static String getKeyString(String key, String def) {
        return pref().getString(key, def);
    }

    public static int getKeyInt(String key, int def) {
        return pref().getInt(key, def);
    }

    public static long getKeyLong(String key, long def) {
        return pref().getLong(key, def);
    }

    public static void setKey(String key, boolean value) {
        // apply returns before the disk write finishes; a get right after it still sees the new
        // value.
        pref().edit().putBoolean(key, value).apply();
    }

    public static void setKey(String key, String value) {
        pref().edit().putString(key, value).apply();
    }

    public static void setKey(String key, int value) {
        pref().edit().putInt(key, value).apply();
    }

    public static void setKey(String key, long value) {
        pref().edit().putLong(key, value).apply();
    }

    public static void deleteKey(String key) {
        pref().edit().remove(key).apply();
    }
}
