/*
 * Static reads and writes on one private preferences file named by PREF_NAME, each method taking
 * the Context last. Writes use apply, which updates memory at once and writes to disk in the
 * background. A read right after a write sees the new value, but the file may not be saved yet.
 */
package com.sylelin.fastcard.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装
 */
public class PrefUtils {
    private static final String PREF_NAME = "config";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue, Context context) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void putString(String key, String value, Context context) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value, Context context) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(String key, Context context) {
        getPrefs(context).edit().remove(key).apply();
    }
}
