/*
 * Starts the launcher activity against a server loaded from data.json and follows the screens the
 * app opens by itself, recording each one's class name; each screen is also passed to
 * Screens.show. Each step waits up to 8 s for the next started intent and stops when there is
 * none. On a fresh install the expected chain is splash, then sign-up, then dashboard.
 */
package com.ly.particle.MVvideo.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.ly.particle.MVvideo.maker.otherclasses.SplashSecurity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (the README's start command runs this): the server stand-in runs, the launcher activity
 * starts, and each screen the app opens by itself is followed, printed and captured.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStartTest {

    @Test
    public void firstRunGoesFromSplashThroughSignUpToDashboard() throws Exception {
        Screens.server("data.json");
        List<String> seen = new ArrayList<>();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(SplashSecurity.class).setup().visible();
        // Five caps the number of hops; the loop ends earlier once no further activity is started.
        for (int i = 0; i < 5 && screen != null; i++) {
            // The condition is never true, so this just lets the screen's timers and callbacks run
            // for 1.5 s before it is shown and recorded.
            Screens.waitFor(() -> false, 1500);
            Screens.show(screen.get());
            seen.add(screen.get().getClass().getSimpleName());
            Intent next = Screens.nextStarted(8000);
            screen = next == null ? null : Screens.open(next);
        }
        assertEquals(List.of("SplashSecurity", "ActivitySignup", "MainActivityDashboard"), seen);
    }
}
