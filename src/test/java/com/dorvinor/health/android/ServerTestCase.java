package com.dorvinor.health.android;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.HealthServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the server stand-in, started once on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    protected static HealthServer server;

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

    /** Runs the main looper and waits for the app's background requests until both are quiet. */
    protected static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0, rounds = 0; quiet < 3 && rounds < 1000; rounds++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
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
