/*
 * Lets the user replace the image at CreatingVideoActivity.tappedImageIndex by picking a photo
 * from a grid and cropping it. onCreate reads the effect's image count, shows the current images
 * in a horizontal strip and adds an ImagePickerFragment whose item listener starts
 * CropimagesActivity with request code 125. When the crop returns, handleCropResult writes the
 * cropped path into PlayVideosActivity.imageArray and imageArraytemp at the tapped index,
 * refreshes the strip and advances the index. The screen depends on static state owned elsewhere:
 * BaseActivity.selectedEffectClass, those two lists, tappedImageIndex, SplashActivity.adsdata and
 * the AdPreferences counters. Banner adds an ad view on top according to the ad configuration.
 */
package com.dravotor.birthdayvideomaker.picker;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.dravotor.birthdayvideomaker.Crop.CropimagesActivity;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.BaseActivity;
import com.dravotor.birthdayvideomaker.activity.CreatingVideoActivity;
import com.dravotor.birthdayvideomaker.activity.MainActivity;
import com.dravotor.birthdayvideomaker.activity.PlayVideosActivity;
import com.dravotor.birthdayvideomaker.activity.SplashActivity;
import com.dravotor.birthdayvideomaker.adapter.ImageSelectionAdapter2;
import com.dravotor.birthdayvideomaker.picker.fragment.ImagePickerFragment;
import com.dravotor.birthdayvideomaker.util.AdPreferences;
import com.dravotor.birthdayvideomaker.util.AdUtils;

