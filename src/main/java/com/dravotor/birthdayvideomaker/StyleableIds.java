package com.dravotor.birthdayvideomaker;

/**
 * Styleable attribute arrays read by the custom views: AspectRatioView holds the one float
 * attribute aspectRatio at index 0.
 */
public class StyleableIds {
    public static final int[] AspectRatioView = R.styleable.AspectRatioView;
}
