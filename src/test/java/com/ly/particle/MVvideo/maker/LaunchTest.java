/*
 * Runs the app's launch and sign-up screens under Robolectric against a local StubServer, with the
 * data file each test picks through Screens.server. Each test builds the activity it starts from
 * and waits with Screens.nextStarted or Screens.waitFor while the main looper and the network
 * threads run. It then opens the started intent to follow the route, or checks the pref_bitshot
 * preferences and what the screen shows. Robolectric gives each test a fresh application, so
 * preferences, connectivity and the started-activity queue begin empty. The server held in Screens
 * lives on across tests.
 */
package com.ly.particle.MVvideo.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ly.particle.MVvideo.maker.mainclasses.ActivitySignup;
import com.ly.particle.MVvideo.maker.mainclasses.MainActivityDashboard;
import com.ly.particle.MVvideo.maker.otherclasses.ActivityMaintenance;
import com.ly.particle.MVvideo.maker.otherclasses.ActivityUpdater;
import com.ly.particle.MVvideo.maker.otherclasses.CloseActA;
import com.ly.particle.MVvideo.maker.otherclasses.SplashSecurity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import util.AppUtils;

/**
 * Launch and sign-up against the server stand-in: routes of the splash, the stored session, the
 * maintenance and update screens, and the offline, server-refusal and request-failure paths.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class LaunchTest {
    /**
     * Matched exactly against the texts of visible TextViews, so the sign-up snackbar must show
     * this wording unchanged.
     */
    private static final String SERVER_ERROR = "Something went wrong, please try again.";

    /**
     * These fields are read when the test instance is built, so they refer to the application
     * Robolectric set up for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app keeps its session in this preferences file; extrr_id and extroken are the keys the
     * assertions read.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("pref_bitshot", Context.MODE_PRIVATE);
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Through this shadow the tests set the active network to null to go offline, and later
     * restore the saved info.
     */
    private final ShadowConnectivityManager net = shadowOf(connectivity);

    /** Starts the launcher activity and returns the intent of the screen it opens. */
    private static Intent launch() {
        // setup runs create, start and resume, so the splash begins its checks at once. The
        // started intent is then polled for up to 15 seconds, and null comes back if nothing
        // starts.
        Robolectric.buildActivity(SplashSecurity.class).setup();
        return Screens.nextStarted(15000);
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Comparing class names means a null intent fails as expected-name against null, rather
        // than throwing before the assertion.
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    /** Registered: a numeric user id and the server's 32-digit hex token are stored. */
    private void assertSession() {
        // The default "x" matches neither pattern, so a missing key fails the assertion instead of
        // throwing on null.
        assertTrue(prefs.getString("extrr_id", "x").matches("\\d+"));
        assertTrue(prefs.getString("extroken", "x").matches("[0-9a-f]{32}"));
    }

    private static View withText(View view, String text) {
        // contentEquals compares the CharSequence directly, which also works when the shown text
        // is a Spanned rather than a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first in child order, and the first match wins. Because the
        // instanceof test is part of the loop condition, a view that is not a group ends the loop
        // at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // No match gives null, and retryFrom then fails with a NullPointerException on
        // performClick.
        return null;
    }

    /** Waits for the snackbar with this text, then taps its Retry. */
    private static void retryFrom(Activity activity, String text) {
        // The snackbar text must appear among the visible views within 5 seconds. The Retry search
        // then covers the whole decor view, so the first view reading exactly Retry gets the
        // click.
        assertTrue(Screens.waitFor(() -> Screens.texts(activity).contains(text), 5000));
        withText(activity.getWindow().getDecorView(), "Retry").performClick();
    }

    @Test
    public void signUpStoresTheSessionAndTheSecondLaunchGoesStraightToTheDashboard() throws Exception {
        // Each test restarts the server with its own data. The port stays that of any earlier
        // server, because the app's client keeps it.
        Screens.server("data.json");
        // Building the sign-up screen is enough to start registration; the dashboard must be
        // started within 8 seconds.
        ActivitySignup signup = Robolectric.buildActivity(ActivitySignup.class).setup().get();
        assertOpens(MainActivityDashboard.class, Screens.nextStarted(8000));
        assertSession();
        // The token is kept so the checks below can show that the refused retry and both later
        // launches leave it untouched.
        String token = prefs.getString("extroken", "x");

        // The same generated email again: the server refuses it (msgcode 0), its message shows, nothing moves.
        signup.onRetry(1);
        // This is polled rather than read once, because the refusal arrives from a request that
        // runs off the main thread.
        assertTrue(Screens.waitFor(() -> "This email is already registered.".equals(ShadowToast.getTextOfLatestToast()), 8000));
        // getNextStartedActivity pops the queue, so null means nothing was started after the
        // dashboard intent was taken.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(token, prefs.getString("extroken", "x"));

        // The second launch waits for the splash's interstitial, which the ad stand-ins never fill.
        assertOpens(MainActivityDashboard.class, launch());
        assertEquals(token, prefs.getString("extroken", "x"));
        // A later launch in the same process lists each of the server's 4 categories once on the dashboard.
        Activity dashboard = Screens.open(launch()).get();
        // There are four rows in the top-category list, so a category is not duplicated when a
        // launch repeats in the process.
        assertEquals(4, ((RecyclerView) dashboard.findViewById(R.id.recycleTopCategory)).getAdapter().getItemCount());
    }

    @Test
    public void anUnknownSessionIsClearedAndTheSplashStartsAgain() throws Exception {
        Screens.server("data.json");
        // This stores a user id and a token that the server never issued; apply updates this
        // SharedPreferences instance at once.
        prefs.edit().putString("extrr_id", "4242").putString("extroken", "0123456789abcdef").apply();
        SplashSecurity splash = Robolectric.buildActivity(SplashSecurity.class).setup().get();
        Intent again = Screens.nextStarted(15000);
        assertOpens(SplashSecurity.class, again);
        // The flags are compared for exact equality, so any flag set beyond these two fails.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, again.getFlags());
        assertEquals("Your session has expired. Please start again.", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // Every key is gone, not only the two session keys.
        assertTrue(prefs.getAll().isEmpty());

        // With the preferences now empty, the restarted splash takes the new-user route to
        // sign-up.
        Screens.open(again);
        assertOpens(ActivitySignup.class, Screens.nextStarted(8000));
    }

    @Test
    public void aBannedSessionClearsThePreferencesAndEndsTheApp() throws Exception {
        // msgcode 99's path: the preferences go and the splash, started with EXIT on a cleared task, finishes at once.
        prefs.edit().putString("extrr_id", "4242").apply();
        // This is called directly, with no server running, to follow the app's exit path on its
        // own.
        AppUtils.clearPreferencesAndExit(app);
        assertTrue(prefs.getAll().isEmpty());
        // The exit intent is the next started activity, within 1 second.
        Intent exit = Screens.nextStarted(1000);
        assertOpens(SplashSecurity.class, exit);
        assertTrue(exit.getBooleanExtra("EXIT", false));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, exit.getFlags());
        // The splash is built from the exit intent itself, so it must already be finishing by the
        // end of setup.
        assertTrue(Robolectric.buildActivity(SplashSecurity.class, exit).setup().get().isFinishing());
    }

    @Test
    public void maintenanceShowsTheServersMessageAndCloseAppEnds() throws Exception {
        Screens.server("data-maintenance.json");
        // The maintenance data routes the first launch to the maintenance screen, which is then
        // opened and made visible.
        Activity maintenance = Screens.open(launch()).get();
        Screens.show(maintenance);
        // The list follows the depth-first order of the view tree, so reordering the layout
        // changes it even when the texts stay the same.
        assertEquals(List.of("App is under maintenance mode!", "BitShot is getting better. Please come back in a few minutes.", "Close App"),
                Screens.texts(maintenance));

        maintenance.findViewById(R.id.txtCloseApp).performClick();
        Intent close = Screens.nextStarted(1000);
        assertOpens(CloseActA.class, close);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, close.getFlags());
        // CloseActA opened from that intent finishes during setup.
        assertTrue(Screens.open(close).get().isFinishing());
    }

    @Test
    public void aNewerVersionShowsTheUpdateScreenWhoseSkipGoesOnUnlessCompulsory() throws Exception {
        Screens.server("data-update-optional.json");
        Intent intent = launch();
        // With the optional-update data, the launch goes to the updater rather than to sign-up.
        assertOpens(ActivityUpdater.class, intent);
        Activity update = Screens.open(intent).get();
        Screens.show(update);
        View skip = update.findViewById(R.id.txtSkip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertOpens(ActivitySignup.class, Screens.nextStarted(1000));
        // The skip tap both starts sign-up and finishes the updater.
        assertTrue(update.isFinishing());

        // Restarting with the compulsory-update data reuses the same port, so the next launch
        // reaches the new data.
        Screens.server("data-update.json");
        update = Screens.open(launch()).get();
        assertEquals(View.GONE, update.findViewById(R.id.txtSkip).getVisibility());
        update.findViewById(R.id.txtAppUpdate).performClick();
        // Only the data URI of the started intent is checked, not its action or flags.
        assertEquals("market://details?id=com.ly.particle.MVvideo.maker", Screens.nextStarted(1000).getDataString());
    }

    @Test
    public void maintenanceAndUpdateWithoutExtrasGoOnToSignUpOrTheDashboard() {
        // There are no extras and no stored user id, so the maintenance screen moves on to sign-up
        // at once.
        Robolectric.buildActivity(ActivityMaintenance.class).setup();
        assertOpens(ActivitySignup.class, Screens.nextStarted(1000));
        // A stored user id alone, with no token, is enough to send both screens to the dashboard.
        prefs.edit().putString("extrr_id", "1001").apply();
        Robolectric.buildActivity(ActivityMaintenance.class).setup();
        assertOpens(MainActivityDashboard.class, Screens.nextStarted(1000));
        Robolectric.buildActivity(ActivityUpdater.class).setup();
        assertOpens(MainActivityDashboard.class, Screens.nextStarted(1000));
    }

    @Test
    public void offlineSplashShowsTheNoInternetCardAndOkRetries() throws Exception {
        Screens.server("data.json");
        // The current network info is saved so the test can go back online later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        // visible() attaches the window, so the card and its texts are in the view tree the checks
        // read.
        SplashSecurity splash = Robolectric.buildActivity(SplashSecurity.class).setup().visible().get();
        View card = splash.findViewById(R.id.cardNoInternet);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(Screens.texts(splash).containsAll(List.of("No Internet Connection", "OK")));
        // Tapping OK while still offline leaves the card shown.
        splash.findViewById(R.id.txtOk).performClick();
        assertEquals(View.VISIBLE, card.getVisibility());

        net.setActiveNetworkInfo(online);
        splash.findViewById(R.id.txtOk).performClick();
        assertEquals(View.GONE, card.getVisibility());
        // Once online, the OK tap hides the card and the splash continues to sign-up for a user
        // with nothing stored.
        assertOpens(ActivitySignup.class, Screens.nextStarted(8000));
    }

    @Test
    public void offlineSignUpShowsTheSnackbarAndRetryRegistersOnceOnline() throws Exception {
        Screens.server("data.json");
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        ActivitySignup signup = Robolectric.buildActivity(ActivitySignup.class).setup().visible().get();
        // The offline snackbar appears after setup, so it is waited for, not checked once.
        assertTrue(Screens.waitFor(() -> Screens.texts(signup).contains("No Internet Connection"), 5000));
        Screens.show(signup);

        net.setActiveNetworkInfo(online);
        // Retry is tapped only after the network is restored, so a single retry registers and then
        // stores the session.
        retryFrom(signup, "No Internet Connection");
        assertOpens(MainActivityDashboard.class, Screens.nextStarted(8000));
        assertSession();
    }

    @Test
    public void aFailedRequestShowsMaintenanceOnTheSplashAndARetrySnackbarOnSignUp() throws Exception {
        // Stopping the server right after starting it leaves the app's base URL on a port with
        // nothing listening, so each request fails.
        Screens.server("data.json").stop();
        Intent maintenance = launch();
        assertOpens(ActivityMaintenance.class, maintenance);
        // A failed request on the splash sends the app to maintenance with a message extra.
        assertTrue(maintenance.getStringExtra("msg").startsWith("App is down for required maintenance"));

        ActivitySignup signup = Robolectric.buildActivity(ActivitySignup.class).setup().visible().get();
        assertTrue(Screens.waitFor(() -> Screens.texts(signup).contains(SERVER_ERROR), 8000));
        // The server is started again on the same port, so Retry reaches it without touching the
        // app's client.
        Screens.server("data.json");
        retryFrom(signup, SERVER_ERROR);
        assertOpens(MainActivityDashboard.class, Screens.nextStarted(8000));
        assertSession();
    }
}
