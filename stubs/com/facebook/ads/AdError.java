// Stand-in for the Facebook Audience Network SDK (not rebuilt here): no ad is ever filled.
package com.facebook.ads;

public class AdError {
    /**
     * Carries no error code or message, unlike the SDK's AdError, which gives them through
     * getErrorCode and getErrorMessage.
     */
    public static final AdError NO_FILL = new AdError();
}
