/*
 * Shows the video effect categories as swipeable tabs, one EffectsFragment per category, after
 * loading the category list through Retrofit. onCreate starts FetchCategories before init(), and
 * the response callback uses the viewPager and servererrorDialog that init() creates, so it relies
 * on that callback arriving after init() has run. Every failure path goes through the single
 * reusable server-error dialog, whose retry button calls FetchCategories again. A banner ad is
 * also placed in adMobView according to the shared SplashActivity.adsdata configuration and a
 * per-screen counter in AdPreferences.
 */
package com.dravotor.birthdayvideomaker.activity;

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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.EdgeToEdge;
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
import com.dravotor.birthdayvideomaker.adapter.EffectsFragment;
import com.dravotor.birthdayvideomaker.adapter.CategoriesPagerAdapter;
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

public class CategoriesActivity extends BaseActivity {

    RelativeLayout adMobView;

    AdView adView;
    /**
     * One fragment per category. It is appended to on each successful response and never cleared
     * here, so it must stay in step with the category lists.
     */
    final ArrayList<EffectsFragment> fragmentArrayList = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this screen and outlives it. add(i, ...)
     * inserts at index i and shifts anything already there rather than replacing it.
     */
    public static final ArrayList<String> categoryname = new ArrayList<>();
    /**
     * Filled in parallel with categoryname, so the two lists share an index. Because add(i, ...)
     * inserts at i, categoryid.get(i) right after it returns the id just added.
     */
    public static final ArrayList<Integer> categoryid = new ArrayList<>();
    CategoriesPagerAdapter fragmentVideospageradapter;
    ViewPager viewPager;
    /**
     * Created once in init() and reused, so the isShowing() checks keep repeated failures from
     * stacking several dialogs.
     */
    Dialog servererrorDialog;

