/*
 * Holds one static string that any class can set or read.
 */
package com.dravotor.birthdayvideomaker.frame_module.others;

public class AuthConfig {
    public static String AuthKey;
}
