/*
 * Robolectric tests of JoeVideoReward against the AdColony and UnityAds classes, whose static
 * fields the tests read and reset. They check that a video counts as loaded once both networks are
 * set up and that AdColony plays before Unity. They also check that pause and resume reach only
 * networks that have been set up. Each listener call is recorded as a string in events.
 */
package jp.norvavex.BirdsCnt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jirbo.adcolony.AdColony;
import com.unity3d.ads.android.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JoeVideoRewardTest {
    private static final String ZONE = "vz-zone";
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final JoeVideoReward.JoeVideoRewardListener listener = new JoeVideoReward.JoeVideoRewardListener() {
        public void onStartFailed() {
            events.add("startFailed");
        }

        public void onStarted() {
            events.add("started");
        }

        public void onCompleted(boolean setRewardFlg) {
            events.add("completed " + setRewardFlg);
        }

        public void onCanceled() {
            events.add("canceled");
        }

        public void onFinished() {
            events.add("finished");
        }
    };
    private JoeVideoReward reward;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        reward = new JoeVideoReward(activity, listener);
        // AdColony's availability is kept across instances: start each test with none reported.
        reward.onAdColonyAdAvailabilityChange(false, ZONE);
    }

    private void setIds() {
        reward.setUnityId("unity-game");
        reward.setAdcolonyId("adcolony-app", ZONE);
        // Idles the main looper so that any work the setup posted has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String started() {
        // Returns the latest log message under the JoeVideoReward tag that ends in " start", or
        // null if there is none; it names the network that played.
        return ShadowLog.getLogsForTag("JoeVideoReward").stream().map(log -> log.msg)
                .filter(msg -> msg.endsWith(" start")).reduce((first, last) -> last).orElse(null);
    }

    @Test
    public void videoIsLoadedOnceTheNetworksAreSetUp() {
        reward.setUnityId("unity-game");
        reward.setAdcolonyId("adcolony-app", ZONE);
        // Setup passes the ids straight through to the two networks' static fields.
        assertEquals("unity-game", UnityAds.gameId);
        assertEquals("adcolony-app", AdColony.appId);
        assertArrayEquals(new String[] {ZONE}, AdColony.zoneIds);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reward.isVideoLoaded());

        // With AdColony reporting no ad and UnityAds.fetched cleared, no video counts as loaded.
        reward.onAdColonyAdAvailabilityChange(false, ZONE);
        UnityAds.fetched = false;
        assertFalse(reward.isVideoLoaded());
    }

    @Test
    public void playsAdColonyFirstThenUnity() {
        setIds();
        reward.showVideoReward();
        // AdColony has an ad after setup, so it plays first and the listener sees started,
        // completed true and finished.
        assertEquals("Adcolony start", started());
        assertEquals(Arrays.asList("started", "completed true", "finished"), events);

        events.clear();
        // Once AdColony reports no ad, the next show falls back to UnityAd.
        reward.onAdColonyAdAvailabilityChange(false, ZONE);
        reward.showVideoReward();
        assertEquals("UnityAd start", started());
        assertEquals(Arrays.asList("started", "completed true", "finished"), events);

        events.clear();
        // onVideoCompleted with "default" and true reaches the listener as completed false.
        reward.onVideoCompleted("default", true);
        assertEquals(Arrays.asList("completed false"), events);
    }

    @Test
    public void pauseAndResumeReachOnlyTheNetworksSetUp() {
        // The static state is reset first, since earlier tests can leave it set.
        AdColony.paused = false;
        AdColony.activity = null;
        UnityAds.activity = null;
        // Before any ids are set, pause and resume must leave both networks untouched.
        reward.pause();
        reward.resume();
        assertFalse(AdColony.paused);
        assertNull(AdColony.activity);
        assertNull(UnityAds.activity);

        setIds();
        UnityAds.activity = null;
        AdColony.activity = null;
        // After setup, pause sets AdColony.paused, and resume clears it and hands the activity to
        // both networks.
        reward.pause();
        assertTrue(AdColony.paused);
        reward.resume();
        assertFalse(AdColony.paused);
        assertSame(activity, AdColony.activity);
        assertSame(activity, UnityAds.activity);
    }
}
