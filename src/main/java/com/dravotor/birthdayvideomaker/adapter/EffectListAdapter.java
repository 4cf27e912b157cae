/*
 * Lists effect entries as cards, and shows a null entry in the list as a loading row instead.
 * getItemViewType maps null to type 1 and anything else to VIEW_TYPE_ITEM; onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder dispatches on the holder's class. A card
 * shows the thumbnail, name and image count. Tapping the image counts the click in
 * AdPreferences.ads_click, asks CategoriesActivity to open the entry and then calls
 * AdUtils.showCounter_interAds. The context must be a CategoriesActivity, because it is cast both
 * to Activity and to that class.
 */
package com.dravotor.birthdayvideomaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.CategoriesActivity;
import com.dravotor.birthdayvideomaker.model.EffectClass1;
import com.dravotor.birthdayvideomaker.util.AdPreferences;
import com.dravotor.birthdayvideomaker.util.AdUtils;

import java.util.List;

public class EffectListAdapter extends RecyclerView.Adapter {
    final Context context;
    private final List<EffectClass1.Datas.Datass> effectList;
    /**
     * Type 0 is a content card; a null entry gets type 1, the loading row.
     */
    private final int VIEW_TYPE_ITEM = 0;

    public EffectListAdapter(Context context, List<EffectClass1.Datas.Datass> list) {
        this.effectList = list;
        this.context = context;
    }

    /**
     * Fills a content card; the image's layout params are read and set back unchanged, so the card
     * keeps the size from its layout.
     */
    private void populateItemRows(EffectViewHolder viewHolder, int i) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        ViewGroup.LayoutParams layoutParams = viewHolder.effectImageView.getLayoutParams();
        EffectClass1.Datas.Datass homeItem = effectList.get(i);
        viewHolder.effectImageView.setLayoutParams(layoutParams);

        viewHolder.textimages.setText(homeItem.getNo_of_image() + "");

        // place_hld is shown until the thumbnail arrives.
        Glide.with(context).load(homeItem.getImage_url()).placeholder(R.drawable.place_hld).into(viewHolder.effectImageView);

        viewHolder.effectNameTextView.setText(homeItem.getName());

        viewHolder.effectImageView.setOnClickListener(view -> {
            // The click is counted before the entry is opened and before the ad call.
            AdPreferences.ads_click++;

            ((CategoriesActivity) context).checkAndOpenVideoPlayerActivity(effectList.get(i), "");
            AdUtils.showCounter_interAds((Activity) context, "BvideoList_image_click");
        });

    }

    private void showLoadingView(EffectLoadingViewHolder effectLoadingViewHolder) {
        // The loading row plays the raw loading resource through Glide in its image view.
        Glide.with(context).load(R.raw.loading).into(effectLoadingViewHolder.progressBar);
    }

    @Override
    public int getItemCount() {
        if (this.effectList == null) {
            return 0;
        }
        return effectList.size();
    }

    @Override
    public int getItemViewType(int i) {
        // A list such as [a, b, null] shows two cards and then the loading row.
        return effectList.get(i) == null ? 1 : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof EffectViewHolder) {
            populateItemRows((EffectViewHolder) holder, i);
        } else if (holder instanceof EffectLoadingViewHolder) {
            showLoadingView((EffectLoadingViewHolder) holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate;
        // Any type other than VIEW_TYPE_ITEM, that is a null entry, gets the loading layout.
        if (i == VIEW_TYPE_ITEM) {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_home_video_list, viewGroup, false);
            return new EffectViewHolder(inflate);
        }
        inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false);
        return new EffectLoadingViewHolder(inflate);
    }

    public static class EffectViewHolder extends RecyclerView.ViewHolder {
        final ImageView effectImageView;
        final TextView effectNameTextView;
        final TextView textimages;

        public EffectViewHolder(View view) {
            super(view);
            this.effectImageView = view.findViewById(R.id.iv_theme_image);
            this.effectNameTextView = view.findViewById(R.id.tv_theme_name);
            this.textimages = view.findViewById(R.id.textimages);
            // The thumbnail card is drawn in software.
            view.findViewById(R.id.cv_video_thumb).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public static class EffectLoadingViewHolder extends RecyclerView.ViewHolder {
        final ImageView progressBar;

        public EffectLoadingViewHolder(View view) {
            super(view);
            this.progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
