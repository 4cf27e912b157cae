/*
 * Makes a blurred, downscaled copy of a bitmap with the RenderScript blur intrinsic and shows it
 * in an ImageView. Callers chain create, setSourceBitmap, an optional setRadius and
 * setRunInBackground, and then into. The into call either blurs on the calling thread or hands the
 * builder to BlurTask, which blurs on a worker thread and sets the image on the main thread. The
 * fields are read only when the blur runs.
 */
package com.dravotor.birthdayvideomaker.Crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class BlurBuilder {
    private final Context context;
    private Bitmap sourceBitmap;
    private boolean runInBackground = false;
    /**
     * Blur radius in pixels of the downscaled copy; setRadius keeps it above 0 and at most 25.
     */
    private float radius = 8.0f;

    private BlurBuilder(Context context) {
        this.context = context;
    }

    public static BlurBuilder create(Context context) {
        return new BlurBuilder(context);
    }

    /**
     * Returns null when no source bitmap is set. Otherwise it blurs a copy scaled to 30% on each
     * side, so a 1000x800 source gives a 300x240 result, and the view scales that result back up.
     */
    public Bitmap createBlurredBitmap() {
        if (this.sourceBitmap == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createScaledBitmap(this.sourceBitmap, Math.round(((float) this.sourceBitmap.getWidth()) * 0.3f), Math.round(((float) this.sourceBitmap.getHeight()) * 0.3f), false);
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap);
        RenderScript rs = RenderScript.create(this.context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(this.radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        // The context, script and allocations hold native memory and threads until destroyed.
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        return outputBitmap;
    }

    /**
     * Values of 25 or more and values of zero or less are stored as 25: 30 and 0 both become 25,
     * while 5 stays 5.
     */
    public BlurBuilder setRadius(float radius) {
        if (radius >= 25.0f || radius <= 0.0f) {
            radius = 25.0f;
        }
        this.radius = radius;
        return this;
    }

    public BlurBuilder setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
        return this;
    }

    public BlurBuilder setRunInBackground(boolean runInBackground) {
        this.runInBackground = runInBackground;
        return this;
    }

    /**
     * With runInBackground set, this returns at once and BlurTask updates the view later.
     * Otherwise it blurs on the calling thread, and a NullPointerException, such as from a null
     * imageView, is caught and printed.
     */
    public void into(final ImageView imageView) {
        if (this.runInBackground) {
            new BlurTask(this, imageView).execute(new Void[0]);
            return;
        }
        try {
            imageView.setImageBitmap(createBlurredBitmap());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the builder strongly but the view only weakly, so a pending task does not keep the
     * view alive. showResult skips the update when the view is gone or the blur returned null.
     */
    public static class BlurTask extends AsyncTask<Void, Void, Bitmap> {
        final BlurBuilder blurBuilder;
        private final WeakReference<ImageView> imageViewRef;

        public BlurTask(BlurBuilder blurBuilder, final ImageView imageView) {
            this.blurBuilder = blurBuilder;
            this.imageViewRef = new WeakReference<>(imageView);
        }

        @Override
        public void onPostExecute(Bitmap result) {
            showResult(result);
        }

        @Override
        public Bitmap doInBackground(Void... nothing) {
            return computeBlur();
        }

        public void showResult(Bitmap bitmap) {
            ImageView imageView = this.imageViewRef.get();
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }

        public Bitmap computeBlur() {
            return this.blurBuilder.createBlurredBitmap();
        }
    }
}
