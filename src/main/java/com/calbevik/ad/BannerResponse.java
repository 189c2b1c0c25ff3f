/*
 * Parses the banner server's JSON reply into the fields the rest of the banner path reads. All
 * parsing happens in the constructor: the body is read only on status 200, the image, click, view
 * and rotation fields are filled, and the response is marked valid only when the ad's width fits
 * the screen. A JSON error leaves the remaining fields at their defaults, which isValid rejects.
 */
package com.calbevik.ad;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerResponse {
    private static final String TAG = BannerResponse.class.getName();
    private boolean result = false;
    private int statusCode;
    private String imageUrl;
    private String imageContentType;
    private int width;
    private int height;
    private String clickUrl;
    private String viewUrl;
    private int rotationWindow;
    private boolean valid = false;

    BannerResponse(ResourceFetcher fetcher, Context context) {
        statusCode = fetcher.responseCode;
        if (statusCode == 200) {
            String json = AdUtils.readString(fetcher.inputStream);
            if (json != null && json.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // getBoolean and getString throw JSONException when a key is missing. If type
                    // is absent after result was read, the image fields stay unset and isValid is
                    // false.
                    result = jsonObject.getBoolean("result");
                    String type = jsonObject.getString(AdUrlBuilder.typeKey);
                    // Fields are parsed when result is true or the type matches the image type.
                    if (result || type == null || type.equals(AdUrlBuilder.imageType)) {
                        imageUrl = jsonObject.getString("image_url");
                        imageContentType = jsonObject.getString("image_content_type");
                        width = jsonObject.getInt("width");
                        height = jsonObject.getInt("height");
                        clickUrl = jsonObject.getString("click_url");
                        viewUrl = jsonObject.getString("view_url");
                        // Scaled by 1000 before it reaches the page's rotation_window value; for
                        // example, 30 becomes 30000.
                        rotationWindow = jsonObject.getInt("rotation_window") * 1000;
                        DisplayMetrics metrics = new DisplayMetrics();
                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        wm.getDefaultDisplay().getMetrics(metrics);
                        float density = metrics.density;
                        // The width is multiplied by the density and compared with the screen
                        // width in px. For example, 320 at density 3.0 is 960, which fits 1080 px.
                        // On a 600 px screen at density 2.0, 320 becomes 640, and the response
                        // stays invalid.
                        if (width * density <= metrics.widthPixels) {
                            valid = true;
                        }
                    }
                } catch (JSONException e) {
                    // Do nothing
                }
            }
        }
    }

    AdImage createImage(byte[] img) {
        return new AdImage(img, imageContentType, width, height);
    }

    boolean isValid() {
        // Height is never compared with the screen; only width is gated by valid.
        return result && valid && imageUrl != null && imageContentType != null && width != 0 && height != 0
                && viewUrl != null && clickUrl != null;
    }

    /**
     * Exposed separately so a 200 reply with no ad can be told apart from other failures.
     */
    boolean isResult() {
        return result;
    }

    int getStatusCode() {
        return statusCode;
    }

    String getImageUrl() {
        return imageUrl;
    }

    String getViewUrl() {
        return viewUrl;
    }

    String getClickUrl() {
        return clickUrl;
    }

    int getRotationWindow() {
        return rotationWindow;
    }
}
