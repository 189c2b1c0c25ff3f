/*
 * Reacts to screen-off and unlock broadcasts, but only for an AdView that is started and visible.
 * Screen-off posts a task that removes the ad, and unlock posts one that fetches a new ad. Both
 * tasks run after onReceive returns.
 */
package com.calbevik.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

class ScreenReceiver extends BroadcastReceiver {
    final AdView adView;

    ScreenReceiver(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (adView.started && adView.windowVisibility == View.VISIBLE) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // new Handler() uses the current thread's looper; a receiver registered without a
                // handler runs on the main thread, so the task runs there too.
                new Handler().post(new ScreenOffTask(this));
            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                new Handler().post(new UserPresentTask(this));
            }
        }
    }
}
