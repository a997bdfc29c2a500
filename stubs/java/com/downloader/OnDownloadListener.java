// Stand-in for PRDownloader (not served): told on the main thread when the file is complete, or
// when the download fails (the app does nothing on failure).
package com.downloader;

import java.io.IOException;

public interface OnDownloadListener {

    void onDownloadComplete();

    default void onError(IOException error) {
    }
}
