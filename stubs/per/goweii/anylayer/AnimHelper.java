// Stand-in for AnyLayer's animation helpers: slide in from and out to the bottom.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimHelper {
    public static Animator createBottomInAnim(View target) {
        return ObjectAnimator.ofFloat(target, "translationY", target.getMeasuredHeight(), 0).setDuration(250);
    }

    public static Animator createBottomOutAnim(View target) {
        return ObjectAnimator.ofFloat(target, "translationY", 0, target.getMeasuredHeight()).setDuration(250);
    }
}
