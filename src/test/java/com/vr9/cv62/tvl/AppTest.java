package com.vr9.cv62.tvl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;


import com.vr9.cv62.tvl.service.GdService;
import com.vr9.cv62.tvl.service.ZyService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    protected Main2Activity startMain() {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        idle();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
