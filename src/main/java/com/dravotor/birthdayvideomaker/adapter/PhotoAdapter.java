/*
 * Shows each saved photo path in a grid cell and opens the full-screen viewer on a tap. The
 * adapter keeps the caller's list by reference. A tap records the tapped position in AppState.POSS
 * and hands that same list to NetworkUtils.stringArrayList before starting
 * DeleteShareImageActivity, so the viewer works on the list the grid shows.
 */
package com.dravotor.birthdayvideomaker.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.DeleteShareImageActivity;
import com.dravotor.birthdayvideomaker.frame_module.others.AppState;
import com.dravotor.birthdayvideomaker.util.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of the saved photos. Images are shown through the image loader that PhotoFragment
 * initialises. A tap opens DeleteShareImageActivity on that photo.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

    private final FragmentActivity activity;
    private final ArrayList<String> paths;

    public PhotoAdapter(FragmentActivity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(activity).inflate(R.layout.row_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        ImageLoader.getInstance().displayImage("file://" + paths.get(position), holder.imgPhoto);
        holder.itemView.setOnClickListener(v -> {
            // DeleteShareImageActivity opens on AppState.POSS and makes one page per entry.
            AppState.POSS = holder.getAdapterPosition();
            NetworkUtils.stringArrayList = paths;
            activity.startActivity(new Intent(activity, DeleteShareImageActivity.class));
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView imgPhoto;

        public PhotoHolder(View itemView) {
            super(itemView);
            imgPhoto = itemView.findViewById(R.id.img_photo);
        }
    }
}
