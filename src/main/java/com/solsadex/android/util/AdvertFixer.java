package com.solsadex.android.util;

import android.view.View;

public class AdvertFixer {

    public AdvertFixer(View adView) {
        // hardware layers leave web-based banners blank on some devices; draw them in software
        adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
