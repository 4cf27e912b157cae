package com.dravotor.birthdayvideomaker.frame_module.others;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to temporary files.
 */
public class ImageFileUtil {

    /** Writes the bitmap as a PNG to a new temp file in the app's cache folder and returns it. */
    public static File tempImage(Context context, Bitmap bitmap) {
        try {
            File file = File.createTempFile("image", ".png", context.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