import java.util.ArrayList;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class PhotoPickerActivity extends AppCompatActivity {
    /**
     * Horizontal strip that shows the images currently chosen for the video.
     */
    RecyclerView selectedimagerecyclerview;
    RelativeLayout adMobView;
    private ImageSelectionAdapter2 imageSelectAdapter;
    /**
     * Number of images the selected effect uses; taps are accepted only while tappedImageIndex is
     * below it. It stays 0 if reading it throws anything other than a NullPointerException.
     */
    private int imagecount;

    /**
     * Reassigned by both Banner and crossAd, so it holds whichever view was created last.
     */
    private AdView adView;

    @Override
    public void onBackPressed() {
        // Pops a pushed fragment first; the activity itself closes only when the fragment back
        // stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.__picker_activity_photo_picker);

        // Pad the root layout by the window insets
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.conMain),
                (view, insets) -> {
                    Insets padding = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                    view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
        );

        // Defaults when the extras are absent: camera shown, GIFs hidden, preview enabled.
        boolean showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
        boolean showGif = getIntent().getBooleanExtra("SHOW_GIF", false);
        boolean previewEnable = getIntent().getBooleanExtra("PREVIEW_ENABLED", true);
        try {
            try {
                // A null selectedEffectClass throws here; the dialog is shown and onCreate returns
                // before any list, adapter or listener is set up.
                imagecount = BaseActivity.selectedEffectClass.getNo_of_image();
            } catch (NullPointerException e) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                // Not cancelable, so the only way out is OK, which opens MainActivity and finishes
                // this screen.
                builder.setMessage("Data Not Found!").setCancelable(
                                false)

                        .setPositiveButton("OK", (dialog, which) -> {
                            startActivity(new Intent(PhotoPickerActivity.this, MainActivity.class));
                            finish();
                        });
                AlertDialog alert = builder.create();
                alert.show();

                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        Banner();
        selectedimagerecyclerview = findViewById(R.id.recyclerselected);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        selectedimagerecyclerview.setLayoutManager(linearLayoutManager);
        imageSelectAdapter = new ImageSelectionAdapter2(PhotoPickerActivity.this);
        selectedimagerecyclerview.setAdapter(imageSelectAdapter);

        // The strip is filled from imageArraytemp, the same list handleCropResult edits and
        // reloads after each crop.
        imageSelectAdapter.setImages(PlayVideosActivity.imageArraytemp);


        // Defaults when absent: at most 9 selected photos and a 3-column grid.
        int maxCount = getIntent().getIntExtra("MAX_COUNT", 9);
        int column = getIntent().getIntExtra("column", 3);
        ArrayList<String> originalPhotos = getIntent().getStringArrayListExtra("ORIGINAL_PHOTOS");
        // Reusing the fragment found by tag keeps a recreated activity from adding a second picker
        // fragment to the container.
        ImagePickerFragment pickerFragment = (ImagePickerFragment) getSupportFragmentManager()
                .findFragmentByTag("tag");
        if (pickerFragment == null) {
            pickerFragment = ImagePickerFragment
                    .newInstance(showCamera, showGif, previewEnable, column, maxCount, originalPhotos);


            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id
                            .container, pickerFragment, "tag")
                    .commit();
            // Runs the commit immediately, so the fragment is added before its grid adapter is
            // read below.
            getSupportFragmentManager()
                    .executePendingTransactions();
        }
        // Each tap raises AdPreferences.ads_click, even when the tap is then rejected or the path
        // is null.
        pickerFragment.getPhotoGridAdapter()
                .setOnItemCheckListener((position, photo, selectedItemCount
                ) -> {

                    AdPreferences.ads_click++;
                    try {
                        if (photo.getPath() != null) {
                            // Example: for an effect with 5 images, crops fill indexes 0 to 4; the
                            // index then reaches 5, and every later tap only shows the toast.
                            if (CreatingVideoActivity.tappedImageIndex < imagecount) {

                                startCrop(photo.getPath());
                                // The interstitial check runs after the crop screen has been
                                // requested, under the "PhotoPicker_imageList_click" placement
                                // key.
                                AdUtils.showCounter_interAds(this, "PhotoPicker_imageList_click");


                            } else {

                                Toast.makeText(this,R.string.select_image_from_list_to_change,Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                });


    }

    /**
     * Walks every configured entry and acts only on an enabled "PhotoPicker_Native_banner" entry.
     * The shared counter rises once per visit: with frequency 2, visits 1 and 2 show an ad, visit
     * 3 pushes it to 3, resets it to 0 and shows nothing, and visit 4 counts as 1 again.
     */
    private void Banner() {
        adMobView = findViewById(R.id.adMobView);
        if (AdPreferences.getads_show(this)) {

            // Nothing is shown when getads_show is false or the list holds no matching enabled
            // entry.
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                if (SplashActivity.adsdata.get(i).getAdsName().equals("PhotoPicker_Native_banner") && SplashActivity.adsdata.get(i).getEnableAds()) {
                    AdPreferences.PhotoPicker_NativeB_fre = AdPreferences.PhotoPicker_NativeB_fre + 1;
                    if (AdPreferences.PhotoPicker_NativeB_fre <= SplashActivity.adsdata.get(i).getFrequency()) {
                        // Publisher "ad_units" loads an adaptive banner with the entry's id;
                        // "cross_promotion" goes straight to crossAd; any other value shows
                        // nothing.
                        if ("ad_units".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                            AdRequest adRequest = new AdRequest.Builder().build();

                            adView = new AdView(this);
                            AdSize adSize = getAdSize();
                            // Set the adaptive ad size on the ad view.
                            adView.setAdSize(adSize);
                            adView.setAdUnitId(SplashActivity.adsdata.get(i).getIdAds());
                            // The view is added to the container before loading, so it takes its
                            // place as soon as the ad arrives.
                            adMobView.addView(adView);
                            adView.loadAd(adRequest);
                            int finalI = i;
                            // A copy of i is needed because the listener can only capture an
                            // effectively final value. On a load failure, an adfailed value of
                            // "cross_promotion" falls back to crossAd with the same id.
                            adView.setAdListener(new AdListener() {

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    super.onAdFailedToLoad(loadAdError);

                                    if ("cross_promotion".equals(SplashActivity.adsdata.get(finalI).getAdfailed())) {
                                        crossAd(SplashActivity.adsdata.get(finalI).getIdAds());
                                    }
                                }
                            });
                        } else if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                            crossAd(SplashActivity.adsdata.get(i).getIdAds());
                        }
                    } else if (AdPreferences.PhotoPicker_NativeB_fre > SplashActivity.adsdata.get(i).getFrequency()) {
                        // Resetting to 0 makes the next visit count as 1, which starts a new show
                        // cycle.
                        AdPreferences.PhotoPicker_NativeB_fre = 0;
                    }
                }
            }
        }

    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive size: 1080 px at density 2.625 gives 411.43, cut
        // to 411 by the int cast.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Adds a banner layout whose image is loaded from the stored media value; tapping the image
     * opens the stored URL with ACTION_VIEW.
     */
    public void crossAd(String idAds) {
        AdRequest adRequest = new AdRequest.Builder().build();

        adView = new AdView(this);
        adView.setAdUnitId(idAds);
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        // Inflated without a parent, so the layout params from the XML root are dropped and
        // addView gives it the container's default params.
        RelativeLayout crossAdView = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.banner_ad, null);
        ImageView ad_media = crossAdView.findViewById(R.id.ad_media);
        Glide.with(this)
                .load(AdPreferences.getbanner_ad_media(this))
                .into(ad_media);
        ad_media.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AdPreferences.getbanner_ad_call_to_action_url(this)));
            startActivity(intent);
        });
        adMobView.addView(crossAdView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so only the up arrow appears.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Up calls the superclass back handling directly, so it skips the fragment
                // back-stack popping in this class's onBackPressed.
                super.onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The path travels as "mUrl"; request code 125 is the only one onActivityResult acts on.
     */
    public void startCrop(String path) {
        Intent intent = new Intent(PhotoPickerActivity.this, CropimagesActivity.class);
        intent.putExtra("mUrl", path);
        startActivityForResult(intent, 125);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop or any other request leaves both lists and tappedImageIndex unchanged.
        if (resultCode == RESULT_OK && requestCode == 125) {

            handleCropResult(data);
        }
    }

    private void handleCropResult(Intent data) {
        try {

            // A missing "cropUrl" extra makes Uri.parse throw a NullPointerException, which the
            // catch below absorbs, so nothing is changed.
            String cropUrl = data.getStringExtra("cropUrl");

            Uri resultUri = Uri.parse(cropUrl);

            if (resultUri != null) {

                String document = resultUri.getPath();

                // Replace the image at the tapped position with the cropped one
                PlayVideosActivity.imageArray.remove(CreatingVideoActivity.tappedImageIndex);
                // Removing and then adding at the same index replaces that entry while keeping the
                // list size.
                PlayVideosActivity.imageArray.add(CreatingVideoActivity.tappedImageIndex, document);

                // imageArraytemp gets the same replacement, so the strip and imageArray stay in
                // step slot by slot.
                PlayVideosActivity.imageArraytemp.remove(CreatingVideoActivity.tappedImageIndex);
                PlayVideosActivity.imageArraytemp.add(CreatingVideoActivity.tappedImageIndex, document);

                imageSelectAdapter.setImages(PlayVideosActivity.imageArraytemp);
                // Moving to the next slot lets successive crops fill the images in order, until
                // the tap handler's imagecount check stops them.
                CreatingVideoActivity.tappedImageIndex++;
                // The result carries no data; the caller learns only that at least one crop was
                // applied, and reads the shared lists itself.
                setResult(RESULT_OK);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
