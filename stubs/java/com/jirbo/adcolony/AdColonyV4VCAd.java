// Stand-in for the AdColony 2.x SDK, which no registry serves: a shown video plays to its end at
// once and its reward is given.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
    private AdColonyAdListener listener;

    public AdColonyV4VCAd(String zoneId) {
        super(zoneId);
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Every callback fires on the caller's thread before show returns, whereas the real SDK calls
     * back later, after playback.
     */
    public void show() {
        if (listener != null) {
            listener.onAdColonyAdStarted(this);
        }
        for (AdColonyV4VCListener v4vcListener : AdColony.v4vcListeners) {
            v4vcListener.onAdColonyV4VCReward(new AdColonyV4VCReward(true));
        }
        if (listener != null) {
            listener.onAdColonyAdAttemptFinished(this);
        }
    }
}
