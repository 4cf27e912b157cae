package com.dravotor.birthdayvideomaker.frame_module.others;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is set on with one finger and zooms it with two (and turns it when rotation is
 * enabled), through the view's translation, scale and rotation. Finger positions are taken in the
 * parent's coordinates, which do not change as the view moves.
 */
public class RotationTouchListener implements View.OnTouchListener {
    private boolean rotationEnabled;
    private float lastX, lastY;
    private Vector2D lastSpan;

    public RotationTouchListener enableRotation(boolean enabled) {
        rotationEnabled = enabled;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                start(view, event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                start(view, event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                move(view, event);
                break;
        }
        return true;
    }

    /** Takes the pointers, all but the one at index skip, as the new starting point. */
    private void start(View view, MotionEvent event, int skip) {
        int[] index = new int[2];
        int count = 0;
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i != skip) {
                index[count++] = i;
            }
        }
        float[] p = toParent(view, event, index[0]);
        lastSpan = null;
        if (count == 2) {
            float[] q = toParent(view, event, index[1]);
            lastSpan = span(p, q);
            p = new float[]{(p[0] + q[0]) / 2, (p[1] + q[1]) / 2};
        }
        lastX = p[0];
        lastY = p[1];
    }

    private void move(View view, MotionEvent event) {
        float[] p = toParent(view, event, 0);
        if (event.getPointerCount() >= 2 && lastSpan != null) {
            float[] q = toParent(view, event, 1);
            Vector2D span = span(p, q);
            float length = span.length(), lastLength = lastSpan.length();
            if (length > 0 && lastLength > 0) {
                view.setScaleX(view.getScaleX() * length / lastLength);
                view.setScaleY(view.getScaleY() * length / lastLength);
                if (rotationEnabled) {
                    // getAngle normalizes its arguments, so the new span goes in as a copy.
                    Vector2D to = new Vector2D();
                    to.set(span);
                    view.setRotation(view.getRotation() + Vector2D.getAngle(lastSpan, to));
                }
            }
            lastSpan = span;
            p = new float[]{(p[0] + q[0]) / 2, (p[1] + q[1]) / 2};
        }
        view.setTranslationX(view.getTranslationX() + p[0] - lastX);
        view.setTranslationY(view.getTranslationY() + p[1] - lastY);
        lastX = p[0];
        lastY = p[1];
    }

    private static Vector2D span(float[] from, float[] to) {
        Vector2D v = new Vector2D();
        v.set(to[0] - from[0], to[1] - from[1]);
        return v;
    }

    /** The pointer's position in the parent: the view's own point mapped by its transform. */
    private static float[] toParent(View view, MotionEvent event, int index) {
        float[] p = {event.getX(index), event.getY(index)};
        view.getMatrix().mapPoints(p);
        p[0] += view.getLeft();
        p[1] += view.getTop();
        return p;
    }
}
