// Stand-in for the Millennial Media MMAd SDK type; it serves no ads.
package com.millennialmedia.android;

public interface MMAd {}
