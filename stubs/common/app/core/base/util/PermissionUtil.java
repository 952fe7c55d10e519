// Stand-in for the maker's PermissionUtil: the privacy dialog (accept, reject, or only browse)
// and a check of granted permissions.
package common.app.core.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtil {

    public static void showPrivacyDialog(Activity activity, PrivacyCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意《用户协议》与《隐私政策》。同意后才会初始化统计、广告等服务；不同意将退出应用；也可以仅浏览。")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> callback.onAccept())
                .setNegativeButton("不同意", (dialog, which) -> callback.onReject())
                .setNeutralButton("仅浏览", (dialog, which) -> callback.onSkip())
                .show();
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
