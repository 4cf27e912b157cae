/*
 * Lists sticker thumbnails in a RecyclerView. A tap stores the thumbnail URL in AppState.suitname
 * and starts DownloadStickerTask, which fetches that same URL as a bitmap on a background thread.
 * The task shows a progress dialog held in the adapter's pd field and puts the result, or null on
 * failure, into AppState.StickerBimap. On success it closes the sticker activity with RESULT_OK
 * and may then open an interstitial or cross-promotion screen, depending on the splash ad
 * settings.
 */
package com.dravotor.birthdayvideomaker.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.dravotor.birthdayvideomaker.CrossPromotion.InterstitialAds;
import com.dravotor.birthdayvideomaker.MyAppActivity;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.SplashActivity;
import com.dravotor.birthdayvideomaker.activity.StickerTabActivity;
import com.dravotor.birthdayvideomaker.frame_module.others.AppState;
import com.dravotor.birthdayvideomaker.model.StickerClass;
import com.dravotor.birthdayvideomaker.util.AdPreferences;
import com.dravotor.birthdayvideomaker.util.AdUtils;

import com.bumptech.glide.request.RequestListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import com.bumptech.glide.load.engine.GlideException;

public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.StickerViewHolder> {
    public final ArrayList<StickerClass.Datas.Datass> stickerList;
    final StickerTabActivity activity;
    private ProgressDialog pd;
    private final LayoutInflater Inflater;

    public StickerListAdapter(StickerTabActivity activity, ArrayList<StickerClass.Datas.Datass> stickerList) {
        this.activity = activity;
        this.stickerList = stickerList;
        this.Inflater = LayoutInflater.from(activity);
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        return new StickerViewHolder(Inflater.inflate(R.layout.coupledresseslist_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return stickerList != null ? stickerList.size() : 0;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder viewHolder, int i) {
        // Shown on every bind and hidden only when the thumbnail is ready, so a failed load leaves
        // the spinner showing.
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        if (!activity.isFinishing()) {
            // With the application context, Glide follows the application lifecycle rather than
            // this activity's.
            Glide.with(activity.getApplicationContext()).load(stickerList.get(i).getThumb()).listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object o, com.bumptech.glide.request.target.Target<Drawable> glideTarget, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, com.bumptech.glide.request.target.Target<Drawable> glideTarget, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(viewHolder.stickerImage);
        }

        viewHolder.itemView.setOnClickListener(v -> {
                    // The thumbnail URL itself is what gets downloaded as the sticker.
                    AppState.suitname = stickerList.get(i).getThumb();
                    // Each tap starts its own task, so repeated taps start further downloads, each
                    // with its own dialog.
                    new DownloadStickerTask().execute(AppState.suitname);
                }
        );
    }


    public class DownloadStickerTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A new dialog is created for every task and stored in the shared pd field, replacing
            // any earlier reference.
            pd = new ProgressDialog(activity);
            pd.setTitle(activity.getString(R.string.sticker_downloading));
            pd.setMessage(activity.getString(R.string.please_wait));
            pd.setIndeterminate(false);
            try {
                if (!activity.isFinishing()) {
                    pd.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public Bitmap doInBackground(String... urls) {
            try {
                URL url = new URL(urls[0]);
                // Only urls[0] is used; Firebase Performance wraps the connection before it
                // connects, so the request is measured.
                URLConnection connection = FirebasePerfUrlConnection.instrument(url.openConnection());
                ((HttpURLConnection) connection).setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null for data it cannot decode, which onPostExecute handles
                // like a failed download.
                return BitmapFactory.decodeStream(input);
            } catch (NullPointerException | IOException | OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Stored before the null check, so a failed download also clears any earlier sticker
            // bitmap.
            AppState.StickerBimap = bitmap;
            if (bitmap == null) {
                // A failed download is told, and the screen stays open for another tap.
                dismissProgress(StickerListAdapter.this);
                Toast.makeText(activity, R.string.download_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            // When the activity is already finishing or destroyed, the bitmap is kept and nothing
            // more is done.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                dismissProgress(StickerListAdapter.this);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                // Every splash ad entry is scanned without stopping at a match. An enabled
                // Sticker_List_click entry with publisher ad_units shows the loaded interstitial
                // and marks isAdShow; if none is loaded and its fallback is cross_promotion, it
                // opens the cross-promotion screen. A cross_promotion publisher opens that screen
                // directly. Each path that shows something resets ads_click to 0.
                if (AdPreferences.getads_show(activity)) {
                    for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                        if (SplashActivity.adsdata.get(i).getAdsName().equals("Sticker_List_click") &&
                                SplashActivity.adsdata.get(i).getEnableAds()) {
                            if ("ad_units".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                                if (AdUtils.mInterstitialAd != null) {
                                    AdUtils.mInterstitialAd.show(activity);
                                    MyAppActivity.appOpenManager.isAdShow = true;
                                    AdPreferences.ads_click = 0;
                                } else if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getAdfailed())) {
                                    Intent intent = new Intent(activity, InterstitialAds.class);
                                    activity.startActivity(intent);
                                    AdPreferences.ads_click = 0;
                                }
                            } else if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                                Intent intent = new Intent(activity, InterstitialAds.class);
                                activity.startActivity(intent);
                                AdPreferences.ads_click = 0;
                            }
                        }
                    }
                }
            }

        }


    }

    /**
     * Called from the task with the outer adapter to close that adapter's dialog.
     */
    private static void dismissProgress(StickerListAdapter stickerListAdapter) {
        stickerListAdapter.dismissDialog();
    }

    private void dismissDialog() {
        // Does nothing when no dialog was created or it is already closed.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * The row layout must hold the ids mandreshsingle and mandreshsingleprogressBar.
     */
    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        final ImageView stickerImage;
        final ProgressBar progressBar;

        public StickerViewHolder(View view) {
            super(view);
            stickerImage = view.findViewById(R.id.mandreshsingle);

            progressBar = view.findViewById(R.id.mandreshsingleprogressBar);

        }
    }
}
