/*
 * Runs the birthday card editor, where a background card chosen from a paged list of online
 * categories sits under text and image stickers on a StickerView. onStart fetches the categories
 * through Retrofit and builds one CardFragment per category into the ViewPager and tabs. A card
 * pick comes back through cardclick, which sets the background and hides the list sheet. Text and
 * sticker screens are opened for a result, and onActivityResult reads their output from shared
 * AppState fields. The done button locks the sticker view and runs SaveImageTask, which captures
 * the view, watermarks it, writes it to DCIM and opens the preview, while banner and interstitial
 * slots follow the adsdata entries and per-slot frequency counters.
 */
package com.dravotor.birthdayvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.core.content.ContextCompat;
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
import com.google.android.material.tabs.TabLayout;
import com.dravotor.birthdayvideomaker.CrossPromotion.InterstitialAds;
import com.dravotor.birthdayvideomaker.CardClickListener;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.adapter.EditingCardPagerAdapter;
import com.dravotor.birthdayvideomaker.fragment.CardFragment;
import com.dravotor.birthdayvideomaker.frame_module.others.AppState;
import com.dravotor.birthdayvideomaker.frame_module.others.AuthConfig;
import com.dravotor.birthdayvideomaker.frame_module.others.ImageFileUtil;
import com.dravotor.birthdayvideomaker.model.Category;
import com.dravotor.birthdayvideomaker.stickerview.DrawableSticker;
import com.dravotor.birthdayvideomaker.stickerview.StickerView;
import com.dravotor.birthdayvideomaker.util.AdUtils;
import com.dravotor.birthdayvideomaker.util.NetworkUtils;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusClient;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import sticker.TextSticker;

import static com.dravotor.birthdayvideomaker.MyAppActivity.appOpenManager;
import static com.dravotor.birthdayvideomaker.activity.SplashActivity.adsdata;
import static com.dravotor.birthdayvideomaker.util.AdPreferences.EditCardList_NativeB_fre;
import static com.dravotor.birthdayvideomaker.util.AdPreferences.EditCard_NativeB_fre;
import static com.dravotor.birthdayvideomaker.util.AdPreferences.ads_click;
import static com.dravotor.birthdayvideomaker.util.AdPreferences.getads_show;
import static com.dravotor.birthdayvideomaker.util.AdPreferences.getbanner_ad_call_to_action_url;
import static com.dravotor.birthdayvideomaker.util.AdPreferences.getbanner_ad_media;
import static com.dravotor.birthdayvideomaker.util.AdUtils.mInterstitialAd;

/**
 * While alive, the activity publishes itself through the static activity and cardlistner fields,
 * and onDestroy clears both.
 */
public class EditingCardActivity extends BaseActivity implements CardClickListener {


    ViewPager viewPager;

    /**
     * Rebuilt on every successful category load with one CardFragment per category, in the same
     * order as categoryname and categoryid.
     */
    final ArrayList<CardFragment> fragmentArrayList = new ArrayList<>();
    StickerView stickerview;
    /**
     * The visibility of bottomsheetlayout marks the screen's mode: visible means the card list and
     * gone means editing; cardclick, onBackPressed and the discard button switch on it or set it.
     */
    LinearLayout bottomsheetlayout, ll_topview;
    Dialog goBackDialog;
    EditingCardPagerAdapter cardPagerAdapter;
    RelativeLayout adMobView,adMobView1;
    AdView adView;
    ImageView imgbackground;
    /**
     * Set in Initialize and cleared in onDestroy, so these are null before onCreate and after the
     * editor is destroyed.
     */
    public static EditingCardActivity activity;
    public static CardClickListener cardlistner;
    Dialog servererrorDialog;
    public static final int GRID = 7;
    private static final int REQUEST_FRAME = 600;
    /**
     * Request code checked in onActivityResult; it is the only branch there that also requires
     * RESULT_OK.
     */
    public static int ACTIVITY = 98;
    /**
     * Static, so the last loaded category names and ids are shared across instances;
     * fetchEffectsList clears and refills both at index i, keeping categoryname.get(i) paired with
     * categoryid.get(i).
     */
    public static final ArrayList<String> categoryname = new ArrayList<>();
    public static final ArrayList<Integer> categoryid = new ArrayList<>();

