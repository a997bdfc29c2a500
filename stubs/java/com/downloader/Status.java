// Stand-in for PRDownloader (not served): the state of a download request.
package com.downloader;

public enum Status {
    QUEUED,
    RUNNING,
    PAUSED,
    CANCELLED,
    UNKNOWN
}
