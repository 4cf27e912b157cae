/*
 * A RelativeLayout that is sized like the image view beside it. Its height is derived from the
 * offered width and a ratio read from the AspectRatioView styleable, and both are passed to
 * RelativeLayout as exact specs. With no positive ratio it measures as an ordinary RelativeLayout.
 */
package com.dravotor.birthdayvideomaker.frame_module.instagellry.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dravotor.birthdayvideomaker.StyleableIds;

public class FitWidthRelativeLayout extends RelativeLayout {
    /**
     * Width divided by height. Values of 0 or below mean the layout keeps its own height rules.
     */
    protected float aspectRatio;

    public FitWidthRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both specs are EXACTLY, so width 720 with aspectRatio 0.75 forces a 720x960
        // measure and children are laid out in that box.
        if (aspectRatio > 0.0f) {
            int imgWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Math.round keeps the height within half a pixel of the exact quotient, so 1000 / 3.0
            // gives 333.
            int imgHeight = Math.round(((float) MeasureSpec.getSize(widthMeasureSpec)) / aspectRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(imgWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(imgHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public FitWidthRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.AspectRatioView, 0, 0);
        try {
            // If the first styleable attribute is missing from the XML, 0 is read and the ratio is
            // off. The finally block releases the array whether or not the read succeeds.
            aspectRatio = typedArray.getFloat(0, 0.0f);
        } finally {
            typedArray.recycle();
        }
    }

    public FitWidthRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // No attributes are read here, so the ratio stays 0 and the layout measures normally.
        super(context, attrs, defStyleAttr);
    }
}
