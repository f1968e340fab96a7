// Stand-in for the Google Mobile Ads SDK (not rebuilt here): no ad is ever filled.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as asked, 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerSize(Context context, int width) {
        // The height is fixed at 50 here, while the SDK works it out from the device.
        return new AdSize(width, 50);
    }

    public int getWidth() {
        return width;
    }
}
