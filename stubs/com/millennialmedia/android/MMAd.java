// Stand-in for the Millennial Media SDK's MMAd type; it serves no ads.
package com.millennialmedia.android;

public interface MMAd {}
