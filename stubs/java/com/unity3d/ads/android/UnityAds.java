// Stand-in for the Unity Ads 1.x SDK, which no registry serves: no video is fetched or played; a
// fetch always completes and a shown video always plays to its end.
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds {
    static final String REWARD_ITEM_KEY = "default";

    /** The state kept from the app's calls. */
    public static Activity activity;
    public static String gameId;
    static IUnityAdsListener listener;
    public static boolean fetched = false;

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.activity = activity;
        UnityAds.gameId = gameId;
        UnityAds.listener = listener;
        fetched = true;
        // Called at once, on the caller's thread, whereas the real SDK fetches videos first and
        // calls back later.
        listener.onFetchCompleted();
    }

    public static void changeActivity(Activity activity) {
        UnityAds.activity = activity;
    }

    public static boolean canShow() {
        return fetched;
    }

    public static boolean canShowAds() {
        return fetched;
    }

    public static boolean show() {
        if (!canShow()) {
            return false;
        }
        listener.onShow();
        listener.onVideoStarted();
        listener.onVideoCompleted(REWARD_ITEM_KEY, false);
        listener.onHide();
        return true;
    }
}
