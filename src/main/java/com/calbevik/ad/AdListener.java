/*
 * Callback contract through which ad code reports a load success, a load failure with an
 * ErrorCode, and clicks, opening and closing.
 */
package com.calbevik.ad;

/**
 * Listener of banner and interstitial ad events.
 */
public interface AdListener {

    void onAdLoaded();

    void onAdLoadFailed(ErrorCode errorCode);

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();

    enum ErrorCode {
        OS_NOT_SUPPORTED,
        NETWORK_ERROR,
        BAD_PLACEMENT_ID,
        NO_FILL,
        INTERNAL_ERROR,
        INVALID_REQUEST
    }
}
