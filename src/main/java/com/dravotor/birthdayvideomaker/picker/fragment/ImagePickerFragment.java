package com.dravotor.birthdayvideomaker.picker.fragment;

import com.dravotor.birthdayvideomaker.Main_gallery.picker.PhotoGridFragment;

import java.util.ArrayList;

/** The gallery picker's grid of device photos; here each tap goes straight to the crop screen. */
public class ImagePickerFragment extends PhotoGridFragment {
    public static ImagePickerFragment newInstance(boolean showCamera, boolean showGif, boolean previewEnable,
                                                  int column, int maxCount, ArrayList<String> originalPhotos) {
        ImagePickerFragment fragment = new ImagePickerFragment();
        fragment.setArguments(PhotoGridFragment.newInstance(showCamera, showGif, previewEnable, column, maxCount,
                originalPhotos).getArguments());
        return fragment;
    }
}
