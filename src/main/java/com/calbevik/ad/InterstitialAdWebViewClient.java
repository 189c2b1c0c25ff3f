/*
 * Intercepts every URL the interstitial page tries to load and turns it into an ad action. The
 * close URL slides the ad out through the view's animator. Any other URL reports a click,
 * dismisses the ad and is opened with an ACTION_VIEW intent started from the view's activity.
 */
package com.calbevik.ad;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class InterstitialAdWebViewClient extends WebViewClient {
  final InterstitialAdWebView webView;

  final AdListener adListener;

  InterstitialAdWebViewClient(InterstitialAdWebView webView, AdListener adListener) {
    super();
    this.webView = webView;
    this.adListener = adListener;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Only this exact URL closes the ad. Any other URL counts as a click: it dismisses the ad and
    // opens outside the WebView.
    if (url.equals("https://uncn.jp/0/close/native")) {
      webView.controller.slideOut();
    } else {
      if (adListener != null) {
        adListener.onAdClicked();
      }
      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      webView.controller.dismiss();
      webView.activity.startActivity(i);
    }
    // Returning true stops the WebView from loading any URL itself.
    return true;
  }
}
