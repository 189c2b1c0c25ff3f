/*
 * Builds and sends the banner ad request and downloads the image it names. sendRequest adds the
 * image type to the touch URI from AdUrlBuilder, remembers the final URL and returns the parsed
 * BannerResponse. downloadImage then fetches the response's image URL and wraps the bytes with the
 * content type and size from the response.
 */
package com.calbevik.ad;

import android.content.Context;
import android.net.Uri;

public class BannerRequest extends AdUrlBuilder {
    private static final String TAG = BannerRequest.class.getName();
    private String url;
    private Context context;

    public BannerRequest(Context context, String placementId, boolean isTest) {
        super(context, placementId, isTest);
        this.context = context;
    }

    AdImage downloadImage(BannerResponse response) {
        ResourceFetcher fetcher = new ResourceFetcher(response.getImageUrl());
        // The image is downloaded only on a 200 status with a stream and a positive content
        // length; otherwise null is returned and the manager never becomes ready.
        if (fetcher.responseCode == 200 && fetcher.inputStream != null && fetcher.contentLength > 0) {
            byte[] img = AdUtils.readBytes(fetcher.inputStream, fetcher.contentLength);
            if (img != null) {
                return response.createImage(img);
            }
        }
        return null;
    }

    BannerResponse sendRequest() {
        Uri.Builder builder = buildTouchUri();
        builder.appendQueryParameter(typeKey, imageType);
        // Kept so isReady and loadHtml can use it later as touch_url. It is null until the first
        // request.
        url = builder.toString();
        return new BannerResponse(new ResourceFetcher(url), context);
    }

    String getUrl() {
        return url;
    }
}
