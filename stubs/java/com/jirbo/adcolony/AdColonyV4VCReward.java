// Stand-in for the AdColony 2.x SDK, which no registry serves: the reward of a watched video.
package com.jirbo.adcolony;

public class AdColonyV4VCReward {
    private final boolean success;

    AdColonyV4VCReward(boolean success) {
        this.success = success;
    }

    /**
     * Always true in this stub.
     */
    public boolean success() {
        return success;
    }
}
