// Stand-in for media3 DefaultMediaSourceFactory (nothing is loaded here).
package androidx.media3.exoplayer.source;

import android.content.Context;

public class DefaultMediaSourceFactory {
    public DefaultMediaSourceFactory(Context context) {
    }
}
