// Stand-in for the AdColony 2.x SDK, which no registry serves: told of a video's reward.
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {

    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
