/*
 * Runs one banner fetch cycle: load sends the ad request, keeps the parsed response and downloads
 * the image only when that response is valid. The other methods read these three results, so the
 * view and the load task can decide whether to show the ad or which failure to report. load waits
 * on the network and is called from a background task.
 */
package com.calbevik.ad;

import android.content.Context;

/**
 * Ad Manager managed by AdView
 */
public class AdManager {
    private static final String TAG = AdManager.class.getName();

    BannerRequest request;
    BannerResponse response;
    AdImage image;

    public AdManager(Context context, String placementId, boolean isTest) {
        request = new BannerRequest(context, placementId, isTest);
    }

    void load() {
        if (request != null) {
            response = request.sendRequest();
            if (response != null && response.isValid()) {
                image = request.downloadImage(response);
            }
        }
    }

    BannerRequest getRequest() {
        return request;
    }

    BannerResponse getResponse() {
        return response;
    }

    AdImage getImage() {
        return image;
    }

    /**
     * Ready needs a valid response, an image with a data URL and a nonzero size, and a request
     * URL, which sendRequest records.
     */
    boolean isReady() {
        return response != null && response.isValid() &&
                image != null && image.getDataUrl() != null && image.getWidth() != 0 && image.getHeight() != 0 &&
                request != null && request.getUrl() != null;
    }

    boolean isBadPlacement() {
        return response != null && response.getStatusCode() == 400;
    }

    /**
     * A 200 status whose result flag is false is reported as no fill. Any other failed load that
     * is neither this nor a 400 is treated by the load task as an internal error.
     */
    boolean isNoFill() {
        return response != null && response.getStatusCode() == 200 && !response.isResult();
    }
}
