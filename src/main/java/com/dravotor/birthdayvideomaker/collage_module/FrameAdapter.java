/*
 * Binds a list of frame choices into a RecyclerView and draws a border around the selected
 * position. Position 0 always shows as a "none" entry on a white background, while each other
 * position has its icon loaded with Glide. Callers set the selection as text through selection and
 * must refresh the adapter themselves, because that method notifies nothing.
 */
package com.dravotor.birthdayvideomaker.collage_module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dravotor.birthdayvideomaker.R;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
    final Activity activity;
    final ArrayList<FrameItem> list;
    /**
     * Selected position as decimal text; "" means no selection, and the default "0" highlights the
     * "none" entry.
     */
    String selection = "0";

    public static class FrameViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout border;
        final ImageView imageView;
        final TextView txtNone;

        public FrameViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.imageView);
            this.border = view.findViewById(R.id.border);
            this.txtNone = view.findViewById(R.id.txtNone);
        }
    }

    public FrameAdapter(Activity activity, ArrayList<FrameItem> list) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public void selection(String str) {
        this.selection = str;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(FrameViewHolder frameViewHolder, int position) {
        // Any non-empty selection must parse as an int, or parseInt throws here.
        if (this.selection.equals("")) {
            frameViewHolder.border.setVisibility(View.INVISIBLE);
        } else if (position == Integer.parseInt(this.selection)) {
            frameViewHolder.border.setVisibility(View.VISIBLE);
        } else {
            frameViewHolder.border.setVisibility(View.INVISIBLE);
        }
        // Holders are not reused, so no border or image state from one position carries over to
        // another.
        frameViewHolder.setIsRecyclable(false);
        // The item stored at index 0 is never read; its text and white background stand in for an
        // icon.
        if (position == 0) {
            frameViewHolder.txtNone.setVisibility(View.VISIBLE);
            frameViewHolder.imageView.setBackgroundColor(Color.WHITE);
            return;
        }
        frameViewHolder.txtNone.setVisibility(View.GONE);
        Glide.with(this.activity).load(this.list.get(position).getIcon()).into(frameViewHolder.imageView);
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FrameViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.collage_adt_frame, viewGroup, false));
    }
}
