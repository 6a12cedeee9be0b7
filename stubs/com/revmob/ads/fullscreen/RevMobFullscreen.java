// Stand-in for the RevMob SDK's RevMobFullscreen type; it serves no ads.
package com.revmob.ads.fullscreen;

import android.os.Handler;
import android.os.Looper;

import com.revmob.RevMobAdsListener;

public class RevMobFullscreen {
    private final RevMobAdsListener listener;

    public RevMobFullscreen(RevMobAdsListener listener) {
        this.listener = listener;
    }

    /**
     * Never shows an ad here; it always posts onRevMobAdNotReceived.
     */
    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRevMobAdNotReceived("no ad");
            }
        });
    }
}
