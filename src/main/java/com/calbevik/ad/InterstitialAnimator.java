/*
 * Drives the closing of an interstitial. state moves from 0 to 1 when slideOut starts the exit
 * animation, and to 2 once dismiss runs. This makes each step happen at most once even when back
 * presses, the animation end and window-hide events overlap.
 */
package com.calbevik.ad;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

public class InterstitialAnimator {
    private static final String TAG = InterstitialAnimator.class.getName();

    Activity activity;
    InterstitialLayout layout;
    int screenHeight;
    int state = 0;
    AdListener listener;

    InterstitialAnimator(Activity activity, InterstitialLayout layout, int screenHeight, AdListener listener) {
        this.activity = activity;
        this.layout = layout;
        this.screenHeight = screenHeight;
        this.listener = listener;
    }

    void slideOut() {
        if (state == 0) {
            state = 1;
            // Moves the web view from the top to the screen height over 300 ms, speeding up. When
            // it ends, the listener calls dismiss.
            ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(layout.getInterstitialAdWebView(), "y", 0, screenHeight);
            slideAnimator.setInterpolator(new AccelerateInterpolator());
            slideAnimator.setDuration(300);
            slideAnimator.addListener(new InterstitialAnimatorListener(this));
            slideAnimator.start();
        }
    }

    void dismiss() {
        // Can also be called directly from state 0 when the window is hidden, which skips the
        // animation.
        if (state != 2) {
            state = 2;
            // Views and the window are removed before busy is cleared and onAdClosed fires, and
            // the reload starts last.
            layout.removeAllViews();
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(layout);
            layout.getInterstitialAd().clearBusy();
            if (listener != null) {
                listener.onAdClosed();
            }
            if (layout.getInterstitialAd().isAutoReload()) {
                layout.getInterstitialAd().loadAd();
            }
        }
    }
}
