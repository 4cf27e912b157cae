/*
 * Shows the user's saved creations in two tabs, videos then photos, each a fragment paged by a
 * ViewPager and linked to a TabLayout. Before the pages are built, onCreate reads the ad
 * configuration list held in SplashActivity and may fill the adMobView container with an AdMob
 * adaptive banner or with a cross-promotion image banner from crossAd. It also uses a frequency
 * counter kept in AdPreferences, which carries over between openings of this screen. Leaving the
 * screen bumps a shared click counter and hands control to AdUtils for an interstitial check.
 */
package com.dravotor.birthdayvideomaker.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.tabs.TabLayout;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.fragment.VideoFragment;
import com.dravotor.birthdayvideomaker.fragment.PhotoFragment;
import com.dravotor.birthdayvideomaker.util.AdPreferences;
import com.dravotor.birthdayvideomaker.util.AdUtils;

import java.io.File;

import com.dravotor.birthdayvideomaker.adapter.ViewPagerAdapter;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class MyCreationActivity extends AppCompatActivity {

    /**
     * Reassigned each time a banner is built, by onCreate or by crossAd, so it holds only the most
     * recent AdView.
     */
    AdView adView;
    RelativeLayout adMobView;
    TabLayout tablayout;
    ViewPager viewPager;

    /**
     * Creates the app folder at the root of external storage. It does so only when the storage
     * state string is "mounted" and the path is not already a directory, so repeated calls do
     * nothing.
     */
    public static void createDir() {
        File mFile = new File(Environment.getExternalStorageDirectory() + File.separator + "BirthdayVideoMaker");
        if (Environment.getExternalStorageState().equals("mounted") && !mFile.isDirectory()) {
            mFile.mkdirs();
        }
    }

    /**
     * Converts the screen width from pixels to density-independent units, which the adaptive
     * banner API expects. For example, 1080 px at density 2.75 gives 392.7, which the cast
     * truncates to 392.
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
     * Shows the cross-promotion banner. The inflated banner_ad layout's image is loaded from a
     * stored media URL, and tapping it opens the stored call-to-action URL with an ACTION_VIEW
     * intent.
     */
    public void crossAd(String banner_ad_id) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = new AdView(MyCreationActivity.this);
        adView.setAdUnitId(banner_ad_id);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        RelativeLayout banner = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.banner_ad, null);
        ImageView mediaViewlogo = banner.findViewById(R.id.ad_media);

        Glide.with(this).load(AdPreferences.getbanner_ad_media(this)).into(mediaViewlogo);

        mediaViewlogo.setOnClickListener(view1 -> {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(AdPreferences.getbanner_ad_call_to_action_url(MyCreationActivity.this)));
            startActivity(intent);
        });
        // The inflated banner is appended to the container, so each call adds another view.
        adMobView.addView(banner);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdPreferences.ads_click++;
        this.finish();
        AdUtils.showCounter_interAds(MyCreationActivity.this,"Creation_Back_click");
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Edge-to-edge must be enabled before super.onCreate, so the window draws behind the
        // system bars.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreation);

        // Pad the root layout by the system bar insets
        RelativeLayout conMain = findViewById(R.id.conMain);
        // Returning CONSUMED stops child views from applying the same bar insets a second time.
        ViewCompat.setOnApplyWindowInsetsListener(conMain, (view, windowInsets) -> {
            androidx.core.graphics.Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        adMobView = findViewById(R.id.adMobView);

        if (AdPreferences.getads_show(this)) {
            // The loop does not stop at the first match, so every enabled entry named
            // "Creation_Native_banner" is processed.
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {

                if (SplashActivity.adsdata.get(i).getAdsName().equals("Creation_Native_banner")) {
                    if (SplashActivity.adsdata.get(i).getEnableAds()) {
                        // The counter is incremented before the check, so with frequency 2 and a
                        // start at 0, openings give 1 (ad), 2 (ad), 3 (no ad, reset to 0), then 1
                        // (ad) again.
                        AdPreferences.Creation_NativeB_fre++;
                        if (AdPreferences.Creation_NativeB_fre <= SplashActivity.adsdata.get(i).getFrequency()) {

                            if ("ad_units".equals(SplashActivity.adsdata.get(i).getPublishers())) {

                                AdRequest adRequest = new AdRequest.Builder().build();

                                adView = new AdView(MyCreationActivity.this);

                                AdSize adSize = getAdSize();

                                adView.setAdSize(adSize);
                                adView.setAdUnitId(SplashActivity.adsdata.get(i).getIdAds());
                                // The view is attached to the container before loading, so the
                                // banner shows as soon as the ad arrives.
                                adMobView.addView(adView);
                                adView.loadAd(adRequest);
                                // The anonymous listener can capture only an effectively final
                                // copy of the loop index.
                                int finalI = i;
                                adView.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        super.onAdFailedToLoad(loadAdError);
                                        // A failed AdMob load falls back to cross-promotion only
                                        // when the entry's adfailed value says so; otherwise the
                                        // container stays empty.
                                        if (("cross_promotion").equals(SplashActivity.adsdata.get(finalI).getAdfailed())) {
                                            crossAd(SplashActivity.adsdata.get(finalI).getIdAds());
                                        }
                                    }
                                });
                            } else {
                                if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                                    crossAd(SplashActivity.adsdata.get(i).getIdAds());
                                }
                            }
                        } else if (AdPreferences.Creation_NativeB_fre > SplashActivity.adsdata.get(i).getFrequency()) {
                            AdPreferences.Creation_NativeB_fre = 0;
                        }
                    }
                }
            }
        }

        viewPager = findViewById(R.id.view_pager);
        tablayout = findViewById(R.id.tablayout);
        findViewById(R.id.img_back).setOnClickListener(view -> onBackPressed());

        // Pages are added in order, so index 0 is the video page and index 1 is the photo page.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(new VideoFragment(), getResources().getString(R.string.video));
        viewPagerAdapter.addFragment(new PhotoFragment(), getResources().getString(R.string.photo));

        viewPager.setAdapter(viewPagerAdapter);
        // Tab labels come from the titles the adapter holds for its pages.
        tablayout.setupWithViewPager(viewPager);
    }
}
