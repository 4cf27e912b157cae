/*
 * Plays a template's preview video and prepares the template's files for the editing screen.
 * onCreate shows a banner chosen from the loaded ad config and empties the public static lists. It
 * then plays one of three things: a saved video whose path contains the effect name, an unzipped
 * output.mp4 in the template's data folder, or the remote preview URL. The create button reports a
 * count, then either loads an already unzipped template into the static lists and opens the
 * editor, or downloads and unzips the template's zip first. After the download, opening the editor
 * waits for onResume through pendingCreateVideo. The public static fields, including fileName, are
 * shared state that any class can read.
 */
package com.dravotor.birthdayvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.dravotor.birthdayvideomaker.MyAppActivity;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.frame_module.others.AuthConfig;
import com.dravotor.birthdayvideomaker.model.EffectClass1;
import com.dravotor.birthdayvideomaker.model.Texts;
import com.dravotor.birthdayvideomaker.util.AdPreferences;
import com.dravotor.birthdayvideomaker.util.AdUtils;
import com.dravotor.birthdayvideomaker.videostatus.FacebookAds;
import com.dravotor.birthdayvideomaker.videostatus.JsonFileManager;
import com.dravotor.birthdayvideomaker.videostatus.ResponseData;
import com.dravotor.birthdayvideomaker.videostatus.Utils;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusClient;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusService;
import com.dravotor.birthdayvideomaker.videostatus.ZipFileManager;

import okhttp3.OkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import retrofit2.Response;

import androidx.media3.common.Player;
import androidx.media3.common.MediaItem;

public class PlayVideosActivity extends BaseActivity {
    /**
     * Filled by getdownloadedvideos before onCreate's matching loop reads it; holds the path of
     * each video file in the saved external folder that is larger than 1024 bytes.
     */
    final ArrayList<String> downloadedVideos = new ArrayList<>();
    /**
     * imageArray, imageheight, imagewidth and imageArraytemp are filled together by
     * SavedDataLoadTask, one entry per image in the same order, so index i names the same image in
     * all four. When the template has text entries, imageArray and imageArraytemp also get a
     * trailing "text" marker, which makes them one entry longer than the size lists.
     */
    public static final ArrayList<String> imageArray = new ArrayList<>();
    public static final ArrayList<Texts> textsArrayList = new ArrayList<>();
    public static final ArrayList<Integer> imageheight = new ArrayList<>();
    public static final ArrayList<Integer> imagewidth = new ArrayList<>();
    public static final ArrayList<String> settextarraylist = new ArrayList();
    public static final ArrayList<String> imageArraytemp = new ArrayList<>();
    /**
     * Holds the "texts" array of the last parsed template JSON; set in SavedDataLoadTask.
     */
    public static JSONArray textsJsonArray;
    /**
     * A string flag, not a boolean. onCreate resets it to "false", and SavedDataLoadTask replaces
     * it with the template's "image_multiple_hightwidth" value when that key is present.
     */
    public static String multipalheightwidth = "false";
    /**
     * The parsed template JSON. When several matching files exist it holds the last one parsed,
     * and SavedDataLoadTask reads "images" from it after the file loop.
     */
    public static JSONObject jsonObject;
    SharedPreferences sharedPreferences;
    ExoPlayer exoPlayer;
    /**
     * Item index passed to seekTo; with one media item set, 0 is the only index used.
     */
    final int currentWindow = 0;
    /**
     * Makes the create button appear only on the first READY state, not on every rebuffer.
     */
    boolean isVideoStarted = false;
    long playbackPosition = 0;
    ProgressBar loaderView;
    String videoUrl = "";
    Dialog createdialog;
    TextView downloadProgressText;
    ProgressBar downloadProgress;
    EffectClass1.Datas.Datass effectClass;
    Dialog downloadDialog;
    ProgressBar downloadDialogProgress;
    DownloadTask downloadTask;
    VideoDownloadTask videoDownloadTask;
    File savedFile;
    AdView adView;
    RelativeLayout adMobView;
    /**
     * Chooses between the share branch and the plain save branch in DownloadTask.onPostExecute;
     * starts false.
     */
    Boolean isshare =false;
    com.coolerfall.download.DownloadManager downloadManager;
    TextView downloadDialogProgressText;
    /**
     * The id returned by PRDownloader.download in VideoDownloadTask; the create dialog's cancel
     * button passes it back to cancel that download.
     */
    private int downloadid;
    public static String fileName = "";
    /**
     * Both cancel buttons set it true. VideoDownloadTask unzips a finished download only while it
     * is true, and DownloadTask treats a null result with it false as a failed download and
     * deletes the file.
     */
    private boolean flagstop = true;
    /**
     * Set once the template zip is unzipped. onResume consumes it to load the template and open
     * the editor, and onPause clears it.
     */
    Boolean pendingCreateVideo = false;
    Boolean isPaused = false;
    LinearLayout createVideoBtn;

