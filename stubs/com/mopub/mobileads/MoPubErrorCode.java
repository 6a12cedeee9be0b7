// Stand-in for the MoPub MoPubErrorCode SDK type; it serves no ads.
package com.mopub.mobileads;

public enum MoPubErrorCode { NO_FILL }
