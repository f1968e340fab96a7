// Stand-in for the Facebook Audience Network SDK (not rebuilt here): no ad is ever filled, so a
// load reports onError to its listener.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
        config.load(this);
    }

    /**
     * Always false here, while the SDK's show returns true when a loaded ad is shown.
     */
    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
    }
}
