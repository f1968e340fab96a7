// Stand-in for the Facebook Audience Network SDK (not rebuilt here): no ad is ever filled.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing here, unlike the SDK, which starts its own setup.
     */
    public static void initialize(Context context) {
    }
}
