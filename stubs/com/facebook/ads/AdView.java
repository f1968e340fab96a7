// Stand-in for the Facebook Audience Network SDK (not rebuilt here): no ad is ever filled, so a
// load reports onError to its listener.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    /**
     * The placement id and size are ignored here, while the SDK's view requests an ad for that
     * placement.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
        config.load(this);
    }

    @Override
    public void destroy() {
    }
}
