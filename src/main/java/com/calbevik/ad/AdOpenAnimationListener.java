/*
 * Refreshes the host layout's web view when an ad's opening animation ends, then tells the ad
 * listener, if one was given, that the ad opened. Start, cancel and repeat events are ignored.
 */
package com.calbevik.ad;

import android.animation.Animator;

class AdOpenAnimationListener implements Animator.AnimatorListener {
  final InterstitialLayout adHost;

  final AdListener adListener;

  AdOpenAnimationListener(InterstitialLayout adHost, AdListener adListener) {
    this.adHost = adHost;
    this.adListener = adListener;
  }

  @Override
  public void onAnimationStart(Animator animation) {
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    adHost.webView.refresh();
    if (adListener != null) {
      adListener.onAdOpened();
    }
  }

  @Override
  public void onAnimationCancel(Animator animation) {
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
  }
}
