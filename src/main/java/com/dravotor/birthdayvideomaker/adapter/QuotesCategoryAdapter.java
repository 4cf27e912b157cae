/*
 * Lists quote category names; each row shows the name only. Tapping a row counts an ad click and
 * opens QuotesCategoryActivity for that category. It then asks AdUtils for a counter-based
 * interstitial.
 */
package com.dravotor.birthdayvideomaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.QuotesCategoryActivity;
import com.dravotor.birthdayvideomaker.model.QuotesCategortyName;
import com.dravotor.birthdayvideomaker.util.AdPreferences;
import com.dravotor.birthdayvideomaker.util.AdUtils;

import java.util.ArrayList;

public class QuotesCategoryAdapter extends RecyclerView.Adapter<QuotesCategoryAdapter.CategoryHolder>{
    final Context context;
    /**
     * Read on every bind and count; the adapter holds the caller's list, not a copy.
     */
    public final ArrayList<QuotesCategortyName> Catlist;



    public QuotesCategoryAdapter(Context context, ArrayList<QuotesCategortyName> categories) {
        this.context = context;
        Catlist = categories;
    }

    @Override
    public int getItemCount() {
        return Catlist.size();
    }


    @Override
    public void onBindViewHolder(@NonNull final CategoryHolder holder, final int position) {
        String name = Catlist.get(position).getName();
        holder.name.setText(name);

        holder.itemView.setOnClickListener(view -> {
            // Incremented on every tap, before the activity starts.
            AdPreferences.ads_click++;
            Intent i = new Intent(context, QuotesCategoryActivity.class);
            // The "Name" extra carries the category name lowercased with the device's default
            // locale, e.g. "Funny" becomes "funny".
            i.putExtra("Name", name.toLowerCase());
            context.startActivity(i);

            // The cast requires the adapter to be built with an Activity; any other Context throws
            // ClassCastException on tap.
            AdUtils.showCounter_interAds((Activity) context,"Quotes_List_click");
        });
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Inflates from the parent's context rather than the stored one, so the row follows the
        // RecyclerView's theme.
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quotescategorylist, parent, false));
    }

    public static class CategoryHolder extends RecyclerView.ViewHolder{
        final ImageView imageView;
        final ProgressBar progressBar;
        final TextView name;

        public CategoryHolder(@NonNull final View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            progressBar = itemView.findViewById(R.id.progressBar);
            name = itemView.findViewById(R.id.name);
        }
    }
}
