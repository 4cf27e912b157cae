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

/**
 * Blurs a bitmap with RenderScript and puts the result into an ImageView, either inline or on an
 * AsyncTask.
 */
public class BlurBuilder {
    private final Context context;
    private Bitmap sourceBitmap;
    private boolean runInBackground = false;
    private float radius = 8.0f;

    private BlurBuilder(Context context2) {
        this.context = context2;
    }

    public static BlurBuilder create(Context context2) {
        return new BlurBuilder(context2);
    }

    /**
     * Returns null when no source is set. The source is first scaled to 30%, so 1000x800 becomes
     * 300x240, which makes the pass cheaper and the blur look stronger. The output stays at that
     * reduced size.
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

    public BlurBuilder setRadius(float radius2) {
        // ScriptIntrinsicBlur accepts radii in (0, 25]. Zero, negatives and anything at or above
        // 25 all become 25.
        if (radius2 >= 25.0f || radius2 <= 0.0f) {
            radius2 = 25.0f;
        }
        this.radius = radius2;
        return this;
    }

    public BlurBuilder setSourceBitmap(Bitmap sourceBitmap2) {
        this.sourceBitmap = sourceBitmap2;
        return this;
    }

    public BlurBuilder setRunInBackground(boolean runInBackground2) {
        this.runInBackground = runInBackground2;
        return this;
    }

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

    public static class BlurTask extends AsyncTask<Void, Void, Bitmap> {
        final BlurBuilder blurBuilder;
        /**
         * The weak reference keeps a pending task from holding the view alive. The result is
         * dropped if the view is gone or the blur returned null.
         */
        private final WeakReference<ImageView> imageViewRef;

        public BlurTask(BlurBuilder blurBuilder2, final ImageView imageViewRef2) {
            this.blurBuilder = blurBuilder2;
            this.imageViewRef = new WeakReference<>(imageViewRef2);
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
            ImageView imageView = (ImageView) this.imageViewRef.get();
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }

        public Bitmap computeBlur() {
            return this.blurBuilder.createBlurredBitmap();
        }
    }
}
