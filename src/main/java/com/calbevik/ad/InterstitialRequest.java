/*
 * Sends the interstitial ad request: the touch URI from AdUrlBuilder plus the native type
 * parameter, with the reply parsed into an InterstitialResponse. It is called from
 * InterstitialLoadTask's background step, where the response constructor also downloads both HTML
 * pages.
 */
package com.calbevik.ad;

import android.content.Context;
import android.net.Uri;

public class InterstitialRequest extends AdUrlBuilder {
    private static final String TAG = InterstitialRequest.class.getName();

    public InterstitialRequest(Context context, String placementId, boolean isTest) {
        super(context, placementId, isTest);
    }

    InterstitialResponse sendRequest() {
        Uri.Builder builder = buildTouchUri();
        builder.appendQueryParameter(typeKey, nativeType);
        return new InterstitialResponse(new ResourceFetcher(builder.toString()));
    }
}
