// Stand-in for PRDownloader OnPauseListener (pause callback; this stand-in never pauses).
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
