/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.dravotor.birthdayvideomaker.collage_module;

public abstract class BaseCollageHelper {
}
