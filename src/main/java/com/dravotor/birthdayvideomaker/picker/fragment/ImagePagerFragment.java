package com.dravotor.birthdayvideomaker.picker.fragment;

import com.dravotor.birthdayvideomaker.Main_gallery.picker.PhotoPagerFragment;

/**
 * The gallery picker's pager. The one pager layout names this class, so that both PhotoPagerActivity classes
 * can cast the fragment it holds.
 */
public class ImagePagerFragment extends PhotoPagerFragment {
}
