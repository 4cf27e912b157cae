package com.dravotor.birthdayvideomaker;

import android.content.Context;

/**
 * Remembers whether the user has rated the app.
 */
public class RatingStore {

    public static void setRated(Context context, boolean rated) {
        context.getSharedPreferences("rating", Context.MODE_PRIVATE).edit().putBoolean("is_rated", rated).apply();
    }
}
