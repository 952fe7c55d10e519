// Stand-in for the maker's common AppUtil: the remote switches (read through BFYConfig), prices,
// analytics events (logged), time formats, network check, toasts and store links.
package common.app.core.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.TypedValue;
import android.widget.Toast;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;

import common.lib.util.tool.LogUtil;
import common.lib.util.tool.VersionUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppUtil {

    public interface ResultCallback {
        void onResult(boolean success);
    }

    public static Context getContext() {
        return SpUtil.context;
    }

    /**
     * Loads the remote parameters and answers on the main thread.
     */
    public static void fetchConfig(ResultCallback callback) {
        boolean success = BFYConfig.fetch();
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(success));
    }

    public static void onEvent(Context context, String eventId) {
        LogUtil.log("event", eventId);
    }

    public static boolean isPlayLimitEnabled() {
        return !"off".equals(BFYConfig.getOtherParamsForKey("playLimit", "on"));
    }

    public static boolean isShowAd() {
        return !"off".equals(BFYConfig.getOtherParamsForKey("showAd", "on"));
    }

    public static boolean isVip() {
        return SpUtil.getBoolean("isPro", false);
    }

    public static boolean isAdFree() {
        return isVip() || !isShowAd();
    }

    public static boolean isAllUnlocked() {
        return isVip();
    }

    public static boolean shouldHideGetTimes() {
        return isAdFree() || !isPlayLimitEnabled();
    }

    public static String getPrice() {
        return BFYConfig.getOtherParamsForKey("price", "");
    }

    public static String getOriginalPrice() {
        return BFYConfig.getOtherParamsForKey("originalPrice", "");
    }

    public static String getRedPacketSwitch() {
        return BFYConfig.getOtherParamsForKey("redPacketSwitch", "off");
    }

    public static String getAdJson() {
        return BFYConfig.getOtherParamsForKey("adJson", "");
    }

    public static String getChannel() {
        return BFYConfig.getOtherParamsForKey("channel", "");
    }

    public static String getAppVersion() {
        return VersionUtil.getVersionName();
    }

    /**
     * Seconds as mm:ss.
     */
    public static String formatTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A stored "M.d.yyyy H:mm" time with two-digit month, day and hour; other text is kept.
     */
    public static String formatTime(String time) {
        try {
            return new SimpleDateFormat("MM.dd.yyyy HH:mm", Locale.US)
                    .format(new SimpleDateFormat("M.d.yyyy H:mm", Locale.US).parse(time));
        } catch (ParseException | NullPointerException e) {
            return time;
        }
    }

    public static int dp2px(Resources resources, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A short vibration on a tap while the settings' vibration switch is on.
     */
    public static void clickFeedback() {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (SpUtil.getBoolean("vibrator_switch", false) && vibrator != null) {
            vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    public static void openAppStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "未找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }
}
