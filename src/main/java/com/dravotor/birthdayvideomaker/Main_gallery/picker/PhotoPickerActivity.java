/*
 * Lets the user pick up to maxCount photos from a PhotoGridFragment grid. Each checked photo's
 * path is appended to selectedImageList and shown in a horizontal strip, where a thumbnail can be
 * deleted again. Done either decodes a single pick into AppState.pickedBitmap and returns
 * RESULT_OK, or hands the list to the collage editor, depending on maxCount and the shared flags.
 * Banner chooses, from SplashActivity.adsdata, either a network AdView or the house banner from
 * AdPreferences.
 */
package com.dravotor.birthdayvideomaker.Main_gallery.picker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.dravotor.birthdayvideomaker.AppFlags;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.SplashActivity;
import com.dravotor.birthdayvideomaker.collage_module.Editing_CollagePhotoActivity;
import com.dravotor.birthdayvideomaker.frame_module.others.AppState;
import com.dravotor.birthdayvideomaker.util.AdPreferences;
import com.dravotor.birthdayvideomaker.util.AdUtils;
import com.dravotor.birthdayvideomaker.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoPickerActivity extends AppCompatActivity {
    /**
     * Container that receives every banner view, both the network AdView and the house banner.
     */
    RelativeLayout adMobView;
/**
 * Holds the most recently created AdView, and crossAd reassigns it.
 */
AdView adView;
    private PhotoPagerFragment imagePagerFragment;
    /**
     * Paths in the order they were checked. The same list object is shared with
     * PhotoSelectionAdapter, so its deletions change what Done sees.
     */
    final ArrayList<String> selectedImageList = new ArrayList<>();
    RecyclerView recyclerView;
    PhotoSelectionAdapter selectedImageAdapter;
    /**
     * Starts at 9 and is overwritten from MAX_COUNT in onCreate. A value of 1 switches Done to the
     * single-pick path.
     */
    private int maxCount = 9;

    @Override
    public void onBackPressed() {
        // While the pager fragment is visible, back only pops the fragment back stack, and with an
        // empty back stack it does nothing.
        if (imagePagerFragment != null && imagePagerFragment.isVisible()) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.__picker_activity_photo_picker22);

        RelativeLayout conMain = findViewById(R.id.conMain);
        ViewCompat.setOnApplyWindowInsetsListener(conMain,(v,insets)-> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        // The camera tile and preview are on by default, and GIFs are off unless the caller asks
        // for them.
        boolean showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
        boolean showGif = getIntent().getBooleanExtra("SHOW_GIF", false);
        boolean previewEnabled = getIntent().getBooleanExtra("PREVIEW_ENABLED", true);

        // Banner looks up adMobView, so it must run after setContentView.
        Banner();

        recyclerView = findViewById(R.id.recyclerselected);

        findViewById(R.id.done).setOnClickListener(view -> {
            // The static click counter rises on every Done tap, including taps made with nothing
            // selected.
            AdPreferences.ads_click++;
            // Returning here also skips the interstitial counter at the end of the listener.
            if (selectedImageList.size() == 0) {
                Toast.makeText(this, R.string.pls_select_image_first, Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Single-pick mode decodes the first file into AppState.pickedBitmap and finishes with
                // RESULT_OK, but only when NetworkUtils.pickerClick equals 3. A file that no longer
                // exists leaves pickedBitmap untouched and still finishes.
                if (maxCount == 1) {
                    if (NetworkUtils.pickerClick == 3) {
                        try {
                            File file = new File(selectedImageList.get(0));

                            if (file.exists()) {
                                // The URI authority is the package name plus ".provider", which
                                // has to match a FileProvider the app declares for this file's
                                // location.
                                Uri photoURI = FileProvider.getUriForFile(this, (getPackageName() + ".provider"), new File(selectedImageList.get(0)));
                                AppState.pickedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoURI);

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A photo that can't be decoded is no result; the caller keeps its own.
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                            return;
                        }
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } else {
                    // Multi-pick only opens the collage editor when AppFlags.pickerButton is 9. Otherwise
                    // the tap does nothing besides the counter and the ad check.
                    if (AppFlags.pickerButton == 9) {
                        Intent intent = new Intent(PhotoPickerActivity.this, Editing_CollagePhotoActivity.class);
                        // The collage editor receives the selected paths under the "imgList"
                        // extra.
                        intent.putStringArrayListExtra("imgList", selectedImageList);
                        startActivity(intent);
                    }

                }
            }
            // Reached after either branch for every tap that had a selection, except when decoding
            // has failed.
            AdUtils.showCounter_interAds(PhotoPickerActivity.this, "MPhotoPicker_Done_Click");
        });

        // maxCount is read after the Done listener is registered. That is enough, because the
        // listener reads the field at tap time.
        maxCount = getIntent().getIntExtra("MAX_COUNT", 9);
        // The grid defaults to 3 columns.
        int column = getIntent().getIntExtra("column", 3);
        ArrayList<String> original = getIntent().getStringArrayListExtra("ORIGINAL_PHOTOS");
        PhotoGridFragment photoGridFragment =
                (PhotoGridFragment) getSupportFragmentManager().findFragmentByTag("tag");
        if (photoGridFragment == null) {
            photoGridFragment = PhotoGridFragment.newInstance(showCamera, showGif,
                    previewEnabled, column, maxCount, original);
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.container, photoGridFragment, "tag").commit();
            // Runs the commit immediately, so the fragment is attached before getPhotoGridAdapter
            // is called below.
            getSupportFragmentManager().executePendingTransactions();
        }

        photoGridFragment.getPhotoGridAdapter()
                .setOnItemCheckListener((position, photo, selectedItemCount) -> {
                    // The limit is checked against this list, not against the grid's
                    // selectedItemCount. With maxCount 9 and nine paths held, a tenth check only
                    // shows the toast. Nothing rejects a path that is already in the list, so the
                    // same photo can be added twice.
                    if (selectedImageList.size() >= maxCount) {
                        Toast.makeText(this, getString(R.string.cant_select_more_than) + maxCount + " image", Toast.LENGTH_SHORT).show();

                    } else {
                        selectedImageList.add(photo.getPath());
                        // Each accepted check builds a new adapter and layout manager over the
                        // same list, which redraws the whole strip.
                        selectedImageAdapter = new PhotoSelectionAdapter(PhotoPickerActivity.this, selectedImageList);
                        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                        recyclerView.setAdapter(selectedImageAdapter);
                        selectedImageAdapter.notifyDataSetChanged();
                    }
                });

    }

    /**
     * Shows the selected paths as removable thumbnails. It keeps the list it is given rather than
     * a copy, so a removal here also removes the path from the activity's selection.
     */
    public static class PhotoSelectionAdapter extends RecyclerView.Adapter<PhotoSelectionAdapter.SelectedViewHolder> {
        final ArrayList<String> selectedImageList;
        final Context context;

        public PhotoSelectionAdapter(Context context, ArrayList<String> imageList) {
            this.selectedImageList = imageList;
            this.context = context;
        }

        @NonNull
        @Override
        public PhotoSelectionAdapter.SelectedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SelectedViewHolder(LayoutInflater.from(context).inflate(R.layout.pick_image_adapter, parent, false));
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onBindViewHolder(@NonNull PhotoSelectionAdapter.SelectedViewHolder holder, final int position) {

            // The placeholder drawable is shown until Glide finishes loading the file.
            Glide.with(context).load(selectedImageList.get(position)).placeholder(R.drawable.placeholder).into(holder.imageView);

            // position is the index captured when the row was bound. notifyDataSetChanged rebinds
            // every row, so each delete button gets its new index. For example, deleting index 0
            // of three paths rebinds the remaining two as 0 and 1.
            holder.delete_img.setOnClickListener(view -> {
                selectedImageList.remove(position);
                notifyDataSetChanged();
            });

        }


        @Override
        public int getItemCount() {
            return selectedImageList.size();
        }

        public class SelectedViewHolder extends RecyclerView.ViewHolder {
            final ImageView imageView;
            final RelativeLayout delete_img;

            public SelectedViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.imageView);
                delete_img = view.findViewById(R.id.delete_img);

            }
        }

    }

    /**
     * Acts only when getads_show is true, and only on enabled adsdata entries named
     * MPhotoPicker_Native_Banner. Every matching entry is processed, so two matching entries would
     * both add a banner.
     */
    private void Banner() {
        adMobView = findViewById(R.id.adMobView);

        if (AdPreferences.getads_show(this)) {
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                if (SplashActivity.adsdata.get(i).getAdsName().equals("MPhotoPicker_Native_Banner")) {
                    if (SplashActivity.adsdata.get(i).getEnableAds()) {
                        // The static counter rises on each visit, and a banner is shown while it
                        // is at or below the entry's frequency. For example, with frequency 2,
                        // counts 1 and 2 show a banner. Count 3 shows nothing and resets the
                        // counter to 0, so the next visit shows a banner again.
                        if (( ++AdPreferences.MPhotoPicker_NativeB_fre) <= SplashActivity.adsdata.get(i).getFrequency()) {
                            // "ad_units" loads a network adaptive banner using the entry's id, and
                            // "cross_promotion" goes straight to the house banner. Any other
                            // publisher value adds nothing.
                            if ("ad_units".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                adView = new AdView(this);
                                AdSize adSize = getAdSize();
                                adView.setAdSize(adSize);
                                adView.setAdUnitId(SplashActivity.adsdata.get(i).getIdAds());
                                adMobView.addView(adView);
                                adView.loadAd(adRequest);
                                // The anonymous listener can only capture an effectively final
                                // copy of the loop index.
                                int finalI = i;
                                adView.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                        super.onAdFailedToLoad(loadAdError);
                                        // After a failed network load, the house banner is added
                                        // only when the entry's adfailed value is
                                        // "cross_promotion". The failed AdView stays in adMobView.
                                        if ("cross_promotion".equals(SplashActivity.adsdata.get(finalI).getAdfailed())) {
                                            crossAd(SplashActivity.adsdata.get(finalI).getIdAds());
                                        }
                                    }
                                });
                            } else if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                                crossAd(SplashActivity.adsdata.get(i).getIdAds());
                            }
                        } else if (AdPreferences.MPhotoPicker_NativeB_fre > SplashActivity.adsdata.get(i).getFrequency()) {
                            AdPreferences.MPhotoPicker_NativeB_fre = 0;
                        }
                    }
                }
            }
        }
    }


    /**
     * The ad width in dp is the pixel width divided by the density. For example, 1080 px at
     * density 2.75 gives 392 dp, which is then used for an anchored adaptive banner in the current
     * orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }



    /**
     * Takes the ad unit id of the adsdata entry that chose this fallback. The house banner is
     * appended to adMobView next to anything it already holds.
     */
    public void crossAd(String id){

        AdRequest adRequest = new AdRequest.Builder().build();
        adView = new AdView(PhotoPickerActivity.this);
        adView.setAdUnitId(id);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        // House banner shown in place of the network ad
        RelativeLayout crossAdView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.banner_ad, null);
        ImageView ad_media = crossAdView.findViewById(R.id.ad_media);
        Glide.with(PhotoPickerActivity.this).load(AdPreferences.getbanner_ad_media(PhotoPickerActivity.this)).into(ad_media);
        // The image opens the banner's call-to-action link in an external app through ACTION_VIEW.
        ad_media.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(AdPreferences.getbanner_ad_call_to_action_url(PhotoPickerActivity.this)));
            startActivity(i);
        });

        adMobView.addView(crossAdView);



    }




    /**
     * Returns true without inflating anything, so the menu is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes straight to the default back handling, skipping the pager check in
        // this class's onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
