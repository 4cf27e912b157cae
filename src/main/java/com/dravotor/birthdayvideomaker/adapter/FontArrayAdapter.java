/*
 * Renders font names as list rows whose sample text is drawn in the named font, reusing each row's
 * holder through the view tag.
 */
package com.dravotor.birthdayvideomaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravotor.birthdayvideomaker.R;

/**
 * Lists font file names and previews each row in its own typeface, loaded from assets at the path
 * fontFolder + name.
 */
public class FontArrayAdapter extends ArrayAdapter {

    private final Context context;
    private final String[] strlist;
    private final int layId;

    public static class FontViewHolder {
        TextView demotxt;

    }

    final String fontFolder;

    public FontArrayAdapter(Context context, int dynamicLayoutId, String[] strlist, String fontFolder) {
        super(context, dynamicLayoutId, strlist);
        this.layId = dynamicLayoutId;
        this.context = context;
        this.strlist = strlist;
        this.fontFolder = fontFolder;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        FontViewHolder viewHolder;
        if (view == null) {
            // The context is cast to Activity to get its inflater, so the adapter must be built
            // with an Activity.
            LayoutInflater inflater = (((Activity) context).getLayoutInflater());
            rowView = inflater.inflate(layId, parent, false);
            viewHolder = new FontViewHolder();
            // The row layout passed as dynamicLayoutId must contain a TextView with id txtdemo.
            viewHolder.demotxt = rowView.findViewById(R.id.txtdemo);
            rowView.setTag(viewHolder);
        }else
            viewHolder = (FontViewHolder)rowView.getTag();

        try {
            // A new Typeface is made from assets on every bind. A missing asset throws, the
            // exception is logged, and the row keeps whatever typeface it had before.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), fontFolder + strlist[position]);
            viewHolder.demotxt.setTypeface(tf);
            // The path is plain concatenation, so fontFolder must end with a separator: "fonts/"
            // and "a.ttf" give "fonts/a.ttf", stored as the text view's tag.
            viewHolder.demotxt.setTag(fontFolder+strlist[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }
}
