// Stand-in for the maker's VersionUtil: the version name from the app's package info.
package common.lib.util.tool;

import android.content.Context;
import android.content.pm.PackageManager;

import common.app.core.base.util.AppUtil;

public class VersionUtil {
    public static String getVersionName() {
        Context context = AppUtil.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
