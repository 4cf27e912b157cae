/*
 * Lets the user fit one image of a video to its target size, either by cropping at the target
 * aspect ratio or by showing the whole image over a blurred copy of itself. onCreate reads the
 * file path from the "mUrl" extra and the target size from the PlayVideosActivity lists at
 * CreatingVideoActivity.tappedImageIndex. It then decodes the file downsampled by its size and
 * rotates it per EXIF. The cropMode flag, set by the two mode buttons, decides what the Done
 * button saves. The image is scaled to the target size, saved through CropUtils, and its path is
 * returned as a result under "cropUrl". onCreate also sets up a banner ad from
 * SplashActivity.adsdata.
 */
package com.dravotor.birthdayvideomaker.Crop;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.BaseActivity;
import com.dravotor.birthdayvideomaker.activity.CategoriesActivity;
import com.dravotor.birthdayvideomaker.activity.CreatingVideoActivity;
import com.dravotor.birthdayvideomaker.activity.PlayVideosActivity;
import com.dravotor.birthdayvideomaker.activity.SplashActivity;
import com.dravotor.birthdayvideomaker.util.AdUtils;
import com.dravotor.birthdayvideomaker.util.AdPreferences;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class CropimagesActivity extends BaseActivity {
    RelativeLayout adMobView;
    AdView adView;
    AppCompatTextView btnCrop;
    AppCompatTextView btnFull;
    ImageCropView imgCropView;
    ImageView imgDone;
    ImageView imgViewBg;
    FrameLayout layoutBlur;
    LinearLayout layoutFull;
    SeekBar mSeekBarBlur;
    /**
     * Target width, height and output file name for the tapped image, built in onCreate.
     */
    private CropImageData imageData;
    // true while the crop view is shown, false while the blurred full-image view is shown
    private boolean cropMode = true;
    /**
     * The downsampled, EXIF-rotated source image; it feeds the crop view, the sharp full-image
     * view and every blur.
     */
    private Bitmap bitmap;

    /**
     * Converts the screen width from pixels to dp, because the adaptive banner size takes dp. For
     * example, 1080 px at density 2.75 gives 392 dp after the int cast truncates 392.7.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (widthPixels / outMetrics.density));
    }

    /**
     * Maps the EXIF orientation tag to a rotation of 180, 90 or 270 degrees. Any other value,
     * including a missing tag (read as 0), returns the input bitmap itself.
     */
    public static Bitmap getRotateImage(String photoPath, Bitmap bitmap) throws IOException {
        // The tag is read from the file on disk, not from the decoded bitmap. A read failure
        // surfaces as IOException, which onCreate catches.
        int orientation = new ExifInterface(photoPath).getAttributeInt("Orientation", 0);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return rotateImage(bitmap, 180.0f);
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return rotateImage(bitmap, 90.0f);
        }
        if (orientation != ExifInterface.ORIENTATION_ROTATE_270) {
            return bitmap;
        }
        return rotateImage(bitmap, 270.0f);
    }

    /**
     * The path extra is only added when not canceled.
     */
    private void returnCropResult(String cropImgUrl, boolean isCanceled) {
        Intent returnIntent = new Intent();
        int resCode = isCanceled ? RESULT_CANCELED : RESULT_OK;
        if (!isCanceled) {
            returnIntent.putExtra("cropUrl", cropImgUrl);
        }
        // finish follows setResult so that the caller receives this code and intent when the
        // activity closes.
        setResult(resCode, returnIntent);
        finish();
    }

    /**
     * Resets both buttons to the unselected look, then highlights the chosen one. The crop branch
     * reloads the bitmap and locks the crop frame to the target width:height ratio. The full
     * branch shows the sharp bitmap in imgView and starts a background blur at radius 5 into
     * imgViewBg behind it. The cropMode flag is not changed here, so callers set it themselves.
     */
    private void setCropMode(boolean isCropMode) {
        try {
            this.btnFull.setBackgroundResource(R.drawable.ic_crop_full_unselected_bg_01_01);
            this.btnCrop.setBackgroundResource(R.drawable.ic_crop_full_unselected_bg_01_01);
            this.btnFull.setTextColor(getResources().getColor(R.color.black));
            this.btnCrop.setTextColor(getResources().getColor(R.color.black));
            if (isCropMode) {
                this.btnCrop.setBackgroundResource(R.drawable.ic_crop_full_selected_bg_01);
                this.btnCrop.setTextColor(getResources().getColor(R.color.white));
                this.imgCropView.setVisibility(View.VISIBLE);
                this.layoutFull.setVisibility(View.GONE);
                this.imgCropView.setImageBitmap(this.bitmap);
                this.imgCropView.setAspectRatio(this.imageData.getImgWidth(), this.imageData.getImgHeight());
            } else {
                this.btnFull.setBackgroundResource(R.drawable.ic_crop_full_selected_bg_01);
                this.btnFull.setTextColor(getResources().getColor(R.color.white));
                this.imgCropView.setVisibility(View.GONE);
                this.layoutFull.setVisibility(View.VISIBLE);
                BlurBuilder.create(getApplicationContext()).setSourceBitmap(this.bitmap).setRadius(5.0f).setRunInBackground(true).into(this.imgViewBg);
                ((ImageView) findViewById(R.id.imgView)).setImageBitmap(this.bitmap);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filtering is on for a smoother result, and a 90 or 270 degree turn swaps the sides, so
     * 400x300 becomes 300x400. On any exception the input bitmap is returned unchanged.
     */
    public static Bitmap rotateImage(Bitmap bitmap, float angle) {
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * Static accessors give outside code the private state. This one and the next overload touch
     * only the flag, while applyCropMode also updates the views.
     */
    public static boolean isCropMode(CropimagesActivity act) {
        return act.cropMode;
    }

    public static void setCropMode(CropimagesActivity act, boolean isCropMode) {
        act.cropMode = isCropMode;
    }

    public static void returnCropUrl(CropimagesActivity act, String imgUrl, boolean isCanceled) {
        act.returnCropResult(imgUrl, isCanceled);
    }

    public static void applyCropMode(CropimagesActivity act, boolean isCropMode) {
        act.setCropMode(isCropMode);
    }

    public static Bitmap getBitmap(CropimagesActivity act) {
        return act.bitmap;
    }

    public static CropImageData getImageData(CropimagesActivity act) {
        return act.imageData;
    }

    /**
     * Loads an AdView with the given unit id and inflates a banner layout, but only that inflated
     * layout is added to adMobView. Its image is loaded with Glide from the stored media address,
     * and tapping it opens the stored call-to-action address with a VIEW intent.
     */
    public void crossAd(String id) {
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView = new AdView(this);
        this.adView.setAdUnitId(id);
        AdSize mAdSize = getAdSize();
        this.adView.setAdSize(mAdSize);
        this.adView.loadAd(adRequest);
        RelativeLayout banner = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.banner_ad, null);
        ImageView imageAd = banner.findViewById(R.id.ad_media);
        Glide.with(this).load(AdPreferences.getbanner_ad_media(this)).into(imageAd);
        imageAd.setOnClickListener(v -> {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(AdPreferences.getbanner_ad_call_to_action_url(CropimagesActivity.this)));
            CropimagesActivity.this.startActivity(intent);
        });
        this.adMobView.addView(banner);
    }

    /**
     * Returns 0 for a null or missing file, and the length of a plain file. A directory is walked
     * breadth-first from a queue, adding every child's length and queueing each subdirectory, so
     * an empty directory gives 0.
     */
    public long getFileSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        List<File> dirs = new LinkedList<>();
        dirs.add(file);
        while (!dirs.isEmpty()) {
            File dir = dirs.remove(0);
            if (dir.exists()) {
                File[] listFiles = dir.listFiles();
                if (listFiles != null && listFiles.length != 0) {
                    for (File child : listFiles) {
                        size += child.length();
                        if (child.isDirectory()) {
                            dirs.add(child);
                        }
                    }
                }
            }
        }
        return size;
    }

    /**
     * Counts the click for the ad counters and reports a canceled result with no cropUrl extra.
     */
    @Override
    public void onBackPressed() {
        AdPreferences.ads_click++;
        super.onBackPressed();
        returnCropResult(null, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate. The insets listener then pads conMain by
        // the system bars so content is not drawn under them, and it returns CONSUMED so child
        // views get no further insets.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropimages);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.conMain), (view, insets) -> {
            androidx.core.graphics.Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
        this.adMobView = findViewById(R.id.adMobView);
        // Each enabled "CropImage_Native_banner" entry bumps a shared counter. When the counter
        // passes the entry's frequency it resets to 0 and nothing is shown. For example, with
        // frequency 2 the counts run 1 (shown), 2 (shown), 3 (reset, none shown), then 1 (shown).
        if (AdPreferences.getads_show(this)) {
            for (int j = 0; j < SplashActivity.adsdata.size(); j++) {
                if (SplashActivity.adsdata.get(j).getAdsName().equals("CropImage_Native_banner") && SplashActivity.adsdata.get(j).getEnableAds()) {
                    AdPreferences.CropImage_NativeB_fre++;
                    if (AdPreferences.CropImage_NativeB_fre > SplashActivity.adsdata.get(j).getFrequency()) {
                        if (AdPreferences.CropImage_NativeB_fre > SplashActivity.adsdata.get(j).getFrequency()) {
                            AdPreferences.CropImage_NativeB_fre = 0;
                        }
                    } else if ("ad_units".equals(SplashActivity.adsdata.get(j).getPublishers())) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        this.adView = new AdView(this);
                        AdSize adSize = getAdSize();
                        this.adView.setAdSize(adSize);
                        this.adView.setAdUnitId(SplashActivity.adsdata.get(j).getIdAds());
                        this.adMobView.addView(this.adView);
                        this.adView.loadAd(adRequest);
                        // Copied into a final local so the listener can reach the same entry. On a
                        // load failure, an entry whose failure mode is "cross_promotion" falls
                        // back to crossAd with the same id.
                        final int finalJ = j;
                        this.adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                if ("cross_promotion".equals(SplashActivity.adsdata.get(finalJ).getAdfailed())) {
                                    CropimagesActivity.this.crossAd(SplashActivity.adsdata.get(finalJ).getIdAds());
                                }
                            }
                        });
                    } else if ("cross_promotion".equals(SplashActivity.adsdata.get(j).getPublishers())) {
                        crossAd(SplashActivity.adsdata.get(j).getIdAds());
                    }
                }
            }
        }
        this.btnCrop = findViewById(R.id.btnCrop);
        this.btnFull = findViewById(R.id.btnFull);
        this.imgCropView = findViewById(R.id.imgCropView);
        this.imgDone = findViewById(R.id.imgDone);
        this.imgViewBg = findViewById(R.id.imgViewBg);
        this.layoutBlur = findViewById(R.id.layoutBlur);
        this.layoutFull = findViewById(R.id.layoutFull);
        this.mSeekBarBlur = findViewById(R.id.mSeekBarBlur);
        try {
            String mUrl = getIntent().getStringExtra("mUrl");
            // Builds the name from the index, so index 3 gives "image3.png"; the width and height
            // come from parallel lists at that same index.
            this.imageData = new CropImageData(PlayVideosActivity.imageheight.get(CreatingVideoActivity.tappedImageIndex).intValue(), "image" + CreatingVideoActivity.tappedImageIndex + ".png", PlayVideosActivity.imagewidth.get(CreatingVideoActivity.tappedImageIndex).intValue());
            int inSampleSize = 1;
            // The size in thousands of bytes picks the decoder's inSampleSize. Below 8000 it is 2,
            // 8000 to 9999 is 4, 10000 to 14999 is 8, 15000 to 20000 is 12, and above 20000 is 16.
            // For example, 12,500,000 bytes gives 12500 and a sample size of 8, and exactly 20000
            // matches the 12 branch first.
            long out = getFileSize(new File(mUrl)) / 1000;
            if (out <= 7999) {
                System.out.println("SSSSS1111= " + out);
                inSampleSize = 2;
            } else if (out >= 8000 && out < 10000) {
                System.out.println("SSSSS2222= " + out);
                inSampleSize = 4;
            } else if (out >= 10000 && out < 15000) {
                System.out.println("SSSSS3333= " + out);
                inSampleSize = 8;
            } else if (out >= 15000 && out <= 20000) {
                System.out.println("SSSSS4444= " + out);
                inSampleSize = 12;
            } else if (out >= 20000) {
                System.out.println("SSSSS4444= " + out);
                inSampleSize = 16;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            Log.e("TAG", "filepath: " + mUrl);
            this.bitmap = getRotateImage(mUrl, BitmapFactory.decodeFile(mUrl, options));
            // Sizes layoutBlur to the target ratio so that a snapshot of it scales to the output
            // without distortion. On a portrait display it fills the width: a 1080x2340 screen and
            // a 720x1280 target give 1080 by 1920. On a landscape display it fills the height. The
            // integer division truncates.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.layoutBlur.getLayoutParams();
            int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            int displayHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
            if (displayWidth < displayHeight) {
                layoutParams.width = displayWidth;
                layoutParams.height = (this.imageData.getImgHeight() * displayWidth) / this.imageData.getImgWidth();
            } else {
                layoutParams.width = (this.imageData.getImgWidth() * displayHeight) / this.imageData.getImgHeight();
                layoutParams.height = displayHeight;
            }
            this.layoutBlur.setLayoutParams(layoutParams);
            // cropMode starts true, so the crop view is shown first.
            setCropMode(this.cropMode);
            this.btnCrop.setOnClickListener(new CropModeClickListener());
            this.btnFull.setOnClickListener(new FullModeClickListener());
            this.imgDone.setOnClickListener(new DoneClickListener());
            // Handles the on-screen back button like the system back press, then asks the ad
            // helper whether to show an interstitial.
            findViewById(R.id.imgBack).setOnClickListener(view -> {
                onBackPressed();
                AdUtils.showCounter_interAds(this, "CropImage_Back_click");
            });
            // setMin exists only from API 26. On older versions the minimum stays 0, which
            // onStopTrackingTouch maps to 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.mSeekBarBlur.setMin(1);
            }
            // The 25 maximum matches the largest radius that BlurBuilder keeps.
            this.mSeekBarBlur.setMax(25);
            this.mSeekBarBlur.setProgress(0);
            this.mSeekBarBlur.setOnSeekBarChangeListener(new BlurSeekBarListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the flag before the views, because DoneClickListener reads the flag to choose between
     * the crop and the snapshot.
     */
    public class CropModeClickListener implements View.OnClickListener {
        public CropModeClickListener() {
        }

        @Override
        public void onClick(View v) {
            CropimagesActivity.this.cropMode = true;
            CropimagesActivity.this.setCropMode(true);
        }
    }

    public class FullModeClickListener implements View.OnClickListener {
        public FullModeClickListener() {
        }

        @Override
        public void onClick(View v) {
            CropimagesActivity.this.cropMode = false;
            CropimagesActivity.this.setCropMode(false);
        }
    }

    /**
     * Hides the Done button and shows a progress view, then takes the cropped image in crop mode
     * or a snapshot of layoutBlur (blur plus sharp image) otherwise. It scales that with filtering
     * to the target width and height, saves it under the image's name, and returns the saved path
     * as RESULT_OK. A NullPointerException on the way shows a dialog whose OK button opens
     * CategoriesActivity and closes this screen.
     */
    public class DoneClickListener implements View.OnClickListener {
        public DoneClickListener() {
        }

        @Override
        public void onClick(View v) {
            AdPreferences.ads_click++;
            try {
                CropimagesActivity.this.imgDone.setVisibility(View.GONE);
                CropimagesActivity.this.findViewById(R.id.progress_crop).setVisibility(View.VISIBLE);
                Bitmap finalBitmap = Bitmap.createScaledBitmap(CropimagesActivity.this.cropMode ? CropimagesActivity.this.imgCropView.getCroppedImage() : CropUtils.getBitmapFromView(CropimagesActivity.this.layoutBlur), PlayVideosActivity.imagewidth.get(CreatingVideoActivity.tappedImageIndex).intValue(), PlayVideosActivity.imageheight.get(CreatingVideoActivity.tappedImageIndex).intValue(), true);
                CropimagesActivity.this.returnCropResult(CropUtils.saveBitmap(CropimagesActivity.getImageData(CropimagesActivity.this).getImgName(), finalBitmap), false);
                AdUtils.showCounter_interAds(CropimagesActivity.this, "CropImage_Done_click");
            } catch (NullPointerException e) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CropimagesActivity.this);
                alertDialogBuilder.setMessage(R.string.data_not_found).setCancelable(false).setPositiveButton(R.string.ok, (dialog, id) -> {
                    CropimagesActivity.this.startActivity(new Intent(CropimagesActivity.this, CategoriesActivity.class));
                    CropimagesActivity.this.finish();
                });
                alertDialogBuilder.create().show();
            }
        }
    }

    /**
     * Acts only when the thumb is released, so a drag starts one blur instead of one per step. A
     * progress of 0 becomes 1 because setRadius would turn 0 into the strongest radius, 25.
     */
    public class BlurSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        public BlurSeekBarListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int radius = seekBar.getProgress();
            if (radius == 0) {
                radius = 1;
            }
            BlurBuilder.create(CropimagesActivity.this.getApplicationContext()).setSourceBitmap(CropimagesActivity.this.bitmap).setRadius(radius).setRunInBackground(true).into(CropimagesActivity.this.imgViewBg);
        }
    }
}
