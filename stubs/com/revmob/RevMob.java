// Stand-in for the RevMob SDK's RevMob type; it serves no ads.
package com.revmob;

import android.app.Activity;

import com.revmob.ads.fullscreen.RevMobFullscreen;

public class RevMob {
    public static RevMob start(Activity activity, String appId) {
        return new RevMob();
    }

    public void setUserLocation(double latitude, double longitude, float accuracy) {}

    public RevMobFullscreen createFullscreen(Activity activity, RevMobAdsListener listener) {
        return new RevMobFullscreen(listener);
    }
}
