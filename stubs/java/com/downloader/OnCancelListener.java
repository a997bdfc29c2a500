// Stand-in for PRDownloader (not served): told on the main thread when PRDownloader.cancel stops
// the download.
package com.downloader;

public interface OnCancelListener {

    void onCancel();
}
