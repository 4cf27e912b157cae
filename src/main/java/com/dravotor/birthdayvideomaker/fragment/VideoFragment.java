/*
 * Reads the save folder once, when the view is created, into a path list that the inner adapter
 * reads directly. Each cell loads its file's preview with Glide and starts the player when tapped.
 * Only the path goes to the next screen, as an intent extra.
 */
package com.dravotor.birthdayvideomaker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.BaseActivity;
import com.dravotor.birthdayvideomaker.activity.PlayVideosActivity;
import com.dravotor.birthdayvideomaker.videostatus.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the videos saved under DCIM/Birthday Video Maker/Video, newest first, in a three-column
 * grid. A tap plays the video in PlayVideosActivity with no effect selected, which hides its
 * create button.
 */
public class VideoFragment extends Fragment {
    /**
     * Shared by the fragment and its inner adapter, which reads it without a copy.
     */
    final ArrayList<String> arrayList = new ArrayList<>();
    RecyclerView gridView;
    TextView message_tv;

    /**
     * Fills arrayList with absolute paths. message_tv is shown when there are none.
     */
    public void getFromSdcard() {
        // listFiles returns null when the folder does not exist or cannot be read; the list then
        // stays empty and the message shows.
        File[] listFile = new File(Utils.getSavedExternalDirectoryPath()).listFiles();
        if (listFile != null) {
            // newest files first
            Arrays.sort(listFile, (object1, object2) -> Long.compare(object2.lastModified(), object1.lastModified()));
            for (File file : listFile) {
                arrayList.add(file.getAbsolutePath());
            }
        }
        message_tv.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_fragment, container, false);
        gridView = view.findViewById(R.id.video_grid);
        message_tv = view.findViewById(R.id.message_tv);
        // Must come after message_tv is found, because it sets that view's visibility.
        getFromSdcard();
        gridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        gridView.setAdapter(new VideoAdapter());
        return view;
    }

    private void playVideo(String path) {
        // Clears the static field shared through BaseActivity before the player opens.
        BaseActivity.selectedEffectClass = null;
        Intent intent = new Intent(getActivity(), PlayVideosActivity.class);
        intent.putExtra("saved_file_path", path);
        startActivity(intent);
    }

    class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

        @NonNull
        @Override
        public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
            String path = arrayList.get(position);
            // Glide.with(fragment) ties the load to the fragment's lifecycle; centerCrop fills the
            // cell without stretching.
            Glide.with(VideoFragment.this).load(new File(path)).centerCrop().into(holder.imgVideo);
            // Set on every bind, because a recycled holder may show a different position; the
            // lambda captures this row's path.
            holder.itemView.setOnClickListener(v -> playVideo(path));
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        class VideoHolder extends RecyclerView.ViewHolder {
            final ImageView imgVideo;

            VideoHolder(View itemView) {
                super(itemView);
                imgVideo = itemView.findViewById(R.id.img_video);
            }
        }
    }
}
