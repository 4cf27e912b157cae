// Stand-in for PRDownloader DownloadRequest: downloads url into dirPath/fileName on its own thread
// and posts its callbacks to the main looper.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs each download once on a new thread through HttpURLConnection and posts every callback to
 * the main looper. Unlike PRDownloader it never pauses or resumes, so the pause listener is stored
 * but never called. A cancel stops writing, deletes the partial file and calls the cancel
 * listener.
 */
public class DownloadRequest {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final Map<Integer, DownloadRequest> RUNNING = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private volatile boolean cancelled;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Starts the download and returns its id for PRDownloader.cancel. */
    public int start(OnDownloadListener listener) {
        int id = NEXT_ID.incrementAndGet();
        RUNNING.put(id, this);
        new Thread(() -> {
            try {
                download(listener);
            } finally {
                RUNNING.remove(id);
            }
        }, "PRDownloader-" + id).start();
        return id;
    }

    /** Used by PRDownloader.cancel: stops that download, deletes its file and calls its cancel listener. */
    public static void cancel(int downloadId) {
        DownloadRequest request = RUNNING.get(downloadId);
        if (request != null) {
            request.cancelled = true;
        }
    }

    private void download(OnDownloadListener listener) {
        File file = new File(dirPath, fileName);
        mainHandler.post(() -> {
            if (onStartOrResumeListener != null) {
                onStartOrResumeListener.onStartOrResume();
            }
        });
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status from 400 up reaches onError with an empty Error; PRDownloader's Error can
            // also tell a server failure from a connection failure.
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n = in.read(buffer); n != -1 && !cancelled; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                    done += n;
                    Progress progress = new Progress(done, total);
                    mainHandler.post(() -> {
                        if (onProgressListener != null && !cancelled) {
                            onProgressListener.onProgress(progress);
                        }
                    });
                }
            }
            if (!cancelled) {
                mainHandler.post(listener::onDownloadComplete);
            }
        } catch (IOException e) {
            if (!cancelled) {
                mainHandler.post(() -> listener.onError(new Error()));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (cancelled) {
            file.delete();
            mainHandler.post(() -> {
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            });
        }
    }
}
