/*
 * Holds the shared helpers the Robolectric tests use. It runs one local StubServer per JVM, whose
 * data file can be switched, and waits for work on network threads by idling the main looper and
 * sleeping in turns. It also pops the intents the app starts, reads the texts of visible views,
 * and saves screenshots as PNG files. server must be called before unreachable, which reads the
 * running server's base URL.
 */
package com.ly.particle.MVvideo.maker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StubServer;
import util.RetrofitClient;

/**
 * Test helper: runs the server stand-in for the app (one per run, its data switchable), waits for the
 * network while the main looper moves, follows the screens the app starts, reads their visible texts and
 * writes their screenshots under target/screens/.
 */
public final class Screens {
    /**
     * This is static, so it outlives a single test; it holds the running server so the next server
     * call can reuse its port.
     */
    private static StubServer server;

    /**
     * Starts the server stand-in afresh with the given data file and points the app at it. The port stays
     * the same for the whole run, since the app keeps its Retrofit client.
     */
    public static StubServer server(String dataFile) throws Exception {
        // Port 0 is passed only on the first call. Later calls stop the old server first and then
        // start the new one on that same port.
        int port = 0;
        if (server != null) {
            port = server.port();
            server.stop();
        }
        server = StubServer.start(port, Paths.get("stubs/server", dataFile));
        // The app is pointed at the server through this system property, set from the new server's
        // base URL.
        System.setProperty("api.base.url", server.baseUrl());
        return server;
    }

    /** Points the app's client at a closed port (down) or back at the stand-in, whose sessions stay. */
    public static void unreachable(boolean down) throws Exception {
        // When down is false, this reads the current server, so it fails with a
        // NullPointerException if server was never called.
        System.setProperty("api.base.url", down ? "http://127.0.0.1:1/lyrical/" : server.baseUrl());
        // Sets the private static retrofit field of RetrofitClient to null by reflection, which
        // drops the client held there.
        Field retrofit = RetrofitClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
    }

    /** Idles the main looper in short steps, with real sleeps for the network threads, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Advances the main looper clock by 10 ms and runs the tasks that fall due, such as
            // callbacks posted from network threads.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // This real sleep gives time to threads the looper does not run. An interrupt ends
                // the wait at once with false.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        // A last check after the deadline counts a condition that became true during the final
        // sleep. With millis 0, the loop is skipped and only this check runs.
        return condition.getAsBoolean();
    }

    /** Waits for the next activity the app starts and returns its intent, or null. */
    public static Intent nextStarted(long millis) {
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it pops. Since each poll pops one
        // intent, the earliest one still queued is returned.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** Builds, starts and shows the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the intent's component name, so the intent must carry an
        // explicit component. A name that cannot be loaded throws ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, post-create and resume, and visible() then attaches the
        // window.
        return Robolectric.buildActivity(type, intent).setup().visible();
    }

    /** The texts of the visible TextViews (buttons included) on the activity's screen. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is GONE or INVISIBLE hides its whole subtree, so none of its children are
        // read.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank views add no entries to the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Prints the screen's activity and texts and writes its PNG under target/screens/. */
    public static File show(Activity activity) throws Exception {
        System.out.println("[screen] " + activity.getClass().getSimpleName() + " " + texts(activity));
        View root = activity.getWindow().getDecorView();
        // Each side is at least 1 pixel, because creating a bitmap fails with a zero size when the
        // view has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named after the activity's simple class name, so a later show of the same
        // class overwrites it.
        File out = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG compression is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
