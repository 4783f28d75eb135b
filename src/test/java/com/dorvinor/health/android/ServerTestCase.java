package com.dorvinor.health.android;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.HealthServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the server stand-in, started once on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    protected static HealthServer server;
    private static final AtomicInteger requests = new AtomicInteger();
    private static final ExecutorService requestThread = Executors.newSingleThreadExecutor();

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new HealthServer(new File("stubs/server/data")).start(0);
            System.setProperty("health.server", server.setting());
            System.setProperty("health.weather", server.address() + "weather.do");
        }
    }

    @Before
    public void loggedOut() {
        server.sessions.clear();
        HApplication.isLogin = false;
        HApplication.member = null;
    }

    /** A loading dialog left open is held in a static field; close it so the next test starts clean. */
    @After
    public void closeLoading() {
        com.dorvinor.health.android.utils.Tools.disShowDialog();
    }

    /**
     * Runs the app's background requests one at a time, in order, as AsyncTask does, and counts
     * those handed out and not yet finished, so that settle can tell when they are all done.
     */
    @Before
    public void countRequests() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            requests.incrementAndGet();
            requestThread.execute(() -> {
                try {
                    task.run();
                } finally {
                    requests.decrementAndGet();
                }
            });
        });
    }

    /** Runs the main looper and waits for the app's background requests until both are quiet. */
    protected static void settle() throws InterruptedException {
        for (int quiet = 0, rounds = 0; quiet < 3 && rounds < 1000; rounds++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = requests.get() > 0 ? 0 : quiet + 1;
            Thread.sleep(10);
        }
    }

    /** Settles until the condition holds, for at most ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            settle();
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** The text of an activity's text view. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a text view under the given view. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The activity started last by the given one, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && type.getName().equals(intent.getComponent().getClassName()));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** A member registered on the server, with the given number and password. */
    protected static void registered(String mobile, String password) throws Exception {
        server.registerForTest(mobile, password);
    }
}
