/*
 * Shared plumbing for the Robolectric tests. setUp starts the local wallpaper site once per JVM,
 * routes plain-HTTP traffic to it through the JVM proxy properties, and resets Picasso for the
 * fresh application each test gets. waitFor alternates real sleeps, which let background threads
 * run, with main-looper idling, which runs what they posted. started, follow and loadedGrid build
 * on waitFor, and launch chains setUp, the launcher and the main screen.
 */
package com.calvedor.animefull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import com.calvedor.animefull.splash.Splash_activity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import site.WallpaperSite;

/**
 * The host's part, as the app runs here under Robolectric: the site's stand-in with the JVM's proxy
 * pointed at it, Picasso's provider, following started activities, and waiting on the main looper.
 */
public class Host {
    /**
     * Static so the server outlives single tests in the JVM. Only the first setUp creates it.
     */
    private static HttpServer site;

    public static void setUp() throws Exception {
        if (site == null) {
            // The port the server actually bound is read back from its address below.
            site = WallpaperSite.start(0);
            // Only the http.* proxy properties are set, so plain-HTTP connections, whatever host
            // they name, reach the local server.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
        }
        // Picasso's singleton would outlive the application it was made for.
        java.lang.reflect.Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.calvedor.animefull.com.squareup.picasso");
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checked once before any waiting, so a condition that already holds costs no time.
        boolean met = condition.getAsBoolean();
        // Each round sleeps 10 ms of real time for the worker threads and advances the paused main
        // looper by 100 ms for posted and delayed work. 2000 rounds of 10 ms make the 20 s limit.
        for (int i = 0; i < 2000 && !met; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    /** Waits for the activity to start one of the given class, and gives its intent. */
    public static Intent started(final Activity from, Class<? extends Activity> next) throws InterruptedException {
        // A one-element array, because the lambda can assign only through an effectively final
        // reference.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is stored as soon as it is read.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails if some other activity was started first.
        assertEquals(next.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Waits for the activity to start one of the given class, and starts it. */
    public static <T extends Activity> T follow(Activity from, Class<T> next) throws InterruptedException {
        // setup() takes the new activity through create, start, resume and visible, so its views
        // and fragments exist.
        return Robolectric.buildActivity(next, started(from, next)).setup().get();
    }

    /** The grid in the container, once it shows what it loaded. */
    public static GridView loadedGrid(Activity activity, int containerId) throws InterruptedException {
        final ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        // Both checks are needed: the fragment puts its GridView in the container at once, but the
        // adapter appears only after the background load posts back.
        waitFor(() -> container.getChildAt(0) instanceof GridView && ((GridView) container.getChildAt(0)).getAdapter() != null);
        return (GridView) container.getChildAt(0);
    }

    /** The launcher, then the main screen it opens. */
    public static Activity launch() throws Exception {
        setUp();
        return follow(Robolectric.buildActivity(Splash_activity.class).setup().get(), com.calvedor.animefull.ui.mainPage.class);
    }
}
