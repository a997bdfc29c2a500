// Stand-in for PRDownloader (not served): runs one queued request over HTTP into
// dirPath/fileName.temp, renamed to fileName when complete. Listeners run on the main thread. A
// status set to CANCELLED or PAUSED while it runs stops it; a paused request submitted again
// resumes with a Range request where the server allows it.
package com.downloader.internal;

import com.downloader.Progress;
import com.downloader.Status;
import com.downloader.core.Core;
import com.downloader.request.DownloadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

public class DownloadRunnable implements Runnable {

    private final DownloadRequest request;
    private final Executor mainThread = Core.getInstance().getExecutorSupplier().forMainThreadTasks();

    public DownloadRunnable(DownloadRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        if (request.status != Status.QUEUED) {
            return;
        }
        request.status = Status.RUNNING;
        mainThread.execute(() -> request.onStartOrResumeListener.onStartOrResume());
        File tempFile = new File(request.dirPath, request.fileName + ".temp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(request.connectTimeout);
            connection.setReadTimeout(request.readTimeout);
            if (request.userAgent != null) {
                connection.setRequestProperty("User-Agent", request.userAgent);
            }
            if (request.downloadedBytes > 0 && tempFile.length() == request.downloadedBytes) {
                connection.setRequestProperty("Range", "bytes=" + request.downloadedBytes + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + request.url);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                request.downloadedBytes = 0;
            }
            long length = connection.getContentLengthLong();
            request.totalBytes = length < 0 ? -1 : request.downloadedBytes + length;
            new File(request.dirPath).mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tempFile, append)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (request.status == Status.CANCELLED) {
                        break;
                    }
                    if (request.status == Status.PAUSED) {
                        mainThread.execute(() -> request.onPauseListener.onPause());
                        return;
                    }
                    out.write(buffer, 0, count);
                    request.downloadedBytes += count;
                    Progress progress = new Progress(request.downloadedBytes, request.totalBytes);
                    mainThread.execute(() -> {
                        if (request.status == Status.RUNNING) {
                            request.onProgressListener.onProgress(progress);
                        }
                    });
                }
            }
            if (request.status == Status.CANCELLED) {
                tempFile.delete();
                return;
            }
            File file = new File(request.dirPath, request.fileName);
            if (!tempFile.renameTo(file)) {
                throw new IOException("Cannot rename " + tempFile + " to " + file);
            }
            // Status stays RUNNING after success here and after the error below, while the
            // library's request ends as COMPLETED or FAILED.
            mainThread.execute(() -> {
                if (request.status != Status.CANCELLED) {
                    DownloadRequestQueue.getInstance().currentRequestMap.remove(request.downloadId);
                    request.onDownloadListener.onDownloadComplete();
                }
            });
        } catch (IOException e) {
            tempFile.delete();
            mainThread.execute(() -> {
                if (request.status != Status.CANCELLED) {
                    DownloadRequestQueue.getInstance().currentRequestMap.remove(request.downloadId);
                    request.onDownloadListener.onError(e);
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
