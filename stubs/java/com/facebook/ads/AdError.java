// Stand-in for the Facebook Audience Network SDK (not served): the error given to onError.
package com.facebook.ads;

public class AdError {

    /**
     * The only error this stand-in reports: no ad to fill the request.
     */
    static final AdError NO_FILL = new AdError(1001);

    private final int errorCode;

    AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
