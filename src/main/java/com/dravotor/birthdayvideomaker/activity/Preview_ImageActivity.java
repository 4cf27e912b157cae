/*
 * Shows the image saved in AppState.file, offers share buttons and shortcuts to the card, collage,
 * cake-frame and video screens, and places ads around them. onCreate wires the views and starts a
 * small native ad through smallnativ, and tapping the image opens a full-screen dialog through
 * showImageDialog, which may add a banner or a crossAd fallback. Each ad placement is looked up by
 * name in the static adsdata list and gated by a static counter in AdPreferences. AppState.file
 * must be set before this screen starts, or onCreate sends the user to MainActivity instead. Most
 * exits call finish() first and then AdUtils.showCounter_interAds with a placement name.
 */
package com.dravotor.birthdayvideomaker.activity;

import static com.dravotor.birthdayvideomaker.activity.SplashActivity.adsdata;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.dravotor.birthdayvideomaker.AppFlags;
import com.dravotor.birthdayvideomaker.CrossPromotion.InterstitialAds;
import com.dravotor.birthdayvideomaker.Main_gallery.picker.ImagePicker;
import com.dravotor.birthdayvideomaker.MyAppActivity;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.frame_module.others.AppState;
import com.dravotor.birthdayvideomaker.util.AdPreferences;
import com.dravotor.birthdayvideomaker.util.AdUtils;

import java.util.Objects;

/**
 * Listens to clicks itself, but onClick only handles the home and share buttons; every other
 * button gets its own lambda in onCreate.
 */
