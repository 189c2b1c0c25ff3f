/*
 * Posted by ScreenReceiver when the screen turns off, and removes the banner's current web view.
 */
package com.calbevik.ad;

class ScreenOffTask implements Runnable {
    final ScreenReceiver receiver;

    ScreenOffTask(ScreenReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.adView.removeAd();
    }
}
