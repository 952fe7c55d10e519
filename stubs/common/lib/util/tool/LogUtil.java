// Stand-in for the maker's LogUtil: writes to the Android log.
package common.lib.util.tool;

import android.util.Log;

public class LogUtil {
    public static void log(String tag, String message) {
        Log.e(tag, message);
    }
}
