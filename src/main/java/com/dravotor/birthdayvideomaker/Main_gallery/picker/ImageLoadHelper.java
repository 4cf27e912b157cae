package com.dravotor.birthdayvideomaker.Main_gallery.picker;

import android.app.Activity;
import android.content.Context;

public class ImageLoadHelper {

    /**
     * False once the context is an Activity that is finishing or destroyed; any other context can
     * load.
     */
    public static boolean canLoadImage(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
