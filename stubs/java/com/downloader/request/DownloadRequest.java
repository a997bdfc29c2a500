// Stand-in for PRDownloader (not served): one download, its listeners and its state. The app sets
// the listeners, id, status, sequence number and future itself before submitting a DownloadRunnable.
package com.downloader.request;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloaderConfig;
import com.downloader.Status;
import com.downloader.core.Core;

import java.util.concurrent.Future;

public class DownloadRequest {

    public final String url;
    public final String dirPath;
    public final String fileName;
    public final String userAgent;
    public final int connectTimeout;
    public final int readTimeout;
    public int sequenceNumber;
    public Future<?> future;
    public int downloadId;
    public volatile Status status;
    /** Bytes already in the partial file, kept across a pause so the download resumes there. */
    public long downloadedBytes;
    public long totalBytes;
    public OnProgressListener onProgressListener;
    public OnDownloadListener onDownloadListener;
    public OnStartOrResumeListener onStartOrResumeListener;
    public OnPauseListener onPauseListener;
    public OnCancelListener onCancelListener;

    public DownloadRequest(DownloadRequestBuilder builder) {
        PRDownloaderConfig config = Core.getInstance().getConfig();
        this.url = builder.url;
        this.dirPath = builder.dirPath;
        this.fileName = builder.fileName;
        // Taken only from the global config, unlike the library's builder, which can also set a
        // user agent and timeouts per request.
        this.userAgent = config.getUserAgent();
        this.connectTimeout = config.getConnectTimeout();
        this.readTimeout = config.getReadTimeout();
    }
}
