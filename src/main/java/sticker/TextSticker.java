/*
 * Draws a drawable as a box with text centred in it. The drawable's bounds, set from its intrinsic
 * size, give the sticker's width and height, so setDrawable must come before any size, layout or
 * draw call. resizeText builds a StaticLayout at the largest size that fits the box, and
 * drawContent builds one on first draw if none exists yet.
 */
package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.dravotor.birthdayvideomaker.stickerview.Sticker;

/**
 * A text sticker: the text is laid out inside the box of its drawable (drawn behind it) and
 * resizeText() shrinks it from the maximum size until it fits that box.
 */
public class TextSticker extends Sticker {
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    /**
     * Floor for the shrinking loop: 6sp converted to pixels once, at construction, using this
     * device's metrics.
     */
    private final float minTextSize;
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    /**
     * Starts at 32sp in pixels; setMaxTextSize takes pixels directly.
     */
    private float maxTextSize;
    /**
     * Null until the first resizeText; the setters do not rebuild it, so changes to text, size,
     * typeface or alignment show only after resizeText runs again.
     */
    private StaticLayout staticLayout;

    public TextSticker(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, metrics);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, metrics);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setMaxTextSize(float size) {
        maxTextSize = size;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /** Lays the text out at the largest size, from the maximum down, whose height fits the box. */
    public void resizeText() {
        float size = maxTextSize;
        staticLayout = layout(size);
        // Shrinks in 2 px steps, clamped at the minimum: with a scale of 2, sizes go 64, 62, ...
        // down to 12 px. At the minimum the loop stops even if the text is still taller than the
        // box.
        while (staticLayout.getHeight() > getHeight() && size > minTextSize) {
            size = Math.max(minTextSize, size - 2);
            staticLayout = layout(size);
        }
    }

    private StaticLayout layout(float size) {
        textPaint.setTextSize(size);
        // Lines wrap at the box width; the height alone decides the text size.
        return StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, getWidth())
                .setAlignment(alignment)
                .setIncludePad(false)
                .build();
    }

    @Override
    public int getWidth() {
        return drawable.getBounds().width();
    }

    @Override
    public int getHeight() {
        return drawable.getBounds().height();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawable.draw(canvas);
        if (staticLayout == null) {
            resizeText();
        }
        // Centres the text vertically: box 200, text 120 gives an offset of 40; text taller than
        // the box gets a negative offset and overflows both edges equally.
        canvas.translate(0, (getHeight() - staticLayout.getHeight()) / 2f);
        staticLayout.draw(canvas);
    }
}
