/*
 * An empty abstract class; it declares no fields, methods or constructors.
 */
package com.dravotor.birthdayvideomaker.activity;

public abstract class AbstractPlaceholderTwo {

}
