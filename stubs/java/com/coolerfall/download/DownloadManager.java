// Stand-in for the coolerfall download manager (com.coolerfall.download.DownloadManager). The app
// builds one and never gives it a request, so it holds its settings and nothing more.
package com.coolerfall.download;

public class DownloadManager {
    private final OkHttpDownloader downloader;
    private final int threadPoolSize;

    private DownloadManager(OkHttpDownloader downloader, int threadPoolSize) {
        this.downloader = downloader;
        this.threadPoolSize = threadPoolSize;
    }

    public void release() {
    }

    public static class Builder {
        private OkHttpDownloader downloader;
        private int threadPoolSize;

        public Builder downloader(OkHttpDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(downloader, threadPoolSize);
        }
    }
}
