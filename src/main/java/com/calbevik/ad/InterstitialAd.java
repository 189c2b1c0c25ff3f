/*
 * The public entry point for full-screen ads. loadAd clears the previous state and starts an
 * InterstitialLoadTask, which on success stores the response and sets loaded. show then creates an
 * InterstitialLayout that puts itself on screen, but only if an ad is loaded, nothing is showing,
 * and a random draw passes against the response's frequency. busy blocks a second show until
 * InterstitialAnimator.dismiss clears it; dismiss also reloads when autoReload is set.
 */
package com.calbevik.ad;

import android.app.Activity;
import android.content.Context;

/**
 * Interstitial Ad which is an Ad shown on top of the screen.
 */
public class InterstitialAd {
    private static final String TAG = InterstitialAd.class.getName();

    String placementId;
    Context context;

    InterstitialResponse response;

    boolean loaded = false;
    boolean shown = false;

    private int orientation;
    private boolean autoReload = true;
    /**
     * True from a successful show until clearBusy, which stops a second layout from opening over
     * the first.
     */
    private boolean busy = false;

    AdListener listener;

    /**
     * Instantiates a new Interstitial Ad.
     *
     * @param context     the context which is usually an activity
     * @param placementId your placement ID
     */
    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public InterstitialAd(Context context, String placementId, boolean autoReload) {
        this.context = context;
        this.placementId = placementId;
        this.autoReload = autoReload;
    }

    InterstitialResponse getResponse() {
        return response;
    }

    int getOrientation() {
        return orientation;
    }

    boolean isShown() {
        return shown;
    }

    boolean isAutoReload() {
        return autoReload;
    }

    void clearBusy() {
        busy = false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd() {
        loaded = false;
        // Cleared before the load starts, so isLoaded is false and show does nothing while the new
        // request runs.
        response = null;
        if (!AdUtils.isIcsOrLater()) {
            if (listener != null) {
                listener.onAdLoadFailed(AdListener.ErrorCode.OS_NOT_SUPPORTED);
            }
        } else {
            new InterstitialLoadTask(this).execute();
        }
    }

    /**
     * Sets an AdListener to catch interstitial ad events.
     *
     * @param listener the AdListener instance
     */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Sets auto reload enabled/disabled. If enabled, a next ad will be loaded
     * automatically after the currently shown ad is closed.
     *
     * @param autoReload set true if you want to enable auto reload
     */
    public void setAutoReload(boolean autoReload) {
        this.autoReload = autoReload;
    }

    /**
     * Shows interstitial ad on top of the screen.
     *
     * @param activity the activity
     */
    public void show(Activity activity) {
        // Math.random() lies in [0, 1), so a frequency of 0.25 shows on about one call in four, 0
        // never shows, and 1.0 or more always shows. Without autoReload, loaded stays true after
        // the ad closes.
        if (loaded && !busy && Math.random() < response.getFrequency()) {
            busy = true;
            orientation = activity.getResources().getConfiguration().orientation;
            // The layout adds itself to the window manager in its constructor, so no reference to
            // it is kept here.
            new InterstitialLayout(activity, this, listener);
            shown = true;
        }
    }
}
