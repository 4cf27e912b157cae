/*
 * Shows a freshly made video after moving it into the gallery output folder, plays it, and lets
 * the user delete it or share it. onCreate reads the incoming path from the "saved_file_path"
 * extra and calls saveVideoToGallery, which copies the file to a new output path, deletes the
 * source and repoints videoPath. The VideoView, thumbnail and buttons are then wired to that path.
 * Each share button first asks Firebase Dynamic Links for a short link, sharing the video with
 * that link as text on success and with a fixed store text on failure. Ads are chosen from the
 * entries in SplashActivity.adsdata.
 */
package com.dravotor.birthdayvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.activity.EdgeToEdge;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.dravotor.birthdayvideomaker.CrossPromotion.InterstitialAds;
import com.dravotor.birthdayvideomaker.MyAppActivity;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.frame_module.others.AuthConfig;
import com.dravotor.birthdayvideomaker.model.EffectClass1;
import com.dravotor.birthdayvideomaker.util.AdPreferences;
import com.dravotor.birthdayvideomaker.util.AdUtils;
import com.dravotor.birthdayvideomaker.videostatus.ResponseData;
import com.dravotor.birthdayvideomaker.videostatus.Utils;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusClient;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusService;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the SeekBar callbacks, but only onStopTrackingTouch does any work; the other two are
 * empty.
 */
