package com.dravotor.birthdayvideomaker.collage_module;

import android.annotation.SuppressLint;
import android.app.Activity;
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

/**
 * Shows frame thumbnails. Position 0 is the "none" entry: it shows text on a white background
 * instead of a loaded icon.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
    final Activity activity;
    final ArrayList<FrameItem> list;
    /**
     * Holds the highlighted position as decimal text, and an empty string means no border
     * anywhere. The default "0" highlights the "none" entry.
     */
    String Selection = "0";

    public static class FrameViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout border;
        final ImageView imageView;
        final TextView txtNone;

        public FrameViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.imageView);
            this.border = (RelativeLayout) view.findViewById(R.id.border);
            this.txtNone = (TextView) view.findViewById(R.id.txtNone);
        }
    }

    public FrameAdapter(Activity activity, ArrayList<FrameItem> arrayList) {
        this.list = arrayList;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    /**
     * Only stores the value. Borders change on the next bind of each item.
     */
    public void selection(String str) {
        this.Selection = str;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(FrameViewHolder frameViewHolder, int i) {
        // Any non-empty Selection must parse as an int, or parseInt throws here.
        if (this.Selection.equals("")) {
            frameViewHolder.border.setVisibility(View.INVISIBLE);
        } else if (i == Integer.parseInt(this.Selection)) {
            frameViewHolder.border.setVisibility(View.VISIBLE);
        } else {
            frameViewHolder.border.setVisibility(View.INVISIBLE);
        }
        // The holder is never returned to the pool, so a view is not reused for another position.
        frameViewHolder.setIsRecyclable(false);
        if (i == 0) {
            frameViewHolder.txtNone.setVisibility(View.VISIBLE);
            // -1 as a colour int is 0xFFFFFFFF, opaque white.
            frameViewHolder.imageView.setBackgroundColor(-1);
            return;
        }
        frameViewHolder.txtNone.setVisibility(View.GONE);
        Glide.with(this.activity).load(this.list.get(i).getIcon()).into(frameViewHolder.imageView);
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FrameViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.collage_adt_frame, viewGroup, false));
    }
}
