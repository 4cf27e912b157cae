/*
 * Builds the quotes category screen: onCreate lays the view out edge to edge, asks smallnativ to
 * fill the frmlay frame with a small native ad, then init turns the fixed categoryName array into
 * one QuotesCategortyName per entry and shows them through QuotesCategoryAdapter. Whether an ad
 * appears, and which kind, depends on the shared SplashActivity.adsdata list and on static
 * counters in AdPreferences, so the ad behaviour depends on state set before this screen opens. A
 * loaded NativeAd is kept in topsmallnativeAd until a newer one replaces it or onDestroy releases
 * it.
 */
package com.dravotor.birthdayvideomaker.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.adapter.QuotesCategoryAdapter;
import com.dravotor.birthdayvideomaker.model.QuotesCategortyName;
import com.dravotor.birthdayvideomaker.util.AdPreferences;
import com.dravotor.birthdayvideomaker.util.AdUtils;

import java.util.ArrayList;
import java.util.Objects;

public class QuotesActivity extends AppCompatActivity {
    RecyclerView recycler_one;
    ArrayList<QuotesCategortyName> quoteCat;
    QuotesCategoryAdapter adapter;
    /**
     * Native ad now placed in the frame. A newer load destroys it before replacing it, and
     * onDestroy releases it; it stays null when nothing has loaded.
     */
    NativeAd topsmallnativeAd;

    /**
     * Fixed category list. Its order is the order shown, and each string, underscores included,
     * becomes the category model's name as written.
     */
    String[] categoryName = {"Love", "Father", "Mother", "Sister", "Brother", "Daughter", "Husband", "Wife", "Son",
            "Friends", "Boy_Friend", "Grand_Parent", "Niece_and_Nephew", "Inspirational", "Cute", "Funny", "Uncle_Aunty"};


