/*
 * Connects the exit slide animation to InterstitialAnimator. Only the end of the animation
 * matters, and it calls dismiss to remove the layout; start, cancel and repeat are ignored.
 */
package com.calbevik.ad;

import android.animation.Animator;

class InterstitialAnimatorListener implements Animator.AnimatorListener {
    final InterstitialAnimator animator;

    InterstitialAnimatorListener(InterstitialAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animator.dismiss();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
