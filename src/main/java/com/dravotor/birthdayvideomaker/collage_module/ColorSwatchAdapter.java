/*
 * Binds a list of color ints to swatch rows inflated from module_adt_color, filling each row's
 * colorLayout with its color and showing the border view only on the row whose position equals the
 * selected index. Until setSelection is called no border shows, and each call rebinds every row.
 */
package com.dravotor.birthdayvideomaker.collage_module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotor.birthdayvideomaker.R;

import java.util.ArrayList;

public class ColorSwatchAdapter extends RecyclerView.Adapter {
    final Activity activity;
    final ArrayList<Integer> list;
    /**
     * Empty until setSelection runs, which keeps every border hidden; after that it holds the
     * selected position as a decimal string that each bind parses back.
     */
    String selection = "";

    public ColorSwatchAdapter(Activity activity, ArrayList<Integer> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only creates ColorSwatchViewHolder.
        onBindViewHolder((ColorSwatchViewHolder) viewHolder, i);
    }

    public void setSelection(int i) {
        selection = String.valueOf(i);
        // Rebinding all rows hides the old border and shows the new one, so setSelection(3) leaves
        // only row 3 bordered.
        notifyDataSetChanged();
    }

    @SuppressLint("WrongConstant")
    public void onBindViewHolder(ColorSwatchViewHolder holder, int position) {
        if (selection.equals("")) {
            holder.border.setVisibility(View.GONE);
        } else if (position == Integer.parseInt(selection)) {
            holder.border.setVisibility(View.VISIBLE);
        } else {
            holder.border.setVisibility(View.GONE);
        }
        // Each list entry is used directly as a packed color int.
        holder.colorLayout.setBackgroundColor((list.get(position)));
    }

    @Override
    public ColorSwatchViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ColorSwatchViewHolder(LayoutInflater.from(activity).inflate(R.layout.module_adt_color, viewGroup, false));
    }

    public static class ColorSwatchViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout colorLayout;
        final RelativeLayout border;

        public ColorSwatchViewHolder(View view) {
            super(view);
            colorLayout = view.findViewById(R.id.colorLayout);
            border = view.findViewById(R.id.border);
        }
    }
}
