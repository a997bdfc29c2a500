// Stand-in for the Facebook Audience Network SDK (not served): test device settings, which this
// stand-in has no use for.
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}
