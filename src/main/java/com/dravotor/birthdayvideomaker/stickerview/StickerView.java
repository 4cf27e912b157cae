/*
 * Keeps stickers in a list drawn after the children, with one selected sticker in current.
 * onInterceptTouchEvent decides at ACTION_DOWN whether a gesture belongs to the stickers.
 * onTouchEvent then sends it through touchDown and touchMove, which share the mode and the start
 * values saved at gesture start. Each move rebuilds the sticker's matrix from the saved
 * startMatrix instead of adding small steps.
 */
package com.dravotor.birthdayvideomaker.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout whose children (the editor's background and photo) are drawn first and its
 * stickers over them. The selected sticker shows a border, a delete handle (red, top-left) and a
 * scale/turn handle (blue, bottom-right). One finger drags it, two fingers pinch and turn it.
 * Touches that hit no sticker or handle go to the children. When locked no handles are drawn and
 * stickers ignore touches.
 */
public class StickerView extends FrameLayout {
    /**
     * DRAG moves by the finger offset. PINCH scales and turns by two fingers. HANDLE scales and
     * turns by one finger on the blue handle; both of these pivot on the sticker centre.
     */
    private static final int NONE = 0, DRAG = 1, PINCH = 2, HANDLE = 3;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The current sticker's matrix as it was when the gesture or the second finger began.
     */
    private final Matrix startMatrix = new Matrix();
    /**
     * 12 dp in pixels; at density 2 this is 24 px drawn and 36 px of touch reach.
     */
    private final float handleRadius;
    private Sticker current;
    private boolean locked;
    private int mode = NONE;
    /**
     * Finger position, distance and angle at gesture start, and the sticker centre used as the
     * pivot.
     */
    private float startX, startY, startDistance, startAngle, centerX, centerY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        scalePaint.setColor(Color.BLUE);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        // A new sticker becomes the selected one.
        current = sticker;
        if (getWidth() > 0 && getHeight() > 0) {
            placeCentred(sticker);
        } else {
            // Before the first layout the width is 0, which would give scale 0, so placement waits
            // until after layout.
            post(() -> placeCentred(sticker));
        }
        invalidate();
    }

    public void addStickerCustom(DrawableSticker sticker) {
        addSticker(sticker);
    }

    /** Scales the sticker to fit half of the view and centres it. */
    private void placeCentred(Sticker sticker) {
        // With a 1000x800 view and a 200x100 sticker, min(5, 8)/2 = 2.5, so the sticker becomes
        // 500x250 at offset (250, 275).
        float scale = Math.min(getWidth() / (float) sticker.getWidth(), getHeight() / (float) sticker.getHeight()) / 2f;
        Matrix matrix = sticker.getMatrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f, (getHeight() - sticker.getHeight() * scale) / 2f);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // List order is draw order, so later stickers cover earlier ones.
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (locked || current == null) {
            return;
        }
        // The four corners are mapped by the matrix, so the border follows any turn.
        float[] a = current.mapPoint(0, 0);
        float[] b = current.mapPoint(current.getWidth(), 0);
        float[] c = current.mapPoint(current.getWidth(), current.getHeight());
        float[] d = current.mapPoint(0, current.getHeight());
        // drawLines reads point pairs, giving four segments: a-b, b-c, c-d and d-a.
        canvas.drawLines(new float[]{a[0], a[1], b[0], b[1], b[0], b[1], c[0], c[1],
                c[0], c[1], d[0], d[1], d[0], d[1], a[0], a[1]}, borderPaint);
        canvas.drawCircle(a[0], a[1], handleRadius, deletePaint);
        canvas.drawCircle(c[0], c[1], handleRadius, scalePaint);
    }

    private boolean onHandle(float[] handle, float x, float y) {
        // The touch reach is 1.5 times the drawn radius.
        return Math.hypot(handle[0] - x, handle[1] - y) <= handleRadius * 1.5f;
    }

    private boolean onDeleteHandle(float x, float y) {
        return current != null && onHandle(current.mapPoint(0, 0), x, y);
    }

    private boolean onScaleHandle(float x, float y) {
        return current != null && onHandle(current.mapPoint(current.getWidth(), current.getHeight()), x, y);
    }

    /** The top-most sticker under (x, y), or null. */
    private Sticker findSticker(float x, float y) {
        // Searched from the end, matching the draw order, so the visible top sticker wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked || ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        float x = ev.getX(), y = ev.getY();
        // Handles are tested first because their circles stick out past the box corners. Returning
        // true sends the gesture to onTouchEvent.
        if (onDeleteHandle(x, y) || onScaleHandle(x, y) || findSticker(x, y) != null) {
            return true;
        }
        // A touch beside every sticker deselects and goes on to the children.
        if (current != null) {
            current = null;
            invalidate();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return touchDown(ev.getX(), ev.getY());
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch. Restarting from the current matrix lets a
                // pinch continue from wherever a drag left the sticker.
                if (current != null && ev.getPointerCount() == 2) {
                    startMatrix.set(current.getMatrix());
                    startDistance = distance(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1));
                    startAngle = angle(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1));
                    setCentre();
                    mode = PINCH;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                touchMove(ev);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger ends the mode, so a remaining finger does nothing until a new
                // ACTION_DOWN.
                mode = NONE;
                return true;
        }
        return false;
    }

    private boolean touchDown(float x, float y) {
        // The handles belong only to current, so they are checked before any other sticker is
        // picked.
        mode = NONE;
        if (onDeleteHandle(x, y)) {
            stickers.remove(current);
            current = null;
            invalidate();
            return true;
        }
        if (onScaleHandle(x, y)) {
            setCentre();
            startDistance = distance(centerX, centerY, x, y);
            startAngle = angle(centerX, centerY, x, y);
            mode = HANDLE;
        } else {
            current = findSticker(x, y);
            if (current == null) {
                invalidate();
                // Returning false makes this view get no more events from this gesture.
                return false;
            }
            mode = DRAG;
        }
        startMatrix.set(current.getMatrix());
        startX = x;
        startY = y;
        invalidate();
        return true;
    }

    private void touchMove(MotionEvent ev) {
        if (current == null || mode == NONE) {
            return;
        }
        Matrix matrix = current.getMatrix();
        // Starting from the saved matrix makes each move the total change since gesture start.
        matrix.set(startMatrix);
        float x = ev.getX(), y = ev.getY();
        if (mode == DRAG) {
            matrix.postTranslate(x - startX, y - startY);
        } else if (mode == HANDLE) {
            // A finger that started 100 px from the centre and is now 150 px away gives scale 1.5.
            float scale = distance(centerX, centerY, x, y) / startDistance;
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(angle(centerX, centerY, x, y) - startAngle, centerX, centerY);
        } else if (ev.getPointerCount() >= 2) {
            float scale = distance(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1)) / startDistance;
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(angle(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1)) - startAngle, centerX, centerY);
        }
        invalidate();
    }

    /** Remembers the view position of the current sticker's centre. */
    private void setCentre() {
        float[] centre = current.mapPoint(current.getWidth() / 2f, current.getHeight() / 2f);
        centerX = centre[0];
        centerY = centre[1];
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(float x1, float y1, float x2, float y2) {
        // In degrees; view y grows downward, so positive angles turn clockwise, which matches
        // postRotate.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
