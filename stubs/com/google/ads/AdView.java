// Stand-in for the AdMob SDK's AdView type; it serves no ads.
package com.google.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Activity activity, AdSize size, String publisherId) {
        super(activity);
    }

    public void loadAd(AdRequest request) {}

    public void stopLoading() {}

    public void destroy() {}
}
