// Stand-in for Firebase Dynamic Links ShortDynamicLink (never made: short links fail here).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();

    Uri getPreviewLink();
}
