/*
 * Posted by ScreenReceiver when the user unlocks the device, and requests a fresh banner through
 * getAd, which checks the OS level and the network again.
 */
package com.calbevik.ad;

class UserPresentTask implements Runnable {
    final ScreenReceiver receiver;

    UserPresentTask(ScreenReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.adView.getAd();
    }
}
