// Stand-in for Google Mobile Ads (not served): an ad request.
package com.google.android.gms.ads;

public class AdRequest {

    /**
     * The only error this stand-in reports to onAdFailedToLoad: no ad to fill the request.
     */
    static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {

        /**
         * Ignored here, while the SDK serves test ads to this device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
