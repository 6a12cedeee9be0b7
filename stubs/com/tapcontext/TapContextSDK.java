// Stand-in for the TapContext SDK's TapContextSDK type; it serves no ads.
package com.tapcontext;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TapContextSDK {
    public TapContextSDK(Context context) {}

    public void initialize() {}

    public void showAd(final AdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdNotShown();
            }
        });
    }
}
