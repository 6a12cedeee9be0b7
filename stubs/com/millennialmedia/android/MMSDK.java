// Stand-in for the Millennial Media SDK's MMSDK type; it serves no ads.
package com.millennialmedia.android;

import android.content.Context;

public class MMSDK {
    public static void initialize(Context context) {}
}
