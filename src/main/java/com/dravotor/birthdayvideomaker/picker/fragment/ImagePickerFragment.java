package com.dravotor.birthdayvideomaker.picker.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravotor.birthdayvideomaker.R;

import java.util.ArrayList;

/**
 * Grid of the device's images from MediaStore, newest first. The adapter exists from construction,
 * so the activity can set its listener right after adding the fragment.
 */
public class ImagePickerFragment extends Fragment {
    private final ArrayList<Photo> photos = new ArrayList<>();
    private final PhotoGridAdapter photoGridAdapter = new PhotoGridAdapter(photos);

    /**
     * Only column and showGif shape the grid: it has no camera tile, no preview and no selection,
     * as each tap goes straight to the crop screen.
     */
    public static ImagePickerFragment newInstance(boolean showCamera, boolean showGif, boolean previewEnable,
                                                int column, int maxCount, ArrayList<String> originalPhotos) {
        Bundle args = new Bundle();
        args.putBoolean("SHOW_GIF", showGif);
        args.putInt("column", column);
        ImagePickerFragment fragment = new ImagePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PhotoGridAdapter getPhotoGridAdapter() {
        return photoGridAdapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean showGif = requireArguments().getBoolean("SHOW_GIF");
        Cursor cursor = requireContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                showGif ? null : MediaStore.Images.Media.MIME_TYPE + " != ?",
                showGif ? null : new String[]{"image/gif"},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(new Photo(cursor.getString(0)));
            }
            cursor.close();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.__picker_fragment_photo_grid, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_photos);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), requireArguments().getInt("column")));
        recyclerView.setAdapter(photoGridAdapter);
        return view;
    }
}
