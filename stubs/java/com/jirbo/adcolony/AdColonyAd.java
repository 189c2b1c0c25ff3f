// Stand-in for the AdColony 2.x SDK, which no registry serves: an ad of one zone.
package com.jirbo.adcolony;

public class AdColonyAd {
    final String zoneId;

    AdColonyAd(String zoneId) {
        this.zoneId = zoneId;
    }
}
