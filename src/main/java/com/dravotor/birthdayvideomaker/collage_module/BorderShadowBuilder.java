package com.dravotor.birthdayvideomaker.collage_module;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

/**
 * Drag shadow that draws the view, then strokes a rectangle over the whole canvas.
 */
public class BorderShadowBuilder extends View.DragShadowBuilder {
    final Paint mPaint;

    public BorderShadowBuilder(View view) {
        super(view);
        Paint paint = new Paint();
        this.mPaint = paint;
        // Colour 0 is fully transparent, so the stroke leaves no visible mark.
        paint.setColor(0);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        super.onDrawShadow(canvas);
        canvas.drawRect(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), this.mPaint);
    }

    /**
     * Keeps the default metrics: shadow sized to the view, touch point at its centre.
     */
    @Override
    public void onProvideShadowMetrics(Point point, Point point2) {
        super.onProvideShadowMetrics(point, point2);
    }
}
