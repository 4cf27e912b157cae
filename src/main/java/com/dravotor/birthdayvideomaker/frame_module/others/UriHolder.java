/*
 * Keeps one Uri in a static field shared across classes.
 */
package com.dravotor.birthdayvideomaker.frame_module.others;

import android.net.Uri;

public class UriHolder {
    public static Uri uri ;

}
