// Stand-in for the Google Mobile Ads SDK (not rebuilt here): no ad is ever filled.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here, unlike the SDK, which starts its own setup.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
