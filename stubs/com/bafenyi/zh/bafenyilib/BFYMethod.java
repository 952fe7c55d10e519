// Stand-in for the maker's SDK, which talks to the maker's servers. None is reached here: the
// region check answers from the local configuration (BFYConfig), reports go to the log once the
// SDK is started, and links, score and share open real intents.
package com.bafenyi.zh.bafenyilib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyilib.util.Enum;

public class BFYMethod {
    static boolean started;
    static boolean phoneState;

    /**
     * Starts the SDK; the configuration was loaded with the application (BFYConfig.init).
     */
    public static void init(Context context) {
        started = true;
    }

    public static void getTenseCity(String appId, String appSecret, String channel,
                                    BFYMethodListener.ITenseCityCallback callback) {
        boolean showAd = !BFYConfig.getTenseCity();
        new Handler(Looper.getMainLooper()).post(() -> callback.onShowResult(showAd, showAd, channel, "local"));
    }

    public static void setPhoneState(boolean granted) {
        phoneState = granted;
    }

    public static void report(Activity activity, String extra) {
        if (started) {
            Log.i("BFYMethod", "report " + activity.getPackageName() + " phoneState=" + phoneState + " " + extra);
        }
    }

    /**
     * Whether the configuration asks the main screen to show its store notice.
     */
    public static boolean isShowNotification(Activity activity) {
        return "true".equals(BFYConfig.getOtherParamsForKey("isShowNotification", "false"));
    }

    public static void openUrl(Activity activity, Enum.UrlType type) {
        String url = BFYConfig.getOtherParamsForKey(type.key, "");
        if (url.isEmpty()) {
            Toast.makeText(activity, "链接暂不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void score(Context context) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    public static void share(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, "market://details?id=" + context.getPackageName());
        start(context, Intent.createChooser(send, "分享"));
    }

    static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "无法打开", Toast.LENGTH_SHORT).show();
        }
    }
}
