// Stand-in for the Facebook Audience Network SDK (not served; an ad service): no ad ever fills.
package com.facebook.ads;

public class AdError {
    /**
     * Built with a message only, unlike the SDK's AdError, which also carries an error code.
     */
    public static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
