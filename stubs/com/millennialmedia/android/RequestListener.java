// Stand-in for the Millennial Media SDK's RequestListener type; it serves no ads.
package com.millennialmedia.android;

public interface RequestListener {
    void requestFailed(MMAd ad, MMException e);
    void requestCompleted(MMAd ad);
    void MMAdRequestIsCaching(MMAd ad);
    void MMAdOverlayLaunched(MMAd ad);
}
