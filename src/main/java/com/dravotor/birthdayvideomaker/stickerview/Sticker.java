package com.dravotor.birthdayvideomaker.stickerview;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A sticker drawn by StickerView. Its own content spans 0..getWidth() x 0..getHeight(); the matrix
 * maps that box into the view (move, scale, turn).
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();

    public Matrix getMatrix() {
        return matrix;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the content in its own box; the canvas is already transformed by the matrix. */
    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /** True when the view point (x, y) lies inside the sticker's box. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }

    /** The view position of the box point (x, y). */
    public float[] mapPoint(float x, float y) {
        float[] p = {x, y};
        matrix.mapPoints(p);
        return p;
    }
}
