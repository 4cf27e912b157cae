// Stand-in for PRDownloader OnCancelListener (cancel callback).
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
