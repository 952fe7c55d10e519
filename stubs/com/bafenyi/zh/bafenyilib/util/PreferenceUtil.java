// Stand-in for the maker's SDK preferences: the app's default SharedPreferences.
package com.bafenyi.zh.bafenyilib.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;

public class PreferenceUtil {

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(BFYConfig.context);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