    /**
     * Routes a finished bitmap to the given activity's private takeScreenshot; SaveImageTask calls
     * it from doInBackground.
     */
    public static void saveScreenshot(EditingCardActivity editingCardActivity, Bitmap bitmap, String image_name) {
        editingCardActivity.takeScreenshot(bitmap, image_name);
    }

    /**
     * Wires the toolbar buttons and needs Initialize to have run first, because the listeners use
     * bottomsheetlayout and stickerview.
     */
    private void click() {
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());

        findViewById(R.id.btntext).setOnClickListener(v -> {
            // Clears the shared text fields before TextActivity opens, so onActivityResult reads
            // only what that screen writes back.
            AppState.NAME = "";
            AppState.TXT_COLOR1 = 0;
            AppState.typeface1 = null;
            startActivityForResult(new Intent(this, TextActivity.class), TEXT_REQ);
        });

        // StickerBimap is cleared first, so a cancelled pick leaves it null and onActivityResult
        // adds nothing.
        findViewById(R.id.btnsticker).setOnClickListener(v -> { AppState.StickerBimap = null; startActivityForResult(new Intent(this, StickerTabActivity.class), REQUEST_STICKER); });
        findViewById(R.id.onlinebtnframes).setOnClickListener(v -> bottomsheetlayout.setVisibility(View.VISIBLE));

