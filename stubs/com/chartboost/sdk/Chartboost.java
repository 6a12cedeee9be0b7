// Stand-in for the Chartboost SDK's Chartboost type; it serves no ads.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Chartboost {
    private static final Chartboost shared = new Chartboost();
    private ChartboostDelegate delegate;

    public static Chartboost sharedChartboost() {
        return shared;
    }

    public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
        this.delegate = delegate;
    }

    public void startSession() {}

    public void onStart(Activity activity) {}

    public void onStop(Activity activity) {}

    public void onDestroy(Activity activity) {}

    public boolean onBackPressed() {
        return false;
    }

    /**
     * This stub always reports a failed interstitial load for "Default" on the main looper, unlike
     * the SDK, which requests an ad.
     */
    public void showInterstitial() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(delegate != null) {
                    delegate.didFailToLoadInterstitial("Default");
                }
            }
        });
    }
}
