/*
 * A PointF with normalizing and an angle between two vectors.
 */
package com.dravotor.birthdayvideomaker.frame_module.others;

import android.graphics.PointF;

public class Vector2D extends PointF {
    public static float getAngle(Vector2D v1, Vector2D v2) {
        v1.normalize();
        v2.normalize();

        // The vectors are normalized in place, so the callers' points change. For example, (1,0)
        // to (0,1) gives 90, and a zero vector yields NaN.
        return (float) ((Math.atan2(v2.y, v2.x) - Math.atan2(v1.y, v1.x)) * (180 / Math.PI));
    }

    public void normalize() {
        float length = (float) Math.sqrt(x * x + y * y);
        x = x / length;
        y = y / length;
    }
}
