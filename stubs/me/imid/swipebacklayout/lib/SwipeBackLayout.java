// Stand-in for the SwipeBackLayout library: wraps an activity's content; while the gesture is
// enabled, a drag from the left edge across a third of the width closes the activity.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    final Activity activity;
    boolean enableGesture = true;
    float downX = -1;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (enableGesture && event.getAction() == MotionEvent.ACTION_DOWN && event.getX() < 20 * getResources().getDisplayMetrics().density) {
            downX = event.getX();
        }
        return downX >= 0 && event.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (downX >= 0 && event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getX() - downX > getWidth() / 3f) activity.finish();
            downX = -1;
        }
        return downX >= 0;
    }
}
