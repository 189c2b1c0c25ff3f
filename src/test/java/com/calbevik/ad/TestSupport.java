/*
 * Base class for the ad tests. Before each test class it starts a single AdServer per JVM and sets
 * com.calbevik.ad.server to that server's URL. Before each test it builds a fresh Activity.
 * waitFor and Events let tests wait on listener calls and check them.
 */
package com.calbevik.ad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import adserver.AdServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The ad server stand-in the SDK is pointed at, and what the tests share. */
public abstract class TestSupport {
    static AdServer server;
    protected Activity activity;
    /**
     * Each test gets a new Events, since JUnit creates one instance per test method.
     */
    protected final Events events = new Events();

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @BeforeClass
    public static void startServer() throws IOException {
        // The server is static and started only once, so later test classes in the same JVM reuse
        // it; the app tests also call startServer directly.
        if (server == null) {
            server = new AdServer(AdServer.PLACEMENTS);
            System.setProperty("com.calbevik.ad.server", server.url());
        }
    }

    /** Runs the main looper until the condition holds: loads run on AsyncTask's own threads. */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 10000 ms of wall-clock time; each pass idles the main looper, then sleeps
        // 10 ms so the load threads can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Keeps every event it is told, in order, and marks those told off the main thread. */
    public static class Events implements AdListener {
        /**
         * CopyOnWriteArrayList is used because events can be added from other threads while the
         * test thread reads the list.
         */
        public final List<String> list = new CopyOnWriteArrayList<>();

        public boolean has(String event) {
            return list.contains(event);
        }

        private void add(String event) {
            list.add(Looper.myLooper() == Looper.getMainLooper() ? event : event + " off the main thread");
        }

        @Override
        public void onAdLoaded() {
            add("loaded");
        }

        @Override
        public void onAdLoadFailed(ErrorCode errorCode) {
            add("failed " + errorCode);
        }

        @Override
        public void onAdClicked() {
            add("clicked");
        }

        @Override
        public void onAdOpened() {
            add("opened");
        }

        @Override
        public void onAdClosed() {
            add("closed");
        }
    }
}
