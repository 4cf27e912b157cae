/*
 * Lets the user fill the picture slots of a chosen effect template, previews the template's sample
 * video, and renders the final video by building an FFmpeg argument list from the template JSON.
 * onCreate checks the selected effect held in BaseActivity and sets up the ads, the progress
 * dialog, the player (through SetupPlayerTask) and the horizontal slot list. The Next button runs
 * onClickNextButton, which either reopens the picker for the first empty slot or calls
 * createVideo. createVideo reads the template and images from static fields of PlayVideosActivity
 * and passes the command to execFFmpegBinary. When FFmpeg finishes, it sets conversionDone so that
 * onResume opens the saved-video screen, either at once or when the activity returns to the
 * foreground.
 */
package com.dravotor.birthdayvideomaker.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.OkHttpDownloader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dravotor.birthdayvideomaker.CrossPromotion.InterstitialAds;
import com.dravotor.birthdayvideomaker.MyAppActivity;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.adapter.ImageSelectionAdapter;
import com.dravotor.birthdayvideomaker.frame_module.others.AuthConfig;
import com.dravotor.birthdayvideomaker.model.EffectClass1;
import com.dravotor.birthdayvideomaker.picker.ImagePicker;
import com.dravotor.birthdayvideomaker.util.AdPreferences;
import com.dravotor.birthdayvideomaker.util.AdUtils;
import com.dravotor.birthdayvideomaker.videostatus.ResponseData;
import com.dravotor.birthdayvideomaker.videostatus.Utils;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusClient;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatingVideoActivity extends BaseActivity {

    /**
     * Confirmation dialog shown on back. It is built once in initWantToBackDialog, so
     * showGoBackDialog shows nothing if onCreate returned early before building it.
     */
    Dialog goBackDialog;
    ExoPlayer exoPlayer;
    /**
     * Position used by setExoPlayerListeners when seeking. It is reset to 0 when playback reaches
     * its end.
     */
    long playbackPosition=0;
    /**
     * Output file of the current render. createVideo sets it, and openSaveActivity passes it to
     * the saved-video screen.
     */
    String createdVideoPath = "";
    EffectClass1.Datas.Datass effectClass;
    /**
     * Index of the slot the user last tapped. It is public and static so it can be read without a
     * reference to this activity.
     */
    public static int tappedImageIndex = 0;
    ProgressBar downloadProgress;
    Dialog downloadDialog;
    JSONObject jsonObject;
    RecyclerView imageSelectionRecyclerView;
    DownloadManager downloadManager;
    /**
     * Handle to the running render task, which its own completion code uses to cancel itself.
     */
    AsyncTask ffmpegTask;
    /**
     * Index of the first empty non-text slot found by onClickNextButton. It stays set across
     * presses until a picker launch resets it to null.
     */
    Integer firstMissingPosition;
    /**
     * Work items drained by the shared runnable on the static handler. Being static, the queue is
     * shared by every instance of this activity.
     */
    protected static final Queue<Callable<Object>> actionQueue = new ConcurrentLinkedQueue<>();
    protected static final Handler handler = new Handler();
    protected static final Runnable runnable;
    final int currentWindow = 0;
    /**
     * Set when FFmpeg succeeds, then read and cleared by onResume so the result screen opens once.
     * onPause also clears it.
     */
    Boolean conversionDone=false;
    /**
     * Filled by onClickNextButton. Its size is the number of empty picture slots found.
     */
    public static final ArrayList<String> missingSlots = new ArrayList<>();

    AdView adView;
    RelativeLayout adMobView;
    ImageSelectionAdapter imagePickAdapter;
    private NativeAd nativeAd;

    /**
     * True between onPause and onResume. It tells the render completion whether it may open the
     * result screen now or must leave that to onResume.
     */
    Boolean paused = false;

    static {
        // Drains every queued callable, ignoring their exceptions, then posts itself again after
        // 250 ms. Once posted, it polls the queue four times a second until onDestroy removes it.
        runnable = new Runnable() {
            public void run() {
                Callable<Object> callable;
                do {
                    callable = actionQueue.poll();
                    if (callable != null) {
                        try {
                            callable.call();
                        } catch (Exception ignored) {

                        }
                    }
                } while (callable != null);
                CreatingVideoActivity.handler.postDelayed(this, 250);
            }
        };
    }

    /**
     * Fire-and-forget request that reports a created video for this effect, sending its parsed id
     * and the constant 4. Both callbacks are empty, so the response never changes the screen. A
     * null effect ends in the caught NullPointerException.
     */
    private void CountViewcreated() {
        try {

            VideoStatusService videoStatusService = VideoStatusClient.getClient().create(VideoStatusService.class);
            retrofit2.Call<ResponseData<EffectClass1>> responseCall = videoStatusService.Count(AuthConfig.AuthKey,
                    Integer.parseInt(effectClass.getId()), 4);
            responseCall.enqueue(new retrofit2.Callback<ResponseData<EffectClass1>>() {
                @Override
                public void onResponse(retrofit2.Call<ResponseData<EffectClass1>> call, retrofit2.Response<ResponseData<EffectClass1>> response) {

                }

                @Override
                public void onFailure(retrofit2.Call<ResponseData<EffectClass1>> call, Throwable t) {

                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback house banner. An image whose address is stored in AdPreferences fills the ad area,
     * and a tap opens the stored call-to-action URL in whatever app the system picks for
     * ACTION_VIEW.
     */
    public void crossAd(String adsid) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = new AdView(this);
        adView.setAdUnitId(adsid);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        // Inflated without a parent because it is added to adMobView at the end of this method.
        @SuppressLint("InflateParams") RelativeLayout adCustomBanner = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.banner_ad, null);

        ImageView imageView = adCustomBanner.findViewById(R.id.ad_media);
        Glide.with(this).load(AdPreferences.getbanner_ad_media(this)).into(imageView);
        imageView.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AdPreferences.getbanner_ad_call_to_action_url(this)));
            startActivity(intent);
        });
        adMobView.addView(adCustomBanner);
    }

    /**
     * Runs FFmpeg with the given arguments off the main thread and handles the return code on the
     * main thread. Success sets conversionDone and then either waits for onResume (when paused) or
     * calls onResume directly, so one code path opens the result. A cancel dismisses the dialog.
     * Any other code shows a failure toast.
     */
    @SuppressLint("StaticFieldLeak")
    public void execFFmpegBinary(final String[] command) {

        ffmpegTask = new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] objects) {
                // FFmpeg.execute blocks until the command ends and returns its return code, which
                // is boxed here and cast back to int in onPostExecute.
                return FFmpeg.execute(command);
            }

            @Override
            public void onPostExecute(Object o) {
                super.onPostExecute(o);
                int rc = (int) o;
                try {
                    if (rc == Config.RETURN_CODE_SUCCESS) {
                        // While paused, only the result is recorded. The next real onResume sees
                        // conversionDone and opens the saved-video screen.
                        if (paused) {
                            conversionDone = true;
                            // The dialog is dismissed only while the activity is not finishing.
                            if (!isFinishing())
                                downloadDialog.dismiss();
                            ffmpegTask.cancel(true);
                            return;
                        }
                        conversionDone = true;
                        if (!isFinishing())
                            downloadDialog.dismiss();
                        try {
                            // Calling onResume here reuses its conversionDone check to open the
                            // result screen while the activity is in the foreground.
                            onResume();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (rc == Config.RETURN_CODE_CANCEL) {
                        // This branch handles the code FFmpeg returns after bt_cancel calls
                        // FFmpeg.cancel.
                        FFmpeg.cancel();
                        ffmpegTask.cancel(true);
                        if (!isFinishing())
                            downloadDialog.dismiss();
                    } else {
                        Toast.makeText(CreatingVideoActivity.this, R.string.creation_fail, Toast.LENGTH_SHORT).show();
                        ffmpegTask.cancel(true);
                        FFmpeg.cancel();
                    }
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                }
            }
        }.execute();

        // The callback is registered globally in Config, so it reports on whichever command is
        // running. Worked example: a reported time of 11500 gives 11500 × 100 / 23000 = 50,
        // rounded half up to a whole number. 23000 acts as the 100 percent mark, so a run
        // reporting more than 23000 yields a value above 100.
        Config.enableStatisticsCallback(newStatistics -> {
            int time = newStatistics.getTime();
            if (time > 0) {
                BigDecimal elapsed = new BigDecimal(time);
                BigDecimal elapsedTimes100 = elapsed.multiply(new BigDecimal(100));
                BigDecimal fullLength = new BigDecimal(23000);
                BigDecimal percent = elapsedTimes100.divide(fullLength, 0, RoundingMode.HALF_UP);
                // percent has scale 0, so toString gives a plain integer string that parseInt
                // accepts.
                downloadProgress.setProgress(Integer.parseInt(percent.toString()));
            }
        });
    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner.
     * For example, 1080 px at density 2.75 gives 392, because the cast truncates 392.7.
     */
    public AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float widthPixels = outMetrics.widthPixels;
        int adWidth = (int) (widthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle savedInstanceState) {

        // Edge-to-edge is enabled before super.onCreate. The insets listener below pads the root
        // by the system bar sizes so content is not drawn under them.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creating_video);
        // Apply edge-to-edge inset handling
        LinearLayout mainLayout = findViewById(R.id.conMain);
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            // Returning CONSUMED stops the insets from reaching child views, so they are not
            // padded a second time.
            return WindowInsetsCompat.CONSUMED;
        });

        adMobView = findViewById(R.id.adMobView);
        // Finds the ad config named "CreateVideo_Native_banner" and shows either an ad-unit banner
        // or the house banner, depending on its publisher.
        if (AdPreferences.getads_show(this)) {
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                if (SplashActivity.adsdata.get(i).getAdsName().equals("CreateVideo_Native_banner")) {
                    if (SplashActivity.adsdata.get(i).getEnableAds()) {
                        // Counts visits. A banner shows on visits up to the configured frequency,
                        // and the first visit past it resets the counter to 0 without showing.
                        // With frequency 2, visits 1 and 2 show, visit 3 resets, and visit 4
                        // counts as 1 and shows again.
                        AdPreferences.CreateVideo_NativeB_fre++;
                        if (AdPreferences.CreateVideo_NativeB_fre <= SplashActivity.adsdata.get(i).getFrequency()) {
                            if ("ad_units".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                adView = new AdView(this);
                                AdSize adSize = getAdSize();
                                adView.setAdSize(adSize);
                                // Copy of the loop index for the listener, which needs an
                                // effectively final value.
                                int finalI = i;
                                adView.setAdUnitId(SplashActivity.adsdata.get(i).getIdAds());
                                adMobView.addView(adView);
                                adView.loadAd(adRequest);
                                adView.setAdListener(new AdListener() {
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        super.onAdFailedToLoad(loadAdError);
                                        // When the ad unit fails to load and the config names
                                        // cross promotion as the fallback, the house banner is
                                        // added.
                                        if ("cross_promotion".equals(SplashActivity.adsdata.get(finalI).getAdfailed())) {
                                            crossAd(SplashActivity.adsdata.get(finalI).getIdAds());
                                        }
                                    }

                                });
                            } else if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                                crossAd(SplashActivity.adsdata.get(i).getIdAds());
                            }
                        } else if (AdPreferences.CreateVideo_NativeB_fre > SplashActivity.adsdata.get(i).getFrequency()) {
                            AdPreferences.CreateVideo_NativeB_fre = 0;
                        }
                    }
                }
            }
        }
        // Makes sure watermark.png exists in the data directory before any render can use it as an
        // input.
        copyWatermarkFromAssets(CreatingVideoActivity.this);
        setDownloadDialog();
        Utils.getExternalDirectoryPath();
        Utils.getSavedExternalDirectoryPath();
        imageSelectionRecyclerView = findViewById(R.id.rv_image_selection);
        // Keeps the display awake while this window is visible, including during a long render.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The effect chosen on an earlier screen is read from a static field. A null effect or an
        // empty video URL shows a blocking dialog and returns, leaving the player, the list and
        // the buttons unset.
        effectClass = BaseActivity.selectedEffectClass;
        try {
            if (effectClass.getVideo_url().equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Data Not Found!").setCancelable(false)
                        .setPositiveButton("OK", (dialog, id) -> {
                            startActivity(new Intent(this, CategoriesActivity.class));
                            finish();
                        });
                AlertDialog alert = builder.create();
                alert.show();
                return;
            }
        } catch (NullPointerException e) {
            // Reached when no effect was stored, since getVideo_url is then called on null.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Data Not Found!").setCancelable(false)
                    .setPositiveButton("OK", (dialog, id) -> {
                        startActivity(new Intent(this, CategoriesActivity.class));
                        finish();
                    });
            AlertDialog alert = builder.create();
            alert.show();
            return;
        }

        initWantToBackDialog();
        // The task's background step is empty. It only schedules setExoPlayer and the adapter
        // update on the main thread after onCreate returns, so imagePickAdapter is already created
        // by setRecyclerViewAdapter on the next line.
        new SetupPlayerTask().execute();
        setRecyclerViewAdapter();

        findViewById(R.id.cv_next).setOnClickListener(view -> {
            try {
                // Templates whose images include a "text" entry need at least one entered text
                // before rendering.
                if (PlayVideosActivity.imageArray.contains("text")) {
                    if (PlayVideosActivity.settextarraylist.size() != 0) {
                        onClickNextButton();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.please_add_text), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    onClickNextButton();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        });

        // The on-screen back icon and the system back both open the same confirmation dialog.
        findViewById(R.id.ib_icon_back).setOnClickListener(view -> onBackButtonPressed());
    }

    public void onBackButtonPressed() {
        showGoBackDialog();
    }

    @Override
    public void onBackPressed() {
        showGoBackDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the static polling runnable. Because the handler and runnable are static, this
        // stops it for any other instance too.
        handler.removeCallbacks(runnable);
        if (exoPlayer != null) {
            exoPlayer.release();
        }
    }

    @Override
    public void onPause() {
        // Clearing conversionDone here means only a success that arrives after this pause opens
        // the result screen on the next resume.
        paused = true;
        conversionDone = false;
        super.onPause();
        pauseVideoPlaying();
    }

    @Override
    public void onResume() {
        paused = false;
        // Consumes the flag so a later resume does not open the result screen again.
        if (conversionDone) {
            openSaveActivity();
            conversionDone = false;
        }
        super.onResume();
    }

    /**
     * Reports the creation, then hands the effect and the output path to
     * checkAndOpenSavedVideoActivity.
     */
    public void openSaveActivity() {
        CountViewcreated();
        checkAndOpenSavedVideoActivity(effectClass,createdVideoPath);
    }

    public void pauseVideoPlaying() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Builds a download manager limited to three worker threads, and the progress dialog used
     * while rendering. Code or its cancel button are the only ways to close the dialog.
     */
    public void setDownloadDialog() {
        downloadManager = new DownloadManager.Builder()
                .downloader(OkHttpDownloader.create(new OkHttpClient.Builder().build()))
                .threadPoolSize(3)
                .build();
        downloadDialog = new Dialog(this);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setContentView(R.layout.download_dialogcreating);
        Objects.requireNonNull(downloadDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);
    }

    /**
     * Builds an FFmpeg argument list from the template JSON kept in PlayVideosActivity and starts
     * the render. Arguments are added in this order: each "images" entry, each "initial_inputs"
     * entry, the watermark input when is_watermark is 1, the "a", then "b1" or "b", "c" and "d"
     * arrays, the fixed encoder flags, and last the output path.
     */
    public void createVideo() {
        ((TextView) downloadDialog.findViewById(R.id.tv_effect_name)).setText(effectClass.getName());
        downloadProgress = downloadDialog.findViewById(R.id.rh_progress_bar);
        downloadDialog.findViewById(R.id.bt_cancel).setOnClickListener(view -> {

            try {
                // Cancel asks FFmpeg to stop. The task then receives the cancel return code and
                // dismisses the dialog on its own as well.
                FFmpeg.cancel();
            } catch (NullPointerException e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Something Wrong on this Video. /n Select another video!")
                        .setCancelable(false).setPositiveButton("OK", (dialog, id) -> {
                            startActivity(new Intent(CreatingVideoActivity.this, CategoriesActivity.class));
                            finish();
                        });
                AlertDialog alert = builder.create();
                alert.show();
                return;
            }
            // Progress is reset so the next render's bar starts from zero.
            downloadProgress.setProgress(0);
            downloadDialog.cancel();
        });
        try {
            if (downloadDialog != null) {
                downloadDialog.show();
            }
        } catch (Exception ignored) {
        }
        List<String> cmdList = new ArrayList<>();
        // The output name is chosen before the command is built, so the same path ends the command
        // and is later used by openSaveActivity.
        createdVideoPath = Utils.getOutputFileName(this);
        JSONObject jsonObject = PlayVideosActivity.jsonObject;
        this.jsonObject = jsonObject;
        if (jsonObject != null) {
            try {
                JSONArray imageJsonArray = jsonObject.getJSONArray("images");
                // Entries are matched to images by index, so entry i uses imageArray.get(i) and
                // imageArray needs at least as many items as "images". An entry with prefix ["-i"]
                // and an empty postfix adds "-i" followed by the slot's path.
                for (int i = 0; i < imageJsonArray.length(); i++) {
                    JSONObject entry = imageJsonArray.getJSONObject(i);
                    JSONArray prefix = entry.getJSONArray("prefix");
                    if (prefix.length() > 0) {
                        for (int q = 0; q < prefix.length(); q++) {
                            cmdList.add(prefix.getString(q));
                        }
                    }
                    cmdList.add(PlayVideosActivity.imageArray.get(i));
                    JSONArray postfix = entry.getJSONArray("postfix");
                    if (postfix.length() > 0) {
                        for (int q = 0; q < postfix.length(); q++) {
                            cmdList.add(postfix.getString(q));
                        }
                    }
                }

                JSONArray inputJsonArray = this.jsonObject.getJSONArray("initial_inputs");
                for (int i = 0; i < inputJsonArray.length(); i++) {
                    JSONObject entry = inputJsonArray.getJSONObject(i);
                    JSONArray prefix = entry.getJSONArray("prefix");
                    if (prefix.length() > 0) {
                        for (int q = 0; q < prefix.length(); q++) {
                            cmdList.add(prefix.getString(q));
                        }
                    }
                    // Fixed files of the template sit in the data directory, under a folder named
                    // by PlayVideosActivity.fileName. Only the file name comes from the entry.
                    String folderPath = Utils.getDataDirectoryPath(this) + PlayVideosActivity.fileName;
                    cmdList.add(folderPath + File.separator + entry.getString("name"));
                    JSONArray postfix = entry.getJSONArray("postfix");
                    if (postfix.length() > 0) {
                        for (int q = 0; q < postfix.length(); q++) {
                            cmdList.add(postfix.getString(q));
                        }
                    }
                }

                // is_watermark selects both this extra input and the "b1" filter array below, so
                // the two are always chosen together.
                if (effectClass.getIs_watermark() == 1) {
                    cmdList.add("-i");
                    cmdList.add(Utils.getDataDirectoryPath(this) + "watermark.png");
                }

                // The "a", "c" and "d" arrays go through mkString, which only expands placeholder
                // tokens. The filter arrays use replaceKeysInFilter, which also inserts the user's
                // texts and the folder path.
                JSONArray aJsonArray = this.jsonObject.getJSONArray("a");
                if (aJsonArray.length() > 0) {
                    for (int i = 0; i < aJsonArray.length(); i++) {
                        cmdList.add(mkString(aJsonArray.getString(i)));
                    }
                }

                if (effectClass.getIs_watermark() == 1) {
                    JSONArray bJsonArray = this.jsonObject.getJSONArray("b1");
                    if (bJsonArray.length() > 0) {
                        for (int i = 0; i < bJsonArray.length(); i++) {
                            try {
                                if (bJsonArray.length() > 0) {
                                    cmdList.add(replaceKeysInFilter(bJsonArray.getString(i)));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else {
                    JSONArray bJsonArray = this.jsonObject.getJSONArray("b");
                    if (bJsonArray.length() > 0) {
                        for (int i = 0; i < bJsonArray.length(); i++) {
                            try {
                                if (bJsonArray.length() > 0) {
                                    cmdList.add(replaceKeysInFilter(bJsonArray.getString(i)));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                JSONArray cJsonArray = this.jsonObject.getJSONArray("c");
                if (cJsonArray.length() > 0) {
                    for (int i = 0; i < cJsonArray.length(); i++) {
                        cmdList.add(mkString(cJsonArray.getString(i)));
                    }
                }
                JSONArray dJsonArray = this.jsonObject.getJSONArray("d");
                if (dJsonArray.length() > 0) {
                    for (int i = 0; i < dJsonArray.length(); i++) {
                        cmdList.add(mkString(dJsonArray.getString(i)));
                    }
                }
                // Fixed tail of the command: global headers in the output, the ultrafast preset,
                // and the output file as the last argument.
                cmdList.add("-flags");
                cmdList.add("+global_header");
                cmdList.add("-preset");
                cmdList.add("ultrafast");
                cmdList.add(createdVideoPath);
                // The preview is paused while the render runs.
                execFFmpegBinary(cmdList.toArray(new String[0]));
                pauseVideoPlaying();
            } catch (Throwable ignored) {
                // Any failure while reading the JSON, such as a missing key or a short imageArray,
                // stops before FFmpeg starts, closes the dialog and shows a failure toast.
                downloadDialog.dismiss();
                Toast.makeText(this, R.string.creation_fail, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Without template JSON no command can be built, so a toast is shown and the screen
            // closes.
            Toast.makeText(this, R.string.video_not_create_try_again, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Copies the bundled watermark.png into the data directory only when the file is missing, by
     * decoding it and re-encoding it as PNG. PNG is lossless, so the quality value 50 has no
     * effect. Any IOException is printed and leaves the file absent.
     */
    public void copyWatermarkFromAssets(Context context) {
        String FILENAME = "watermark.png";
        File file = new File(Utils.getDataDirectoryPath(this), FILENAME);
        if (!file.exists()) {
            AssetManager assetManager = context.getAssets();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(assetManager.open(FILENAME));

                try {
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
                    out.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses the preview before asking. The dialog exists only if onCreate got past the effect
     * check.
     */
    public void showGoBackDialog() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
        if (goBackDialog != null) {
            goBackDialog.show();
        }
    }

    public void initWantToBackDialog() {
        goBackDialog = new Dialog(this);
        goBackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(goBackDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        goBackDialog.setContentView(R.layout.dialog_go_back);
        // Cancel closes the dialog and resumes the preview.
        goBackDialog.findViewById(R.id.bt_cancel).setOnClickListener(view -> {
            goBackDialog.dismiss();
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(true);
            }
        });
        // Discard counts an ad click, clears the shared state, closes the screen and may show an
        // interstitial for "CreateVideo_Back_click".
        goBackDialog.findViewById(R.id.bt_discard).setOnClickListener(view -> {

            AdPreferences.ads_click++;
            goBackDialog.dismiss();
            goBackToActivity();
            AdUtils.showCounter_interAds(this, "CreateVideo_Back_click");
        });
    }

    /**
     * Clears the static lists kept in PlayVideosActivity so a later session starts with no images,
     * texts or sizes. It then stops and releases the player and closes the screen.
     */
    public void goBackToActivity() {
        PlayVideosActivity.imageArray.clear();
        PlayVideosActivity.textsArrayList.clear();
        PlayVideosActivity.imagewidth.clear();
        PlayVideosActivity.imageheight.clear();
        PlayVideosActivity.multipalheightwidth="false";
        PlayVideosActivity.settextarraylist.clear();
        PlayVideosActivity.imageArraytemp.clear();
        pauseVideoPlaying();
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            if (exoPlayer != null) {
                exoPlayer.stop();
                exoPlayer.release();
            }
        }
        finish();
    }

    /**
     * Expands placeholder tokens to FFmpeg filter names. For each text entry i, it replaces that
     * entry's "replace_key" with the i-th entered text and fills {folder_path}. {pythonf} is
     * expanded last, after the text replacements.
     */
    private String replaceKeysInFilter(String json) {

        String result1 = "";
        String filter = json.replace("{pythoncomplex}", "filter_complex")
                .replace("{pythonmerge}", "alphamerge")
                .replace("{pythono}", "overlay")
                .replace("{pythonz}", "zoom");

        try {
            if (PlayVideosActivity.textsJsonArray != null) {
                // {folder_path} is replaced only inside this loop, so it stays in the filter when
                // textsJsonArray is null or empty. If settextarraylist has fewer items than
                // textsJsonArray, the IndexOutOfBoundsException ends the loop in the outer catch,
                // and the replacements made so far are kept.
                for (int i = 0; i < PlayVideosActivity.textsJsonArray.length(); i++) {
                    try {
                        result1 = filter.replace(PlayVideosActivity.textsJsonArray.getJSONObject(i).getString("replace_key"), PlayVideosActivity.settextarraylist.get(i));
                        filter = result1;
                        filter = filter.replace("{folder_path}", Utils.getDataDirectoryPath(this) + PlayVideosActivity.fileName + File.separator);
                    } catch (JSONException ex) {

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter.replace("{pythonf}", "fade");
    }

    /**
     * Expands each listed placeholder token to a fixed FFmpeg word, in the order shown. For
     * example, "{system}" becomes "-filter_complex" and "{dashcode}" becomes "-map", while tokens
     * not listed pass through unchanged.
     */
    public String mkString(String j) {
        return j.replace("{pythoncomplex}", "filter_complex")
                .replace("{pythonmerge}", "alphamerge")
                .replace("{pythono}", "overlay")
                .replace("{pythonz}", "zoom")
                .replace("{pythonf}", "fade")
                .replace("{system}", "-filter_complex")
                .replace("{systembeta}", "alphamerge")
                .replace("{sarlog}", "setsar")
                .replace("{alphaversion}", "zoompan")
                .replace("{scancode}", "fade")
                .replace("{syscon}", "concat")
                .replace("{logdash}", "overlay")
                .replace("{dashcode}", "-map");
    }

    /**
     * Builds a player for the effect's sample video and attaches it to the on-screen view. prepare
     * runs again in setExoPlayerListeners, after the media item has been set.
     */
    public void setExoPlayer() {
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(this);
        exoPlayer = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(mediaSourceFactory)
                .build();

        PlayerView exoPlayerView = findViewById(R.id.pv_video_player);
        exoPlayerView.setPlayer(exoPlayer);
        exoPlayer.prepare();

        MediaItem firstMediaItem = MediaItem.fromUri(Uri.parse(effectClass.getVideo_url()));

        exoPlayer.setMediaItem(firstMediaItem);
        // With REPEAT_MODE_ALL the single item loops rather than stopping at its end.
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        exoPlayer.setPlayWhenReady(true);

        setExoPlayerListeners();
    }

    /**
     * Adds a listener that rewinds and pauses if playback reaches the ended state. It then seeks
     * to the stored position and prepares.
     */
    public void setExoPlayerListeners() {
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);

                try {
                    if (exoPlayer != null && playbackState == Player.STATE_ENDED) {
                        playbackPosition = 0;
                        exoPlayer.seekTo(0, 0);
                        exoPlayer.setPlayWhenReady(false);
                    }
                } catch (Exception ignored) {
                }
            }
        });

        // currentWindow is always 0, the index of the only media item.
        exoPlayer.seekTo(currentWindow, playbackPosition);
        exoPlayer.prepare();
    }


    /**
     * Auxiliary class for managing the setup of the player.
     */
    public class SetupPlayerTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the main thread after the empty background step, so the player and the views are
         * touched from the UI thread. The adapter gets the images only when there are any.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                setExoPlayer();
                if (PlayVideosActivity.imageArray.size() > 0) {
                    imagePickAdapter.setImagesText(PlayVideosActivity.imageArray);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    /**
     * Stores the tapped slot. If read access is already granted, it opens a single-photo picker
     * with no camera or preview; on Android 13 and up this means either media permission, and
     * below that, storage read. Otherwise it requests the permission set for the OS version, and
     * the result handler opens the picker or the settings dialog.
     */
    public void clickedOnImageSelectionAdapter(int position) {
        tappedImageIndex = position;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                (ContextCompat.checkSelfPermission(context, READ_MEDIA_IMAGES) == PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, READ_MEDIA_VIDEO) == PERMISSION_GRANTED)) {
            ImagePicker
                    .builder()
                    .setPhotoCount(1).setPreviewEnabled(false).setShowCamera(false)
                    .start(this);
            // Every picker launch clears firstMissingPosition, so the next Next press searches the
            // slots again.
            firstMissingPosition=null;
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && ((ContextCompat.checkSelfPermission(context, READ_MEDIA_IMAGES) == PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, READ_MEDIA_VIDEO) == PERMISSION_GRANTED)
                && ContextCompat.checkSelfPermission(context, READ_MEDIA_VISUAL_USER_SELECTED) == PERMISSION_GRANTED)){
            ImagePicker
                    .builder()
                    .setPhotoCount(1).setPreviewEnabled(false).setShowCamera(false)
                    .start(CreatingVideoActivity.this);
            firstMissingPosition=null;
        } else if (ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {
            ImagePicker
                    .builder()
                    .setPhotoCount(1).setPreviewEnabled(false).setShowCamera(false)
                    .start(this);
            firstMissingPosition=null;
        } else {
            // Android 14 and up also asks for partial access to selected media. Android 13 asks
            // for the two media permissions, and older versions ask for storage read.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                requestPermissionBDayVideo.launch(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED});
            }
            else {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                    requestPermissionBDayVideo.launch(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO});
                } else {
                    requestPermissionBDayVideo.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
                }
            }
        }
    }

    private final ActivityResultLauncher<Intent> settingsLauncher;

    {
        // Registered in an instance initializer, before the activity is created, as
        // registerForActivityResult requires. When the settings screen returns RESULT_OK, the
        // picker opens.
        settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                ImagePicker
                        .builder()
                        .setPhotoCount(1).setPreviewEnabled(false).setShowCamera(false)
                        .start(CreatingVideoActivity.this);
                firstMissingPosition=null;
            }
        });
    }

    private final ActivityResultLauncher<String[]> requestPermissionBDayVideo;

    {
        // Opens the picker when both media permissions, partial access to selected media, or
        // storage read is granted. Any other outcome offers a trip to the app settings.
        requestPermissionBDayVideo = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {

            if (Boolean.TRUE.equals(result.get(READ_MEDIA_IMAGES)) && Boolean.TRUE.equals(result.get(READ_MEDIA_VIDEO))) {
                ImagePicker
                        .builder()
                        .setPhotoCount(1).setPreviewEnabled(false).setShowCamera(false)
                        .start(this);
                firstMissingPosition=null;
            } else if (Boolean.TRUE.equals(result.get(READ_MEDIA_VISUAL_USER_SELECTED))) {
                ImagePicker
                        .builder()
                        .setPhotoCount(1).setPreviewEnabled(false).setShowCamera(false)
                        .start(this);
                firstMissingPosition=null;
            } else if (Boolean.TRUE.equals(result.get(READ_EXTERNAL_STORAGE))) {
                ImagePicker
                        .builder()
                        .setPhotoCount(1).setPreviewEnabled(false).setShowCamera(false)
                        .start(this);
                firstMissingPosition=null;
            } else {
                settingDialog();
            }
         });
    }


    /**
     * Explains why access is needed and opens this app's details page in system settings through
     * settingsLauncher.
     */
    public void settingDialog() {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
        alertDialogBuilder.setTitle(R.string.need_permission)
                .setMessage(R.string.this_app_needs_permission)
                .setNegativeButton(R.string.cancel, (dialog, id) -> dialog.dismiss())
                .setPositiveButton(R.string.go_setting, (dialog, id) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", "com.dravotor.birthdayvideomaker", null);
                    intent.setData(uri);
                    settingsLauncher.launch(intent);
                }).show();
    }

    /**
     * Picker results arrive here. On success the adapter redraws so the slot shows its new image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
              imagePickAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the slot paths for files that do not exist, skipping "text" entries. With none
     * missing it renders. Otherwise it pauses the preview and shows a dialog whose button opens
     * the picker for the first empty slot.
     */
    public void onClickNextButton() {
        missingSlots.clear();
        for (int position = 0; position < PlayVideosActivity.imageArraytemp.size(); position++) {
            File imgFile = new File(PlayVideosActivity.imageArraytemp.get(position));
            if (!imgFile.exists()) {
                if (firstMissingPosition == null && !PlayVideosActivity.imageArraytemp.get(position).equals("text")) {
                    firstMissingPosition = position;
                }
                if (!PlayVideosActivity.imageArraytemp.get(position).equals("text")) {
                    // Each entry holds the first missing index, not the current one. Only the
                    // number of entries is used below.
                    missingSlots.add(String.valueOf(firstMissingPosition));
                }
            }
        }
        if (missingSlots.size() == 0) {


            createVideo();
        } else {
            pauseVideoPlaying();
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_next_confirm);
            dialog.findViewById(R.id.bt_discard).setOnClickListener(view -> {
                try {
                    // firstMissingPosition is set at this point, because the list is non-empty
                    // only after a missing non-text slot was found.
                    clickedOnImageSelectionAdapter(firstMissingPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                // Once the picker is open, the loaded interstitial for "CreateVideo_Export_Click"
                // is shown. If none is loaded, the house interstitial screen opens when the config
                // names cross promotion. Showing either resets ads_click.
                if (AdPreferences.getads_show(CreatingVideoActivity.this)) {
                    for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                        if (Objects.equals(SplashActivity.adsdata.get(i).getAdsName(), "CreateVideo_Export_Click")) {
                            if (SplashActivity.adsdata.get(i).getEnableAds()) {
                                if ("ad_units".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                                    if (AdUtils.mInterstitialAd != null) {
                                        AdUtils.mInterstitialAd.show(this);
                                        MyAppActivity.appOpenManager.isAdShow = true;
                                        AdPreferences.ads_click = 0;
                                    } else {
                                        if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getAdfailed())) {
                                            startActivity(new Intent(CreatingVideoActivity.this, InterstitialAds.class));
                                            AdPreferences.ads_click = 0;
                                        }
                                    }
                                } else if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                                    startActivity(new Intent(CreatingVideoActivity.this, InterstitialAds.class));
                                    AdPreferences.ads_click = 0;
                                }
                            }
                        }
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Lays the slots out horizontally. Drag-to-reorder is attached only when
     * PlayVideosActivity.multipalheightwidth contains "false".
     */
    @SuppressLint("WrongConstant")
    public void setRecyclerViewAdapter() {
        try {
            LinearLayoutManager imageLinearLayoutManager = new LinearLayoutManager(this);
            imageLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            imageSelectionRecyclerView.setLayoutManager(imageLinearLayoutManager);
            imagePickAdapter = new ImageSelectionAdapter(this);
            imageSelectionRecyclerView.setAdapter(imagePickAdapter);
            if (PlayVideosActivity.multipalheightwidth.contains("false")) {
                ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
                    @SuppressLint("ResourceType")
                    @Override
                    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                        int fromPosition = viewHolder.getAdapterPosition();
                        int toPosition = target.getAdapterPosition();
                        // Both lists are swapped together so each slot's entry stays at the same
                        // index in imageArray, which createVideo reads, and in imageArraytemp,
                        // which onClickNextButton checks.
                        Collections.swap(PlayVideosActivity.imageArray, fromPosition, toPosition);
                        Collections.swap(PlayVideosActivity.imageArraytemp, fromPosition, toPosition);
                        imagePickAdapter.notifyItemMoved(fromPosition, toPosition);
                        return false;
                    }

                    @Override
                    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

                    }

                    @Override
                    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                        // The dragged item gets a highlight while a drag is active. clearView sets
                        // its background back to transparent when it is released.
                        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
                        {
                            ImageSelectionAdapter.ImageSelectionViewHolder itemViewHolder = (ImageSelectionAdapter.ImageSelectionViewHolder) viewHolder;
                            itemViewHolder.backgroudselect.setBackgroundResource(R.drawable.bg);
                        }
                        super.onSelectedChanged(viewHolder, actionState);
                    }

                    @Override
                    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {


                        ImageSelectionAdapter.ImageSelectionViewHolder itemViewHolder = (ImageSelectionAdapter.ImageSelectionViewHolder) viewHolder;
                        itemViewHolder.backgroudselect.setBackgroundResource(R.color.transparent);

                    }
                };

                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
                itemTouchHelper.attachToRecyclerView(imageSelectionRecyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