    /**
     * Binds a Google native ad to the small_native layout. The four asset views are registered on
     * the NativeAdView first, then filled from the ad, and setNativeAd comes last so it attaches
     * to a finished view. The layout must contain all four ids, because requireNonNull throws on a
     * missing headline, body, call-to-action or icon view.
     */
    private static void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView unifiedNativeAdView) {


        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));

        ((TextView) Objects.requireNonNull(unifiedNativeAdView.getHeadlineView())).setText(nativeAd.getHeadline());
        // A missing body or call-to-action becomes INVISIBLE and keeps its space in the layout,
        // whereas a missing icon below is GONE and collapses.
        if (nativeAd.getBody() == null) {
            Objects.requireNonNull(unifiedNativeAdView.getBodyView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(unifiedNativeAdView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            Objects.requireNonNull(unifiedNativeAdView.getCallToActionView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(unifiedNativeAdView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }


        if (nativeAd.getIcon() == null) {
            Objects.requireNonNull(unifiedNativeAdView.getIconView()).setVisibility(View.GONE);
        } else {
            ((AppCompatImageView) Objects.requireNonNull(unifiedNativeAdView.getIconView())).setImageDrawable(nativeAd.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        unifiedNativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Must run after setContentView, since it looks up recycler_one and img_back. It starts
     * quoteCat from a new empty list, so calling it again does not duplicate entries.
     */
    public void init() {
        quoteCat = new ArrayList<>();
        recycler_one = findViewById(R.id.recycler_one);
        findViewById(R.id.img_back).setOnClickListener(view -> {
            // The back click bumps the shared AdPreferences.ads_click counter before navigating.
            // The interstitial helper is called after onBackPressed, with this screen's label.
            AdPreferences.ads_click++;
            onBackPressed();
            AdUtils.showCounter_interAds(this, "Quotes_Back_click");
        });
        // Entries are added in array order, so with 17 names the adapter receives 17 models.
        for (int i = 0; i < categoryName.length; i++) {
            QuotesCategortyName m = new QuotesCategortyName();
            m.setName(categoryName[i]);
            quoteCat.add(m);
        }
        adapter = new QuotesCategoryAdapter(this, quoteCat);
        // A GridLayoutManager with span count 1 lays the items out in a single column.
        recycler_one.setLayoutManager(new GridLayoutManager(this, 1));
        recycler_one.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate. The insets listener then pads conMain by
        // the system bar sizes so content is not drawn under them, and returning CONSUMED stops
        // the insets from reaching child views.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quotes);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.conMain), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
        // The ad request starts before the list is built. It needs frmlay and card_viewsticker, so
        // it must come after setContentView.
        smallnativ(findViewById(R.id.frmlay));

        init();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topsmallnativeAd != null) {
            topsmallnativeAd.destroy();
        }
    }

    /**
     * Fills the cross-promotion layout from values stored in AdPreferences instead of from an SDK
     * ad. There are two click targets: information_ad opens the info URL, and the whole
     * native_layout opens the call-to-action URL, each through an ACTION_VIEW intent.
     */
    public void populateUnified_CrossNativeAdView(RelativeLayout ad_view) {
        ImageView imageview = ad_view.findViewById(R.id.ad_app_icon);
        Glide.with(this).load(AdPreferences.getnative_ad_app_icon(this)).into(imageview);

        TextView body = ad_view.findViewById(R.id.ad_body);
        body.setText(AdPreferences.getnative_ad_body(this));

        TextView headline = ad_view.findViewById(R.id.ad_headline);
        headline.setText(AdPreferences.getnative_ad_headline(this));

        TextView callToAction = ad_view.findViewById(R.id.ad_call_to_action);
        callToAction.setText(AdPreferences.getnative_ad_call_to_action(this));

        LinearLayout linearLayout = ad_view.findViewById(R.id.information_ad);
        linearLayout.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AdPreferences.getnative_info_url(this)));
            startActivity(intent);
        });

        RelativeLayout native_layout = ad_view.findViewById(R.id.native_layout);
        native_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(AdPreferences.getnative_ad_call_to_action_url(QuotesActivity.this)));
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the small native ad for the config entry named "Quotes_small_Native" in
     * SplashActivity.adsdata. card_viewsticker is hidden when ads are off, the entry is disabled
     * or the id is empty. Past the frequency nothing loads and the counter goes back to 0.
     */
    public void smallnativ(final FrameLayout frameLayout) {
        if (AdPreferences.getads_show(this)) {
            // Every entry named Quotes_small_Native is processed. Entries with other names are
            // skipped without touching the card.
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                if (Objects.equals(SplashActivity.adsdata.get(i).getAdsName(), "Quotes_small_Native")) {
                    if (Boolean.TRUE.equals(SplashActivity.adsdata.get(i).getEnableAds())) {
                        AdPreferences.Quotes_sNative_fre++;
                        if (AdPreferences.Quotes_sNative_fre <= SplashActivity.adsdata.get(i).getFrequency()) {
                            if (!SplashActivity.adsdata.get(i).getIdAds().equals("")) {

                                try {
                                    // The matching entry's id is the ad unit id. finalI copies the
                                    // loop index so the callbacks, which run later, can reread
                                    // that entry's publisher and fallback settings.
                                    AdLoader.Builder builder = new AdLoader.Builder(this, SplashActivity.adsdata.get(i).getIdAds());
                                    final int finalI = i;
                                    builder.forNativeAd(nativeAd -> {
                                        try {
                                            // The previous ad, if any, is destroyed before the new
                                            // one is stored, so only one NativeAd is held at a
                                            // time.
                                            if (topsmallnativeAd != null) {
                                                topsmallnativeAd.destroy();
                                            }
                                            topsmallnativeAd = nativeAd;
                                            // Publishers picks the layout: ad_units shows the SDK
                                            // ad, and cross_promotion shows the stored
                                            // cross-promotion ad in its place. Any other value
                                            // keeps the ad object but leaves the frame as it was.
                                            if ("ad_units".equals(SplashActivity.adsdata.get(finalI).getPublishers())) {
                                                @SuppressLint("InflateParams") NativeAdView unifiedNativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.small_native, null);
                                                populateUnifiedNativeAdView(nativeAd, unifiedNativeAdView);
                                                frameLayout.removeAllViews();
                                                frameLayout.addView(unifiedNativeAdView);
                                            } else if ("cross_promotion".equals(SplashActivity.adsdata.get(finalI).getPublishers())) {
                                                @SuppressLint("InflateParams") RelativeLayout ad_view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.small_native_crossad, null);
                                                populateUnified_CrossNativeAdView(ad_view);
                                                frameLayout.removeAllViews();
                                                frameLayout.addView(ad_view);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                    builder.withAdListener(new AdListener() {
                                        @Override
                                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                                            super.onAdFailedToLoad(loadAdError);
                                            // The card is made visible first, and Adfailed then
                                            // picks the fallback. cross_promotion shows the stored
                                            // ad, no hides the card again, and any other value
                                            // leaves the card visible with the frame unchanged.
                                            findViewById(R.id.card_viewsticker).setVisibility(View.VISIBLE);
                                            if ("cross_promotion".equals(SplashActivity.adsdata.get(finalI).getAdfailed())) {
                                                @SuppressLint("InflateParams") RelativeLayout ad_view = (RelativeLayout) LayoutInflater.from(QuotesActivity.this).inflate(R.layout.small_native_crossad, null);
                                                populateUnified_CrossNativeAdView(ad_view);
                                                frameLayout.removeAllViews();
                                                frameLayout.addView(ad_view);
                                            } else if ("no".equals(SplashActivity.adsdata.get(finalI).getAdfailed())) {
                                                findViewById(R.id.card_viewsticker).setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();
                                            findViewById(R.id.card_viewsticker).setVisibility(View.VISIBLE);
                                        }
                                    }).build()
                                            .loadAd(new AdRequest.Builder().build());
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                findViewById(R.id.card_viewsticker).setVisibility(View.GONE);
                            }
                        } else if (AdPreferences.Quotes_sNative_fre > SplashActivity.adsdata.get(i).getFrequency()) {
                            // This branch only resets the counter and does not change
                            // card_viewsticker's visibility.
                            AdPreferences.Quotes_sNative_fre = 0;
                        } else {
                            findViewById(R.id.card_viewsticker).setVisibility(View.GONE);
                        }
                    } else {
                        findViewById(R.id.card_viewsticker).setVisibility(View.GONE);
                    }
                }
            }

        } else {
            // With ads switched off, the card is hidden and no entry is read.
            findViewById(R.id.card_viewsticker).setVisibility(View.GONE);
        }
    }

}
