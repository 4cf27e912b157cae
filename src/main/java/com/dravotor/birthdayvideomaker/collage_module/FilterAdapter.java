/*
 * Lists the filter choices in a RecyclerView row strip and marks one of them with a border. The
 * host builds the FilterItem list, and it is read again on every bind. setSelection moves the
 * border to another row.
 */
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

import com.dravotor.birthdayvideomaker.R;

import java.util.ArrayList;

/**
 * Shows each filter's preview and label. No click handling: the host listens on the rows.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    /**
     * Used only as the inflater context for new rows.
     */
    final Activity activity;
    /**
     * Held by reference, so the host's later changes show after the next notify.
     */
    final ArrayList<FilterItem> list;
    /**
     * The highlighted position.
     */
    int selection = 0;

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout border;
        final ImageView imageView;
        final TextView txtName;

        public FilterViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.imageView);
            this.border = view.findViewById(R.id.border);
            this.txtName = view.findViewById(R.id.txtName);
        }
    }

    public FilterAdapter(Activity activity, ArrayList<FilterItem> list) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelection(int i) {
        // Both the old and the new highlighted rows need a rebind, so every row is refreshed
        // instead of tracking the previous position.
        this.selection = i;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(FilterViewHolder filterViewHolder, int position) {
        // INVISIBLE rather than GONE keeps the border's space, so rows keep one size whether or
        // not they are selected.
        filterViewHolder.border.setVisibility(position == this.selection ? View.VISIBLE : View.INVISIBLE);
        filterViewHolder.imageView.setImageResource(this.list.get(position).getIcon());
        filterViewHolder.txtName.setText(this.list.get(position).getName());
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are read.
        return new FilterViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.collage_adt_filter, viewGroup, false));
    }
}
