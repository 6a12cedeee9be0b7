// Stand-in for the MoPub SDK's MoPubErrorCode type; it serves no ads.
package com.mopub.mobileads;

public enum MoPubErrorCode { NO_FILL }
