/*
 * Robolectric tests of AdView against the AdServer from TestSupport. They cover creating a banner
 * from code and from XML attributes, the ErrorCode each failing placement reports, and how the
 * WebView client handles taps and script reports. They also check the new-task flag for a
 * non-activity context, and that the ad is removed and reloaded when the window is hidden or the
 * screen goes off. Events records each listener call as a string, so most checks compare that
 * list.
 */
package com.calbevik.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest extends TestSupport {

    /**
     * Sets the listener before attaching the view, then idles the main looper so that work posted
     * while attaching has run before the helper returns.
     */
    private AdView place(AdView adView) {
        adView.setAdListener(events);
        activity.setContentView(adView);
        shadowOf(Looper.getMainLooper()).idle();
        return adView;
    }

    private static String html(AdView adView) {
        // The ad's first child is its WebView, and the shadow keeps the HTML last passed to
        // loadDataWithBaseURL.
        return shadowOf((WebView) adView.getChildAt(0)).getLastLoadDataWithBaseURL().data;
    }

    private String failure(AdView adView) {
        place(adView).startAd();
        // Returns the first event reported, which each caller expects to be the failure.
        TestSupport.waitFor(() -> !events.list.isEmpty());
        return events.list.get(0);
    }

    @Test
    public void bannerFromCodeLoadsAndShowsItsImage() {
        AdView adView = place(new AdView(activity, "banner", true));
        adView.startAd();
        TestSupport.waitFor(() -> events.has("loaded"));
        assertTrue(adView.getChildAt(0) instanceof AdWebView);
        String html = html(adView);
        String server = TestSupport.server.url();
        assertTrue(html, html.contains(server + "/0/view/banner"));
        assertTrue(html, html.contains(server + "/0/click/banner"));
        // The image arrives inline as a base64 PNG sized 320 by 50, and the page carries a
        // rotation window of 30000 and the touch URL for the next request.
        assertTrue(html, html.contains("src=\"data:image/png;base64,"));
        assertTrue(html, html.contains("width=\"320\" height=\"50\""));
        assertTrue(html, html.contains("var rotation_window=30000;"));
        assertTrue(html, html.contains("var touch_url=\"" + server + "/0/touch/banner?"));
    }

    /** The attributes of a layout in src/test/res, as inflating it hands them to the view. */
    private AttributeSet layout(String name) throws Exception {
        Resources resources = activity.getResources();
        XmlResourceParser parser = resources.getLayout(resources.getIdentifier(name, "layout", activity.getPackageName()));
        // Advances past the document start to the root element's start tag, whose attributes the
        // parser then exposes as an AttributeSet.
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        return parser;
    }

    @Test
    public void bannerFromXmlAttributesStartsItself() throws Exception {
        AdView adView = place(new AdView(activity, layout("banner_ad")));
        TestSupport.waitFor(() -> events.has("loaded"));
        assertTrue(adView.getChildAt(0) instanceof AdWebView);
        // The view takes on the id resource named banner from the layout.
        assertEquals(activity.getResources().getIdentifier("banner", "id", activity.getPackageName()), adView.getId());

        AttributeSet noPlacement = layout("no_placement_ad");
        // A layout without a placement id must make the constructor throw
        // IllegalArgumentException.
        try {
            new AdView(activity, noPlacement);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void failuresReachTheListener() {
        assertEquals("failed BAD_PLACEMENT_ID", failure(new AdView(activity, "unknown")));
        // The list is cleared between cases because failure() reads only the first event.
        events.list.clear();
        assertEquals("failed NO_FILL", failure(new AdView(activity, "nofill")));
        events.list.clear();
        assertEquals("failed INTERNAL_ERROR", failure(new AdView(activity, "wide")));
        events.list.clear();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, even the known banner placement fails, reporting NETWORK_ERROR.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("failed NETWORK_ERROR", failure(new AdView(activity, "banner")));
    }

    @Test
    public void tapsAndScriptReportsGoThroughTheWebViewClient() {
        AdView adView = place(new AdView(activity, "banner"));
        adView.startAd();
        TestSupport.waitFor(() -> events.has("loaded"));
        WebView webView = adView.webView;
        String clickUrl = TestSupport.server.url() + "/0/click/banner";
        // Calls the client the way the WebView would on a tap; true means the WebView does not
        // load the URL itself.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, clickUrl));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(clickUrl, intent.getDataString());
        // The host here is an Activity, so no new-task flag is added.
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // These URLs report a status from the page: the client maps 400 to INVALID_REQUEST and 404
        // to NO_FILL, and neither counts as a click, as the single clicked in the expected list
        // shows.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://adserver.example/0/echo/400");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://adserver.example/0/echo/404");
        assertEquals(Arrays.asList("loaded", "clicked", "failed INVALID_REQUEST", "failed NO_FILL"), events.list);
    }

    @Test
    public void clickFromNonActivityContextStartsANewTask() {
        AdView adView = new AdView(RuntimeEnvironment.getApplication(), "banner");
        adView.setAdListener(events);
        adView.startAd();
        TestSupport.waitFor(() -> events.has("loaded"));
        // The application context is not an Activity, so starting the click intent from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        adView.webView.getWebViewClient().shouldOverrideUrlLoading(adView.webView, "https://example.com/");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void hiddenWindowAndScreenOffRemoveTheAdAndReloadIt() {
        AdView adView = place(new AdView(activity, "banner"));
        adView.startAd();
        TestSupport.waitFor(() -> events.has("loaded"));
        View decor = activity.getWindow().getDecorView();
        // Hiding the window removes the WebView at once and clears the webView field; showing it
        // again loads a fresh ad, which adds a second loaded event.
        decor.dispatchWindowVisibilityChanged(View.GONE);
        assertNull(adView.webView);
        assertEquals(0, adView.getChildCount());
        decor.dispatchWindowVisibilityChanged(View.VISIBLE);
        TestSupport.waitFor(() -> adView.getChildCount() == 1);
        assertEquals(2, events.list.size());

        // Screen off empties the view once the posted work runs, and ACTION_USER_PRESENT then
        // reloads it, which gives a third event.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adView.getChildCount());
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        TestSupport.waitFor(() -> adView.getChildCount() == 1);
        assertEquals(3, events.list.size());
    }
}
