// Stand-in for the AdColony 2.x SDK, which no registry serves: told when an ad starts and ends.
package com.jirbo.adcolony;

public interface AdColonyAdListener {

    void onAdColonyAdAttemptFinished(AdColonyAd ad);

    void onAdColonyAdStarted(AdColonyAd ad);
}