    /**
     * Converts the screen width from pixels to dp for the adaptive banner, e.g. 1080 px at density
     * 2.625 gives 411.43, cast to 411 dp, and asks for an anchored banner of that width in the
     * current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (((float) outMetrics.widthPixels) / outMetrics.density));
    }

    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_videos);

        // Pads the root view by the system bar insets so content drawn edge to edge stays clear of
        // the status and navigation bars. Returning CONSUMED stops child views from applying the
        // same insets again.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.conMain), (v, windowInsets) -> {
            androidx.core.graphics.Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        MyAppActivity.appOpenManager.isAdShow = true;
        adMobView = findViewById(R.id.adMobView);
        if (AdPreferences.getads_show(this)) {
            // Each enabled config entry named "PlayVideo_Native_banner" increments a static
            // counter and shows an ad while the counter is at most the entry's frequency. With
            // frequency 2, visits 1 and 2 show an ad; visit 3 reaches 3, shows nothing and resets
            // to 0; visit 4 shows again at 1.
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                if (SplashActivity.adsdata.get(i).getAdsName().equals("PlayVideo_Native_banner") && SplashActivity.adsdata.get(i).getEnableAds()) {
                    if (++AdPreferences.PlayVideo_NativeB_fre <= SplashActivity.adsdata.get(i).getFrequency()) {
                        // "ad_units" loads a Google Mobile Ads banner, falling back to the house
                        // banner on load failure only when the entry's adfailed value is
                        // "cross_promotion". A "cross_promotion" publisher shows the house banner
                        // straight away.
                        if ("ad_units".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            adView = new AdView(this);
                            AdSize adSize = getAdSize();
                            adView.setAdSize(adSize);
                            adView.setAdUnitId(SplashActivity.adsdata.get(i).getIdAds());
                            adMobView.addView(adView);
                            adView.loadAd(adRequest);
                            // The listener runs later and needs an effectively final copy of the
                            // loop index.
                            int finalI = i;
                            adView.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {
                                    super.onAdFailedToLoad(adError);

                                    if ("cross_promotion".equals(SplashActivity.adsdata.get(finalI).getAdfailed())) {
                                        crossAd(SplashActivity.adsdata.get(finalI).getIdAds());
                                    }
                                }
                            });
                        } else if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                            crossAd(SplashActivity.adsdata.get(i).getIdAds());
                        }
                    } else {
                        if (AdPreferences.PlayVideo_NativeB_fre > SplashActivity.adsdata.get(i).getFrequency()) {
                            AdPreferences.PlayVideo_NativeB_fre = 0;
                        }
                    }
                }
            }
        }


        // Empties the shared lists so entries from a previously opened template do not mix with
        // the next load by SavedDataLoadTask. settextarraylist is only cleared in this class.
        imageArray.clear();
        textsArrayList.clear();
        imagewidth.clear();
        imageheight.clear();
        multipalheightwidth = "false";
        settextarraylist.clear();
        imageArraytemp.clear();



        // Launch counter kept in the "vplay" preferences. It is incremented on each onCreate and
        // written back as 0 when it reaches 3, so successive launches store 1, 2, 0, 1, 2, 0.
        // Within this class the counter is only written.
        sharedPreferences = getSharedPreferences("vplay", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("vp", sharedPreferences.getInt("vp", 0) + 1);
        editor.apply();

        // apply() updates the in-memory preferences at once, so this read already sees the
        // incremented value even though the disk write is asynchronous.
        if (sharedPreferences.getInt("vp", 0) == 3) {
            SharedPreferences.Editor editor1 = sharedPreferences.edit();
            editor1.putInt("vp", 0);
            editor1.apply();
        }


        getdownloadedvideos();
        loaderView = findViewById(R.id.pb_loader);
        createVideoBtn = findViewById(R.id.create_button);
        // The selected template comes from a static field on BaseActivity and may be null. Every
        // later step guards against that or catches the resulting NullPointerException.
        effectClass = BaseActivity.selectedEffectClass;
        // Used as the play source only when the template is null; every other path overwrites
        // videoUrl.
        videoUrl = getIntent().getStringExtra("saved_file_path");
        // Reports a view (code 1); with a null template, the NullPointerException is caught inside
        // CountViewShareSave.
        CountViewShareSave(1);
        boolean videoExist = false;
        // Each saved video whose path contains the effect name is played, and the loop keeps
        // going, so each later match releases and replaces the player; the last match is what
        // plays. setExoPlayer reads videoUrl when it is called, so an output.mp4 path found
        // afterwards only changes videoUrl. With a null template, getName() throws, the outer
        // catch ends the loop with videoExist still false, and setupExoplayer(null) runs.
        try {
            int videoIndex = 0;
            while (true) {
                if (videoIndex >= downloadedVideos.size()) {
                    break;
                } else if (downloadedVideos.get(videoIndex).contains(effectClass.getName())) {
                    try {
                        videoUrl = downloadedVideos.get(videoIndex);
                        setExoPlayer();
                        if (effectClass != null) {
                            // Sets the shared fileName that downloadFile later appends to the data
                            // and download folder paths.
                            String fileNameFromUrl = Utils.getFileNameFromPath(effectClass.getAsset_url());
                            fileName = fileNameFromUrl;
                            String savedPath = Utils.getDataDirectoryPath(this) + fileNameFromUrl;
                            File file = new File(savedPath);
                            File[] listFiles = file.listFiles();
                            // listFiles returns null when the path is not a readable directory, so
                            // both checks are needed before iterating.
                            if (file.exists() && listFiles != null) {
                                int length = listFiles.length;
                                int fileIndex = 0;
                                while (true) {
                                    if (fileIndex >= length) {
                                        break;
                                    } else if (listFiles[fileIndex].getName().equals("output.mp4")) {
                                        videoUrl = listFiles[fileIndex].getAbsolutePath();
                                        break;
                                    } else {
                                        fileIndex++;
                                    }
                                }
                            }
                        }
                        videoExist = true;
                        videoIndex++;
                    } catch (NullPointerException ignored) {
                        videoExist = true;
                        break;
                    }
                } else {
                    videoIndex++;
                }
            }
        } catch (NullPointerException ignored) {
        }
        if (!videoExist) {
            setupExoplayer(this.effectClass);
        }
        // Both dialogs are built only when a template is set; downloadFile and the cancel handlers
        // rely on them.
        setDownloadDialog();
        setCreateDialog();
        createVideoBtn.setOnClickListener(v -> {
            // Each tap increments the shared ads_click counter before the action runs.
            AdPreferences.ads_click++;
            onStartButtonTap();
        });

        findViewById(R.id.ib_icon_back).setOnClickListener(v -> {
            AdPreferences.ads_click++;
            onBackButtonPressed();
            // The interstitial counter is checked after goBackToActivity has already called
            // finish.
            AdUtils.showCounter_interAds(this, "PlayVideo_Back_click");
        });
    }

    /**
     * Shows the house banner: the image comes from the stored banner media preference, and a tap
     * opens the stored call-to-action address with an ACTION_VIEW intent. The inflated banner is
     * added to adMobView.
     */
    public void crossAd(String id) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = new AdView(this);
        adView.setAdUnitId(id);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        RelativeLayout banner = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.banner_ad, null);
        ImageView img = banner.findViewById(R.id.ad_media);
        Glide.with(this).load(AdPreferences.getbanner_ad_media(this)).into(img);
        img.setOnClickListener(view -> {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(AdPreferences.getbanner_ad_call_to_action_url(PlayVideosActivity.this)));
            PlayVideosActivity.this.startActivity(intent);
        });

        adMobView.addView(banner);
    }

    /**
     * Rebuilds downloadedVideos from the saved external folder. A missing folder makes listFiles
     * return null and leaves the list empty. Files of 1024 bytes or less are skipped, so a
     * 1024-byte file is left out and a 1025-byte one is kept.
     */
    private void getdownloadedvideos() {
        downloadedVideos.clear();
        File[] files = new File(com.dravotor.birthdayvideomaker.videostatus.Utils.getSavedExternalDirectoryPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (com.dravotor.birthdayvideomaker.videostatus.Utils.isVideoFile(file.getPath()) && file.length() > 1024) {
                    downloadedVideos.add(file.getPath());
                }
            }
        }
    }

    /**
     * The back button and the system back press both route through goBackToActivity, so the player
     * and downloader are released before finish.
     */
    public void onBackButtonPressed() {
        goBackToActivity();
    }

    @Override
    public void onBackPressed() {
        goBackToActivity();
    }

    /**
     * A null template hides the create button and plays the path from the intent. When online, the
     * remote preview URL is stored, and LocalVideoLoadTask may swap it for a local output.mp4
     * before playing it. When offline, a non-cancelable dialog is shown, and tapping it calls this
     * method again until a network is available.
     */
    public void setupExoplayer(EffectClass1.Datas.Datass selectedEffectClass) {
        if (selectedEffectClass == null) {
            createVideoBtn.setVisibility(View.GONE);
            setExoPlayer();
        } else if (FacebookAds.GetNetworkStatus(this)) {
            videoUrl = selectedEffectClass.getVideo_url();
            new LocalVideoLoadTask().execute(new Void[0]);
        } else {
            Dialog noInternetDialog = new Dialog(this);
            noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            noInternetDialog.setContentView(R.layout.dialog_nointernet);
            noInternetDialog.setCancelable(false);
            noInternetDialog.findViewById(R.id.dialog_ll).setOnClickListener(v -> {
                noInternetDialog.dismiss();
                setupExoplayer(selectedEffectClass);
            });
            noInternetDialog.show();
        }
    }

    /**
     * Online starts downloadFile; offline shows a retry dialog that calls this method again when
     * tapped. Unlike the one in setupExoplayer, this dialog keeps the default cancelable setting.
     */
    public void onStartButtonTap() {
        if (FacebookAds.GetNetworkStatus(this)) {
            downloadFile();
            return;
        }
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nointernet);
        dialog.findViewById(R.id.dialog_ll).setOnClickListener(v -> {
            dialog.dismiss();
            onStartButtonTap();
        });
        dialog.show();
    }

    /**
     * Builds a Firebase dynamic link from a fixed store URI and domain prefix; the built link is
     * not stored or returned.
     */
    public void onShareButtonClicked() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID&data=");
        com.google.firebase.dynamiclinks.FirebaseDynamicLinks
                .getInstance()
                .createDynamicLink()
                .setLink(uri)
                .setDomainUriPrefix("https://links.example")
                .setAndroidParameters(new com.google.firebase.dynamiclinks.DynamicLink.AndroidParameters.Builder().build())
                .buildDynamicLink();
    }

    /**
     * DownloadTask.onPreExecute shows downloadDialog, so setDownloadDialog must have built it
     * first, which happens only when a template is set.
     */
    public void newDownload(String url) {
        downloadTask = new DownloadTask(this);
        downloadTask.execute(new String[]{url});
    }

    /**
     * Pauses first, then releases the download manager and stops and releases the player, and only
     * then finishes. The downloader is released only when a player exists.
     */
    public void goBackToActivity() {
        pauseVideoPlaying();
        ExoPlayer player = exoPlayer;
        if (player != null) {
            player.setPlayWhenReady(false);
            if (downloadManager != null) {
                downloadManager.release();
            }
            ExoPlayer currentPlayer = exoPlayer;
            if (currentPlayer != null) {
                currentPlayer.stop();
                exoPlayer.release();
            }
        }
        finish();
    }


    @Override
    public void onDestroy() {
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Records the paused state so VideoDownloadTask leaves opening the editor to the next
        // onResume, and drops any pending request made before the pause.
        isPaused = true;
        pendingCreateVideo = false;
        pauseVideoPlaying();
        super.onPause();
    }

    public void pauseVideoPlaying() {
        ExoPlayer player = exoPlayer;
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }


    /**
     * Does the same as pauseVideoPlaying; the STATE_ENDED handler calls it after rewinding.
     */
    public void resetVideoPlaying() {
        ExoPlayer player = exoPlayer;
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        isPaused = false;
        // doInBackground is called directly, not through execute, so it runs on this thread and
        // the static lists are filled before checkAndOpenCreateVideoActivity reads them.
        if (pendingCreateVideo) {
            new SavedDataLoadTask().doInBackground();
            checkAndOpenCreateVideoActivity(effectClass);
            pendingCreateVideo = false;
        }
        super.onResume();
    }

    /**
     * Releases any existing player before building a new one, so only one player is attached to
     * the view. The play URL is captured at entry, and setExoPlayerListeners seeks to
     * playbackPosition and prepares again after the media item is set. REPEAT_MODE_ALL loops the
     * preview.
     */
    public void setExoPlayer() {
        String playUrl = videoUrl;
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        exoPlayer = new ExoPlayer.Builder(this).setMediaSourceFactory(new DefaultMediaSourceFactory(this)).build();
        PlayerView playerView = findViewById(R.id.pv_video_player);
        playerView.setPlayer(exoPlayer);
        exoPlayer.prepare();
        exoPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(playUrl)));
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        exoPlayer.setPlayWhenReady(true);
        setExoPlayerListeners();
    }

    public void setExoPlayerListeners() {
        exoPlayer.addListener(
                new Player.Listener() {
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);

                        // The local variable shadows the field, and it holds the field's value as
                        // it was when this callback ran.
                        ExoPlayer exoPlayer;

                        try {
                            if ((exoPlayer = PlayVideosActivity.this.exoPlayer) != null) {
                                if (playbackState != Player.STATE_BUFFERING) {
                                    if (playbackState == Player.STATE_READY) {
                                        if (!isVideoStarted && effectClass != null) {
                                            isVideoStarted = true;
                                            createVideoBtn.setVisibility(View.VISIBLE);
                                        }

                                        loaderView.setVisibility(View.GONE);
                                    } else if (playbackState == Player.STATE_ENDED) {
                                        if (exoPlayer != null) {
                                            playbackPosition = 0;
                                            exoPlayer.seekTo(currentWindow, playbackPosition);
                                            PlayVideosActivity.this.exoPlayer.setPlayWhenReady(false);
                                            PlayVideosActivity.this.resetVideoPlaying();
                                        }
                                    }
                                } else {
                                    loaderView.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });

        // playbackPosition is only ever set to 0 in this class, so the player starts from the
        // beginning.
        exoPlayer.seekTo(currentWindow, playbackPosition);
        exoPlayer.prepare();
    }

    /**
     * Both dialogs use download_dialog but keep separate widgets. downloadDialogProgress and
     * downloadDialogProgressText belong to DownloadTask; downloadProgress and downloadProgressText
     * belong to VideoDownloadTask.
     */
    public void setDownloadDialog() {
        if (effectClass != null) {
            // setCreateDialog builds another manager and assigns it to the same field, so when
            // both run the field holds that second one.
            downloadManager = new com.coolerfall.download.DownloadManager.Builder()
                    .downloader(com.coolerfall.download.OkHttpDownloader.create(new OkHttpClient.Builder().build()))
                    .threadPoolSize(3)
                    .build();
            downloadDialog = new Dialog(this);
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.setContentView(R.layout.download_dialog);
            downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With both cancel paths off, only bt_cancel or the download code can close this
            // dialog.
            downloadDialog.setCanceledOnTouchOutside(false);
            downloadDialog.setCancelable(false);
            ((TextView) downloadDialog.findViewById(R.id.tv_effect_name)).setText(effectClass.getName());
            downloadDialogProgress = downloadDialog.findViewById(R.id.rh_progress_bar);
            downloadDialogProgressText = downloadDialog.findViewById(R.id.download_progress);
            downloadDialog.findViewById(R.id.bt_cancel).setOnClickListener(v -> {
                // Deletes the "Video" entry under the app's DCIM folder; File.delete removes a
                // directory only when it is empty.
                new File(Environment.getExternalStorageDirectory() + "//DCIM/" + PlayVideosActivity.this.getResources().getString(R.string.app_name) + "/", "Video").delete();

                flagstop = true;
                // downloadTask is assigned only in newDownload, so this cancel expects a download
                // to have been started.
                downloadTask.cancel(true);
                downloadDialog.cancel();
                downloadDialogProgress.setProgress(0);
                downloadDialogProgressText.setText("00%");
            });
        }
    }

    /**
     * Builds the dialog shown while VideoDownloadTask fetches the template zip; it uses the same
     * layout as downloadDialog but its own widget fields.
     */
    public void setCreateDialog() {
        if (effectClass != null) {
            downloadManager = new com.coolerfall.download.DownloadManager.Builder()
                    .downloader(com.coolerfall.download.OkHttpDownloader.create(new OkHttpClient.Builder().build()))
                    .threadPoolSize(3)
                    .build();
            createdialog = new Dialog(this);
            createdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            createdialog.setContentView(R.layout.download_dialog);
            createdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            createdialog.setCanceledOnTouchOutside(false);
            createdialog.setCancelable(false);
            ((TextView) createdialog.findViewById(R.id.tv_effect_name)).setText(effectClass.getName());
            downloadProgress = createdialog.findViewById(R.id.rh_progress_bar);
            downloadProgressText = createdialog.findViewById(R.id.download_progress);
            // This cancel button acts on VideoDownloadTask and passes downloadid to PRDownloader.cancel.
            createdialog.findViewById(R.id.bt_cancel).setOnClickListener(v -> {
                // The dialog closes and its widgets are reset before the task and the PRDownloader
                // transfer are cancelled. flagstop is set true as part of this.
                createdialog.cancel();
                downloadProgress.setProgress(0);
                downloadProgressText.setText("00%");
                flagstop = true;
                videoDownloadTask.cancel(true);
                com.downloader.PRDownloader.cancel(downloadid);
            });
        }
    }


    /**
     * Reports the download to the server with empty callbacks, then pauses the preview. If the
     * template folder already exists, the template is loaded on this thread and the editor is
     * opened. If not, the create dialog is shown and VideoDownloadTask fetches the zip. Any
     * exception, such as one from a null template, is printed and nothing else happens.
     */
    public void downloadFile() {

        try {
            VideoStatusClient.getClient().create(VideoStatusService.class).videoCount(this.effectClass.getId()).enqueue(new retrofit2.Callback<ResponseData>() {
                @Override
                public void onResponse(retrofit2.Call<ResponseData> call, Response<ResponseData> response) {

                }

                @Override
                public void onFailure(retrofit2.Call<ResponseData> call, Throwable thr) {

                }

            });
            ExoPlayer player = this.exoPlayer;
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            // This is the folder VideoDownloadTask unzips into (data folder plus fileName), so its
            // existence means the template was downloaded and unzipped before.
            String savedPath = Utils.getDataDirectoryPath(this) + fileName;
            if (new File(savedPath).exists()) {
                new SavedDataLoadTask().doInBackground();
                checkAndOpenCreateVideoActivity(effectClass);
                AdUtils.showCounter_interAds(this, "PlayVideo_Create_click");
                return;
            }
            pauseVideoPlaying();
            createdialog.show();

            // Built from the same download folder and fileName that PRDownloader is given in
            // VideoDownloadTask, so the completion check looks at the file PRDownloader writes.
            String downloadPath = Utils.getDownloadDirectoryPath(this) + fileName;
            videoDownloadTask = new VideoDownloadTask(this.effectClass.getAsset_url(), downloadPath, downloadProgressText, downloadProgress, createdialog);
            videoDownloadTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the auth key, the template id parsed as an int, and an action code. This class sends 1
     * on open, 2 and 3 after a share, and 3 after a save. The callbacks are empty, so the result
     * is ignored, and a null template is caught as NullPointerException.
     */
    private void CountViewShareSave(int view_share_save_count) {
        try {
            VideoStatusClient.getClient().create(VideoStatusService.class).Count(AuthConfig.AuthKey, Integer.parseInt(this.effectClass.getId()), view_share_save_count)
                    .enqueue(new retrofit2.Callback<ResponseData<EffectClass1>>() {
                        @Override
                        public void onResponse(retrofit2.Call<ResponseData<EffectClass1>> call, Response<ResponseData<EffectClass1>> response) {
                        }

                        @Override
                        public void onFailure(retrofit2.Call<ResponseData<EffectClass1>> call, Throwable thr) {

                        }
                    });
        } catch (NullPointerException e) {

            e.printStackTrace();
        }
    }

    /**
     * Downloads one URL to a file named from the effect name while holding a partial wake lock,
     * and drives downloadDialog's progress widgets. A null result means the stream ended or was
     * cancelled; any other result is an error message.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {
        private final Context context;
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        public void onPreExecute() {
            super.onPreExecute();
            // onPostExecute releases it as its first step, and onCancelled after a cancel, so
            // every path lets it go.
            this.mWakeLock = ((PowerManager) this.context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            this.mWakeLock.acquire();
            PlayVideosActivity.this.downloadDialog.show();
        }

        public String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;

            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.connect();
                // Any status other than 200 ends the task with a message, e.g. "Server returned
                // HTTP 404 Not Found", which onPostExecute shows after deleting the file.
                if (connection.getResponseCode() != 200) {
                    String message = "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                    connection.disconnect();
                    return message;
                }
                // getContentLength returns -1 when the server sends no length, and then no
                // progress is published.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                PlayVideosActivity.this.savedFile = new File(Utils.getOutputsavedFileName(PlayVideosActivity.this.effectClass.getName()));
                output = new FileOutputStream(PlayVideosActivity.this.savedFile);
                byte[] data = new byte[4096];
                long total = 0;
                while (true) {
                    int count = input.read(data);
                    if (count == -1) {
                        try {
                            output.close();
                            input.close();
                        } catch (IOException ignored) {
                        }
                        connection.disconnect();
                        return null;
                    } else if (isCancelled()) {
                        input.close();
                        try {
                            output.close();
                            input.close();
                        } catch (IOException ignored) {
                        }
                        connection.disconnect();
                        return null;
                    } else {
                        total += count;
                        if (fileLength > 0) {
                            // Computed in long because 100 * total in int would overflow past
                            // about 21.47 million bytes. For 1,000,000 of 4,000,000 bytes it gives
                            // 25.
                            publishProgress(new Integer[]{Integer.valueOf((int) ((100 * total) / ((long) fileLength)))});
                        }
                        output.write(data, 0, count);
                    }
                }
            } catch (Exception e) {
                String message = e.toString();
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection == null) {
                    return message;
                }
                connection.disconnect();
                return message;
            } catch (Throwable th) {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
                throw th;
            }
        }

        /**
         * A message result deletes the partial file, closes the dialog and shows the error. A null
         * result with flagstop false deletes the file and reports a failure. Otherwise the save
         * succeeded: videoUrl points at the saved file, the server gets save (and, when sharing,
         * share) counts, and the dialog is reset and closed.
         */
        public void onPostExecute(String result) {
            this.mWakeLock.release();
            if (result != null) {
                try {
                    if (PlayVideosActivity.this.savedFile.exists()) {
                        PlayVideosActivity.this.savedFile.delete();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                PlayVideosActivity.this.downloadDialog.cancel();

                Toast.makeText(this.context, PlayVideosActivity.this.getString(R.string.download_error) + result, Toast.LENGTH_LONG).show();
            } else if (!PlayVideosActivity.this.flagstop) {
                try {
                    if (PlayVideosActivity.this.savedFile.exists()) {
                        PlayVideosActivity.this.savedFile.delete();
                        Toast.makeText(this.context, R.string.download_fail, Toast.LENGTH_SHORT).show();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this.context, R.string.file_downloaded, Toast.LENGTH_SHORT).show();
                // Uri.fromFile followed by getPath gives back the file's absolute path.
                PlayVideosActivity.this.videoUrl = Uri.fromFile(PlayVideosActivity.this.savedFile).getPath();
                if(isshare) {
                    onShareButtonClicked();

                    CountViewShareSave(2);
                    CountViewShareSave(3);
                    PlayVideosActivity.this.downloadDialogProgress.setProgress(0);
                    PlayVideosActivity.this.downloadDialogProgressText.setText("00%");
                    PlayVideosActivity.this.downloadDialog.cancel();

                    PlayVideosActivity.this.downloadDialogProgress.setProgress(0);
                    PlayVideosActivity.this.downloadDialogProgressText.setText("00%");
                }else {
                    CountViewShareSave(3);
                    PlayVideosActivity.this.downloadDialogProgress.setProgress(0);
                    PlayVideosActivity.this.downloadDialogProgressText.setText("00%");
                    PlayVideosActivity.this.downloadDialog.cancel();
                }
            }
        }

        public void onCancelled(String result) {
            this.mWakeLock.release();
        }

        @SuppressLint({"SetTextI18n"})
        public void onProgressUpdate(Integer... progress) {
            try {
                if (progress[0] <= 100) {
                    PlayVideosActivity.this.downloadDialogProgress.setProgress(progress[0]);
                    PlayVideosActivity.this.downloadDialogProgressText.setText(progress[0] + "%");
                } else {
                    PlayVideosActivity.this.downloadDialogProgress.setProgress(100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onProgressUpdate(progress);
        }
    }

    /**
     * Fetches the template zip with PRDownloader. doInBackground only starts the transfer and
     * returns at once, so all progress and completion handling happens in the listeners.
     */
    public class VideoDownloadTask extends AsyncTask<String, Void, String> {
        final String DownloadVideoPath;
        final String VideoPath;
        final TextView txtProgress;
        final ProgressBar downloadProgress;
        final Dialog createdialog;

        public VideoDownloadTask(String videoSrc, String downloadVideoPath, TextView progressTextView, ProgressBar progressBar, Dialog dialog) {
            this.DownloadVideoPath = downloadVideoPath;
            this.VideoPath = videoSrc;
            this.txtProgress = progressTextView;
            this.downloadProgress = progressBar;
            this.createdialog = dialog;
        }

        public String doInBackground(String... params) {
            // The id is stored in the activity field so the create dialog's cancel button can stop
            // this transfer.
            downloadid = com.downloader.PRDownloader.download(VideoPath, com.dravotor.birthdayvideomaker.videostatus.Utils.getDownloadDirectoryPath(PlayVideosActivity.this), fileName)
                    .build()
                    .setOnStartOrResumeListener(() -> {
                    })
                    .setOnPauseListener(() -> {
                    })
                    .setOnCancelListener(() -> {
                    })
                    .setOnProgressListener(progressInfo -> {
                        // This is computed in double before truncating. For 512 of 2048 bytes
                        // it gives 25.0 and then 25, where integer division would give 0 for every
                        // value below totalBytes.
                        double per = ((double) progressInfo.currentBytes / (double) progressInfo.totalBytes) * 100;
                        int roundedValue = (int) per;
                        downloadProgress.setProgress(roundedValue);
                        txtProgress.setText(roundedValue + "%");
                    })
                    .start(new com.downloader.OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // With the zip present and flagstop true, it unzips into the data
                            // folder under fileName, deletes the zip and marks the editor as
                            // pending. When the screen is not paused, onResume is called directly
                            // to open the editor now; when paused, the real onResume does it
                            // later. Unzip failures are dropped.
                            if (new File(VideoDownloadTask.this.DownloadVideoPath).exists() && flagstop) {
                                try {
                                    String unzipsavedpath = Utils.getDataDirectoryPath(PlayVideosActivity.this) + PlayVideosActivity.fileName + File.separator;
                                    ZipFileManager.unZipDirectory(DownloadVideoPath, unzipsavedpath);
                                    new File(DownloadVideoPath).delete();
                                    if (isPaused) {
                                        pendingCreateVideo = true;
                                        createdialog.dismiss();
                                    } else {
                                        pendingCreateVideo = true;
                                        createdialog.dismiss();
                                        onResume();
                                    }
                                } catch (Exception ignored) {
                                }
                            } else if (new File(VideoDownloadTask.this.DownloadVideoPath).exists()) {
                                flagstop = false;
                                downloadProgress.setProgress(0);
                                txtProgress.setText("0 %");
                                createdialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            File file = new File(VideoDownloadTask.this.DownloadVideoPath);
                            if (file.exists()) {
                                file.delete();
                            }
                            Toast.makeText(PlayVideosActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                            createdialog.dismiss();
                        }
                    });
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            if (!PlayVideosActivity.this.isFinishing()) {
                PlayVideosActivity.this.isDestroyed();
            }
        }
    }

    /**
     * Looks for an unzipped output.mp4 for the current template off the main thread; if one is
     * found, it replaces the remote preview URL. onPostExecute then plays videoUrl on the main
     * thread.
     */
    public class LocalVideoLoadTask extends AsyncTask<Void, Void, Void> {
        private LocalVideoLoadTask() {
        }

        public Void doInBackground(Void... params) {
            String dataDirectoryPath;
            if (effectClass != null) {
                // Sets the shared fileName here as well, so downloadFile has it even when no saved
                // video matched in onCreate.
                fileName = Utils.getFileNameFromPath(effectClass.getAsset_url());
                dataDirectoryPath = Utils.getDataDirectoryPath(PlayVideosActivity.this) + fileName;
                File file = new File(dataDirectoryPath);
                if (file.exists()) {
                    for (File child : file.listFiles()) {
                        if (child.getName().equals("output.mp4")) {
                            videoUrl = child.getAbsolutePath();
                            return null;
                        }
                    }
                }
            }
            return null;
        }

        public void onPostExecute(Void result) {
            setExoPlayer();
        }
    }

    /**
     * Reads the unzipped template's JSON into the static lists. Both callers invoke doInBackground
     * directly, so it runs on the caller's thread and onPostExecute is not called.
     */
    public class SavedDataLoadTask extends AsyncTask<Void, Void, Void> {
        private SavedDataLoadTask() {
        }

        public Void doInBackground(Void... params) {
            // These static lists are emptied here and in onCreate, then filled from the template.
            imageArray.clear();
            textsArrayList.clear();
            imagewidth.clear();
            imageheight.clear();
            imageArraytemp.clear();
            // Dereferences the template without a null check, so callers need a template set.
            fileName = Utils.getFileNameFromPath(effectClass.getAsset_url());
            String dataDirectoryPath = Utils.getDataDirectoryPath(PlayVideosActivity.this) + fileName;
            File file = new File(dataDirectoryPath);
            if (file.exists()) {
                File[] files = file.listFiles();
                for (File child : files) {
                    // Any file whose name contains "system_log" is parsed. With several such
                    // files, texts from each accumulate and jsonObject ends as the last one
                    // parsed.
                    if (child.getName().contains("system_log")) {
                        try {
                            jsonObject = new JSONObject(JsonFileManager.readJsonFile(child.getAbsolutePath()));
                            jsonObject.toString();
                            textsJsonArray = jsonObject.getJSONArray("texts");
                            // Each text entry needs all four keys. A missing key throws, and the
                            // Throwable catch keeps the entries already added and skips the rest;
                            // with 3 entries and the 2nd lacking "type", only the 1st is kept.
                            for (int i = 0; i < textsJsonArray.length(); i++) {
                                JSONObject jsonObject = textsJsonArray.getJSONObject(i);
                                Texts texts = new Texts();
                                texts.setLabel(jsonObject.getString("label"));
                                texts.setValue(jsonObject.getString("value"));
                                texts.setType(jsonObject.getString("type"));
                                texts.setText_transform(jsonObject.getString("text_transform"));
                                textsArrayList.add(texts);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                }
                try {
                    // Reads the static jsonObject, so when no matching file was parsed in this
                    // pass it still holds whatever an earlier parse left. When it is null the
                    // exception is caught and the lists stay empty.
                    JSONArray imagesArray = jsonObject.getJSONArray("images");
                    for (int i2 = 0; i2 < imagesArray.length(); i2++) {
                        JSONObject imageObject = imagesArray.getJSONObject(i2);
                        String imageName = imageObject.getString("name");
                        // Each image path is the template folder plus the entry's "name", and the
                        // matching h and w values go into the size lists at the same index.
                        imageArray.add(dataDirectoryPath + "/" + imageName);
                        imageheight.add(imageObject.getInt("h"));
                        imagewidth.add(imageObject.getInt("w"));
                        imageArraytemp.add(dataDirectoryPath + "/" + imageName);
                    }
                    // The "text" marker goes after all images. With 3 images and 2 texts,
                    // imageArray has 4 entries and imageheight has 3.
                    if (textsArrayList.size() > 0) {
                        imageArray.add("text");
                        imageArraytemp.add("text");
                    }
                    // A missing key throws here and is caught, so multipalheightwidth keeps its
                    // previous value while the images already added stay in the lists.
                    multipalheightwidth = jsonObject.getString("image_multiple_hightwidth");
                } catch (Exception ignored) {
                    return null;
                }
                return null;
            }
            return null;
        }

        public void onPostExecute(Void result) {
        }
    }
}
