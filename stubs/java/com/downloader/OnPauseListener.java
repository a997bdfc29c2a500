// Stand-in for PRDownloader (not served): told on the main thread when a running download sees
// its status set to PAUSED and stops (the app leaves it empty).
package com.downloader;

public interface OnPauseListener {

    default void onPause() {
    }
}
