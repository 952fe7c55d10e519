package com.vr9.cv62.tvl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;


import com.vr9.cv62.tvl.service.GdService;
import com.vr9.cv62.tvl.service.ZyService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Robolectric runs no service on bindService by itself: the players' services are created here
 * and handed to the fragments that bind them, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected GdService gdService;
    protected ZyService zyService;

    @Before
    public void bindServices() {
        app = RuntimeEnvironment.getApplication();
        gdService = Robolectric.setupService(GdService.class);
        zyService = Robolectric.setupService(ZyService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, GdService.class),
                new ComponentName(app, GdService.class), gdService.onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ZyService.class),
                new ComponentName(app, ZyService.class), zyService.onBind(null));
    }

    /**
     * ButterKnife re-enables clicks through a posted task, in a flag shared by all tests.
     */
    @After
    public void enableClicks() {
        idle();
    }

    protected Main2Activity startMain() {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Runs what is due, and the next frame, where views run what they posted while detached.
     */
    protected static void idle() {
        idleFor(50);
    }

    /**
     * Runs the main looper's tasks one at a time up to the given time, then moves the clock
     * there. (Looper.idle() never returns while the pendulum swings.)
     */
    protected static void idleFor(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        for (Duration next = looper.getNextScheduledTaskTime(); !next.isZero() && next.toMillis() <= end;
             next = looper.getNextScheduledTaskTime()) {
            looper.runOneTask();
        }
        if (end > SystemClock.uptimeMillis()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }
}
