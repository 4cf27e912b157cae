/*
 * Lists the collage layout thumbnails in a RecyclerView and frames the chosen one with a border.
 * GridItem supplies the thumbnail drawable. setSelection moves the frame and rebinds every row.
 */
package com.dravotor.birthdayvideomaker.collage_module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotor.birthdayvideomaker.R;

import java.util.ArrayList;

/**
 * Shows the thumbnail of each collage layout. No click handling: the host listens on the rows.
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> {
    final Activity activity;
    /**
     * Held by reference; the host's edits appear after a notify call.
     */
    final ArrayList<GridItem> list;
    /**
     * The highlighted position.
     */
    int selection = 0;

    public static class GridViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout border;
        final ImageView imageView;

        public GridViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.imageView);
            this.border = view.findViewById(R.id.border);
        }
    }

    public GridAdapter(Activity activity, ArrayList<GridItem> list) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelection(int i) {
        // The old and new highlighted rows both change, so every row is rebound with
        // notifyDataSetChanged.
        this.selection = i;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(GridViewHolder gridViewHolder, int position) {
        // INVISIBLE keeps the border's layout space, so a selected row is the same size as the
        // others.
        gridViewHolder.border.setVisibility(position == this.selection ? View.VISIBLE : View.INVISIBLE);
        gridViewHolder.imageView.setImageResource(this.list.get(position).getThumb());
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new GridViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.collage_adt_grid, viewGroup, false));
    }
}
