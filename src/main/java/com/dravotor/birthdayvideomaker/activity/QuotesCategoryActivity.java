/*
 * Shows the quotes of one category: onCreate reads the "Name" extra, getData parses the asset
 * quotes/<Name>.json into cat_list as plain strings, and QuotesListAdapter renders them in a
 * vertical list under a title set to the same name. Alongside, smallnativ fills the frmlay frame
 * with a small native ad under the "QuoteCat_small_Native" entry of SplashActivity.adsdata,
 * counting openings in AdPreferences.QuoteCat_sNative_fre. Leaving by the on-screen or the system
 * back goes through onBackPressed, which counts the click and hands off to AdUtils for a possible
 * interstitial.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.adapter.QuotesListAdapter;
import com.dravotor.birthdayvideomaker.util.AdPreferences;
import com.dravotor.birthdayvideomaker.util.AdUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuotesCategoryActivity extends AppCompatActivity {
    RecyclerView spcific_category_recycler;
    /**
     * Quote lines in file order, filled once in onCreate before the adapter is created from this
     * list.
     */
    final ArrayList<String> cat_list = new ArrayList<>();
    QuotesListAdapter adapter;
    /**
     * Category name taken from the Name extra. It serves both as the title text and as the asset
     * file name.
     */
    String name;
    /**
     * Native ad now shown in the frame. A newer load destroys it before replacing it, and
     * onDestroy releases it.
     */
    NativeAd topsmallnativeAd;

    /**
     * Registers the headline, body, call-to-action and icon views on the NativeAdView, fills them
     * from the ad, then attaches the ad with setNativeAd. A null body or call-to-action is made
     * INVISIBLE, and a null icon is made GONE. A layout missing any of the four ids throws from
     * requireNonNull.
     */
    private static void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView unifiedNativeAdView) {


        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));

        ((TextView) Objects.requireNonNull(unifiedNativeAdView.getHeadlineView())).setText(nativeAd.getHeadline());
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
     * Does nothing when name is null. Each array element must be an object with a string textline,
     * and any JSONException, including one from a missing key, is rethrown as a RuntimeException
     * out of onCreate. Example: an asset holding [{"textline":"A"},{"textline":"B"}] appends "A"
     * and then "B".
     */
    public void getData() {

        if (name != null) {

            try {

                JSONArray array = new JSONArray(loadJSONFromAsset());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject quote = array.getJSONObject(i);
                    String textline = quote.getString("textline");
                    cat_list.add(textline);
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

        }

    }

    /**
     * Opens assets/quotes/<name>.json, so "Love" reads quotes/Love.json. It reads into a buffer
     * sized by available() with a single read and decodes the bytes as UTF-8. On IOException it
     * prints the stack trace and returns null.
     */
    public String loadJSONFromAsset() {

        String json = null;

        try {

            InputStream is = getAssets().open("quotes/" + name + ".json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, StandardCharsets.UTF_8);

        } catch (IOException ex) {

            ex.printStackTrace();

            return null;

        }

        return json;

    }

    /**
     * Both img_back and the system back end here. The click counter is bumped before finish, and
     * the interstitial helper is called with the QuoteCat_Back_click label after finish has been
     * requested.
     */
    @Override
    public void onBackPressed() {
        AdPreferences.ads_click++;
        finish();
        AdUtils.showCounter_interAds(this, "QuoteCat_Back_click");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no ad has loaded, for example when ads are off, the entry is disabled or the
        // request failed.
        if (topsmallnativeAd != null) {
            topsmallnativeAd.destroy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate. The insets listener then pads conMain by
        // the system bar sizes, and returning CONSUMED keeps child views from applying the same
        // insets again.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes_category);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.conMain), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        // The ad load starts before the Name extra is read and does not use it. It needs frmlay
        // and card_viewsticker, hence the placement after setContentView.
        smallnativ(findViewById(R.id.frmlay));

        spcific_category_recycler = findViewById(R.id.spcific_category_recycler);
        findViewById(R.id.img_back).setOnClickListener(view -> onBackPressed());

        // getExtras() must be non-null here. If it holds no Name, name stays null, getData adds
        // nothing and the list stays empty.
        name = getIntent().getExtras().getString("Name");

        // cat_list must be filled before the adapter is built from it and attached.
        getData();

        ((TextView) findViewById(R.id.tv_cate)).setText(name);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        adapter = new QuotesListAdapter(this, cat_list);
        spcific_category_recycler.setAdapter(adapter);
        spcific_category_recycler.setLayoutManager(linearLayoutManager);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills the cross-promotion layout from values stored in AdPreferences, with the icon loaded
     * by Glide from the stored icon value. information_ad opens the info URL and native_layout
     * opens the call-to-action URL, each through an ACTION_VIEW intent.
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
                intent.setData(Uri.parse(AdPreferences.getnative_ad_call_to_action_url(QuotesCategoryActivity.this)));
                startActivity(intent);
            }
        });
    }

    public void smallnativ(final FrameLayout frameLayout) {
        // With ads off, the else branch hides the card and adsdata is not read.
        if (AdPreferences.getads_show(this)) {
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                // Every entry with this name is processed in list order, and entries with other
                // names leave the card untouched.
                if (Objects.equals(SplashActivity.adsdata.get(i).getAdsName(), "QuoteCat_small_Native")) {
                    if (Boolean.TRUE.equals(SplashActivity.adsdata.get(i).getEnableAds())) {
                        // The counter rises on every opening with the entry enabled. For example,
                        // with getFrequency() 2, the third opening makes no request and resets
                        // the counter.
                        AdPreferences.QuoteCat_sNative_fre++;
                        if (AdPreferences.QuoteCat_sNative_fre <= SplashActivity.adsdata.get(i).getFrequency()) {
                            if (!SplashActivity.adsdata.get(i).getIdAds().equals("")) {

                                try {
                                    // The entry's id is the ad unit id. finalI exists because the
                                    // callbacks run after the loop and need a fixed index to
                                    // reread the entry's publisher and fallback fields.
                                    AdLoader.Builder builder = new AdLoader.Builder(this, SplashActivity.adsdata.get(i).getIdAds());
                                    final int finalI = i;
                                    builder.forNativeAd(nativeAd -> {
                                        try {
                                            // Destroying the old ad before storing the new one
                                            // keeps a single live NativeAd per screen.
                                            if (topsmallnativeAd != null) {
                                                topsmallnativeAd.destroy();
                                            }
                                            topsmallnativeAd = nativeAd;
                                            // ad_units inflates the SDK layout, and
                                            // cross_promotion shows the stored cross-promotion ad
                                            // instead. For any other value the ad is still kept in
                                            // topsmallnativeAd, but the frame is not changed.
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
                                            // The card is shown before the fallback is chosen.
                                            // Adfailed cross_promotion fills the frame with the
                                            // stored ad, no hides the card again, and any other
                                            // value leaves the card visible and the frame as it
                                            // was.
                                            findViewById(R.id.card_viewsticker).setVisibility(View.VISIBLE);
                                            if ("cross_promotion".equals(SplashActivity.adsdata.get(finalI).getAdfailed())) {
                                                @SuppressLint("InflateParams") RelativeLayout ad_view = (RelativeLayout) LayoutInflater.from(QuotesCategoryActivity.this).inflate(R.layout.small_native_crossad, null);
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
                                            // Any successful load shows the card, whichever layout
                                            // the publisher setting picked.
                                            findViewById(R.id.card_viewsticker).setVisibility(View.VISIBLE);
                                        }
                                    }).build()
                                            .loadAd(new AdRequest.Builder().build());
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // An empty ad id hides the card without making a request, even
                                // though the counter was already incremented.
                                findViewById(R.id.card_viewsticker).setVisibility(View.GONE);
                            }
                        } else if (AdPreferences.QuoteCat_sNative_fre > SplashActivity.adsdata.get(i).getFrequency()) {
                            // The reset leaves card_viewsticker's visibility as it was.
                            AdPreferences.QuoteCat_sNative_fre = 0;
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
}
