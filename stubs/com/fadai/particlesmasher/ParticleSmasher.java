// Stand-in for the ParticleSmasher library, under the names its callers use: d(view) prepares the
// smash of a view (g.f.a.a), c(view) shows the smashed view again.
package com.fadai.particlesmasher;

import android.app.Activity;
import android.view.View;

public class ParticleSmasher {
    final Activity activity;

    public ParticleSmasher(Activity activity) {
        this.activity = activity;
    }

    public g.f.a.a d(View view) {
        return new g.f.a.a(view);
    }

    public void c(View view) {
        view.animate().cancel();
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setVisibility(View.VISIBLE);
    }
}
