// Stand-in for the AdMob SDK's AdRequest type; it serves no ads.
package com.google.ads;

import android.location.Location;

public class AdRequest {
    private Location location;

    public void setLocation(Location location) {
        this.location = location;
    }
}
