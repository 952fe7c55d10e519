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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric runs no service on bindService by itself: the players' services are created here
 * and handed to the fragments that bind them, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected GdService gdService;
    protected ZyService zyService;
    protected final List<ActivityController<Main2Activity>> mains = new ArrayList<>();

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
     * ButterKnife re-enables clicks through a posted task, in a flag shared by all tests. The
     * main screens are destroyed, as their notification receivers stay in a process-wide
     * LocalBroadcastManager.
     */
    @After
    public void enableClicksAndDestroyMains() {
        idle();
        for (ActivityController<Main2Activity> main : mains) {
            if (!main.get().isDestroyed()) {
                main.destroy();
            }
        }
        idle();
    }

    protected ActivityController<Main2Activity> setupMain(Intent intent) {
        ActivityController<Main2Activity> main = Robolectric.buildActivity(Main2Activity.class, intent).setup();
        mains.add(main);
        idle();
        return main;
    }

    protected Main2Activity startMain() {
        return setupMain(null).get();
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
