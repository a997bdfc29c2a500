// Stand-in for PRDownloader (not served): a small pool for the downloads and the main looper for
// the listeners.
package com.downloader.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorSupplier {

    private final ExecutorService downloadExecutor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "download");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ExecutorService forDownloadTasks() {
        return downloadExecutor;
    }

    public Executor forMainThreadTasks() {
        return mainHandler::post;
    }
}
