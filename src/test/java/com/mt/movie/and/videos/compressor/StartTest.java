/*
 * Checks the splash screen's timing: nothing starts by 3400 ms, StartActivity starts exactly once
 * by 3500 ms, and the splash then finishes. The first test carries the chain through to
 * MainActivity's creation. The second test finishes and destroys the splash before its delay runs
 * out and checks that the pending launch never fires.
 */
package com.mt.movie.and.videos.compressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a launcher would: the manifest's launcher activity, then StartActivity, then
 * MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensStartOnceAfterSplashThenMain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher class is read from the manifest rather than named here, so the test follows
        // whatever activity the manifest marks as the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        // Idling 3400 ms and then 100 ms more brackets the splash delay: the launch must fire
        // after 3400 ms and by 3500 ms, so any change to that delay breaks this test.
        ShadowLooper.idleMainLooper(3400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent start = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        // A second null rules out the launch being posted twice.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());

        StartActivity startActivity = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        startActivity.findViewById(R.id.buttonStart).performClick();
        Intent main = shadowOf(startActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Only checks that MainActivity is created without throwing.
        Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    @Test
    public void leavingTheSplashEarlyOpensNothingLater() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash is finished and destroyed before its delay runs out, so idling the full 3500
        // ms afterwards must start nothing.
        splash.get().finish();
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
