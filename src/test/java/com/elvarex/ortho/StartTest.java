/*
 * Drives the app's launch in Robolectric with native graphics. The splash activity must start
 * nothing at first; once 3 s of main-looper time pass, it must start the login tabs and finish
 * itself. The tab screen must then switch to the signup page when its second tab is chosen. A PNG
 * of each stage is drawn at a fixed 720 x 1280 into target/screens.
 */
package com.elvarex.ortho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.elvarex.ortho.activities.LoginTabActivity;
import com.elvarex.ortho.activities.SplashActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The start as a user sees it: splash, then after 3 s the Login / Signup tabs. Writes target/screens/*.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void splashHandsOverToLoginTabs() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screenshot(splash, "1-splash");
        // Right after setup no activity may have been started yet; the hand-over must wait for the
        // delay.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Advances the paused main looper by 3000 ms, running anything posted with a delay up to
        // that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, splash.isFinishing());

        // The login screen is built from the intent the splash sent, so any extras it carries
        // reach it.
        Activity login = Robolectric.buildActivity(LoginTabActivity.class, next).setup().get();
        TabLayout tabs = login.findViewById(R.id.tabLayout);
        assertEquals("Login", tabs.getTabAt(0).getText());
        assertEquals("Signup", tabs.getTabAt(1).getText());
        assertNotNull(login.findViewById(R.id.forgotPassword));
        screenshot(login, "2-login");

        tabs.getTabAt(1).select();
        // Lets the page change triggered by the tab selection run before the pager's current item
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) login.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(View.VISIBLE, login.findViewById(R.id.confirmPassword).getVisibility());
        screenshot(login, "3-signup");
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Measures and lays out at an exact 720 x 1280, so every screenshot has the same size
        // whatever the emulated display is.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The path is relative to the working directory; PNG is lossless, so the quality value 100
        // has no effect.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
