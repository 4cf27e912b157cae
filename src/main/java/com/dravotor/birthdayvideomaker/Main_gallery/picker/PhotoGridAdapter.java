/*
 * Binds each Photo of a shared list to a grid cell and reports taps. The adapter holds the
 * caller's list by reference, so the fragment can fill that list after constructing the adapter,
 * and the grid shows it once attached. Each bind loads the thumbnail with Glide. It then sets a
 * click listener on the image that calls the listener, if one is set, with the position, the photo
 * and a selected count of 0.
 */
package com.dravotor.birthdayvideomaker.Main_gallery.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dravotor.birthdayvideomaker.R;

import java.util.List;

/**
 * Thumbnails of the photos in the grid. A tap is passed to the listener; the grid keeps no
 * selection of its own, so the count passed is always 0 and the activity keeps the picks.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {

    public interface OnItemCheckListener {
        void onItemCheck(int position, Photo photo, int selectedItemCount);
    }

    private final List<Photo> photos;
    private OnItemCheckListener onItemCheckListener;

    public PhotoGridAdapter(List<Photo> photos) {
        this.photos = photos;
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.__picker_item_photo_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        Photo photo = photos.get(position);
        // Glide.with on the view ties the load to that view, so a recycled cell's earlier load is
        // replaced by this one.
        Glide.with(holder.ivPhoto).load(photo.getPath()).into(holder.ivPhoto);
        holder.ivPhoto.setOnClickListener(v -> {
            if (onItemCheckListener != null) {
                onItemCheckListener.onItemCheck(position, photo, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPhoto;

        public PhotoViewHolder(View view) {
            super(view);
            ivPhoto = view.findViewById(R.id.iv_photo);
        }
    }
}
