package com.dravotor.birthdayvideomaker.frame_module.others;

/**
 * Marker type that only tells apart the public {@code Image(Parcel, ...)} constructor.
 */
public abstract class ParcelConstructorTag {}
