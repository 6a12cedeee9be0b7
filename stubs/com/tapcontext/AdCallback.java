// Stand-in for the TapContext SDK's AdCallback type; it serves no ads.
package com.tapcontext;

public interface AdCallback {
    void onAdNotShown();
}
