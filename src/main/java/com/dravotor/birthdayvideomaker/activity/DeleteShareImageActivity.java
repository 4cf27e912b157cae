/*
 * Shows the saved images as a swipeable full-screen pager, starting at the position stored in
 * AppState.POSS, with delete and share buttons that act on the page being shown. Images are
 * decoded from PhotoFragment.listFile, and the number of pages comes from
 * NetworkUtils.stringArrayList. Deleting removes the file, asks the media scanner to rescan its
 * path, and returns to MyCreationActivity after a short delay. A banner ad is chosen from
 * SplashActivity.adsdata with the same counter scheme as the other screens, using the "DelShare"
 * counter.
 */
package com.dravotor.birthdayvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.adapter.ImagePagerAdapter;
import com.dravotor.birthdayvideomaker.fragment.PhotoFragment;
import com.dravotor.birthdayvideomaker.util.AdPreferences;
import com.dravotor.birthdayvideomaker.util.AdUtils;
import com.dravotor.birthdayvideomaker.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The deprecation suppression covers calls such as setOnPageChangeListener and getDefaultDisplay
 * used below.
 */
@SuppressWarnings("deprecation")
public class DeleteShareImageActivity extends AppCompatActivity {

    /**
     * Set in onCreate and set to null in onDestroy, so it must not be used after the activity is
     * destroyed.
     */
    Context context;
    ImageView imageView;
    ViewPager viewpager;
    /**
     * One ImageView per saved image, in the same order as PhotoFragment.listFile. The pager
     * adapter gets this list directly.
     */
    List<ImageView> images;
    /**
     * Built only after a confirmed delete and started after a delay, so it is kept as a field for
     * the delayed runnable.
     */
    Intent afterDelete;
    RelativeLayout adMobView;
    AdView adView;

    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deleteshare_image);

        LinearLayout conMain = findViewById(R.id.conMain);
        ViewCompat.setOnApplyWindowInsetsListener(conMain, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        adMobView = findViewById(R.id.adMobView);
        // Same selection as other screens, keyed on "DelShare_Native_banner". The shared counter
        // increments on each visit, an ad shows while it is at most the frequency, and it resets
        // to 0 on the first visit past it.
        if (AdPreferences.getads_show(this)) {
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                if (SplashActivity.adsdata.get(i).getAdsName().equals("DelShare_Native_banner")) {
                    if (SplashActivity.adsdata.get(i).getEnableAds()) {
                        AdPreferences.DelShare_NativeB_fre = AdPreferences.DelShare_NativeB_fre + 1;
                        if (AdPreferences.DelShare_NativeB_fre <= SplashActivity.adsdata.get(i).getFrequency()) {
                            // "ad_units" gets an AdMob banner with an optional cross-promotion
                            // fallback on load failure. "cross_promotion" goes straight to
                            // crossAd.
                            if ("ad_units".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                adView = new AdView(this);
                                AdSize adSize = getAdSize();
                                adView.setAdSize(adSize);
                                adView.setAdUnitId(SplashActivity.adsdata.get(i).getIdAds());
                                adMobView.addView(adView);
                                adView.loadAd(adRequest);
                                // Copy of the loop index so the anonymous listener can capture it
                                // as effectively final.
                                int finalI = i;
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

                        } else if (AdPreferences.DelShare_NativeB_fre > SplashActivity.adsdata.get(i).getFrequency()) {
                            AdPreferences.DelShare_NativeB_fre = 0;
                        }
                    }
                }
            }
        }

        TextView deletetextViewShare = findViewById(R.id.deletetextViewShare);
        Typeface typeface = Typeface.createFromAsset(this.getAssets(),
                ("AvenirLTStd-Medium.otf"));
        deletetextViewShare.setTypeface(typeface);
        context = this;
        images = new ArrayList<>();
        // The loop bound comes from NetworkUtils.stringArrayList but indexes
        // PhotoFragment.listFile, so listFile must have at least that many entries. Each file is
        // decoded at full size with default options. If a file cannot be decoded, the bitmap is
        // null and that page stays blank.
        for (int i = 0; i < NetworkUtils.stringArrayList.size(); i++) {
            imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            images.add(imageView);
            BitmapFactory.Options options_m = new BitmapFactory.Options();
            Bitmap bmp_m = BitmapFactory.decodeFile(PhotoFragment.listFile[i].toString(), options_m);
            imageView.setImageBitmap(bmp_m);
        }

        findViewById(R.id.deleteimgBack).setOnClickListener(v -> {
            onBackPressed();
            AdUtils.showCounter_interAds(DeleteShareImageActivity.this, "DelShare_Back_Click");
        });

        viewpager = findViewById(R.id.displayimage);
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(images);
        viewpager.setAdapter(imagePagerAdapter);
        // Opens on the image chosen on the previous screen. This index must lie inside the images
        // list built above.
        viewpager.setCurrentItem(com.dravotor.birthdayvideomaker.frame_module.others.AppState.POSS);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // Also fires for the initial page, so the buttons are bound to the shown image from the start
            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
                // This runs many times during a drag, and each call replaces both click listeners,
                // so the last reported position wins. While swiping from page 2 to 3, position
                // stays 2 until the pager settles on 3.
                Button delete_image = findViewById(R.id.delete_image);
                delete_image.setOnClickListener(new View.OnClickListener() {
                    // The file is fixed when the listener is created, so a confirmed delete
                    // targets the image that was showing when the button was last rebound.
                    final File fdelete = new File(PhotoFragment.listFile[position].toString());

                    @Override
                    @SuppressLint("ShowToast")
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DeleteShareImageActivity.this);
                        builder.setTitle(R.string.delete);
                        builder.setMessage(R.string.are_you_sure_want_to_delerte);
                        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                            // The result of delete() is not checked. The scan is requested so the
                            // media store drops the entry for the removed path. If the file is
                            // already gone, only a toast is shown.
                            if (fdelete.exists()) {
                                fdelete.delete();
                                String[] scanPath = {fdelete.toString()};
                                MediaScannerConnection.scanFile(getApplicationContext(), scanPath, null,
                                        (path, uri) -> {
                                        });
                            } else {
                                Toast.makeText(DeleteShareImageActivity.this, R.string.filenotdel, Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                            afterDelete = new Intent(DeleteShareImageActivity.this, MyCreationActivity.class);
                            // If MyCreationActivity is already in the back stack, this clears the
                            // activities above it and returns to that instance.
                            afterDelete.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // The no-argument Handler posts to this thread's looper. After 900 ms
                            // it opens the creations list with a slide animation and closes this
                            // screen.
                            new Handler().postDelayed(() -> {
                                startActivity(afterDelete);
                                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                finish();
                            }, 900);
                        });
                        builder.setNegativeButton(R.string.no, (dialog, which) -> {
                            dialog.dismiss();
                        });

                        builder.show();
                    }
                });

                findViewById(R.id.share_image).setOnClickListener(v -> {
                    String shareSub = getResources().getString(R.string.app_name);
                    Intent shareIt = new Intent(Intent.ACTION_SEND);
                    shareIt.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                    // The authority is the package name plus ".provider" and must match a
                    // FileProvider declared in the manifest, or getUriForFile throws. A content
                    // URI lets the receiving app read the file.
                    Uri imageUri = FileProvider.getUriForFile(
                            DeleteShareImageActivity.this,
                            getPackageName() + ".provider",
                            PhotoFragment.listFile[position]);
                    // Sends the image as the stream extra with a chooser titled "Share image", so
                    // the user picks the target app each time.
                    shareIt.setType("image/jpg");
                    shareIt.putExtra(Intent.EXTRA_STREAM, imageUri);
                    startActivity(Intent.createChooser(shareIt, "Share image"));
                });
            }

            @Override
            public void onPageSelected(int currentItem) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Counts the back navigation in the shared ad counter before the normal back handling
        // closes the screen.
        AdPreferences.ads_click++;
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Width in dp for the adaptive banner, from pixel width divided by density. For example, 720
     * px at density 2.0 gives 360 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Builds and loads an AdView for the given unit id, but only the inflated promotion layout is
     * added to adMobView. Its image comes from stored preferences, and tapping it opens the stored
     * call-to-action URL in an ACTION_VIEW intent.
     */
    public void crossAd(String idAds) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = new AdView(this);
        adView.setAdUnitId(idAds);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        RelativeLayout banner = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.banner_ad, null);
        ImageView ad_media = banner.findViewById(R.id.ad_media);

        Glide.with(this).load(AdPreferences.getbanner_ad_media(this)).into(ad_media);
        ad_media.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AdPreferences.getbanner_ad_call_to_action_url(this)));
            startActivity(intent);
        });

        adMobView.addView(banner);

    }
}
