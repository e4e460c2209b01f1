/*
 * Reads and writes strings in the private app_settings preferences file. getInstance builds a new
 * wrapper on every call, but every wrapper uses the same file, so a value put through one can be
 * read through another.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceService {

    private final SharedPreferences preferences;

    private SharedPreferenceService(Context context) {
        preferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static SharedPreferenceService getInstance(Context context) {
        return new SharedPreferenceService(context);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
