/*
 * A full-screen overlay window that hosts an interstitial ad. The constructor builds the
 * InterstitialAdWebView, places it just below the screen, adds the layout to the window manager as
 * a match-parent application panel that copies the activity's fullscreen flag, and then slides the
 * web view up. While attached, it listens for screen-off and unlock broadcasts and reloads the
 * HTML for the new orientation on configuration changes. It also turns the back key into the
 * slide-out and dismisses as soon as its window stops being visible.
 */
package com.calbevik.ad;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

public class InterstitialLayout extends RelativeLayout {
    private static final String TAG = InterstitialLayout.class.getName();

    Activity activity;
    InterstitialAd ad;
    InterstitialResponse response;
    InterstitialAnimator animator;
    InterstitialAdWebView webView;
    BroadcastReceiver screenReceiver;

    InterstitialLayout(Activity activity, InterstitialAd ad, AdListener listener) {
        super(activity.getApplicationContext());
        // Focus lets key events, including back, reach onKeyDown.
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.activity = activity;
        this.ad = ad;
        this.response = ad.getResponse();
        setBackgroundColor(Color.TRANSPARENT);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        int screenHeight = point.y;
        // Reads the activity window's FLAG_FULLSCREEN so the overlay window can match it.
        boolean fullscreen = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        animator = new InterstitialAnimator(activity, this, screenHeight, listener);
        webView = new InterstitialAdWebView(activity, ad, animator, listener);
        // Starts off-screen at the bottom. slideIn moves it from screenHeight to 0 over 300 ms
        // after a 500 ms delay, slowing down as it arrives.
        webView.setY(screenHeight);
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(webView, "y", screenHeight, 0);
        slideIn.setInterpolator(new DecelerateInterpolator());
        slideIn.setDuration(300);
        slideIn.setStartDelay(500);
        slideIn.addListener(new AdOpenAnimationListener(this, listener));
        addView(webView, 0, webView.getParams());
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.RGBA_8888;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        if (fullscreen) {
            params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        // Adding the layout to the window manager attaches it, which registers the screen
        // receiver; the slide-in starts only after that.
        wm.addView(this, params);
        slideIn.start();
    }

    InterstitialAd getInterstitialAd() {
        return ad;
    }

    InterstitialAdWebView getInterstitialAdWebView() {
        return webView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        screenReceiver = new InterstitialScreenReceiver(this);
        activity.registerReceiver(screenReceiver, filter);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The page for the new orientation is reloaded, with disable_view=true appended to its
        // base URL. An orientation that is neither portrait nor landscape gives an empty page and
        // a base of just the appended text.
        webView.loadDataWithBaseURL(response.getUrlWithoutView(newConfig.orientation),
                response.getHtml(newConfig.orientation),
                "text/html", "UTF-8", "");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught here.
            activity.unregisterReceiver(screenReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back starts the slide-out; all other keys get the default handling.
                animator.slideOut();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != View.VISIBLE) {
            // A hidden window dismisses at once without animation. The state check in dismiss
            // stops a second removal if the slide-out already finished.
            animator.dismiss();
        }
    }
}
