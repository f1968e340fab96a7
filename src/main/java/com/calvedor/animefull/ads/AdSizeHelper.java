/*
 * Turns the container's measured width, or the display width while the container is not yet laid
 * out, from pixels into dp, and asks AdSize for an anchored adaptive banner at the current
 * orientation.
 */
package com.calvedor.animefull.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdSize;

public class AdSizeHelper {
    /**
     * The adaptive banner size for the container's width in dp, or the screen's while the
     * container has none yet.
     */
    public static AdSize getAdSize(Activity activity, View container) {
        float density = activity.getResources().getDisplayMetrics().density;
        float widthPixels = container.getWidth();
        if (widthPixels == 0) {
            widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
        }
        // Example: 1080 px at density 2.75 gives 392.7, and the int cast truncates it to 392 dp
        // rather than rounding.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(activity, (int) (widthPixels / density));
    }
}