public class Preview_videoActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    ImageView img_screen;
    final boolean isFromlist = false;
    RelativeLayout adMobView;
    private AdView adView;
    /**
     * Cleared when playback completes and when a share button pauses the video;
     * onStopTrackingTouch reads it to decide whether to pause again after a seek.
     */
    boolean isPlay = false;
    /**
     * Starts empty, then takes the intent extra in onCreate (null if the extra is absent), and is
     * replaced by the gallery path only when saveVideoToGallery finishes without an IOException.
     */
    String videoPath = "";
    /**
     * Set by saveVideoToGallery before the copy starts, so it can hold a destination name even
     * when the copy then fails; onCreate compares it with videoPath to pick the toast.
     */
    String newFilePath;
    ImageView play_btn;
    VideoView videoview;

    /**
     * Runs only when AdPreferences.getads_show is on, and scans every adsdata entry for an enabled
     * one named "PreVideo_Native_banner", so duplicate matching entries would each add a banner.
     */
    private void Banner() {
        this.adMobView = findViewById(R.id.adMobView);
        if (AdPreferences.getads_show(this)) {
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                if (SplashActivity.adsdata.get(i).getAdsName().equals("PreVideo_Native_banner") && SplashActivity.adsdata.get(i).getEnableAds()) {
                    // The counter is static, so it counts across every visit to this screen in the
                    // process. For example, with a frequency of 2 the banner loads on two visits,
                    // the third visit resets the count, and the cycle starts again.
                    int bannerCount = AdPreferences.PreVideo_NativeB_fre + 1;
                    AdPreferences.PreVideo_NativeB_fre = bannerCount;
                    // Within the frequency, the entry's publisher decides the banner: "ad_units"
                    // loads a Google Mobile Ads adaptive banner into adMobView, and
                    // "cross_promotion" shows the in-house banner from crossAd.
                    if (bannerCount <= SplashActivity.adsdata.get(i).getFrequency()) {
                        if ("ad_units".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            adView = new AdView(this);
                            AdSize adSize = getAdSize();
                            adView.setAdSize(adSize);
                            adView.setAdUnitId(SplashActivity.adsdata.get(i).getIdAds());
                            adMobView.addView(adView);
                            adView.loadAd(adRequest);
                            // The anonymous listener can only capture an effectively final
                            // variable, so the loop index is copied before it is used in
                            // onAdFailedToLoad.
                            int finalI = i;
                            adView.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    super.onAdFailedToLoad(loadAdError);
                                    // The fallback happens only when the entry's failure setting
                                    // is "cross_promotion"; otherwise a failed banner leaves the
                                    // container with just the empty AdView.
                                    if ("cross_promotion".equals(SplashActivity.adsdata.get(finalI).getAdfailed())) {
                                        crossAd(SplashActivity.adsdata.get(finalI).getIdAds());
                                    }
                                }
                            });
                        } else if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                            crossAd(SplashActivity.adsdata.get(i).getIdAds());
                        }
                    } else if (AdPreferences.PreVideo_NativeB_fre > SplashActivity.adsdata.get(i).getFrequency()) {
                        AdPreferences.PreVideo_NativeB_fre = 0;
                    }
                }
            }
        }
    }

    /**
     * Reports a share of selectedEffectClass to the video status service without waiting: the call
     * is queued, and both callbacks are empty, so success, failure and the response body are all
     * ignored.
     */
    private void CountViewShareSave() {
        try {
            ((VideoStatusService) VideoStatusClient.getClient().create(VideoStatusService.class)).Count(AuthConfig.AuthKey, Integer.parseInt(selectedEffectClass.getId()), 2).enqueue(new Callback<ResponseData<EffectClass1>>() {
                @Override
                public void onFailure(Call<ResponseData<EffectClass1>> call, Throwable th) {
                }

                @Override
                public void onResponse(Call<ResponseData<EffectClass1>> call, Response<ResponseData<EffectClass1>> response) {
                }
            });
        } catch (NullPointerException e) {
            // A null selectedEffectClass or client ends up here and is only printed; a non-numeric
            // id throws NumberFormatException from parseInt, which this catch does not cover.
            e.printStackTrace();
        }
    }

    /**
     * Converts the screen width from pixels to dp for the anchored adaptive banner; for example
     * 1080 px at density 2.75 gives 392.7, truncated to 392 dp.
     */
    private AdSize getAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (((float) outMetrics.widthPixels) / outMetrics.density));
    }

    /**
     * Builds the in-house banner: the image URL stored in AdPreferences is loaded with Glide, and
     * a tap opens the stored call-to-action URL with ACTION_VIEW. It also replaces the adView
     * field with a fresh AdView loaded under adId, but only the inflated banner view is added to
     * adMobView.
     */
    public void crossAd(String adId) {
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView = new AdView(this);
        this.adView.setAdUnitId(adId);
        AdSize adSize = getAdSize();
        this.adView.setAdSize(adSize);
        this.adView.loadAd(adRequest);
        // Inflating with a null parent means the layout parameters of the layout's root are not
        // applied; addView below gives it the container's defaults.
        View banner = LayoutInflater.from(this).inflate(R.layout.banner_ad, null);
        ImageView imageView = banner.findViewById(R.id.ad_media);
        Glide.with(this).load(AdPreferences.getbanner_ad_media(this)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(AdPreferences.getbanner_ad_call_to_action_url(Preview_videoActivity.this)));
                startActivity(intent);
            }
        });
        this.adMobView.addView(banner);
    }

    /**
     * Scales the bitmap so its longer side equals maxSize while keeping the aspect ratio. For
     * 1920x1080 with maxSize 1000 the ratio is 1.778, giving 1000x562; for 720x1280 the ratio is
     * 0.5625, giving 562x1000. A square image takes the else branch and becomes 1000x1000, and
     * small images are enlarged, for example 320x240 to 1000x750. A null bitmap throws
     * NullPointerException.
     */
    public Bitmap getResizedBitmap(Bitmap bitmap, int maxSize) {
        float bitmapRatio = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());
        int width = maxSize;
        int height = maxSize;
        if (bitmapRatio > 1.0f) {
            height = (int) (((float) maxSize) / bitmapRatio);
        } else {
            width = (int) (((float) maxSize) * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            Intent intent = new Intent(this, MyCreationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Builds a long dynamic link to a store listing under a fixed domain prefix and then requests
     * a short form of it; onClickInstagram and onClickWhatsapp follow the same steps and differ
     * only in the package they share to.
     */
    public void onClickFacebook() {
       Uri dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
               .setLink(Uri.parse("https://play.google.com/store/apps/details?id=" + "birthdaywish.video.cakeonphoto" + "&data="))
               .setDomainUriPrefix("https://sharelinks.example")
               .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                .buildDynamicLink().getUri();
       // The short link is built asynchronously, and the listener is scoped to this activity, so
       // the Task API drops it if the activity stops before the request completes.
       FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(dynamicLink)
               .buildShortDynamicLink(2)
               .addOnCompleteListener(Preview_videoActivity.this, task -> {
                           if (task.isSuccessful()) {
                               Uri shortLink = task.getResult().getShortLink();
                               task.getResult().getPreviewLink();
                               shareVideoWithdynamiclinkPackage("com.facebook.katana", shortLink.toString());
                           }
                           // The failure listener is attached to a task that has already
                           // completed, so it runs at once if the task failed; exactly one of the
                           // two share paths runs for each request.
                           task.addOnFailureListener(e -> {
                               shareVideoWithPackage("com.facebook.katana");
                           });
                       }
               );
    }

    /**
     * Same short-link flow as onClickFacebook, targeting a different fixed package.
     */
    public void onClickInstagram() {
       Uri dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
               .setLink(Uri.parse("https://play.google.com/store/apps/details?id=" + "birthdaywish.video.cakeonphoto" + "&data="))
               .setDomainUriPrefix("https://sharelinks.example")
               .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
               .buildDynamicLink().getUri();
        FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(dynamicLink)
                .buildShortDynamicLink(2)
                .addOnCompleteListener(Preview_videoActivity.this, task -> {
                            if (task.isSuccessful()) {
                                Uri shortLink = task.getResult().getShortLink();
                                task.getResult().getPreviewLink();
                                shareVideoWithdynamiclinkPackage("com.instagram.android", shortLink.toString());
                            }
                            task.addOnFailureListener(e -> {
                                shareVideoWithPackage("com.instagram.android");
                            });
                        }
                );
    }

    /**
     * Same short-link flow again; only the package passed to the share helpers differs.
     */
    public void onClickWhatsapp() {
       Uri dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
               .setLink(Uri.parse("https://play.google.com/store/apps/details?id=" + "birthdaywish.video.cakeonphoto" + "&data="))
               .setDomainUriPrefix("https://sharelinks.example")
               .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
               .buildDynamicLink().getUri();
       FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(dynamicLink)
               .buildShortDynamicLink(2)
               .addOnCompleteListener(Preview_videoActivity.this, task -> {
                           if (task.isSuccessful()) {
                               Uri shortLink = task.getResult().getShortLink();
                               task.getResult().getPreviewLink();
                               shareVideoWithdynamiclinkPackage("com.whatsapp", shortLink.toString());
                           }
                           task.addOnFailureListener(e -> {
                               shareVideoWithPackage("com.whatsapp");
                           });
                       }
               );
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previewvideo);
        // EdgeToEdge lets the layout draw behind the system bars, so the root view is padded by
        // the bar insets, and consuming them stops child views from applying them again.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.conMain), (v, windowInsets) -> {
            Insets systemBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBarInsets.left, systemBarInsets.top, systemBarInsets.right, systemBarInsets.bottom);
            return WindowInsetsCompat.CONSUMED;});
        // Sets the shared isAdShow flag on MyAppActivity.appOpenManager, which the home-button
        // interstitial branch below also sets after showing an ad.
        MyAppActivity.appOpenManager.isAdShow = true;
        this.play_btn = findViewById(R.id.play);
        // Goes to MainActivity with CLEAR_TOP and finishes this screen, then uses this activity to
        // show any interstitial configured under "PreVideo_Home_click".
        findViewById(R.id.home).setOnClickListener(view -> {
            Intent intent = new Intent(Preview_videoActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            if (AdPreferences.getads_show(Preview_videoActivity.this)) {
                for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                    if (Objects.equals(SplashActivity.adsdata.get(i).getAdsName(), "PreVideo_Home_click") && SplashActivity.adsdata.get(i).getEnableAds()) {
                        if ("ad_units".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                            // Uses the interstitial preloaded in AdUtils. If none is loaded and
                            // the entry's failure setting is "cross_promotion", the in-house
                            // InterstitialAds screen opens instead; each branch that shows
                            // something resets ads_click to 0.
                            InterstitialAd mInterstitialAd = AdUtils.mInterstitialAd;
                            if (mInterstitialAd != null) {
                               mInterstitialAd.show(Preview_videoActivity.this);
                                MyAppActivity.appOpenManager.isAdShow = true;
                                AdPreferences.ads_click = 0;
                            } else if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getAdfailed())) {
                                startActivity(new Intent(Preview_videoActivity.this, InterstitialAds.class));
                                AdPreferences.ads_click = 0;
                            }
                        } else if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                            startActivity(new Intent(Preview_videoActivity.this, InterstitialAds.class));
                            AdPreferences.ads_click = 0;
                        }
                    }
                }
            }
        });

        try{
            // getStringExtra returns null rather than throwing when the extra is absent, so the
            // catch covers other failures only.
            videoPath = getIntent().getStringExtra("saved_file_path");
        }catch (Exception e)
        {
            e.printStackTrace();

        }


        videoview =  findViewById(R.id.videoview);
        this.img_screen = findViewById(R.id.img_screen);
        Banner();

        saveVideoToGallery();
        // The paths match only when saveVideoToGallery reached its last step. On an IOException,
        // videoPath keeps the incoming path while newFilePath may already hold the new name, so
        // the error message is shown.
        Toast.makeText(this, videoPath.equals(newFilePath) ? "Video Saved to " + videoPath : getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();


        try {
            // A null path skips setVideoPath, leaving the player with no source.
            if(videoPath != null) {
                videoview.setVideoPath(videoPath);
            }
        } catch (Exception e) {
           e.printStackTrace();
        }

        // Each touch toggles playback: it hides the thumbnail, then pauses and shows the play
        // button if the video is playing, or starts it and hides the button if not. Returning
        // false leaves the event to the view's own handling.
        videoview.setOnTouchListener((view, motionEvent) -> {
            img_screen.setVisibility(View.GONE);
            if (videoview.isPlaying()) {
                play_btn.setVisibility(View.VISIBLE);
                videoview.pause();
                return false;
            }
            play_btn.setVisibility(View.GONE);
            videoview.start();
            return false;
        });
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener after showing the unsupported-file toast.
        videoview.setOnErrorListener( (mediaPlayer, i, i1) -> {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.filenotsupport), Toast.LENGTH_SHORT).show();
            return true;
        });
        // While looping is on, playback restarts at the end instead of completing.
        videoview.setOnPreparedListener( mediaPlayer -> mediaPlayer.setLooping(true));
        // On completion the video is hidden and the thumbnail and play button are shown again,
        // with isPlay cleared.
        videoview.setOnCompletionListener( mediaPlayer -> {
            videoview.setVisibility(View.GONE);
            img_screen.setVisibility(View.VISIBLE);
            play_btn.setVisibility(View.VISIBLE);
            isPlay = false;
        });

           try{
               // The MINI_KIND frame is fitted so its longer side is 1000 px. createVideoThumbnail
               // can return null for an unreadable file; getResizedBitmap then throws, the
               // exception is caught, and the image view stays empty.
               getResizedBitmap(ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND),1000);
               img_screen.setImageBitmap(getResizedBitmap(ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND),1000));
           }catch (Exception e)
           {
               e.printStackTrace();
           }

        // The second setMessage and the dialog's own setTitle override the first pair, so the
        // dialog shows the delete question under the delete_video title; setCancelable(false)
        // means only the buttons close it.
        findViewById(R.id.img_delete).setOnClickListener(view -> {
             AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // Set Alert Title
            builder.setMessage(R.string.save_image).setTitle(R.string.are_you_sure_to_proceed);

            builder.setMessage(R.string.are_you_sure_want_to_delerte)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes, (dialog, id) -> {
                        // Delete the video and close this screen
                       videoview.setVisibility(View.GONE);
                        // Pausing, the toast, the media rescan and finish run only when the file
                        // exists and delete returns true. Otherwise the button still closes the
                        // dialog and the video stays hidden while the screen remains open.
                        File videoFile = new File(videoPath);
                        if (videoFile.exists()) {
                            if (videoFile.delete()) {
                                if (videoview != null) {
                                    videoview.pause();
                                }
                                File file = new File(videoPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                                dialog.dismiss();
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.videodelete), Toast.LENGTH_SHORT)
                                        .show();
                                String[] filePaths = new String[]{videoPath};

                                // Scanning the now-missing path lets the media index drop its
                                // entry for the deleted video.
                                MediaScannerConnection.scanFile(this, filePaths, null, null);

                                finish();
                            }
                        }

                    })
                    .setNegativeButton(R.string.no, (dialog, id) -> {

                        //  Action for 'NO' Button
                        dialog.dismiss();
                    });

            // Create the Alert dialog
            AlertDialog alertDialog = builder.create();
            alertDialog.setTitle(this.getString(R.string.delete_video));

            // Show the Alert Dialog box
            alertDialog.show();
        });
        // Each share button first pauses playback and clears isPlay, then starts the matching
        // short-link flow.
        findViewById(R.id.iv_whatsapp).setOnClickListener(view -> {
            if (videoview != null && videoview.isPlaying()) {
                videoview.pause();
                isPlay = false;
            }
            onClickWhatsapp();
        });
        findViewById(R.id.iv_facebook).setOnClickListener(view -> {
            if (videoview != null && videoview.isPlaying()) {
                videoview.pause();
                isPlay = false;
            }
            onClickFacebook();
        });

        findViewById(R.id.iv_instagram).setOnClickListener(view -> {
            if (videoview != null && videoview.isPlaying()) {
                videoview.pause();
                isPlay = false;
            }
            onClickInstagram();
        });

        // Uses the same short-link flow, but the share goes to the system chooser without a target
        // package and does not report a share count.
        findViewById(R.id.iv_more).setOnClickListener(view->{
                    Uri dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                            .setLink(Uri.parse("https://play.google.com/store/apps/details?id=" + "birthdaywish.video.cakeonphoto" + "&data="))
                            .setDomainUriPrefix("https://sharelinks.example")
                            .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                            .buildDynamicLink().getUri();
                   FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(dynamicLink)
                            .buildShortDynamicLink(2)
                            .addOnCompleteListener(Preview_videoActivity.this, task -> {
                                                if (task.isSuccessful()) {
                                                    Uri shortLink = task.getResult().getShortLink();
                                                    // The generic share uses videoPath: the gallery
                                                    // copy, or the incoming file when the copy failed.
                                                    shareVideoWithDeeplinkShareIntent(videoPath, shortLink.toString());
                                                }
                                                task.addOnFailureListener(e -> {
                                                    shareVideoWithShareIntent(videoPath);
                                                });
                                            }
                                    );
        });


        // onBackPressed finishes the screen, then AdUtils decides from its counter whether to show
        // the "PreVideo_Back_click" interstitial.
        findViewById(R.id.img_back).setOnClickListener(view -> {

            onBackPressed();
            AdUtils.showCounter_interAds(this, "PreVideo_Back_click");
        });
    }


    @Override
    public void onDestroy() {
        // The keep-screen-on flag is cleared when the screen goes away.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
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
     * Left empty; seeking is applied only when the user releases the thumb.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The progress value is passed to seekTo as milliseconds, so a progress of 5000 seeks to 5
        // s; the bar's range has to be set in milliseconds for this to line up.
        int currentPosition = seekBar.getProgress();
        videoview.seekTo(currentPosition);
        // When isPlay is false, start is followed at once by pause, which leaves the video paused
        // at the new position; isPlay stays false either way.
        videoview.start();
        if (!isPlay) {
            videoview.pause();
            isPlay = false;
        }
    }

    /**
     * Copies the video to a new external output name, announces the new file, deletes the original
     * and repoints videoPath. The delete and the repoint happen only after the copy and the
     * announcement succeed. An IOException skips them silently, leaving the original file and path
     * in use.
     */
    public void saveVideoToGallery() {
        try {
            newFilePath = Utils.getExternalOutputFileName();
            Utils.copyFile(videoPath, newFilePath);
            Utils.broadcastForFileSave(this, new File(newFilePath));
            File file = new File(videoPath);
            // The delete result is not checked, so if it fails both copies stay on disk while
            // videoPath still moves to the new one.
            file.delete();
            videoPath = newFilePath;
        } catch (IOException e) {
        }
    }

    /**
     * Shares through the system chooser with the short link as text. The content URI comes from
     * the FileProvider authority "<package>.provider", and getUriForFile throws
     * IllegalArgumentException, not caught here, if the file lies outside the provider's
     * configured paths.
     */
    public void shareVideoWithDeeplinkShareIntent(String path,String dynamicLink)
    {
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(path));
        Intent shareIntent = new Intent();
        shareIntent.setAction("android.intent.action.SEND");

        shareIntent.putExtra("android.intent.extra.STREAM", uri);
        shareIntent.setType("video/*");
        shareIntent.putExtra("android.intent.extra.SUBJECT", "share an Video");
        shareIntent.putExtra("android.intent.extra.TEXT", dynamicLink + "");
        startActivity(Intent.createChooser(shareIntent, "Share File Using!"));

    }

    /**
     * Fallback for the generic share: the same chooser intent, but the text is a fixed store link
     * instead of the short dynamic link.
     */
    public void shareVideoWithShareIntent(String path)
    {
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(path));
        Intent shareIntent = new Intent();
        shareIntent.setAction("android.intent.action.SEND");

        shareIntent.putExtra("android.intent.extra.STREAM", uri);
        shareIntent.setType("video/*");
        shareIntent.putExtra("android.intent.extra.SUBJECT", "share an Video");
        shareIntent.putExtra("android.intent.extra.TEXT", "Download App For Best Birthday Wishes App" + " " + "https://play.google.com/store/apps/details?id=com.dravotor.birthdayvideomaker");
        startActivity(Intent.createChooser(shareIntent, "Share File Using!"));

    }

    /**
     * Used when the short link fails. It reports the share count only here and only when an effect
     * is selected, then sends a SEND intent limited to one package through a chooser. Exceptions
     * are caught and discarded.
     */
    @SuppressLint({"LongLogTag", "WrongConstant"})
    public void shareVideoWithPackage(String pack) {

        if (selectedEffectClass != null) {
            CountViewShareSave();
        }

        File filelocation = new File(videoPath);
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", filelocation);

        try {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setPackage(pack);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra("android.intent.extra.STREAM", uri);
            shareIntent.putExtra("android.intent.extra.TEXT", "Download App For Best Birthday Wishes App" + " " + "https://play.google.com/store/apps/details?id=com.dravotor.birthdayvideomaker");
            shareIntent.setType("video/*");
            startActivity(Intent.createChooser(shareIntent, "Share File Using!"));
        } catch (Exception e) {
            e.toString();
        }

    }

    /**
     * Used when the short link succeeds: the same package-limited share with the short link as
     * text, and no share count is reported.
     */
    @SuppressLint({"LongLogTag", "WrongConstant"})
    public void shareVideoWithdynamiclinkPackage(String pack,String link)
    {

        // Shares videoPath: the gallery copy, or the incoming file when saveVideoToGallery failed.
        File filelocation = new File(videoPath);
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", filelocation);

        try {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setPackage(pack);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra("android.intent.extra.STREAM", uri);
            shareIntent.putExtra("android.intent.extra.TEXT",link+ "");
            shareIntent.setType("video/*");
            startActivity(Intent.createChooser(shareIntent, "Share File Using!"));
        } catch (Exception e) {
            e.toString();
        }
    }
}
