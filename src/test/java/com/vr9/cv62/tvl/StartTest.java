package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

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
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        System.out.println("Activity: " + splash.getClass().getSimpleName());
        idle();
        AlertDialog privacy = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(5000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(SpUtil.getBoolean("isInvisiblePlay", false) && SpUtil.getBoolean("isStressSchema", false));
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, next).setup().get();
        idle();
        System.out.println("Activity: " + main.getClass().getSimpleName());
        assertTrue(main.findViewById(R.id.tv_bpm).isShown());
        save(main, "target/main-screen.png");
    }

    static void save(Activity activity, String path) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
