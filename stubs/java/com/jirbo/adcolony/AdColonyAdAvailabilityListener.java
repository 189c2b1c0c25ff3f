// Stand-in for the AdColony 2.x SDK, which no registry serves: told when a zone's ad can play.
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {

    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