public class Preview_ImageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shows AppState.file; onCreate sets its URI and its tap opens the enlarged dialog.
     */
    ImageView finalImage;
    SharedPreferences collagePrefs;
    /**
     * One Dialog is created in onCreate and reused; showImageDialog resets its content on every
     * opening.
     */
    Dialog imageDialog;
    /**
     * The banner currently owned by this screen; showImageDialog and crossAd destroy the previous
     * one before creating a new one, and onDestroy releases the last.
     */
    AdView adView;
    /**
     * The ad container inside the dialog, looked up again on every showImageDialog call because
     * the dialog's content is replaced; crossAd adds to it, so it must have been set first.
     */
    RelativeLayout adMobView;
    /**
     * The last native ad delivered to smallnativ, kept so it can be destroyed when a newer one
     * arrives or the activity ends.
     */
    NativeAd topsmallnativeAd;

    /**
     * Binds the asset views of a platform native ad to the ids in the small_native layout; each
     * view must exist there, or requireNonNull throws.
     */
    private static void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // The asset views are registered before setNativeAd so the SDK can track clicks on them.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());
        // A missing body or call-to-action is hidden with INVISIBLE, which keeps its space, while
        // a missing icon uses GONE and collapses it.
        if (nativeAd.getBody() == null) {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((AppCompatImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // Must come last, after every asset view is filled and registered.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is turned on before super.onCreate and setContentView, so the content draws
        // behind the system bars from the first frame.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageprview);
        RelativeLayout conMain = findViewById(R.id.conMain);
        // Pads the root by the system bar insets so the content clears them, and returns CONSUMED
        // so child views do not apply the same insets again.
        ViewCompat.setOnApplyWindowInsetsListener(conMain, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
        FrameLayout frmlay = findViewById(R.id.frmlay);
        // The native ad request starts before AppState.file is checked, so it is issued even when
        // the screen redirects to MainActivity.
        smallnativ(frmlay);
        imageDialog = new Dialog(this, R.style.CustomDialogTheme);
        finalImage = findViewById(R.id.finalimag);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnhome).setOnClickListener(this);
        collagePrefs = getSharedPreferences("Collage", MODE_PRIVATE);

        // No saved image means nothing to preview or share, so the user is sent to MainActivity
        // with CLEAR_TOP and none of the buttons below get listeners.
        if (AppState.file == null) {
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {
            findViewById(R.id.tv_video).setSelected(true);
            findViewById(R.id.tv_cake).setSelected(true);
            findViewById(R.id.tv_card).setSelected(true);
            findViewById(R.id.collage).setSelected(true);

            finalImage.setImageURI(Uri.fromFile(AppState.file));
            finalImage.setOnClickListener(v -> showImageDialog());

            findViewById(R.id.bdaycard).setOnClickListener(v -> {
                // Each navigation tap raises the shared click counter before leaving; the
                // interstitial call then receives this finishing activity and a placement name.
                AdPreferences.ads_click++;
                // A failure to start the card editor is only logged; finish and the ad call still
                // run, so the screen closes either way.
                try {
                    Intent intent = new Intent(Preview_ImageActivity.this, EditingCardActivity.class);
                    intent.putExtra("Gallry", "Card");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                AdUtils.showCounter_interAds(this, "PreImage_Bcard_click");
            });

            findViewById(R.id.bdaycollage).setOnClickListener(v -> {
                AdPreferences.ads_click++;
                // The picker is capped at 9 photos, with no preview and no camera. AppFlags.pickerButton is
                // set to the same 9 before the picker starts.
                AppFlags.pickerButton = 9;
                ImagePicker.builder().setPhotoCount(9).setPreviewEnabled(false).setShowCamera(false).start(Preview_ImageActivity.this);
                finish();
                AdUtils.showCounter_interAds(this, "PreImage_Collage_click");
            });

            findViewById(R.id.bdaycack).setOnClickListener(v -> {
                AdPreferences.ads_click++;
                // Selects frame list type 2 through a static flag that EditingFrameActivity can
                // read, since no extra is put on the intent.
                AppFlags.frameListType = 2;
                startActivity(new Intent(Preview_ImageActivity.this, EditingFrameActivity.class));
                finish();
                AdUtils.showCounter_interAds(this, "PreImage_Bcake_click");
            });

            findViewById(R.id.bdayvideo).setOnClickListener(v -> {
                AdPreferences.ads_click++;
                startActivity(new Intent(Preview_ImageActivity.this, CategoriesActivity.class));
                finish();
                AdUtils.showCounter_interAds(this, "PreImage_Bvideo_click");
            });

            // The back arrow goes through onBackPressed, so it shares the same counter and ad
            // path.
            findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());

            // Each of the three share buttons targets one fixed app package and exposes the file
            // through the FileProvider authority packageName + ".provider". If the URI cannot be
            // built or the start fails, a toast for that app is shown.
            findViewById(R.id.btn_fb).setOnClickListener(view -> {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.setPackage("com.facebook.katana");
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Preview_ImageActivity.this, getPackageName() + ".provider", AppState.file));
                    startActivity(Intent.createChooser(share, "Share image using"));
                } catch (Exception e) {
                    Toast.makeText(Preview_ImageActivity.this, R.string.facebooknot, Toast.LENGTH_SHORT).show();
                }
            });

            findViewById(R.id.btn_whatsapp).setOnClickListener(view -> {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.setPackage("com.whatsapp");
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Preview_ImageActivity.this, getPackageName() + ".provider", AppState.file));
                    startActivity(Intent.createChooser(share, "Share image using"));
                } catch (Exception e) {
                    Toast.makeText(Preview_ImageActivity.this, R.string.whatsappnot, Toast.LENGTH_SHORT).show();
                }
            });

            findViewById(R.id.btn_insta).setOnClickListener(view -> {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.setPackage("com.instagram.android");
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Preview_ImageActivity.this, getPackageName() + ".provider", AppState.file));
                    startActivity(Intent.createChooser(share, "Share image using"));
                } catch (Exception e) {
                    Toast.makeText(Preview_ImageActivity.this, R.string.instanot, Toast.LENGTH_SHORT).show();
                }
            });


        }
    }

    public void feedback() {
        startActivity(new Intent(Preview_ImageActivity.this, FeedbackActivity.class));
    }

    /**
     * Dismisses only a dialog that is currently showing, so a second tap or an early call does
     * nothing.
     */
    private void dismissImageDialog() {
        Dialog dialog = this.imageDialog;
        if (dialog != null && dialog.isShowing()) {
            this.imageDialog.dismiss();
        }
    }

    /**
     * Routes the toolbar home arrow to onBackPressed; any other item returns false so it is not
     * handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
    }

    /**
     * super.onBackPressed is not called; finish() closes the screen, and the counter and
     * interstitial call follow it.
     */
    @Override
    public void onBackPressed() {
        AdPreferences.ads_click++;
        finish();
        AdUtils.showCounter_interAds(this, "PreImage_Back_click");
    }

    @Override
    public void onClick(View v) {
        // Home returns to an existing MainActivity through CLEAR_TOP and then tries an
        // interstitial for the "PreImage_Home_click" placement. Unlike the other exits, this path
        // does not raise ads_click first.
        if (v.getId() == R.id.btnhome) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            if (AdPreferences.getads_show(this)) {
                // The loop does not stop at the first match, so every enabled entry with this name
                // acts in turn.
                for (int i = 0; i < adsdata.size(); i++) {
                    if (adsdata.get(i).getAdsName().equals("PreImage_Home_click") && adsdata.get(i).getEnableAds()) {
                        // For "ad_units", an interstitial already loaded in AdUtils is shown,
                        // isAdShow is set on the app-open manager, and ads_click is reset. With no
                        // loaded interstitial, the cross-promotion screen opens only when that
                        // entry's adfailed is "cross_promotion".
                        if ("ad_units".equals(adsdata.get(i).getPublishers())) {
                            if (AdUtils.mInterstitialAd != null) {
                                AdUtils.mInterstitialAd.show(this);
                                MyAppActivity.appOpenManager.isAdShow = true;
                                AdPreferences.ads_click = 0;
                            } else {
                                if ("cross_promotion".equals(adsdata.get(i).getAdfailed())) {
                                    startActivity(new Intent(this, InterstitialAds.class));
                                    AdPreferences.ads_click = 0;
                                }
                            }
                        } else {
                            // For a "cross_promotion" publisher the cross-promotion screen opens
                            // directly and the click counter resets.
                            if ("cross_promotion".equals(adsdata.get(i).getPublishers())) {
                                startActivity(new Intent(this, InterstitialAds.class));
                                AdPreferences.ads_click = 0;
                            }
                        }
                    }
                }
            }
        }

        // Generic share with no package and no chooser; the same URI is given as data and as
        // EXTRA_STREAM, and any failure is only logged.
        if (v.getId() == R.id.btnShare) {
            try {
                Intent share = new Intent(Intent.ACTION_SEND);
                Uri file_Uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", AppState.file);
                share.setDataAndType(file_Uri, "image/*");
                share.putExtra(Intent.EXTRA_STREAM, file_Uri);
                startActivity(share);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroy() {
        // Only pickedBitmap is cleared here. AppState.file stays set after this screen is destroyed.
        AppState.pickedBitmap = null;
        // Releases both ad objects this screen may still hold, the native ad from smallnativ and
        // the banner from showImageDialog or crossAd.
        if (topsmallnativeAd != null) {
            topsmallnativeAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public void showImageDialog() {
        imageDialog.setCancelable(true);
        // Calling setContentView on every opening replaces the previous views, including any
        // banner added to the old adMobView.
        imageDialog.setContentView(R.layout.tutorial_dialog);
        ((ImageView) imageDialog.findViewById(R.id.Image_dial)).setImageURI(Uri.fromFile(AppState.file));
        ImageView cancel = imageDialog.findViewById(R.id.ok_bbtn);
        LinearLayout imageLayout = imageDialog.findViewById(R.id.image_rel);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // The image container is sized to the full screen in pixels, taken from the default
        // display metrics.
        imageLayout.getLayoutParams().width = screenWidth;
        imageLayout.getLayoutParams().height = screenHeight;
        adMobView = imageDialog.findViewById(R.id.adMobView);
        if (AdPreferences.getads_show(this)) {
            for (int i = 0; i < adsdata.size(); i++) {
                if (adsdata.get(i).getAdsName().equals("Viewimage_Native_Banner") && adsdata.get(i).getEnableAds()) {
                    // The banner counter is static and is raised on each opening. The banner loads
                    // only while the counter is at or below the entry's frequency. With frequency
                    // 3, three openings get a banner and the fourth resets the count.
                    ++AdPreferences.Viewimage_NativeB_fre;
                    // Publisher "ad_units" loads a platform banner into adMobView; a
                    // "cross_promotion" publisher goes straight to crossAd with the entry's id.
                    if (AdPreferences.Viewimage_NativeB_fre <= adsdata.get(i).getFrequency()) {
                        if ("ad_units".equals(adsdata.get(i).getPublishers())) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            // Destroys the banner from a previous opening before the field is
                            // overwritten.
                            if (adView != null) {
                                adView.destroy();
                            }
                            adView = new AdView(this);
                            adView.setAdSize(getAdSize());
                            adView.setAdUnitId(adsdata.get(i).getIdAds());
                            adMobView.addView(adView);
                            adView.loadAd(adRequest);
                            int finalI = i;
                            // The listener is attached right after loadAd. On failure, crossAd is
                            // used only when the entry's adfailed is "cross_promotion", and
                            // otherwise adMobView stays empty.
                            adView.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    super.onAdFailedToLoad(loadAdError);
                                    if ("cross_promotion".equals(adsdata.get(finalI).getAdfailed())) {
                                        crossAd(adsdata.get(finalI).getIdAds());
                                    }
                                }
                            });

                        } else {
                            if ("cross_promotion".equals(adsdata.get(i).getPublishers())) {
                                crossAd(adsdata.get(i).getIdAds());
                            }
                        }
                    } else if (AdPreferences.Viewimage_NativeB_fre > adsdata.get(i).getFrequency()) {
                        AdPreferences.Viewimage_NativeB_fre = 0;
                    }
                }
            }
        }
        // The close button is ignored while the activity is finishing; otherwise it dismisses the
        // dialog.
        cancel.setOnClickListener(view -> {
            try {
                if (isFinishing()) {
                    return;
                }
                dismissImageDialog();
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
            }
        });
        // The window size is taken from the same default display metrics as the content, so the
        // dialog covers the whole screen.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        imageDialog.getWindow().getAttributes().width = width;
        imageDialog.getWindow().getAttributes().height = height;
        imageDialog.show();
    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner.
     * For example, 1080 px at density 2.625 gives (int) 411.4 = 411, and the SDK picks an anchored
     * banner height for that width in the current orientation.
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
     * Builds a banner fallback from values stored in AdPreferences. It needs adMobView, which only
     * showImageDialog sets, so calling it before the dialog has opened fails.
     */
    public void crossAd(String adid) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Like showImageDialog, it destroys the previous banner, then creates and loads a new
        // AdView with the given id.
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(this);
        adView.setAdUnitId(adid);
        adView.setAdSize(getAdSize());
        adView.loadAd(adRequest);
        RelativeLayout adLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.banner_ad, null);
        ImageView adMedia = adLayout.findViewById(R.id.ad_media);
        // Glide loads the stored banner image URL into the inflated layout's image view.
        Glide.with(this)
                .load(AdPreferences.getbanner_ad_media(this))
                .into(adMedia);

        // A tap opens the stored call-to-action URL with ACTION_VIEW.
        adMedia.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AdPreferences.getbanner_ad_call_to_action_url(this)));
            startActivity(intent);
        });
        adMobView.addView(adLayout);
    }

    /**
     * Fills frameLayout with a small native ad for the "PreImage_small_Native" entry and shows or
     * hides the card_viewsticker container to match. When ads are off, the entry is disabled or
     * its id is empty, the container is hidden.
     */
    public void smallnativ(FrameLayout frameLayout) {
        if (AdPreferences.getads_show(this)) {
            for (int i = 0; i < adsdata.size(); i++) {
                if (Objects.equals(adsdata.get(i).getAdsName(), "PreImage_small_Native")) {
                    if (Boolean.TRUE.equals(adsdata.get(i).getEnableAds())) {
                        // Static counter shared across openings of this screen. With frequency 2,
                        // the first two openings request an ad (counter 1 and 2), the third finds
                        // 3 > 2 and resets to 0 without a request, and the fourth requests again
                        // at 1.
                        ++AdPreferences.PreImage_sNative_fre;
                        if (AdPreferences.PreImage_sNative_fre <= adsdata.get(i).getFrequency()) {
                            // An empty ad id means no request; the container is hidden instead.
                            if (!adsdata.get(i).getIdAds().equals("")) {
                                try {
                                    AdLoader.Builder builder = new AdLoader.Builder(this, adsdata.get(i).getIdAds());
                                    int finalI = i;
                                    // Runs when the SDK delivers a native ad. The previous one is
                                    // destroyed and replaced, then the publisher field picks the
                                    // layout. A "cross_promotion" publisher shows stored
                                    // cross-promotion content only after an ad was actually
                                    // delivered.
                                    builder.forNativeAd(nativeAd -> {
                                        try {
                                            if (topsmallnativeAd != null) {
                                                topsmallnativeAd.destroy();
                                            }
                                            topsmallnativeAd = nativeAd;
                                            if ("ad_units".equals(adsdata.get(finalI).getPublishers())) {
                                                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.small_native, null);
                                                populateUnifiedNativeAdView(nativeAd, adView);
                                                // Clearing the frame first means each delivered ad
                                                // replaces the last one instead of stacking.
                                                frameLayout.removeAllViews();
                                                frameLayout.addView(adView);
                                            } else {
                                                if ("cross_promotion".equals(adsdata.get(finalI).getPublishers())) {
                                                    RelativeLayout nativeAdLayout = (RelativeLayout) LayoutInflater.from(Preview_ImageActivity.this).inflate(R.layout.small_native_crossad, null);
                                                    populateUnified_CrossNativeAdView(nativeAdLayout);
                                                    frameLayout.removeAllViews();
                                                    frameLayout.addView(nativeAdLayout);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    });

                                    AdLoader adLoader = builder.withAdListener(new AdListener() {
                                        @Override
                                        public void onAdFailedToLoad(LoadAdError error) {
                                            super.onAdFailedToLoad(error);
                                            findViewById(R.id.card_viewsticker).setVisibility(View.VISIBLE);
                                            if ("cross_promotion".equals(adsdata.get(finalI).getAdfailed())) {
                                                RelativeLayout nativeAdLayout = (RelativeLayout) LayoutInflater.from(Preview_ImageActivity.this).inflate(R.layout.small_native_crossad, null);
                                                populateUnified_CrossNativeAdView(nativeAdLayout);
                                                frameLayout.removeAllViews();
                                                frameLayout.addView(nativeAdLayout);
                                            } else if ("no".equals(adsdata.get(finalI).getAdfailed())) {
                                                findViewById(R.id.card_viewsticker).setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();
                                            findViewById(R.id.card_viewsticker).setVisibility(View.VISIBLE);
                                        }
                                    }).build();


                                    adLoader.loadAd(new AdRequest.Builder().build());
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                findViewById(R.id.card_viewsticker).setVisibility(View.GONE);
                            }

                        } else if (AdPreferences.PreImage_sNative_fre > adsdata.get(i).getFrequency()) {
                            // When the counter passes the frequency it restarts at 0, and this
                            // branch does not change the container's visibility.
                            AdPreferences.PreImage_sNative_fre = 0;
                        } else {
                            findViewById(R.id.card_viewsticker).setVisibility(View.GONE);
                        }

                    } else {
                        findViewById(R.id.card_viewsticker).setVisibility(View.GONE);
                    }
                }
            }
        } else {
            findViewById(R.id.card_viewsticker).setVisibility(View.GONE);
        }
    }

    /**
     * Fills a cross-promotion native layout from strings and URLs stored in AdPreferences. Glide
     * loads the icon, and the three texts are set directly.
     */
    public void populateUnified_CrossNativeAdView(RelativeLayout adLayout) {
        ImageView ad_app_icon = adLayout.findViewById(R.id.ad_app_icon);
        Glide.with(this).load(AdPreferences.getnative_ad_app_icon(this)).into(ad_app_icon);
        TextView ad_body = adLayout.findViewById(R.id.ad_body);
        ad_body.setText(AdPreferences.getnative_ad_body(this));
        TextView ad_headline = adLayout.findViewById(R.id.ad_headline);
        ad_headline.setText(AdPreferences.getnative_ad_headline(this));
        TextView ad_call_to_action = adLayout.findViewById(R.id.ad_call_to_action);
        ad_call_to_action.setText(AdPreferences.getnative_ad_call_to_action(this));
        LinearLayout informationad = adLayout.findViewById(R.id.information_ad);
        // The info area opens the stored info URL, and a tap anywhere else on the ad opens the
        // stored call-to-action URL, both through ACTION_VIEW on the parsed string.
        informationad.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AdPreferences.getnative_info_url(this)));
            startActivity(intent);
        });
        RelativeLayout nativeLayout = adLayout.findViewById(R.id.native_layout);
        nativeLayout.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AdPreferences.getnative_ad_call_to_action_url(this)));
            startActivity(intent);
        });
    }

}
