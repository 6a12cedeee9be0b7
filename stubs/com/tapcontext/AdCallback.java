// Stand-in for the TapContext AdCallback SDK type; it serves no ads.
package com.tapcontext;

public interface AdCallback {
    void onAdNotShown();
}
