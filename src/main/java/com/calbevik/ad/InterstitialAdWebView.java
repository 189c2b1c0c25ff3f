/*
 * Builds the WebView that renders an interstitial's HTML. It turns off scroll bars and zoom,
 * enables JavaScript, skips the cache and makes the background transparent. It then loads the page
 * for the ad's current orientation from the ad's InterstitialResponse. Last, it installs an
 * InterstitialAdWebViewClient, which reads the package-visible controller and activity fields when
 * the page tries to open a URL.
 */
package com.calbevik.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class InterstitialAdWebView extends WebView {

  private static final String logTag = InterstitialAdWebView.class.getName();

  /**
   * InterstitialAdWebViewClient uses this to slide the ad out on close or dismiss it on a click.
   */
  final InterstitialAnimator controller;

  final Activity activity;

  @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
  InterstitialAdWebView(Activity activity, InterstitialAd ad, InterstitialAnimator controller,
      AdListener adListener) {
    // Built on the application context; the activity is kept separately so clicked links can start
    // other activities.
    super(activity.getApplicationContext());
    this.controller = controller;
    this.activity = activity;
    setVerticalScrollBarEnabled(false);
    setHorizontalScrollBarEnabled(false);
    // The ad HTML relies on scripts, and LOAD_NO_CACHE makes the WebView fetch resources from the
    // network rather than reuse cached copies.
    getSettings().setJavaScriptEnabled(true);
    getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    getSettings().setSupportZoom(false);
    getSettings().setBuiltInZoomControls(false);
    getSettings().setUseWideViewPort(false);
    setBackgroundColor(Color.TRANSPARENT);
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    // The response holds a URL and HTML for each orientation, and getOrientation picks which of
    // them is used.
    InterstitialResponse response = ad.getResponse();
    String url =
        response.getUrl(ad.getOrientation());
    // An ad that has already been shown gets its base URL from getUrlWithoutView instead. Both
    // URLs and the HTML depend on the ad's orientation.
    if (ad.isShown()) {
      url = response.getUrlWithoutView(ad.getOrientation());
    }
    // The HTML is loaded from a string, so url only sets the base for relative links. The empty
    // last argument is the history URL.
    loadDataWithBaseURL(url,
        response.getHtml(ad.getOrientation()),
        "text/html",
        "UTF-8", "");
    setWebViewClient(new InterstitialAdWebViewClient(this, adListener));
  }

  // Triggers a redraw without changing the scroll position.
  void refresh() {
    onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
  }

  /**
   * Fills the parent and is centred in it.
   */
  RelativeLayout.LayoutParams getParams() {
    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    return params;
  }
}
