package com.dravotor.birthdayvideomaker;

/**
 * Process-wide flags handed from one screen to the next.
 */
public class AppFlags {
    /**
     * Which list EditingFrameActivity shows: 1 frames, 2 cakes.
     */
    public static int frameListType;
    /**
     * 9 when the gallery picker was opened for a multi-photo pick that goes to the collage editor.
     */
    public static int pickerButton;
    /**
     * True when EditingFrameActivity is opened from a frame tapped on the main screen.
     */
    public static boolean ismain;
}
