// Stand-in for PRDownloader (not served): the download settings BitshotClass builds.
package com.downloader;

public class PRDownloaderConfig {

    final String userAgent;
    final int connectTimeout;
    final int readTimeout;

    private PRDownloaderConfig(Builder builder) {
        this.userAgent = builder.userAgent;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        String userAgent = null;
        int connectTimeout = 30000;
        int readTimeout = 30000;

        /** Accepted as called; this stand-in keeps its downloads in memory only, without a database. */
        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            // The flag is discarded and the built config cannot report it, whereas PRDownloader's
            // own config keeps it and exposes it through isDatabaseEnabled().
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
