package com.calbevik.ad;

/**
 * Running this calls dismiss on the slot's layout animator.
 */
class AdShowRunnable implements Runnable {

  final AdSlot slot;

  AdShowRunnable(AdSlot slot) {
    this.slot = slot;
  }

  @Override
  public void run() {
    slot.layout.animator.dismiss();
  }
}
