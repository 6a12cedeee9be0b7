// Stand-in for the AdMob AdRequest SDK type; it serves no ads.
package com.google.ads;

import android.location.Location;

public class AdRequest {
    private Location location;

    public void setLocation(Location location) {
        this.location = location;
    }
}
