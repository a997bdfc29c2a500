// Stand-in for PRDownloader (not served): holds the settings given to PRDownloader.initialize and
// the executors downloads and callbacks run on.
package com.downloader.core;

import com.downloader.PRDownloaderConfig;

public class Core {

    private static final Core INSTANCE = new Core();

    private final ExecutorSupplier executorSupplier = new ExecutorSupplier();
    private PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();

    private Core() {
    }

    public static Core getInstance() {
        return INSTANCE;
    }

    public ExecutorSupplier getExecutorSupplier() {
        return executorSupplier;
    }

    public PRDownloaderConfig getConfig() {
        return config;
    }

    public void setConfig(PRDownloaderConfig config) {
        this.config = config;
    }
}
