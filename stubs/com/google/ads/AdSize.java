// Stand-in for the AdMob AdSize SDK type; it serves no ads.
package com.google.ads;

public enum AdSize { BANNER }
