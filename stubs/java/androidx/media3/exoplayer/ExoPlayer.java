// Stand-in for media3 ExoPlayer: keeps its media item, repeat mode and play-when-ready; prepare()
// moves it to STATE_READY and tells its listeners on the main looper. Nothing is decoded or drawn.
package androidx.media3.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder ignores its context and media source factory and builds a StandInPlayer. Unlike media3's
 * ExoPlayer, it plays nothing and skips STATE_BUFFERING: prepare() goes straight to STATE_READY.
 */
public interface ExoPlayer extends Player {

    final class Builder {
        public Builder(Context context) {
        }

        public Builder setMediaSourceFactory(DefaultMediaSourceFactory factory) {
            return this;
        }

        public ExoPlayer build() {
            return new StandInPlayer();
        }
    }
}

final class StandInPlayer implements ExoPlayer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new ArrayList<>();
    private MediaItem mediaItem;
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private long positionMs;

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public void prepare() {
        if (state == STATE_READY) {
            return;
        }
        state = STATE_READY;
        mainHandler.post(() -> {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    @Override
    public void seekTo(int mediaItemIndex, long positionMs) {
        this.positionMs = positionMs;
    }

    @Override
    public void stop() {
        state = STATE_IDLE;
    }

    @Override
    public void release() {
        state = STATE_IDLE;
        listeners.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
