/*
 * Starts the app through its splash screen under native graphics at a fixed phone size. The tests
 * follow each privacy choice: accept opens the main screen, reject closes the splash, and skip
 * goes to OnlyWatchActivity and back. They also check that a stored app version skips the dialog.
 * The tests read the privacy dialog through ShadowAlertDialog and reset it between splash starts
 * so the next lookup finds the new dialog.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bafenyi.zh.bafenyilib.util.PreferenceUtil;
import com.vr9.cv62.tvl.application.App;
import com.vr9.cv62.tvl.only_watch.OnlyWatchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.io.IOException;

import common.app.core.base.util.SpUtil;

/**
 * The app's start as Android runs it (also the README's start command): the launcher opens the
 * splash, the privacy terms are accepted, and the main screen shows; each activity reached is
 * printed and the last screen is saved as target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartTest extends AppTest {

    @Test
    public void launcherAcceptsPrivacyAndOpensMain() throws IOException {
        // The intent carries MAIN and LAUNCHER the way the home screen launches the app.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        System.out.println("Activity: " + splash.getClass().getSimpleName());
        idle();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Main is expected to start only after 5000 ms of scheduler time, with the splash
        // finishing and both play flags stored as true.
        idleFor(5000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(SpUtil.getBoolean("isInvisiblePlay", false) && SpUtil.getBoolean("isStressSchema", false));
        Main2Activity main = setupMain(next).get();
        System.out.println("Activity: " + main.getClass().getSimpleName());
        assertTrue(main.findViewById(R.id.tv_bpm).isShown());
        save(main, "target/main-screen.png");
    }

    @Test
    public void privacyRejectSkipAndAStoredVersionEachTakeTheirWay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(splash.isFinishing());

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        Intent watch = shadowOf(splash).getNextStartedActivity();
        assertEquals(OnlyWatchActivity.class.getName(), watch.getComponent().getClassName());
        // Skipping must not store app_version; the empty default shows that it is still unset.
        assertEquals("", PreferenceUtil.getString("app_version", ""));
        OnlyWatchActivity onlyWatch = Robolectric.buildActivity(OnlyWatchActivity.class, watch).setup().get();
        onlyWatch.findViewById(R.id.btn_watch_enter).performClick();
        Intent back = shadowOf(onlyWatch).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());
        // Resets the shadow so getLatestAlertDialog returns the dialog of the splash started next
        // and not an earlier one.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(SplashActivity.class, back).setup();
        idle();
        assertFalse(App.getInstance().onlyWatch);
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting is what stores the app version "1.0".
        assertEquals("1.0", PreferenceUtil.getString("app_version", ""));

        ShadowAlertDialog.reset();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(5000);
        // With the version stored, no dialog is shown and the splash goes straight to main after
        // 5000 ms.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Main2Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Draws the decor view into a bitmap of the same size and writes it as PNG.
     * Bitmap.createBitmap throws if the decor has zero width or height, so the activity must
     * already be laid out. Under the class's w411dp-h891dp-xxhdpi qualifiers the screen is 1233 by
     * 2673 pixels (3 px per dp). PNG is lossless, so the 100 quality value has no effect.
     */
    static void save(Activity activity, String path) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
