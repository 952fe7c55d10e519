// Stand-in for the maker's splash-ad helper. No ad network is reached: a placeholder with a skip
// button fills the container, and skip (tapped, or after three seconds) ends the ad. A vip user
// gets no ad, and the ad ends at once.
package common.app.core.base.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdHelper {

    public static void show(Activity activity, ViewGroup container, boolean isVip, SkipCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (isVip) {
            handler.post(callback::skipNextPager);
            return;
        }
        TextView ad = new TextView(activity);
        ad.setText("广告");
        ad.setTextSize(32);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.parseColor("#FFFFE0B2"));
        TextView skip = new TextView(activity);
        skip.setText("跳过");
        skip.setTextSize(16);
        skip.setPadding(40, 20, 40, 20);
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.parseColor("#99000000"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        params.setMargins(0, 60, 40, 0);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(skip, params);
        container.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Runnable end = () -> {
            if (frame.getParent() != null) {
                container.removeView(frame);
                callback.skipNextPager();
            }
        };
        skip.setOnClickListener(v -> end.run());
        handler.postDelayed(end, 3000);
    }
}
