// Stand-in for the media3 Player interface (no renderer is rebuilt here).
package androidx.media3.common;

/**
 * Declares far fewer methods than the media3 Player, which also has play() and pause().
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;

    void addListener(Listener listener);

    void setMediaItem(MediaItem mediaItem);

    void prepare();

    void setPlayWhenReady(boolean playWhenReady);

    void setRepeatMode(int repeatMode);

    void seekTo(int mediaItemIndex, long positionMs);

    void stop();

    void release();

    interface Listener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }
    }
}
