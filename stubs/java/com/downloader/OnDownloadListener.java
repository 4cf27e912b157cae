// Stand-in for PRDownloader OnDownloadListener (download end callback).
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
