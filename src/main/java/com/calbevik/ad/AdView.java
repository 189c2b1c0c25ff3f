/*
 * A layout that hosts one banner web view and ties ad loading to window visibility and screen
 * events. init creates the AdManager. startAd sets started and calls getAd, which checks the OS
 * level and the network before running an AdViewLoadTask. When that task completes, it builds a
 * new AdWebView and attaches it through showAd if the window is visible. Later visibility changes
 * fetch a new ad when the window comes back and remove the ad when it goes away, and a
 * ScreenReceiver registered while the view is attached does the same on screen-off and unlock.
 */
package com.calbevik.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Ad View which can be statically placed in xml layout or dynamically constructed in java code.
 */
public class AdView extends RelativeLayout {
    private static final String TAG = AdView.class.getName();

    Context context;
    AdManager adManager;
    AdWebView webView;
    AdListener listener;
    /**
     * Passed to every AdWebView this view creates. In portrait it makes the four standard ad sizes
     * scale to the screen width.
     */
    boolean adjustSize = false;
    // -1 until the first window visibility change has been seen
    int windowVisibility = -1;
    /**
     * Set only by startAd. Until then, visibility changes and screen broadcasts leave the ad
     * alone.
     */
    boolean started = false;

    /**
     * Instantiates a new Ad View.
     *
     * @param context the context which is usually an activity
     * @param attrs   the attributes which are usually defined in xml layout
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read with a null namespace, so they must appear without a prefix in the
        // layout XML. A missing placementId reads as null, and init then throws.
        boolean isTest = attrs.getAttributeBooleanValue(null, "isTest", false);
        boolean autoStart = attrs.getAttributeBooleanValue(null, "autoStart", false);
        boolean isAdjustSize = attrs.getAttributeBooleanValue(null, "isAdjustSize", false);
        String placementId = attrs.getAttributeValue(null, "placementId");
        init(context, placementId, isTest, autoStart, isAdjustSize);
    }

    /**
     * Instantiates a new Ad View.
     *
     * @param context     the context which is usually an activity
     * @param placementId your placement ID
     */
    public AdView(Context context, String placementId) {
        super(context);
        init(context, placementId, false, false, false);
    }

    /**
     * Instantiates a new Ad View.
     *
     * @param context     the context which is usually an activity
     * @param placementId your placement ID
     * @param isTest      set true if you want to receive test ads
     */
    public AdView(Context context, String placementId, boolean isTest) {
        super(context);
        init(context, placementId, isTest, false, false);
    }

    /**
     * Instantiates a new Ad View.
     *
     * @param context     the context which is usually an activity
     * @param placementId your placement ID
     * @param isTest      set true if you want to receive test ads
     * @param adjustSize  set true to scale standard-size ads to the screen width in portrait
     */
    public AdView(Context context, String placementId, boolean isTest, boolean adjustSize) {
        super(context);
        init(context, placementId, isTest, false, adjustSize);
    }

    final synchronized void showAd() {
        // The child check keeps repeated calls, from the load task and from visibility changes,
        // from attaching the same web view twice.
        if (indexOfChild(webView) == -1) {
            // The layout params are computed before loadHtml because createLayoutParams sets
            // adWidth and adHeight, which the HTML writes into the img tag.
            LayoutParams params = webView.createLayoutParams();
            webView.loadHtml(adManager);
            addView(webView, params);
        }
    }

    private void init(Context context, String placementId, boolean isTest, boolean autoStart, boolean adjustSize) {
        if (placementId == null) {
            // Thrown before any field is set, so a rejected view holds no manager.
            throw new IllegalArgumentException("placementId must not be null");
        }
        this.context = context;
        this.adjustSize = adjustSize;
        setBackgroundColor(Color.TRANSPARENT);
        // The manager gets the application context, while the view's own context is kept for
        // registering receivers and checking the network.
        adManager = new AdManager(this.context.getApplicationContext(), placementId, isTest);
        if (autoStart) {
            startAd();
        }
    }

    final synchronized void removeAd() {
        // Nothing happens unless an ad is ready and a web view exists. Afterward webView is null,
        // so showAd cannot run again until a new load creates one.
        if (adManager != null && adManager.isReady() && webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    private BroadcastReceiver screenReceiver;

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        screenReceiver = new ScreenReceiver(this);
        // Registered on every attach and paired with unregisterScreenReceiver on detach.
        context.registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException. It
            // is caught here so a detach without a matching registration does not crash.
            context.unregisterReceiver(screenReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    final synchronized void getAd() {
        // These failures are reported at once on the calling thread, and no task is started.
        if (!AdUtils.isIcsOrLater()) {
            if (listener != null) {
                listener.onAdLoadFailed(AdListener.ErrorCode.OS_NOT_SUPPORTED);
            }
        } else if (!AdUtils.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onAdLoadFailed(AdListener.ErrorCode.NETWORK_ERROR);
            }
        } else {
            // Each call starts a new task that refills the same AdManager.
            new AdViewLoadTask(this).execute();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        registerScreenReceiver();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterScreenReceiver();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (started) {
            // This is the first visibility report after start. If a web view was loaded before the
            // window became visible, it is attached now.
            if (windowVisibility == -1 && visibility == View.VISIBLE && webView != null) {
                showAd();
            } else if (windowVisibility != View.VISIBLE && windowVisibility != -1 && visibility == View.VISIBLE) {
                getAd();
            } else if (windowVisibility == View.VISIBLE && visibility != View.VISIBLE) {
                // Leaving the visible state destroys the current web view through removeAd.
                removeAd();
            }
        }
        // Recorded even before startAd, so once started, the transitions above compare against the
        // real previous state.
        windowVisibility = visibility;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void startAd() {
        // started is set before getAd, so the load task and later events see the view as started.
        started = true;
        getAd();
    }
}
