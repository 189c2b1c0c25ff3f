/*
 * Robolectric tests of the query string that a BannerRequest builds for its touch URL. Each
 * request is really sent to the AdServer that TestSupport starts, and the URL is then parsed back
 * with Uri so its path and parameters can be checked.
 */
package com.calbevik.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AdUrlBuilderTest extends TestSupport {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Sends the banner's touch request off the main thread, as AdViewLoadTask does. */
    private Uri touch(String placementId, boolean isTest) throws Exception {
        BannerRequest request = new BannerRequest(context, placementId, isTest);
        // get() blocks until the response arrives, and any status other than 200 fails the test
        // before the URL is read.
        BannerResponse response = Executors.newSingleThreadExecutor().submit(request::sendRequest).get();
        assertEquals(200, response.getStatusCode());
        return Uri.parse(request.getUrl());
    }

    @Test
    public void touchRequestCarriesPlacementTypeAndStoredAudienceId() throws Exception {
        Uri first = touch("banner", true);
        assertEquals("/0/touch/banner", first.getPath());
        assertEquals("image", first.getQueryParameter("type"));
        assertEquals("1", first.getQueryParameter("test"));
        assertEquals("0", first.getQueryParameter("optout"));
        assertEquals("1", first.getQueryParameter("app_version"));
        assertEquals(context.getPackageName(), first.getQueryParameter("package_name"));
        // The audience id is kept in the default shared preferences under com.calbevik.ad.uuid, so
        // the first request must have created and stored it.
        String uuid = PreferenceManager.getDefaultSharedPreferences(context).getString("com.calbevik.ad.uuid", null);
        assertNotNull(uuid);
        assertEquals(uuid, first.getQueryParameter("audience_id"));
        // The expected format is one letter, e or r, followed by a lowercase hex UUID in
        // 8-4-4-4-12 groups.
        assertTrue(uuid.matches("[er][0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        // A second request, this time with isTest false, must reuse the stored id rather than
        // create a new one.
        assertEquals(uuid, touch("banner", false).getQueryParameter("audience_id"));
    }

    @Test
    public void carrierOnlyWhenSimReady() throws Exception {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperatorName("Carrier");
        // With the SIM absent, the operator name must be left out even though one is set; once the
        // state is SIM_STATE_READY, it is sent as carrier.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(touch("banner", false).getQueryParameterNames().contains("carrier"));
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals("Carrier", touch("banner", false).getQueryParameter("carrier"));
    }
}
