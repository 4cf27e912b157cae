/*
 * Builds the drag shadow for a dragged view. onDrawShadow first draws the framework's default
 * image of the view, then strokes a rectangle over the whole canvas with the class's paint, while
 * the shadow size and touch point stay at their defaults.
 */
package com.dravotor.birthdayvideomaker.collage_module;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

public class BorderShadowBuilder extends View.DragShadowBuilder {
    final Paint mPaint;

    public BorderShadowBuilder(View view) {
        super(view);
        this.mPaint = new Paint();
        // A transparent stroke leaves no visible mark.
        this.mPaint.setColor(Color.TRANSPARENT);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        super.onDrawShadow(canvas);
        canvas.drawRect(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), this.mPaint);
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        // The default metrics make the shadow the view's own size, with the touch point at its
        // center.
        super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);
    }
}
