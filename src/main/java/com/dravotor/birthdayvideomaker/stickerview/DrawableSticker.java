/*
 * Draws one Drawable as a sticker box. The drawable's intrinsic width and height become the box
 * size that the Sticker matrix maps into the view.
 */
package com.dravotor.birthdayvideomaker.stickerview;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * An image sticker of the drawable's own size.
 */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // Bounds are set once here, so the drawing fills exactly the 0..width by 0..height box
        // that Sticker expects.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawable.draw(canvas);
    }
}
