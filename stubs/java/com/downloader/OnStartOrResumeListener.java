// Stand-in for PRDownloader (not served): told on the main thread when a download starts or
// resumes (the app leaves it empty).
package com.downloader;

public interface OnStartOrResumeListener {

    default void onStartOrResume() {
    }
}
