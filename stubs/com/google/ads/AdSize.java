// Stand-in for the AdMob SDK's AdSize type; it serves no ads.
package com.google.ads;

public enum AdSize { BANNER }
