/*
 * Shows a numbered strip of the image paths chosen for a video, with one row highlighted as
 * tapped. setImages swaps in the path list and redraws. onBindViewHolder numbers each row from 1,
 * decodes a non-empty path into the image view and hides entries whose path contains "text". It
 * highlights the row whose index equals the static CreatingVideoActivity.tappedImageIndex. Tapping
 * a row writes its index into that shared field and redraws every row, so the highlight moves.
 */
package com.dravotor.birthdayvideomaker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.CreatingVideoActivity;

import java.util.ArrayList;

public class ImageSelectionAdapter2 extends RecyclerView.Adapter<ImageSelectionAdapter2.SelectedImageViewHolder> {
    private final Context context;
    /**
     * Starts empty, so the strip has no rows until setImages; a null list passed later also gives
     * a count of 0.
     */
    private ArrayList<String> imageArray = new ArrayList<>();

    @Override
    public int getItemCount() {
        if (this.imageArray != null) {
            return this.imageArray.size();
        }
        return 0;
    }

    public ImageSelectionAdapter2(Context context) {
        this.context = context;
    }

    /**
     * The caller's list is kept by reference, so later changes to it appear when rows are bound
     * again.
     */
    public void setImages(ArrayList<String> arrayList) {
        this.imageArray = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SelectedImageViewHolder viewHolder, int i) {
        try {
            // Rows are numbered from 1 by their position.
            String number = String.valueOf(i + 1);
            viewHolder.txtNumber.setText(number);

            // An empty path clears the view instead of loading anything.
            if (!this.imageArray.get(i).equals("")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                String path = this.imageArray.get(i);

                // decodeFile returns null for a file it cannot read, which leaves the view with no
                // bitmap.
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                viewHolder.selectedImageView.setImageBitmap(bitmap);
                Glide.with(context).load(bitmap).into(viewHolder.selectedImageView);


                viewHolder.selectedImageView.setVisibility(View.VISIBLE);
            } else {
                Glide.with(context).clear(viewHolder.selectedImageView);
            }
            // Hidden entries still take a position and a number, so ["a.jpg", "text1", "b.jpg"]
            // shows rows numbered 1 and 3.
            if (this.imageArray.get(i).contains("text")) {
                viewHolder.itemView.setVisibility(View.GONE);
            } else {
                viewHolder.itemView.setVisibility(View.VISIBLE);
            }


            if (CreatingVideoActivity.tappedImageIndex == i) {
                viewHolder.select.setBackgroundResource(R.drawable.bg);
            } else {
                // A fully transparent color, so rows that are not tapped show no highlight.
                viewHolder.select.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            }

            viewHolder.itemView.setOnClickListener(view -> {
                CreatingVideoActivity.tappedImageIndex = i;
                // Every row is redrawn because the previously highlighted row must also lose its
                // background.
                notifyDataSetChanged();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public SelectedImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SelectedImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_selection_adapter_layout, viewGroup, false));
    }

    public static class SelectedImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView selectedImageView;
        final TextView txtNumber;
        final ImageView select;

        public SelectedImageViewHolder(View view) {
            super(view);
            this.selectedImageView = view.findViewById(R.id.iv_selected);
            this.txtNumber = view.findViewById(R.id.txtNumber);

            this.select = view.findViewById(R.id.select);

        }
    }
}