        findViewById(R.id.done_btn).setOnClickListener(v -> {
            // Locking stops sticker edits during the capture, and onResume unlocks it again; the
            // drawing cache must be enabled before SaveImageTask reads getDrawingCache.
            stickerview.setLocked(true);
            stickerview.setDrawingCacheEnabled(true);
            new SaveImageTask().execute();
        });
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
    }

    /**
     * Converts the screen width from pixels to dp for an anchored adaptive banner; for example,
     * 1080 px at density 2.625 gives 411.4, and the int cast makes it 411 dp.
     */
    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Captures and saves the edited card off the main thread, then opens the preview and,
     * depending on adsdata, a full-screen ad before closing the editor.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(EditingCardActivity.this);
            pDialog.setMessage("Saving Image...");
            // Not cancelable, so the progress dialog stays up until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @SuppressLint("WrongThread")
        @Override
        public Void doInBackground(Void... params) {

            // Writes the cached rendering of the sticker view to a temp file and drops the cache;
            // the bitmap is decoded back from that file before the watermark is drawn on it.
            File imgFile = ImageFileUtil.tempImage(getApplicationContext(), stickerview.getDrawingCache());
            stickerview.destroyDrawingCache();
            File path = new File(imgFile.getAbsolutePath());
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(path.getAbsolutePath(), options);
            @SuppressLint("ResourceType") Bitmap watermarked = EditingFrameActivity.addWatermark(getResources(), bitmap);

            // The base name comes from a string resource, and takeScreenshot appends a timestamp
            // and sets or clears AppState.file, which onPostExecute checks next.
            saveScreenshot(EditingCardActivity.this, watermarked, getResources().getString(R.string.save_image_name_1));
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();
            // A failed write is told and the editor stays open, so the card can be saved again.
            if (AppState.file == null) {
                Toast.makeText(EditingCardActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                return;
            }
            // The preview receives a fresh capture of the sticker view written as a temp file, not
            // the watermarked file saved under DCIM.
            File imgFile = ImageFileUtil.tempImage(getApplicationContext(), stickerview.getDrawingCache());
            Intent intent = new Intent(getApplicationContext(), Preview_ImageActivity.class);
            intent.putExtra("Edit", "Card");
            intent.putExtra("imagePath", imgFile.getAbsolutePath());
            intent.putExtra("storePath", "Frame_1");
            startActivity(intent);
            // Every enabled adsdata entry named EditCard_Save_click is handled. For ad_units, a
            // loaded interstitial is shown and the app-open flag is set; if none is loaded and
            // adfailed is cross_promotion, the InterstitialAds screen opens instead. A
            // cross_promotion publisher opens that screen directly, and each path that shows
            // something resets ads_click to 0.
            if (getads_show(EditingCardActivity.this)){
                for (int i = 0; i < adsdata.size(); i++) {
                    if (Objects.equals(adsdata.get(i).getAdsName(), "EditCard_Save_click")) {
                        if (adsdata.get(i).getEnableAds()) {

                            if ("ad_units".equals(adsdata.get(i).getPublishers())) {
                                if (mInterstitialAd != null) {
                                    mInterstitialAd.show(EditingCardActivity.this);
                                    appOpenManager.isAdShow = true;
                                    ads_click = 0;
                                }
                                else {
                                    if ("cross_promotion".equals(adsdata.get(i).getAdfailed())){
                                        Intent cross = new Intent(EditingCardActivity.this, InterstitialAds.class);
                                        startActivity(cross);
                                        ads_click = 0;
                                    }
                                }
                            }
                            else {
                                if ("cross_promotion".equals(adsdata.get(i).getPublishers())){
                                    Intent cross = new Intent(EditingCardActivity.this, InterstitialAds.class);
                                    startActivity(cross);
                                    ads_click = 0;
                                }
                            }
                        }
                    }
                }
            }
            Toast.makeText(EditingCardActivity.this, R.string.imgsave, Toast.LENGTH_SHORT).show();
            // The editor closes after the save, once the preview and any ad screen have been
            // started.
            finish();
        }
    }

    /**
     * Writes to DCIM/<app name>/Photo/<name>_<yyyyMMddHHmmss>.png and records the file in
     * AppState.file. Two saves within the same second write the same file. The broadcast asks the
     * media scanner to index it. A failed write clears AppState.file and sends no broadcast.
     */
    private void takeScreenshot(Bitmap bitmap, String image_name) {
        File imagePath = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // The folder is DCIM/<app name>/Photo under the external storage root, and mkdirs
                // creates any missing parents.
                String path = Environment.getExternalStorageDirectory().toString() + "/DCIM/" + getResources().getString(R.string.app_name)+"/Photo";
                File fileCreateDir = new File(path);
                if (!fileCreateDir.exists()) {
                    fileCreateDir.mkdirs();
                }
                imagePath = new File(fileCreateDir.getAbsolutePath() + "/" +
                        image_name + "_" +  new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+ ".png");
                // Set before the write, so a successful save leaves it pointing at the new file;
                // the catch clears it if the write throws.
                AppState.file = imagePath;

            }
            FileOutputStream fos;
            fos = new FileOutputStream(imagePath);
            // A quality of 100 is the highest value compress accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            AppState.file = null;
            return;
        }

        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imagePath)));

    }

    /**
     * Assigns the two final request codes declared further down; as instance finals without
     * initializers they have to be set here.
     */
    public EditingCardActivity() {
        REQUEST_STICKER = 200;
        TEXT_REQ = 100;
    }

    /**
     * Publishes the static references, builds the retry dialog and looks up the views the other
     * methods use; onCreate calls it after the banners and before click.
     */
    public void Initialize() {

        cardlistner = this;
        activity = this;
        // Allow file:// URIs to be passed to other apps without FileUriExposedException
        try {
            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
        } catch (Exception e) {
            // A missing method or a failed invoke is only printed, and setup carries on.
            e.printStackTrace();
        }

        // Built once and reused; ServerDialog and the fetch callbacks check isShowing, so only
        // this one instance is ever shown.
        servererrorDialog = new Dialog(this);
        servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        servererrorDialog.setContentView(R.layout.dialog_keyerror);

        Button tryagain = servererrorDialog.findViewById(R.id.tryagain);
        // Retry dismisses the dialog before fetching again, so a repeated failure can show it
        // anew.
        tryagain.setOnClickListener(v -> {
            try {
                if (servererrorDialog != null) {
                    servererrorDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            fetchEffectsList();
        });

        imgbackground = findViewById(R.id.imgbg);
        stickerview = findViewById(R.id.stickerview);
        viewPager = findViewById(R.id.vpPager);
        bottomsheetlayout = findViewById(R.id.bottomsheetss);
    }

    /**
     * Shows nothing once the activity is finishing or while the dialog is already up; any
     * exception from show is printed and dropped.
     */
    public void ServerDialog() {
        try {
            if (!isFinishing() && !servererrorDialog.isShowing()) {
                servererrorDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "WrongViewCast", "WrongThread"})
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Edge-to-edge is enabled before super.onCreate; the inset listener then pads conMain by
        // the system bar sizes and consumes the insets, so its children receive none.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing_card);
        FrameLayout mainLayout = findViewById(R.id.conMain);
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
        adMobView = findViewById(R.id.adMobView);
        // Frequency example: with a frequency of 2, the counter becomes 1 and then 2, both within
        // the limit, so the banner loads on the first two visits. On the third it becomes 3,
        // exceeds the limit and resets to 0 with no banner, and the cycle repeats. The counter is
        // a static field, so it carries over between editor instances.
        if (getads_show(this)){
            for (int i = 0; i < adsdata.size(); i++) {
                if (adsdata.get(i).getAdsName().equals("EditCard_Native_Banner")) {
                    if (adsdata.get(i).getEnableAds()) {
                        EditCard_NativeB_fre = EditCard_NativeB_fre + 1;
                        if (EditCard_NativeB_fre <= adsdata.get(i).getFrequency()) {
                            if ("ad_units".equals(adsdata.get(i).getPublishers())) {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                adView = new AdView(this);
                                AdSize adSize = getAdSize();
                                adView.setAdSize(adSize);
                                adView.setAdUnitId(adsdata.get(i).getIdAds());
                                // The AdMob view goes into adMobView before loading; if loading
                                // fails and adfailed is cross_promotion, crossAd adds the
                                // promotion banner to the same container.
                                adMobView.addView(adView);
                                adView.loadAd(adRequest);
                                int finalI = i;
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
                                // A publisher other than ad_units or cross_promotion shows no
                                // banner, though the counter has already been advanced.
                                if ("cross_promotion".equals(adsdata.get(i).getPublishers())) {
                                    crossAd(adsdata.get(i).getIdAds());
                                }
                            }
                        } else {
                            if (EditCard_NativeB_fre > adsdata.get(i).getFrequency()) {
                                EditCard_NativeB_fre = 0;
                            }
                        }
                    }
                }
            }
        }
        // Order matters: click and the fetch callbacks use the views Initialize looks up, and
        // onBackPressed uses the dialog that initWantToBackDialog builds.
        cardList_bannerLoad();
        Initialize();
        click();
        initWantToBackDialog();
    }

    /**
     * Follows the same counter and publisher flow as the banner in onCreate, but for the
     * EditCardList_Native_Banner slot, its own counter and the adMobView1 container; it reassigns
     * the shared adView field, so adView ends up holding the last banner created.
     */
    public void cardList_bannerLoad() {
        adMobView1 = findViewById(R.id.adMobView1);
        if (getads_show(this)){
            for (int i = 0; i < adsdata.size(); i++) {
                if (adsdata.get(i).getAdsName().equals("EditCardList_Native_Banner")) {
                    if (adsdata.get(i).getEnableAds()) {
                        EditCardList_NativeB_fre = EditCardList_NativeB_fre + 1;
                        if (EditCardList_NativeB_fre <= adsdata.get(i).getFrequency()) {
                            if ("ad_units".equals(adsdata.get(i).getPublishers())) {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                adView = new AdView(this);
                                AdSize adSize = getAdSize();
                                adView.setAdSize(adSize);
                                adView.setAdUnitId(adsdata.get(i).getIdAds());
                                adMobView1.addView(adView);
                                adView.loadAd(adRequest);
                                int finalI = i;
                                adView.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        super.onAdFailedToLoad(loadAdError);
                                        if ("cross_promotion".equals(adsdata.get(finalI).getAdfailed())) {
                                            crossAdList(adsdata.get(finalI).getIdAds());
                                        }
                                    }
                                });
                            } else {
                                if ("cross_promotion".equals(adsdata.get(i).getPublishers())) {
                                    crossAdList(adsdata.get(i).getIdAds());
                                }
                            }
                        } else {
                            if (EditCardList_NativeB_fre > adsdata.get(i).getFrequency()) {
                                EditCardList_NativeB_fre = 0;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning from the text or sticker screen reloads the category
        // list and rebuilds the pager.
        runOnUiThread(this::fetchEffectsList);
    }

    /**
     * Requests category page 1 with AuthConfig.AuthKey; on Android, Retrofit delivers enqueue
     * callbacks on the main thread, so the callbacks can touch views directly.
     */
    public void fetchEffectsList() {
        if (NetworkUtils.isConnectingToInternet(this)) {
            Retrofit retrofit = VideoStatusClient.getClient();
            VideoStatusService service = retrofit.create(VideoStatusService.class);

            Call<Category> call = service.getCategory(AuthConfig.AuthKey, 1);
            call.enqueue(new Callback<Category>() {
                @Override
                public void onResponse(Call<Category> call, Response<Category> response) {
                    try {
                        // A reply must pass three checks (HTTP 200, a true status in the body and
                        // isSuccessful) before the tabs are built; a failed check or a network
                        // failure shows the retry dialog unless it is already up. Exceptions such
                        // as a null body are printed and show nothing.
                        if (response.code() == 200) {
                            if (response.body().isStatus()) {
                                if (response.isSuccessful()) {
                                    // Start from empty lists so a repeated load does not duplicate the tabs
                                    categoryname.clear();
                                    categoryid.clear();
                                    fragmentArrayList.clear();
                                    for (int i = 0; i < response.body().getDatas().size(); i++) {
                                        categoryname.add(i, response.body().getDatas().get(i).getCategory_name());
                                        categoryid.add(i, response.body().getDatas().get(i).getId());
                                        fragmentArrayList.add(CardFragment.newInstance(categoryid.get(i)));
                                    }

                                    // Each load creates a new adapter; setupWithViewPager rebuilds
                                    // the tabs from it, and the offscreen limit keeps up to five
                                    // pages on each side of the current one alive.
                                    cardPagerAdapter = new EditingCardPagerAdapter(getSupportFragmentManager(), fragmentArrayList);
                                    viewPager.setAdapter(cardPagerAdapter);
                                    viewPager.setOffscreenPageLimit(5);
                                    TabLayout tabLayout = findViewById(R.id.tablayout);
                                    tabLayout.setupWithViewPager(viewPager);
                                } else {
                                    if (servererrorDialog.isShowing()) {
                                    } else {
                                        ServerDialog();
                                    }
                                }
                            } else {
                                if (servererrorDialog.isShowing()) {
                                } else {
                                    ServerDialog();
                                }
                            }
                        } else {
                            if (servererrorDialog.isShowing()) {
                            } else {
                                ServerDialog();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Category> call, Throwable t) {
                    if (servererrorDialog.isShowing()) {
                    } else {
                        ServerDialog();
                    }
                }
            });
        } else {
            // When offline, a new dialog is built on every call; tapping its body retries the
            // fetch, which opens another dialog if still offline. Touches outside don't close it,
            // but the back key does, without retrying.
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_nointernet);
            dialog.setCancelable(false);
            LinearLayout dialog_ll = dialog.findViewById(R.id.dialog_ll);
            dialog_ll.setOnClickListener(v -> {
                dialog.dismiss();
                fetchEffectsList();
            });
            dialog.show();
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            });
        }
    }

    /**
     * Called by the card list once a card is chosen, with the file path held in
     * AppState.OnlineCakeString. If that file isn't on disk yet, a toast shows and the list stays
     * open; otherwise the file becomes the background and the list sheet hides.
     */
    @Override
    public void cardclick() {
        if (!new File(AppState.OnlineCakeString).exists()) {
            Toast.makeText(EditingCardActivity.this, R.string.download_card_first, Toast.LENGTH_SHORT).show();

        } else {
            imgbackground.setImageURI(Uri.parse(AppState.OnlineCakeString));
            bottomsheetlayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the cross-promotion banner image from preferences in adMobView; tapping it opens the
     * stored call-to-action link. crossAdList does the same for adMobView1.
     */
    public void crossAd(String ad_unit_id) {
        AdRequest adRequest = new AdRequest.Builder().build();

        adView = new AdView(this);
        adView.setAdUnitId(ad_unit_id);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        @SuppressLint("RestrictedApi") RelativeLayout rl_banner = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.banner_ad, null);

        ImageView banner_ad_media;
        banner_ad_media = rl_banner.findViewById(R.id.ad_media);
        Glide.with(this).load(getbanner_ad_media(this)).into(banner_ad_media);
        banner_ad_media.setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(getbanner_ad_call_to_action_url(this)));
            startActivity(browserIntent);
        });
        // The promotion banner is added next to whatever adMobView already holds, such as an AdMob
        // view whose load failed.
        adMobView.addView(rl_banner);
    }

    public void crossAdList(String ad_unit_id) {
        AdRequest adRequest = new AdRequest.Builder().build();

        adView = new AdView(this);
        adView.setAdUnitId(ad_unit_id);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        @SuppressLint("RestrictedApi") RelativeLayout rl_banner = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.banner_ad, null);

        ImageView banner_ad_media;
        banner_ad_media = rl_banner.findViewById(R.id.ad_media);
        Glide.with(this).load(getbanner_ad_media(this)).into(banner_ad_media);
        banner_ad_media.setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(getbanner_ad_call_to_action_url(this)));
            startActivity(browserIntent);
        });
        adMobView1.addView(rl_banner);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlocks the sticker view that the done button locked, so editing resumes when the
        // activity returns to the foreground.
        stickerview.setLocked(false);
    }

    /**
     * Set in the constructor to 200 and 100 and matched against requestCode in onActivityResult.
     */
    public final int REQUEST_STICKER;
    final int TEXT_REQ;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this branch checks the result code; a RESULT_OK reply whose muri extra is anything
        // but the literal text null clears the background bitmap.
        if (resultCode == RESULT_OK && requestCode == ACTIVITY) {
            if (!data.getStringExtra("muri").equals("null")) {
                imgbackground.setImageBitmap(null);
            }
        }
        // Runs whatever the result code, reading the text, color and font file that TextActivity
        // left in AppState; an empty typeface1 keeps the default font, and any exception while
        // building the sticker is swallowed, so nothing is added.
        if (requestCode == TEXT_REQ) {
            try {

                TextSticker sticker = new TextSticker(EditingCardActivity.this);
                sticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background));
                sticker.setText(AppState.NAME);
                sticker.setTextColor(AppState.TXT_COLOR1);
                sticker.setMaxTextSize(300);

                if (!AppState.typeface1.equalsIgnoreCase("")) {
                    Typeface custom_font = Typeface.createFromAsset(getAssets(), AppState.typeface1);
                    sticker.setTypeface(custom_font);
                }
                sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                sticker.resizeText();
                stickerview.addSticker(sticker);
            } catch (Exception ignored) {
            }
        }
        // When AppState.cnt is 0, the background is set from the bundled card path if offline, or
        // otherwise from the decoded online card file.
        if (requestCode == REQUEST_FRAME) {
            if (AppState.cnt == 0) {

                if (AppState.offline) {
                    File imgFile = new File("//android_asset/bdaycard/1.webp");
                    imgbackground.setImageURI(Uri.fromFile(imgFile));
                } else {
                    Bitmap bmp = BitmapFactory.decodeFile(AppState.OnlineCakeString);
                    imgbackground.setImageBitmap(bmp);
                }

            }
        }
        if (requestCode == REQUEST_STICKER) {
            // A sticker is added only when AppState.cntT is 0 and StickerTabActivity left a bitmap
            // in StickerBimap.
            if (AppState.cntT == 0) {
                if (AppState.StickerBimap != null) {
                    Drawable drawable = new BitmapDrawable(getResources(), AppState.StickerBimap);
                    stickerview.addStickerCustom(new DrawableSticker(drawable));
                }
            }
        }

    }

    /**
     * Discard does not close the editor: it adds one to ads_click, shows the card list sheet again
     * and lets AdUtils.showCounter_interAds decide on an interstitial for EditCard_Back_Click.
     */
    public void initWantToBackDialog() {
        goBackDialog = new Dialog(this);
        goBackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        goBackDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        goBackDialog.setContentView(R.layout.dialog_go_back);
        goBackDialog.findViewById(R.id.bt_cancel).setOnClickListener(view -> goBackDialog.dismiss());
        goBackDialog.findViewById(R.id.bt_discard).setOnClickListener(v -> {
            ads_click = ads_click+1;
            bottomsheetlayout.setVisibility(View.VISIBLE);
            goBackDialog.dismiss();
            AdUtils.showCounter_interAds(EditingCardActivity.this,"EditCard_Back_Click");

        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the editor only while the card list sheet shows; during editing it opens
        // goBackDialog, whose discard returns to the list, so leaving takes two back steps.
        if (bottomsheetlayout.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            if (goBackDialog != null)
                goBackDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the statics keeps them from holding on to a destroyed activity.
        activity = null;
        cardlistner = null;
    }

}
