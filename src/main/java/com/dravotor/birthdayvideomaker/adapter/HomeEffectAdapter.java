/*
 * Shows effect entries on the main screen as image cards, and shows null entries as a loading row.
 * It uses the same type scheme as the category list: null maps to type 1 and a loading layout,
 * anything else to VIEW_TYPE_ITEM and adapter_home_video_list_main. Tapping a card's image opens
 * the entry through MainActivity.checkAndOpenVideoPlayerActivity and then calls
 * AdUtils.showhome_interads. The context must be a MainActivity, since it is cast to it.
 */
package com.dravotor.birthdayvideomaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.MainActivity;
import com.dravotor.birthdayvideomaker.model.EffectClass1;
import com.dravotor.birthdayvideomaker.util.AdUtils;

import java.util.List;

public class HomeEffectAdapter extends RecyclerView.Adapter {
    final Context context;
    private final List<EffectClass1.Datas.Datass> effectList;
    private final int VIEW_TYPE_ITEM = 0;


    public HomeEffectAdapter(Context context, List<EffectClass1.Datas.Datass> list) {
        this.effectList = list;
        this.context = context;
    }


    private void populateItemRows(HomeEffectViewHolder viewHolder, int i) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The params are set back unchanged, so the image keeps the size from its layout.
        ViewGroup.LayoutParams layoutParams = viewHolder.effectImageView.getLayoutParams();
        EffectClass1.Datas.Datass homeItem =  effectList.get(i);
        viewHolder.effectImageView.setLayoutParams(layoutParams);


        // Entries with width 960 and all others are loaded the same way, with no placeholder.
        if (homeItem.getWidth() == 960) {
            Glide.with(context).load(homeItem.getImage_url()).into(viewHolder.effectImageView);
        } else {
            Glide.with(context).load(homeItem.getImage_url()).into(viewHolder.effectImageView);

        }

        // The entry is opened before the ad call runs.
        viewHolder.effectImageView.setOnClickListener(view -> {
            ((MainActivity)context).checkAndOpenVideoPlayerActivity(effectList.get(i), "");
            AdUtils.showhome_interads((Activity) context, "Main_Bvideo_image_click");

        });


    }

    private void showLoadingView(HomeLoadingViewHolder homeloadingviewholder) {
        // The loading row plays the raw loading resource through Glide.
        Glide.with(context).load(R.raw.loading).into(homeloadingviewholder.progressBar);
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
        // Null entries become loading rows and every other entry becomes a card.
        return effectList.get(i) == null ? 1 : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof HomeEffectViewHolder) {
            populateItemRows((HomeEffectViewHolder) holder, i);
        } else if (holder instanceof HomeLoadingViewHolder) {
            showLoadingView((HomeLoadingViewHolder) holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate;
        // Any type other than VIEW_TYPE_ITEM gets the loading layout.
        if (i == VIEW_TYPE_ITEM) {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_home_video_list_main, viewGroup, false);
            return new HomeEffectViewHolder(inflate);
        }
        inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false);
        return new HomeLoadingViewHolder(inflate);
    }


    public static class HomeEffectViewHolder extends RecyclerView.ViewHolder {
        final ImageView effectImageView;

        public HomeEffectViewHolder(View view) {
            super(view);
            this.effectImageView = view.findViewById(R.id.iv_theme_image);
            // The thumbnail card is drawn in software.
            view.findViewById(R.id.cv_video_thumb).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public static class HomeLoadingViewHolder extends RecyclerView.ViewHolder {
        final ImageView progressBar;

        public HomeLoadingViewHolder(View view) {
            super(view);
            this.progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
