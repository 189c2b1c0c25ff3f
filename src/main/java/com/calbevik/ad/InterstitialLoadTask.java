/*
 * Fetches an interstitial in the background and reports the outcome on the main thread.
 * doInBackground builds a request, always with isTest false, and returns the parsed response.
 * onPostExecute either reports the failure class to the listener or stores the response on the
 * InterstitialAd, marks it loaded and not shown, and calls onAdLoaded.
 */
package com.calbevik.ad;

import android.os.AsyncTask;

class InterstitialLoadTask extends AsyncTask<Void, Void, InterstitialResponse> {
    final InterstitialAd ad;

    InterstitialLoadTask(InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    protected InterstitialResponse doInBackground(Void... params) {
        InterstitialRequest request = new InterstitialRequest(ad.context, ad.placementId, false);
        return request.sendRequest();
    }

    @Override
    protected void onPostExecute(InterstitialResponse response) {
        // A 400 status is a bad placement and a 200 with a false result is no fill. Anything else,
        // such as a page that failed to download for one orientation, is an internal error.
        if (!response.isReady()) {
            if (ad.listener != null) {
                if (response.isBadPlacement()) {
                    ad.listener.onAdLoadFailed(AdListener.ErrorCode.BAD_PLACEMENT_ID);
                } else if (response.isNoFill()) {
                    ad.listener.onAdLoadFailed(AdListener.ErrorCode.NO_FILL);
                } else {
                    ad.listener.onAdLoadFailed(AdListener.ErrorCode.INTERNAL_ERROR);
                }
            }
        } else {
            // Fields are set before onAdLoaded, so a listener that calls show from the callback
            // sees a loaded ad.
            ad.loaded = true;
            ad.response = response;
            ad.shown = false;
            if (ad.listener != null) {
                ad.listener.onAdLoaded();
            }
        }
    }
}
