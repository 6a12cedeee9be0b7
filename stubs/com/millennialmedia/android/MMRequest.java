// Stand-in for the Millennial Media SDK's MMRequest type; it serves no ads.
package com.millennialmedia.android;

import android.location.Location;

public class MMRequest {
    public static void setUserLocation(Location location) {}
}
