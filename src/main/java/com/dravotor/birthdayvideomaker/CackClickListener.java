package com.dravotor.birthdayvideomaker;

/**
 * Tells the frame editor that a cake or frame was picked in its list.
 */
public interface CackClickListener {
    void cackclick();
}
