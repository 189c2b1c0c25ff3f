/*
 * Parses an interstitial reply and downloads its two HTML pages. On status 200, the constructor
 * reads the portrait and landscape page URLs and the display frequency when result is true and the
 * type is native, then fetches both pages. isReady needs both URLs and both pages, and the
 * orientation getters return the matching pair.
 */
package com.calbevik.ad;

import android.content.res.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialResponse {
    private static final String TAG = InterstitialResponse.class.getName();
    private boolean result = false;
    private int statusCode;
    private String portraitUrl;
    private String portraitHtml;
    private String landscapeUrl;
    private String landscapeHtml;
    private float frequency;

    InterstitialResponse(ResourceFetcher fetcher) {
        statusCode = fetcher.responseCode;
        if (statusCode == 200) {
            String json = AdUtils.readString(fetcher.inputStream);
            try {
                JSONObject jsonObject = new JSONObject(json);
                result = jsonObject.getBoolean("result");
                // The type is checked only when result is true. A missing key throws
                // JSONException, which leaves the URLs null, so no pages are fetched.
                if (result && jsonObject.getString(AdUrlBuilder.typeKey).equals(AdUrlBuilder.nativeType)) {
                    portraitUrl = jsonObject.getString("portrait_html_url");
                    landscapeUrl = jsonObject.getString("landscape_html_url");
                    // Compared against Math.random() in InterstitialAd.show to decide whether to
                    // display the ad.
                    frequency = (float) jsonObject.getDouble("frequency");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Pages are fetched only when both URLs were parsed.
            if (portraitUrl != null && landscapeUrl != null) {
                fetchHtml();
            }
        }
    }

    /**
     * The two fetches are independent, so a failed one leaves only its HTML null, and isReady
     * turns false.
     */
    private void fetchHtml() {
        ResourceFetcher portraitFetcher = new ResourceFetcher(portraitUrl);
        if (portraitFetcher.responseCode == 200) {
            portraitHtml = AdUtils.readString(portraitFetcher.inputStream);
        }
        ResourceFetcher landscapeFetcher = new ResourceFetcher(landscapeUrl);
        if (landscapeFetcher.responseCode == 200) {
            landscapeHtml = AdUtils.readString(landscapeFetcher.inputStream);
        }
    }

    String getUrl(int orientation) {
        // Any orientation other than portrait or landscape returns an empty string.
        String url = "";
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            url = portraitUrl;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            url = landscapeUrl;
        }
        return url;
    }

    boolean isBadPlacement() {
        return statusCode == 400;
    }

    String getUrlWithoutView(int orientation) {
        // The parameter is added with an ampersand, so it forms a separate query parameter only
        // when the URL already has a query string. For example, a portrait URL ending in ?id=1
        // becomes ?id=1&disable_view=true.
        return getUrl(orientation) + "&disable_view=true";
    }

    boolean isNoFill() {
        // A true result with missing pages is not no fill; the load task reports it as an internal
        // error.
        return statusCode == 200 && !result;
    }

    String getHtml(int orientation) {
        String html = "";
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            html = portraitHtml;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            html = landscapeHtml;
        }
        return html;
    }

    boolean isReady() {
        return portraitUrl != null && portraitHtml != null && landscapeUrl != null && landscapeHtml != null;
    }

    float getFrequency() {
        return frequency;
    }
}
