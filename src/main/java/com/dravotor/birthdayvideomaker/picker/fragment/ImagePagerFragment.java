package com.dravotor.birthdayvideomaker.picker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dravotor.birthdayvideomaker.Main_gallery.picker.ImagePagerAdapter;
import com.dravotor.birthdayvideomaker.R;

import java.util.ArrayList;

/**
 * Full-size pages over a list of paths. The adapter holds the same list that setPhotos fills and
 * getPaths returns.
 */
public class ImagePagerFragment extends Fragment {
    private final ArrayList<String> paths = new ArrayList<>();
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.__picker_fragment_photo_pager, container, false);
        viewPager = view.findViewById(R.id.vp_photos);
        viewPager.setAdapter(new ImagePagerAdapter(Glide.with(this), paths));
        return view;
    }

    public void setPhotos(ArrayList<String> photos, int currentItem) {
        paths.clear();
        paths.addAll(photos);
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(currentItem);
    }

    public ArrayList<String> getPaths() {
        return paths;
    }
}
