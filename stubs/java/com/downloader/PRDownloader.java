// Stand-in for PRDownloader (not served): the entry points the app calls (initialize, cancel,
// getStatus). Requests are queued by the app through DownloadRequestQueue and run by DownloadRunnable.
package com.downloader;

import android.content.Context;

import com.downloader.core.Core;
import com.downloader.internal.DownloadRequestQueue;
import com.downloader.request.DownloadRequest;

import java.io.File;

public class PRDownloader {

    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig config) {
        // The context is ignored in this stub; PRDownloader itself uses it to open its download
        // database when that is enabled.
        Core.getInstance().setConfig(config);
    }

    /**
     * Stops the download with this id: its partial file is deleted and its cancel listener runs on
     * the main thread. An unknown id (finished, failed or never queued) does nothing.
     */
    public static void cancel(int downloadId) {
        DownloadRequest request = DownloadRequestQueue.getInstance().currentRequestMap.remove(downloadId);
        if (request != null) {
            request.status = Status.CANCELLED;
            if (request.future != null) {
                request.future.cancel(true);
            }
            new File(request.dirPath, request.fileName + ".temp").delete();
            Core.getInstance().getExecutorSupplier().forMainThreadTasks().execute(() -> request.onCancelListener.onCancel());
        }
    }

    public static Status getStatus(int downloadId) {
        DownloadRequest request = DownloadRequestQueue.getInstance().currentRequestMap.get(downloadId);
        return request != null ? request.status : Status.UNKNOWN;
    }
}
