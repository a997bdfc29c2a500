// Stand-in for the Facebook Audience Network SDK (not served): the native ad listener.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
