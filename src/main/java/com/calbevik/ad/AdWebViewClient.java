/*
 * Intercepts every navigation from an ad web view. Four fixed echo URLs become listener events:
 * loaded, invalid request, no fill and internal error. Any other URL counts as a click; it is
 * reported to the listener and opened outside the web view with an ACTION_VIEW intent.
 */
package com.calbevik.ad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {
    final AdWebView webView;
    final AdListener listener;

    AdWebViewClient(AdWebView webView, AdListener listener) {
        this.webView = webView;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A string switch compares whole strings, so an echo URL with extra query text falls to
        // the default case and is treated as a click.
        switch (url) {
            case "https://adserver.example/0/echo/200":
                if (listener != null) {
                    listener.onAdLoaded();
                }
                break;
            case "https://adserver.example/0/echo/400":
                if (listener != null) {
                    listener.onAdLoadFailed(AdListener.ErrorCode.INVALID_REQUEST);
                }
                break;
            case "https://adserver.example/0/echo/404":
                if (listener != null) {
                    listener.onAdLoadFailed(AdListener.ErrorCode.NO_FILL);
                }
                break;
            case "https://adserver.example/0/echo/500":
                if (listener != null) {
                    listener.onAdLoadFailed(AdListener.ErrorCode.INTERNAL_ERROR);
                }
                break;
            default:
                if (listener != null) {
                    listener.onAdClicked();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK; without it, Android throws.
                if (!(webView.context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                webView.context.startActivity(intent);
                break;
        }
        // Returning true for every URL keeps the web view from ever navigating away from the ad
        // page.
        return true;
    }
}
