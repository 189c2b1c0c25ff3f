/*
 * Holds an ad image's size and turns its raw bytes into a string of the form
 * data:<type>;base64,<payload>. The string is built once in the constructor and later becomes the
 * img source of the banner page.
 */
package com.calbevik.ad;

import android.util.Base64;

/**
 * Ad Image which has a BASE64 encoded data URL.
 */
public class AdImage {
    private int width;
    private int height;
    private String contentType;
    private String dataUrl;

    /**
     * Width and height are stored exactly as passed in from the ad response. They are not read
     * from the image bytes, so nothing checks that they match the real picture.
     */
    public AdImage(byte[] bytes, String contentType, int width, int height) {
        this.width = width;
        this.height = height;
        encode(contentType, bytes);
    }

    private void encode(String contentType, byte[] bytes) {
        this.contentType = contentType;
        dataUrl = String.format("data:%s;base64,%s", contentType, new String(Base64.encode(bytes, Base64.DEFAULT)));
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    String getDataUrl() {
        return dataUrl;
    }
}
