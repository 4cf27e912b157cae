/*
 * Declares an empty abstract base class with no members or behavior.
 */
package com.dravotor.birthdayvideomaker.adapter;

public abstract class BaseListAdapter{



}
