// Stand-in for the maker's LoadingDialogHelper.
package app.shared.base.core.dialog;

import android.content.Context;

public class LoadingDialogHelper {
    public static LoadingDialog create(Context context, String message) {
        return new LoadingDialog(context, message);
    }
}
