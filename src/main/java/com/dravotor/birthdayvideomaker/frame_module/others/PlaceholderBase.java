/*
 * An empty abstract class with no members.
 */
package com.dravotor.birthdayvideomaker.frame_module.others;

public abstract class PlaceholderBase {}
