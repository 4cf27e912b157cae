/*
 * Generic wrapper holding one private data value of type T.
 */
package com.dravotor.birthdayvideomaker.videostatus;

public class ResponseData<T> {

    private T data;

}
