// Stand-in for the maker's remote configuration. No server is reached: fetch() reads the
// settings file that ships with the app (assets/bfy_config.properties) into a local cache
// (SharedPreferences "bfy_config"), and every getter reads that cache, a missing key giving the
// caller's default.
package com.bafenyi.zh.bafenyilib.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BFYConfig {
    public static Context context;

    /**
     * Keeps the context and loads the shipped settings, so that they hold before the first fetch.
     */
    public static void init(Context context) {
        BFYConfig.context = context.getApplicationContext();
        fetch();
    }

    static SharedPreferences cache() {
        return context.getSharedPreferences("bfy_config", Context.MODE_PRIVATE);
    }

    public static boolean fetch() {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("bfy_config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            return false;
        }
        SharedPreferences.Editor editor = cache().edit();
        for (String key : properties.stringPropertyNames()) {
            editor.putString(key, properties.getProperty(key));
        }
        editor.apply();
        return true;
    }

    public static String getOtherParamsForKey(String key, String def) {
        return cache().getString(key, def);
    }

    public static String getAdServer() {
        return getOtherParamsForKey("adServer", "");
    }

    /**
     * Whether the user is in a region where ads stay off.
     */
    public static boolean getTenseCity() {
        return "true".equals(getOtherParamsForKey("tenseCity", "false"));
    }

    public static String getUpdateVersion() {
        return getOtherParamsForKey("updateVersion", getAppVersionCode());
    }

    public static String getAppVersionCode() {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
