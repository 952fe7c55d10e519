// Stand-in for the maker's ad SDK helpers: stored ad values and today's date.
package com.bfy.adlibrary.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BFYAdUtil {
    public static String getValue(Context context, String key) {
        return context.getSharedPreferences("bfy_ad", Context.MODE_PRIVATE).getString(key, "");
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
