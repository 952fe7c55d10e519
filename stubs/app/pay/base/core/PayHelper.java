// Stand-in for the maker's billing client. No store is reached and nothing is ever paid here:
// pay() keeps the request open and tells the user the payment did not go through, restore()
// finds no purchase. Only a test may complete the open payment, through confirmPayment().
package app.pay.base.core;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class PayHelper {
    static PayCallback pending;

    public static void init(Context context, Activity activity, String appId, String appSecret, String channel,
                            String version, String price, boolean debug, PayCallback callback) {
        // No store to connect to: nothing was bought, so nothing is reported.
    }

    public static void pay(Activity activity, String price, PayCallback callback) {
        pending = callback;
        Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
    }

    public static void restore(Activity activity, PayCallback callback) {
        Toast.makeText(activity, "没有可恢复的购买", Toast.LENGTH_SHORT).show();
    }

    /**
     * For tests only: the open payment goes through.
     */
    public static void confirmPayment() {
        PayCallback callback = pending;
        pending = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
