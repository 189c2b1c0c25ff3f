/*
 * Runs AdManager.load off the main thread. Back on the main thread, it either reports a failure to
 * the listener or replaces the AdView's web view with a new one for the loaded ad. The new view is
 * attached right away only if the window is visible; otherwise AdView attaches it on its next
 * visibility change.
 */
package com.calbevik.ad;

import android.os.AsyncTask;
import android.view.View;

class AdViewLoadTask extends AsyncTask<Void, Void, Void> {
    final AdView adView;

    AdViewLoadTask(AdView adView) {
        this.adView = adView;
    }

    @Override
    protected Void doInBackground(Void... params) {
        adView.adManager.load();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Failures are classed in order: a 400 status is a bad placement, a 200 with a false
        // result is no fill, and anything else, including a failed image download, is an internal
        // error.
        if (!adView.adManager.isReady()) {
            if (adView.listener != null) {
                if (adView.adManager.isBadPlacement()) {
                    adView.listener.onAdLoadFailed(AdListener.ErrorCode.BAD_PLACEMENT_ID);
                } else if (adView.adManager.isNoFill()) {
                    adView.listener.onAdLoadFailed(AdListener.ErrorCode.NO_FILL);
                } else {
                    adView.listener.onAdLoadFailed(AdListener.ErrorCode.INTERNAL_ERROR);
                }
            }
        } else {
            // The old view is removed and destroyed before the new one is created, so at most one
            // ad web view is a child at a time.
            if (adView.webView != null) {
                adView.removeView(adView.webView);
                adView.webView.destroy();
                adView.webView = null;
            }
            if (adView.listener != null) {
                adView.listener.onAdLoaded();
            }
            adView.webView = new AdWebView(adView.context, adView.adManager, adView.adjustSize, adView.listener);
            if (adView.windowVisibility == View.VISIBLE) {
                adView.showAd();
            }
        }
    }
}
