/*
 * A WebView that renders one banner ad from an HTML page built in code. The constructor takes the
 * image from the AdManager and decides whether it is a standard size that should be scaled. It
 * then enables JavaScript, turns off cache and zoom, makes the background transparent and
 * software-rendered, and hands navigation to AdWebViewClient. createLayoutParams must run before
 * loadHtml, because it sets the adWidth and adHeight that the page uses as the image size.
 */
package com.calbevik.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * WebView which handles rich Ad HTML.
 */
public class AdWebView extends WebView {
    private static final String TAG = AdWebView.class.getName();

    /**
     * Given to loadDataWithBaseURL as the page's base, so relative references inside the generated
     * HTML resolve against it.
     */
    private final String baseUrl = "https://adserver.example/";
    /**
     * Loaded last in the page. The inline script placed before it defines rotation_window and
     * touch_url, so both exist when it runs.
     */
    private final String rotateScriptUrl = "https://cdn.adserver.example/js/1.0.0/rotate.js";
    private final String echoSuccessUrl = "https://adserver.example/0/echo/200";
    private final String echoBadRequestUrl = "https://adserver.example/0/echo/400";
    private final String echoNoFillUrl = "https://adserver.example/0/echo/404";
    private final String echoErrorUrl = "https://adserver.example/0/echo/500";

    Context context;
    AdImage adImage;
    /**
     * True only with adjustSize set, in portrait, and for one of the four sizes listed in
     * isStandardSize.
     */
    boolean fixedSize;
    /**
     * Set by createLayoutParams and written into the img tag's width and height.
     */
    int adWidth, adHeight;

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public AdWebView(Context context, AdManager adManager, boolean adjustSize, AdListener listener) {
        super(context);
        this.context = context;
        adImage = adManager.getImage();

        fixedSize = isStandardSize(adjustSize);

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setSupportZoom(false);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setUseWideViewPort(false);
        getSettings().setLoadWithOverviewMode(false);
        setBackgroundColor(Color.TRANSPARENT);
        setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        setWebViewClient(new AdWebViewClient(this, listener));
    }

    private boolean isStandardSize(boolean adjustSize) {
        // Orientation is read once in the constructor, so a later rotation does not change
        // fixedSize for this view.
        if (adjustSize && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int w = adImage.getWidth();
            int h = adImage.getHeight();
            return (w == 320 && h == 50) || (w == 320 && h == 100) || (w == 300 && h == 100) || (w == 300 && h == 250);
        } else {
            return false;
        }
    }

    RelativeLayout.LayoutParams createLayoutParams() {
        int width, height;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        RelativeLayout.LayoutParams params;
        if (fixedSize) {
            // The scale is the screen width over a 320 dp baseline, capped at 1.5. For example,
            // 1080 px at density 3.0 gives 1080 / 960 = 1.125, so a 320x50 ad becomes 360x56
            // (56.75 truncated). The view itself wraps its content.
            float scale = Math.min(metrics.widthPixels / (320 * density), 1.5f);
            adWidth = (int) (adImage.getWidth() * scale + 0.5f);
            adHeight = (int) (adImage.getHeight() * scale + 0.5f);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            adWidth = adImage.getWidth();
            adHeight = adImage.getHeight();
            // The view is sized to the ad size converted from dp to px, rounded, plus one extra
            // dp. For a 300x250 ad at density 2.0: 600 + 0.5 + 2 truncates to 602 wide, and 500 +
            // 0.5 + 2 truncates to 502 high.
            width = (int) (adWidth * density + 0.5f + 1.0f * density);
            height = (int) (adHeight * density + 0.5f + 1.0f * density);
            params = new RelativeLayout.LayoutParams(width, height);
        }
        return params;
    }

    /**
     * Reads the response, image and request through the manager, so it is called only after the
     * load task found the manager ready. The three URLs are HTML-escaped because they go into
     * attribute values. The rotation window arrives already multiplied by 1000 by BannerResponse.
     */
    void loadHtml(AdManager adManager) {
        //  Create Ad view html with a hidden view-tracking image and the clickable ad image
        String html = String.format("<html>" +
                        "<head>" +
                        "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0\" />" +
                        "</head>" +
                        "<body style=\"margin:0px;padding:0px;\">" +
                        "<style type=\"text/css\"> * { -webkit-tap-highlight-color: rgba(0, 0, 0, 0); } </style>" +
                        "<img src=\"%s\" id=\"view\" style=\"position:absolute;left:-9999px;\"/>" +
                        "<a href=\"%s\" id=\"click\">" +
                        "<img src=\"%s\" id=\"image\" width=\"%s\" height=\"%s\" />" +
                        "</a>" +
                        "<script type=\"text/javascript\">var rotation_window=%d;var touch_url=\"%s\";</script>" +
                        "<script src=\"%s\"></script>" +
                        "</body>" +
                        "</html>",
                TextUtils.htmlEncode(adManager.getResponse().getViewUrl()),
                TextUtils.htmlEncode(adManager.getResponse().getClickUrl()),
                TextUtils.htmlEncode(adManager.getImage().getDataUrl()),
                adWidth,
                adHeight,
                adManager.getResponse().getRotationWindow(),
                adManager.getRequest().getUrl(),
                rotateScriptUrl
                );

        // Load page
        loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", "");
    }
}
