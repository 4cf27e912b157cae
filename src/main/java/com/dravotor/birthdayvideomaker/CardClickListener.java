package com.dravotor.birthdayvideomaker;

/**
 * Tells the card editor that a card was picked in its list.
 */
public interface CardClickListener {
    void cardclick();
}
