// Stand-in for PRDownloader OnProgressListener (progress callback).
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
