/*
 * The receiver posts this task to the main looper so that the dismissal runs on the UI thread.
 */
package com.calbevik.ad;

/**
 * Running this calls dismiss on the receiver's layout animator.
 */
class InterstitialScreenOffTask implements Runnable {

  final InterstitialScreenReceiver receiver;

  InterstitialScreenOffTask(InterstitialScreenReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public void run() {
    receiver.layout.animator.dismiss();
  }
}
