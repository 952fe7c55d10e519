// Stand-in for the maker's AnimatorUtil: a short scale pulse on a view.
package common.lib.app.base.util;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class AnimatorUtil {
    public static ObjectAnimator createAnimator(View view) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f, 1f);
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY).setDuration(300);
    }
}
