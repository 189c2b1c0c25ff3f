// Stand-in for the AdColony 2.x SDK, which no registry serves: no video is fetched; once
// configured, every zone is reported available.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdColony {
    /** The state kept from the app's calls. */
    public static Activity activity;
    public static String appId;
    public static String[] zoneIds = new String[0];
    public static boolean paused = false;
    static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<>();
    static final List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<>();

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        AdColony.activity = activity;
        AdColony.appId = appId;
        AdColony.zoneIds = zoneIds;
        // Posted, so that the listeners added right after configure hear it.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AdColonyAdAvailabilityListener listener : new ArrayList<>(availabilityListeners)) {
                for (String zoneId : AdColony.zoneIds) {
                    // Always passes true, with no fetch, whereas the real SDK also reports false
                    // when a zone has no ad ready.
                    listener.onAdColonyAdAvailabilityChange(true, zoneId);
                }
            }
        });
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.add(listener);
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availabilityListeners.add(listener);
    }

    public static void removeV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.remove(listener);
    }

    public static void removeAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availabilityListeners.remove(listener);
    }

    public static void pause() {
        paused = true;
    }

    public static void resume(Activity activity) {
        AdColony.activity = activity;
        paused = false;
    }
}
