// Stand-in for the maker's ad SDK. No ad network is reached: a reward video is a full-screen
// placeholder that reports shown, then closed as watched two seconds later; a full-screen video
// closes at once.
package com.bfy.adlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.bfy.adlibrary.impl.FullScreenVideoAdCallback;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;

public class BFYAdMethod {
    static boolean initialized;

    public static void initAd(Activity activity, String appName, boolean debug, String adJson, boolean personal) {
        initialized = true;
    }

    public static boolean isNotInitAd() {
        return !initialized;
    }

    public static boolean isTTInit() {
        return initialized;
    }

    public static void showRewardVideoAd(Activity activity, boolean verify, String adServer, String adJson,
                                         RewardVideoAdCallBack callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            TextView video = new TextView(activity);
            video.setText("视频广告");
            video.setTextSize(28);
            video.setTextColor(Color.WHITE);
            video.setGravity(Gravity.CENTER);
            video.setBackgroundColor(Color.BLACK);
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(video);
            dialog.setCancelable(false);
            dialog.show();
            callback.onShowRewardVideo(true);
            handler.postDelayed(() -> {
                dialog.dismiss();
                callback.onGetReward(true, 1, "reward", 0, "");
                callback.onCloseRewardVideo(true);
            }, 2000);
        });
    }

    public static void showFullScreenVideoAd(Activity activity, String adServer, String adJson,
                                             FullScreenVideoAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::OnClose);
    }
}
