package com.dravotor.birthdayvideomaker.Crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dravotor.birthdayvideomaker.MyAppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropUtils {

    /**
     * Draws the view as it is laid out now into a new bitmap of its size.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG named name in the app's cache folder "crop" and returns its path.
     * A file of the same name is replaced.
     */
    public static String saveBitmap(String name, Bitmap bitmap) {
        File dir = new File(MyAppActivity.getContext().getCacheDir(), "crop");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
