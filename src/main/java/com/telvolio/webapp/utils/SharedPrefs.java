/*
 * Reads and writes app settings in the private "webapp" preferences file, storing each value as an
 * int or a string depending on whether the value or default is an Integer.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The type of the default or value decides: String or Integer.
 */
public class SharedPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("webapp", Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return prefs(context).getInt(key, (Integer) defaultValue);
        }
        // Any default that is not an Integer, null included, is cast to String, so a null default
        // gives null for a missing key.
        return prefs(context).getString(key, (String) defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }
}
