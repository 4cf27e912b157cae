/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.dravotor.birthdayvideomaker.Crop;

public abstract class CropBase {
}
