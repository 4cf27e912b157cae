// Stand-in for PRDownloader OnStartOrResumeListener (download start callback).
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
