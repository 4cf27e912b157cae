package com.dravotor.birthdayvideomaker.collage_module;

/**
 * One frame: the thumbnail drawable shown in the strip and the border drawable laid over the
 * collage.
 */
public class FrameItem {
    final int icon;
    final int border;

    public FrameItem(int icon, int border) {
        this.icon = icon;
        this.border = border;
    }

    public int getIcon() {
        return icon;
    }

    public int getBorder() {
        return border;
    }
}
