/*
 * End-to-end Robolectric test of MainActivity against the AdServer. It waits for the banner and
 * the interstitial, presses both buttons, and checks that pausing and resuming the activity
 * reaches AdColony.
 */
package jp.norvavex.BirdsCnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.calbevik.ad.InterstitialLayout;
import com.calbevik.ad.TestSupport;
import com.jirbo.adcolony.AdColony;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithBannerShowsInterstitialAndPlaysVideo() throws Exception {
        TestSupport.startServer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TestSupport.waitFor(() -> activity.banner.getChildCount() == 1 && activity.interstitial.isLoaded());

        // The children of the banner's parent, in order, are the banner, the show-ad button, the
        // watch-video button and the status line.
        ViewGroup screen = (ViewGroup) activity.banner.getParent();
        screen.getChildAt(1).performClick();
        // The interstitial appears as an InterstitialLayout among the window views.
        assertTrue(WindowManagerGlobal.getInstance().getWindowViews().stream()
                .anyMatch(view -> view instanceof InterstitialLayout));

        screen.getChildAt(2).performClick();
        // The video completes with a reward during the click itself, so the status is already set
        // when the click returns.
        assertEquals("Reward given", activity.status.getText().toString());

        controller.pause();
        assertTrue(AdColony.paused);
        controller.resume();
        assertFalse(AdColony.paused);
    }
}
