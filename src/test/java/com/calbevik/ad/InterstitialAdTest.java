/*
 * Robolectric tests of InterstitialAd. They cover loading and its failure codes, showing the page
 * over the activity's window with a slide-in, and closing by the close URL or the back key. They
 * also cover click handling, dismissal on screen off and the page swap on rotation. Timing is
 * driven by idling the main looper for set durations, and Events checks the order of listener
 * calls.
 */
package com.calbevik.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest extends TestSupport {
    /**
     * The URL that InterstitialAdWebViewClient treats as close; the served page must contain it.
     */
    private static final String CLOSE_URL = "https://uncn.jp/0/close/native";

    private InterstitialAd load(String placementId, boolean autoReload) {
        InterstitialAd ad = new InterstitialAd(activity, placementId, autoReload);
        ad.setAdListener(events);
        // Counts the events before loading so that it waits for exactly the one event this load
        // adds, whether success or failure.
        int told = events.list.size();
        ad.loadAd();
        TestSupport.waitFor(() -> events.list.size() > told);
        return ad;
    }

    /** Shows the ad and returns the layout it laid over the activity's window. */
    private InterstitialLayout show(InterstitialAd ad) {
        ad.show(activity);
        return layout();
    }

    private static InterstitialLayout layout() {
        // The shown layout is the root of a window of its own, so it is searched for among all
        // window views; null means nothing is shown.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof InterstitialLayout) {
                return (InterstitialLayout) view;
            }
        }
        return null;
    }

    private static ShadowWebView.LoadDataWithBaseURL page(InterstitialLayout layout) {
        return shadowOf(layout.webView).getLastLoadDataWithBaseURL();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void loadsAndTellsFailures() {
        assertTrue(load("interstitial", true).isLoaded());
        // The placement name picks the server's answer: unknown gives BAD_PLACEMENT_ID,
        // nofill-native gives NO_FILL, and the banner placement gives INTERNAL_ERROR.
        assertFalse(load("unknown", true).isLoaded());
        load("nofill-native", true);
        load("banner", true);
        assertEquals(Arrays.asList("loaded", "failed BAD_PLACEMENT_ID", "failed NO_FILL", "failed INTERNAL_ERROR"),
                events.list);
    }

    @Test
    public void showLaysThePortraitPageOverTheActivityAndSlidesIn() {
        InterstitialLayout layout = show(load("interstitial", true));
        assertNotNull(layout);
        String url = TestSupport.server.url() + "/0/html/interstitial?orientation=portrait";
        assertEquals(url, page(layout).baseUrl);
        assertTrue(page(layout).data, page(layout).data.contains(CLOSE_URL));
        // Opened is not reported when show is called but only after the slide-in, at least 800 ms
        // of looper time later.
        assertFalse(events.has("opened"));
        long shownAt = SystemClock.uptimeMillis();
        TestSupport.waitFor(() -> events.has("opened"));
        assertTrue(SystemClock.uptimeMillis() - shownAt >= 800);
        assertEquals(Arrays.asList("loaded", "opened"), events.list);
    }

    @Test
    public void closeUrlAndBackKeySlideItOutAndReload() {
        InterstitialAd ad = load("interstitial", true);
        InterstitialLayout layout = show(ad);
        // Idling 900 ms lets the 800 ms slide-in finish before the ad is closed.
        idleFor(900);
        shadowOf(layout.webView).getWebViewClient().shouldOverrideUrlLoading(layout.webView, CLOSE_URL);
        // Right after the close URL the layout is still present; 400 ms later it is gone.
        assertNotNull(layout());
        idleFor(400);
        assertNull(layout());
        // autoReload is true, so the closed ad loads again, which gives the second loaded.
        TestSupport.waitFor(() -> events.list.size() == 4);
        assertEquals(Arrays.asList("loaded", "opened", "closed", "loaded"), events.list);

        layout = show(ad);
        idleFor(900);
        layout.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idleFor(400);
        assertNull(layout());
        // A closed event after the first four shows that the back key closed the ad too.
        assertTrue(events.list.lastIndexOf("closed") > 3);
    }

    @Test
    public void clickDismissesAndOpensTheUrl() {
        InterstitialAd ad = load("interstitial", false);
        InterstitialLayout layout = show(ad);
        idleFor(900);
        String clickUrl = TestSupport.server.url() + "/0/click/interstitial";
        shadowOf(layout.webView).getWebViewClient().shouldOverrideUrlLoading(layout.webView, clickUrl);
        // Idles so the dismissal runs; the expected order shows clicked reported before closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(layout());
        assertEquals(Arrays.asList("loaded", "opened", "clicked", "closed"), events.list);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(clickUrl, intent.getDataString());
    }

    @Test
    public void screenOffDismissesAndAShownAdDisablesItsView() {
        InterstitialAd ad = load("interstitial", false);
        show(ad);
        idleFor(900);
        // After screen off the ad counts as shown, so showing it again builds its page from the
        // disable_view URL.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(layout());
        assertTrue(events.has("closed"));

        InterstitialLayout again = show(ad);
        String url = TestSupport.server.url() + "/0/html/interstitial?orientation=portrait&disable_view=true";
        assertEquals(url, page(again).baseUrl);
    }

    @Test
    public void rotationLoadsTheLandscapePageWithoutView() {
        InterstitialAd ad = load("interstitial", true);
        InterstitialLayout layout = show(ad);
        // A load started while the ad is shown leaves the shown ad's pages to rotate.
        ad.loadAd();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Rotating the layout reloads its WebView with the landscape page, and since the ad has
        // been shown, the view-free URL is used.
        layout.dispatchConfigurationChanged(landscape);
        String url = TestSupport.server.url() + "/0/html/interstitial?orientation=landscape&disable_view=true";
        assertEquals(url, page(layout).baseUrl);
        assertTrue(page(layout).data.contains("landscape"));
        // The test ends only after the load started during the show has completed.
        TestSupport.waitFor(ad::isLoaded);
    }
}
