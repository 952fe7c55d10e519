// Stand-in for ParticleSmasher's smash animator, under the names its callers use: a(style),
// a(horizontal spread), b(vertical spread), d() to start. The view bursts apart: it stretches by
// the spreads while it fades out.
package g.f.a;

import android.view.View;

public class a {
    final View view;
    int style;
    float horizontal = 1f, vertical = 1f;

    public a(View view) {
        this.view = view;
    }

    public a a(int style) {
        this.style = style;
        return this;
    }

    public a a(float horizontal) {
        this.horizontal = horizontal;
        return this;
    }

    public a b(float vertical) {
        this.vertical = vertical;
        return this;
    }

    public void d() {
        long duration = style == 1 ? 600 : 400;
        view.animate().scaleX(horizontal).scaleY(vertical).alpha(0f).setDuration(duration).start();
    }
}