    /**
     * Online, it queues an asynchronous category request. Offline, it shows a blocking no-internet
     * dialog whose tap dismisses it and calls this method again, so the check repeats until a
     * connection exists.
     */
    private void FetchCategories() {
        if (NetworkUtils.isConnectingToInternet(this)) {
            VideoStatusService service = VideoStatusClient.getClient().create(VideoStatusService.class);
            Call<Category> call = service.getCategory(AuthConfig.AuthKey, 3);
            call.enqueue(new Callback<Category>() {
                @Override
                public void onResponse(Call<Category> call, Response<Category> response) {
                    try {
                        // Tabs are filled only when the HTTP code is 200 and the body's own status
                        // flag is true. Any other code or a false status shows the server-error
                        // dialog. An exception, such as a null body, is only printed, and no
                        // dialog appears.
                        if (response.code() == 200) {
                            if (response.body().isStatus() && response.isSuccessful()) {
                                for (int i = 0; i < response.body().getDatas().size(); i++) {
                                    categoryname.add(i, response.body().getDatas().get(i).getCategory_name());
                                    categoryid.add(i, response.body().getDatas().get(i).getId());
                                    fragmentArrayList.add(EffectsFragment.newInstance(categoryid.get(i)));

                                    // The adapter and the tab binding are rebuilt on each loop
                                    // pass, so the adapter from the final pass holds every
                                    // fragment. With 4 categories, four adapters are built and the
                                    // fourth stays on the pager.
                                    fragmentVideospageradapter = new CategoriesPagerAdapter(getSupportFragmentManager(), fragmentArrayList);
                                    viewPager.setAdapter(fragmentVideospageradapter);
                                    // Keeps up to five pages on each side of the current tab
                                    // alive, so switching between nearby categories does not
                                    // recreate their fragments.
                                    viewPager.setOffscreenPageLimit(5);
                                    TabLayout tablayout = findViewById(R.id.tablayout);
                                    tablayout.setupWithViewPager(viewPager);
                                }
                            } else {
                                if (!servererrorDialog.isShowing()) {
                                    ServerDialog();
                                }
                            }
                        } else {
                            if (!servererrorDialog.isShowing()) {
                                ServerDialog();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Category> call, Throwable t) {
                    // A transport-level failure, such as a timeout or no route, leads to the same
                    // retry dialog as a bad server response.
                    if (!servererrorDialog.isShowing()) {
                        ServerDialog();
                    }
                }
            });
        } else {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_nointernet);
            // Touches outside do not close the dialog. The key listener below still lets the back
            // key dismiss it, and that path does not retry, so the pager stays empty.
            dialog.setCancelable(false);
            LinearLayout dialog_yes = dialog.findViewById(R.id.dialog_ll);
            dialog_yes.setOnClickListener(v -> {
                dialog.dismiss();
                FetchCategories();
            });
            dialog.show();
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        return true;
                    }
                return false;
            });
        }
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 3.0 gives 360 dp.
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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate so the window draws behind the system
        // bars. The insets listener then pads the root so content clears them.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        RelativeLayout conMain = findViewById(R.id.conMain);
        ViewCompat.setOnApplyWindowInsetsListener(conMain, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            // Consuming the insets stops them from being applied again to child views, which would
            // double the padding.
            return WindowInsetsCompat.CONSUMED;
        });
        FetchCategories();
        init();
        adMobView = findViewById(R.id.adMobView);
        // Looks for the "Bvideo_native_banner" entry and, if it is enabled, increments a shared
        // counter. An ad shows while the counter is at most the entry's frequency. Once it exceeds
        // that, the counter resets to 0 and nothing shows that time. With frequency 2, visits 1
        // and 2 show an ad, visit 3 resets, and visit 4 shows again.
        if (AdPreferences.getads_show(this)) {
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                if (SplashActivity.adsdata.get(i).getAdsName().equals("Bvideo_native_banner")) {
                    if (SplashActivity.adsdata.get(i).getEnableAds()) {
                        AdPreferences.Bvideo_nativeB_fre = AdPreferences.Bvideo_nativeB_fre + 1;
                        if (AdPreferences.Bvideo_nativeB_fre <= SplashActivity.adsdata.get(i).getFrequency()) {
                            // "ad_units" loads a regular AdMob banner and falls back to crossAd
                            // only if the entry's failure mode is "cross_promotion". A
                            // "cross_promotion" publisher goes straight to crossAd.
                            if ("ad_units".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                adView = new AdView(this);
                                AdSize adSize = getAdSize();
                                adView.setAdSize(adSize);
                                adView.setAdUnitId(SplashActivity.adsdata.get(i).getIdAds());
                                adMobView.addView(adView);
                                adView.loadAd(adRequest);
                                // A copy of the loop index is needed because the anonymous
                                // listener can only capture an effectively final variable.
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

                        } else if (AdPreferences.Bvideo_nativeB_fre > SplashActivity.adsdata.get(i).getFrequency()) {
                            AdPreferences.Bvideo_nativeB_fre = 0;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Counts the back navigation in a shared counter, read elsewhere, before closing the
        // screen.
        AdPreferences.ads_click++;
        finish();
    }


    /**
     * Builds and loads an AdView with the given unit id. Only the inflated promotion layout is
     * added to adMobView, with its image loaded from stored preferences. Tapping the image opens
     * the stored call-to-action URL with an ACTION_VIEW intent.
     */
    public void crossAd(String idAds) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = new AdView(this);
        adView.setAdUnitId(idAds);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        RelativeLayout cross_promotion = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.banner_ad, null);
        ImageView ad_media = cross_promotion.findViewById(R.id.ad_media);

        Glide.with(this).load(AdPreferences.getbanner_ad_media(this)).into(ad_media);
        ad_media.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AdPreferences.getbanner_ad_call_to_action_url(this)));
            startActivity(intent);
        });

        adMobView.addView(cross_promotion);

    }

    /**
     * Must run before the fetch callback arrives, because that callback writes to viewPager and
     * shows servererrorDialog. The back button finishes the screen and then asks AdUtils for a
     * counter-based interstitial.
     */
    public void init(){
        viewPager = findViewById(R.id.vpPager);
        findViewById(R.id.img_back).setOnClickListener(v -> {
            onBackPressed();
            AdUtils.showCounter_interAds(CategoriesActivity.this, "Bvideo_Back_click");
        });

        servererrorDialog = new Dialog(this);
        servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        servererrorDialog.setContentView(R.layout.dialog_keyerror);
        Button tryagain = servererrorDialog.findViewById(R.id.tryagain);
        // Dismisses before refetching, so a new failure can show the dialog again through
        // ServerDialog's isShowing check.
        tryagain.setOnClickListener(v -> {
            try {
                if (servererrorDialog != null) {
                    servererrorDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            FetchCategories();
        });
    }

    public void ServerDialog() {
        try {
            // Showing a dialog on a finishing activity can throw a window-token error, so that
            // case is skipped. Anything else thrown is printed and swallowed.
            if (!isFinishing() && !servererrorDialog.isShowing()) {
                servererrorDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
