package com.solsadex.android.util;

import android.app.Activity;

/**
 * The native analytics service cannot be had here either: like AndroidAnalytics, every tracked
 * event is written to the log.
 */
public class AndroidNativeAnalytics extends AndroidAnalytics {

    public AndroidNativeAnalytics(Activity activity) {
        super(activity);
    }
}
