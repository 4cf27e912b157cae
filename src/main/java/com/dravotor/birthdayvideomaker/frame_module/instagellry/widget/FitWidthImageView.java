/*
 * An image view whose height follows its width. The two-argument constructor reads an aspect ratio
 * from the AspectRatioView styleable, and onMeasure then fixes the width as offered and sets the
 * height to width divided by that ratio. A ratio of zero or less keeps normal ImageView measuring.
 */
package com.dravotor.birthdayvideomaker.frame_module.instagellry.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dravotor.birthdayvideomaker.StyleableIds;

public class FitWidthImageView extends AppCompatImageView {
    /**
     * Width over height. It stays 0, which turns the fixed sizing off, unless the XML attributes
     * set it.
     */
    protected float aspectRatio;

    public FitWidthImageView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both specs are EXACTLY, so width 1080 with aspectRatio 1.5 forces a 1080x720
        // measure and ignores the incoming height spec.
        if (aspectRatio > 0.0f) {
            int imgWidth = MeasureSpec.getSize(widthMeasureSpec);
            int imgHeight = Math.round(((float) MeasureSpec.getSize(widthMeasureSpec)) / aspectRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(imgWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(imgHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public FitWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.AspectRatioView, 0, 0);
        try {
            // Index 0 is the first attribute of the styleable array. If it is absent, the default
            // 0 keeps normal measuring. The recycle call sits in finally so the array is released
            // even if the read throws.
            aspectRatio = typedArray.getFloat(0, 0.0f);
        } finally {
            typedArray.recycle();
        }
    }

    public FitWidthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        // This constructor skips the attribute read, so views built through it keep aspectRatio at
        // 0.
        super(context, attrs, defStyleAttr);
    }
}
