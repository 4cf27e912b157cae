/*
 * Lists the files in the Photo folder under DCIM and the app-name folder on external storage,
 * newest first, and shows their paths in a three-column grid through PhotoAdapter. The message
 * view is shown when the folder is missing or empty. onCreateView reads the folder first, then
 * configures the Universal Image Loader singleton, then builds the adapter over arrayList.
 */
package com.dravotor.birthdayvideomaker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.adapter.PhotoAdapter;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class PhotoFragment extends Fragment {
    /**
     * Static, so it keeps the last listing taken by any instance.
     */
    public static File[] listFile;
    /**
     * Absolute paths in display order; the adapter is built on this instance.
     */
    final ArrayList<String> arrayList = new ArrayList<>();
    RecyclerView gridView;
    TextView message_tv;

    /**
     * Configures the global ImageLoader singleton: thread priority 3, only one cached size per
     * image in memory, MD5-based disk cache file names, and LIFO order so the most recently
     * requested images load first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    /**
     * Fills arrayList with the folder's paths sorted by last-modified time, newest first, and
     * toggles message_tv to match.
     */
    public void getFromSdcard() {
        File file
                = new File(
                Environment.getExternalStorageDirectory() + "/DCIM/" + getResources().getString(R.string.app_name) + "/",
                "Photo");
        // A view made again for this fragment lists the folder afresh.
        arrayList.clear();
        // Any exception is printed, and arrayList keeps whatever paths were added before it.
        try {
            if (file.isDirectory()) {
                listFile = file.listFiles();
                // newest files first
                Arrays.sort(listFile, (object1, object2) -> Long.compare(object2.lastModified(), object1.lastModified()));
                // A file modified at time 200 comes before one modified at time 100, because the
                // comparator compares object2 with object1.
                for (File file1 : listFile) {
                    arrayList.add(file1.getAbsolutePath());
                }
                // The message shows when the folder exists but holds no files.
                if (arrayList.size() != 0) {
                    message_tv.setVisibility(View.GONE);
                } else {
                    message_tv.setVisibility(View.VISIBLE);
                }
            } else {
                // A missing path, or one that is not a directory, also shows the message.
                message_tv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_fragment, container, false);
        gridView = view.findViewById(R.id.image_gridd);
        message_tv = view.findViewById(R.id.message_tv);
        // Listing comes before the adapter is built, so the adapter starts with the full path
        // list.
        getFromSdcard();
        initImageLoader(getActivity());
        PhotoAdapter photoAdapter = new PhotoAdapter(getActivity(), arrayList);
        GridLayoutManager gm = new GridLayoutManager(getActivity(), 3);
        gridView.setAdapter(photoAdapter);
        gridView.setLayoutManager(gm);
        return view;
    }
}
