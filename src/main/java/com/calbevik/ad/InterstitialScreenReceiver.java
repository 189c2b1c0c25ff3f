/*
 * Broadcast receiver bound to one InterstitialLayout. Only ACTION_SCREEN_OFF causes any action;
 * every other action is ignored.
 */
package com.calbevik.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Screen receiver of an interstitial layout: when the screen goes off, the shown ad is dismissed.
 */
class InterstitialScreenReceiver extends BroadcastReceiver {
    final InterstitialLayout layout;

    InterstitialScreenReceiver(InterstitialLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            // The dismissal is posted to the main looper instead of running here, so the view work
            // happens on the UI thread; the task reaches the animator through layout.
            new Handler(Looper.getMainLooper()).post(new InterstitialScreenOffTask(this));
        }
    }
}
