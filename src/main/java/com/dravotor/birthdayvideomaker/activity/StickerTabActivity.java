/*
 * Shows sticker categories as swipeable tabs, loading the category list from a remote service, and
 * places a banner or cross-promotion ad at the bottom based on the ad settings loaded at splash.
 * onCreate sets insets, places the ad, builds the server error dialog and then calls
 * fetchEffectsList. That method either enqueues the category request or shows a no-internet
 * dialog. A successful response fills the static name and id lists and builds one StickerFragment
 * per category for the pager and TabLayout. Failures show the error dialog, whose try-again button
 * calls fetchEffectsList again. The static activity reference is set in onCreate and cleared in
 * onDestroy.
 */
package com.dravotor.birthdayvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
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
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.adapter.StickerPagerAdapter;
import com.dravotor.birthdayvideomaker.fragment.StickerFragment;
import com.dravotor.birthdayvideomaker.frame_module.others.AuthConfig;
import com.dravotor.birthdayvideomaker.model.Category;
import com.dravotor.birthdayvideomaker.util.AdPreferences;
import com.dravotor.birthdayvideomaker.util.AdUtils;
import com.dravotor.birthdayvideomaker.util.NetworkUtils;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusClient;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StickerTabActivity extends AppCompatActivity {
    /**
     * Static, so these lists outlive any one activity instance; entries are inserted by position
     * in the response callback.
     */
    public static final ArrayList<String> categoryname = new ArrayList<>();
    public static final ArrayList<Integer> categoryid = new ArrayList<>();
    /**
     * Read by onBackPressed as the context for the interstitial; it is null once onDestroy has
     * run.
     */
    public static StickerTabActivity activity;
    final ArrayList<StickerFragment> fragmentArrayList = new ArrayList<>();
    RelativeLayout adMobView;
    AdView adView;
    Dialog servererrorDialog;
    ViewPager viewPager;
    StickerPagerAdapter stickerPagerAdapter;

    /**
     * Converts the screen width from pixels to dp for the anchored adaptive banner, e.g. 1080 px
     * at density 2.75 gives 392.7, truncated to 392 dp.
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
     * The isFinishing check avoids showing a dialog over an activity that is closing, and the
     * isShowing check avoids stacking a second show; any exception is only printed.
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

    /**
     * Builds the cross-promotion banner: the image comes from the stored media URL via Glide and a
     * tap opens the stored call-to-action URL with ACTION_VIEW. The view is appended to adMobView,
     * so on the load-failure path it sits after the AdView already added there.
     */
    public void crossAd(String id) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = new AdView(StickerTabActivity.this);
        adView.setAdUnitId(id);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        RelativeLayout crossPromotionAdView = (RelativeLayout) LayoutInflater.from(StickerTabActivity.this).inflate(R.layout.banner_ad, null);
        ImageView imageView = crossPromotionAdView.findViewById(R.id.ad_media);
        Glide.with(StickerTabActivity.this).load(AdPreferences.getbanner_ad_media(StickerTabActivity.this)).into(imageView);
        imageView.setOnClickListener(view -> {
            final Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdPreferences.getbanner_ad_call_to_action_url(StickerTabActivity.this)));
            startActivity(viewIntent);
        });
        adMobView.addView(crossPromotionAdView);
    }

    /**
     * Connectivity is checked first; the request runs only when online, otherwise the method falls
     * through to the no-internet dialog.
     */
    public void fetchEffectsList() {
        if (NetworkUtils.isConnectingToInternet(this)) {

            VideoStatusService videoStatusService = VideoStatusClient.getClient().create(VideoStatusService.class);
            // The shared auth key and the fixed argument 5 are passed unchanged to the category
            // endpoint.
            Call<Category> call = videoStatusService.getCategory(AuthConfig.AuthKey, 5);

            call.enqueue(new Callback<Category>() {
                public void onResponse(Call<Category> call, Response<Category> response) {
                    try {
                        // A result is accepted only when the HTTP code is 200, the body's status
                        // flag is true and the response is successful; a null body throws and is
                        // swallowed by the catch below.
                        if (response.code() == 200) {
                            if (response.body().isStatus() && response.isSuccessful()) {
                                for (int i = 0; i < response.body().getDatas().size(); i++) {
                                    // add(i, ...) inserts at position i and shifts any entries
                                    // already there from an earlier visit, so categoryid.get(i)
                                    // below reads the id just inserted.
                                    StickerTabActivity.categoryname.add(i, response.body().getDatas().get(i).getCategory_name());
                                    StickerTabActivity.categoryid.add(i, response.body().getDatas().get(i).getId());
                                    fragmentArrayList.add(StickerFragment.newInstance(categoryid.get(i)));
                                }
                                stickerPagerAdapter = new StickerPagerAdapter(getSupportFragmentManager(), fragmentArrayList);
                                viewPager.setAdapter(stickerPagerAdapter);
                                // Keeps up to five pages on each side of the current one alive, so
                                // those fragments are not rebuilt while swiping.
                                viewPager.setOffscreenPageLimit(5);
                                TabLayout tabLayout = findViewById(R.id.tablayout);
                                // Tab titles come from the adapter, so the tabs are linked only
                                // after the adapter is set.
                                tabLayout.setupWithViewPager(viewPager);
                            } else if (!servererrorDialog.isShowing()) {
                                ServerDialog();
                            }
                        } else if (!servererrorDialog.isShowing()) {
                            ServerDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onFailure(Call<Category> call, Throwable t) {
                    if (!servererrorDialog.isShowing()) {
                        ServerDialog();
                    }
                }
            });
            // Returning here keeps the online path from also building the no-internet dialog.
            return;
        }
        final Dialog noInternetDialog = new Dialog(this);
        noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        noInternetDialog.setContentView(R.layout.dialog_nointernet);
        // Not cancelable, so a touch outside does not close it; only the tap handler and the back
        // key below dismiss it.
        noInternetDialog.setCancelable(false);
        noInternetDialog.findViewById(R.id.dialog_ll).setOnClickListener(view -> {
            noInternetDialog.dismiss();
            // Retries the whole check, so a device that is still offline gets a fresh dialog.
            fetchEffectsList();
        });
        noInternetDialog.show();
        noInternetDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            // Back only closes the dialog without retrying. Other keys get
            // default handling.
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            noInternetDialog.dismiss();
            return true;
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Counts the back press in the shared click counter used for interstitial pacing.
        AdPreferences.ads_click++;
        finish();
        // Runs after finish(), which does not destroy the activity at once, so the static activity
        // is still set here.
        AdUtils.showCounter_interAds(activity, "Sticker_Back_click");
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate, and the inset listener below pads the
        // root by the system bar sizes so content stays clear of them.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_tab);
        RelativeLayout mainLayout = findViewById(R.id.conMain);
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (view, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
        adMobView = findViewById(R.id.adMobView1);
        if (AdPreferences.getads_show(StickerTabActivity.this)) {
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                if (SplashActivity.adsdata.get(i).getAdsName().equals("Sticker_Native_banner")) {
                    if (SplashActivity.adsdata.get(i).getEnableAds()) {
                        // The banner is shown only while the counter stays within the configured frequency
                        AdPreferences.Sticker_NativeB_fre = AdPreferences.Sticker_NativeB_fre + 1;
                        if (AdPreferences.Sticker_NativeB_fre <= SplashActivity.adsdata.get(i).getFrequency()) {
                            // "ad_units" loads a regular banner that falls back to cross-promotion
                            // on failure when the config says so; "cross_promotion" goes straight
                            // to the promo view.
                            if ("ad_units".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                adView = new AdView(StickerTabActivity.this);
                                AdSize adSize = getAdSize();
                                adView.setAdSize(adSize);
                                adView.setAdUnitId(SplashActivity.adsdata.get(i).getIdAds());
                                adMobView.addView(adView);
                                adView.loadAd(adRequest);
                                // Copied into an effectively final local so the anonymous listener
                                // can read the config entry later.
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
                        } else if (AdPreferences.Sticker_NativeB_fre > SplashActivity.adsdata.get(i).getFrequency()) {
                            AdPreferences.Sticker_NativeB_fre = 0;
                        }
                    }
                }
            }
        }
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        // Set before the fetch so that back presses during loading have a context for the
        // interstitial.
        activity = StickerTabActivity.this;
        viewPager = findViewById(R.id.view_pager);
        // The error dialog must exist before fetchEffectsList runs, because both its callbacks
        // call isShowing on it.
        servererrorDialog = new Dialog(this);
        servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        servererrorDialog.setContentView(R.layout.dialog_keyerror);
        servererrorDialog.findViewById(R.id.tryagain).setOnClickListener(view -> {
            try {
                if (servererrorDialog != null) {
                    servererrorDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dismisses first, then retries the request; a new failure shows the same dialog
            // again.
            fetchEffectsList();
        });
        fetchEffectsList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it does not keep the destroyed activity alive.
        StickerTabActivity.activity = null;
    }
}
