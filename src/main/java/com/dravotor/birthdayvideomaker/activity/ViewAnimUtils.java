/*
 * Fades a view from opaque to fully transparent over half a second.
 */
package com.dravotor.birthdayvideomaker.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ViewAnimUtils {
    public static void fadeOut(View view) {
        // Runs the same fade without a listener.
        fadeOut(view, null);
    }

    public static void fadeOut(View view, final FadeOutListener listener) {
        // Starting from full opacity makes the fade look the same even if the view was already
        // partly faded.
        view.setAlpha(1.0f);
        view.animate().setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                })
                .alpha(0.0f);
    }

    public interface FadeOutListener {
    }
}
