package com.dravotor.birthdayvideomaker.picker;

/** Starts this package's PhotoPickerActivity for a result, through the gallery picker's builder. */
public class ImagePicker {
    public static final int REQUEST_CODE = 1002;

    public static com.dravotor.birthdayvideomaker.Main_gallery.picker.ImagePicker.Builder builder() {
        return new com.dravotor.birthdayvideomaker.Main_gallery.picker.ImagePicker.Builder(PhotoPickerActivity.class, REQUEST_CODE);
    }
}
