/*
 * Constant strings: a key name for a saved file path, a store link and a share message.
 */
package com.dravotor.birthdayvideomaker.videostatus;

public class StringUtils {

    public static final String SAVED_FILE_PATH = "saved_file_path";

    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.dravotor.birthdayvideomaker";
    public static final String SHARE_TEXT = "Download App For Best Birthday Wishes App";

}
