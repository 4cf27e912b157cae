/*
 * Lets the user pick the app language from a fixed list of twelve, applies the chosen locale to
 * this activity's resources and shows a small native ad driven by the entries in
 * SplashActivity.adsdata. Tapping a row in LanguageAdapter calls setLanguage, which updates the
 * resource configuration and stages the code in the "is_firstTime" preferences. The done button
 * then applies that edit and opens onboarding or the main screen, depending on
 * AdPreferences.getisfirstmain. smallnativ looks up the "language_small_native" entry, applies a
 * per-process frequency counter, and either loads an AdMob native ad or builds a cross-promotion
 * view from values in AdPreferences.
 */
package com.dravotor.birthdayvideomaker.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.dravotor.birthdayvideomaker.MyAppActivity;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.adapter.LanguageAdapter;
import com.dravotor.birthdayvideomaker.model.LanguageModelClass;
import com.dravotor.birthdayvideomaker.util.AdPreferences;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class LanguageActivity extends AppCompatActivity {
    AppCompatImageView back, done;

    ArrayList<LanguageModelClass> languageList = new ArrayList<>();
    LanguageAdapter languageAdapter;
    RecyclerView rv_language;
    /**
     * Editor from the latest selection; it stays null until a language is tapped, in which case
     * done saves nothing.
     */
    SharedPreferences.Editor edit;
    /**
     * The AdMob ad currently held; it is destroyed when a newer one arrives and in onDestroy.
     */
    NativeAd topsmallnativeAd;

    /**
     * Registers the four asset views, then fills each one. A missing body or call-to-action
     * becomes INVISIBLE and keeps its space, while a missing icon becomes GONE. setNativeAd is
     * called last, after every asset view is registered and filled.
     */
    private static void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());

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
        adView.setNativeAd(nativeAd);
    }
    /**
     * Sets the JVM default locale and updates this activity's resources at once, so later string
     * lookups here use the new language. The code is only put into a fresh editor, not saved.
     * Tapping "hi" and then "ja" before done leaves the "hi" editor unapplied, so only "ja" is
     * stored.
     */
    private void setLanguage(String languageShortCode) {
        Locale locale = new Locale(languageShortCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        SharedPreferences prefs = getSharedPreferences("is_firstTime", MODE_PRIVATE);
        edit = prefs.edit();
        edit.putString("language_code", languageShortCode);
    }

    @Override
    public void onBackPressed() {
        // When getisfirsttime is false, back closes this activity and every activity below it in
        // the task through finishAffinity, after setting isAdShow on the app-open manager, instead
        // of returning to a previous screen.
        if (!AdPreferences.getisfirsttime(LanguageActivity.this)) {
            MyAppActivity.appOpenManager.isAdShow = Boolean.TRUE;
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.conMain), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        // The ad request starts before the list is built; its result arrives later through
        // callbacks that fill frmlay.
        smallnativ(findViewById(R.id.frmlay));

        rv_language = findViewById(R.id.rv_language);
        done = findViewById(R.id.done);
        back = findViewById(R.id.back);

        languageList.add(new LanguageModelClass("English", "en", "English"));
        languageList.add(new LanguageModelClass("Bangla", "bn", "বাংলা"));
        languageList.add(new LanguageModelClass("German", "de", "Deutsch"));
        languageList.add(new LanguageModelClass("Hindi", "hi", "हिंदी"));
        languageList.add(new LanguageModelClass("Gujarati", "gu", "ગુજરાતી"));
        languageList.add(new LanguageModelClass("Japanese", "ja", "日本語"));
        languageList.add(new LanguageModelClass("Korean", "ko", "한국인"));
        languageList.add(new LanguageModelClass("Marathi", "mr", "मराठी"));
        languageList.add(new LanguageModelClass("Russian", "ru", "Русский"));
        languageList.add(new LanguageModelClass("Spanish", "es", "Española"));
        languageList.add(new LanguageModelClass("Thai", "th", "แบบไทย"));
        languageList.add(new LanguageModelClass("Vietnamese", "vi", "Tiếng Việt"));

        // The adapter receives the currently stored language code along with the list.
        languageAdapter = new LanguageAdapter(this, languageList, AdPreferences.getlanguage_code(LanguageActivity.this));
        rv_language.setAdapter(languageAdapter);

        // The position argument is ignored; only the language code reaches setLanguage.
        languageAdapter.setListener((code, position) -> setLanguage(code));

        done.setOnClickListener(view -> {
            // The staged edit is applied before navigating, so the next screen can read the chosen
            // code from preferences.
            if (edit != null) {
                edit.apply();
            }

            if (!AdPreferences.getisfirstmain(LanguageActivity.this)) {
                startActivity(new Intent(this, ActivityOnBoardingNew.class));
            } else {
                // This branch does not use the last tapped code. It rebuilds the locale from the
                // code read back through AdPreferences and reapplies it before opening
                // MainActivity.
                Locale locale = new Locale(AdPreferences.getlanguage_code(LanguageActivity.this));
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                startActivity(new Intent(this, MainActivity.class));
            }
        });
        back.setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The back arrow is hidden in the same state in which onBackPressed exits the task.
        if (!AdPreferences.getisfirsttime(LanguageActivity.this)) {
            back.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topsmallnativeAd != null) {
            topsmallnativeAd.destroy();
        }
    }

    /**
     * Builds the cross-promotion view entirely from strings in AdPreferences, with Glide loading
     * the icon from its stored source. The information area opens the info URL and the whole
     * layout opens the call-to-action URL, each through an ACTION_VIEW intent.
     */
    public void populateUnified_CrossNativeAdView(RelativeLayout adView) {

        ImageView app_icon = adView.findViewById(R.id.ad_app_icon);
        Glide.with(LanguageActivity.this)
                .load(AdPreferences.getnative_ad_app_icon(LanguageActivity.this))
                .into(app_icon);

        ((TextView) adView.findViewById(R.id.ad_body))
                .setText(AdPreferences.getnative_ad_body(LanguageActivity.this));
        ((TextView) adView.findViewById(R.id.ad_headline))
                .setText(AdPreferences.getnative_ad_headline(LanguageActivity.this));
        ((TextView) adView.findViewById(R.id.ad_call_to_action))
                .setText(AdPreferences.getnative_ad_call_to_action(LanguageActivity.this));

        LinearLayout linearLayout = adView.findViewById(R.id.information_ad);
        linearLayout.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AdPreferences.getnative_info_url(LanguageActivity.this)));
            startActivity(intent);
        });

        RelativeLayout native_layout = adView.findViewById(R.id.native_layout);
        native_layout.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AdPreferences.getnative_ad_call_to_action_url(LanguageActivity.this)));
            startActivity(intent);
        });
    }

    public void smallnativ(FrameLayout frameLayout) {
        // With ads turned off, the whole ad area is hidden and no entry is examined.
        if (!AdPreferences.getads_show(LanguageActivity.this)) {
            findViewById(R.id.adslayout).setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
            // Entries without a name are skipped; only an entry named "language_small_native" can
            // show or hide the ad here.
            if (SplashActivity.adsdata.get(i).getAdsName()==null){

            }else {
                if (Objects.equals(SplashActivity.adsdata.get(i).getAdsName(), "language_small_native")) {
                    if (Boolean.TRUE.equals(SplashActivity.adsdata.get(i).getEnableAds())) {
                        // The counter is static, so it counts across every opening of this screen
                        // within the process. With a frequency of 2, the first two openings load
                        // an ad and the third loads none and resets the counter.
                        AdPreferences.language_snative_fre++;

                        // If the counter passes the configured frequency, it is reset to 0 and
                        // this opening loads no ad, leaving adslayout as it was. With a frequency
                        // of 0, every opening raises the counter to 1 and resets it, so no ad ever
                        // loads.
                        if (AdPreferences.language_snative_fre > SplashActivity.adsdata.get(i).getFrequency()) {
                            if (SplashActivity.adsdata.get(i).getFrequency() < AdPreferences.language_snative_fre) {
                                AdPreferences.language_snative_fre = 0;
                            } else {
                                findViewById(R.id.adslayout).setVisibility(View.GONE);
                            }
                        } else {
                            // An entry with an empty ad unit id hides the ad area instead of
                            // making a request.
                            if (!SplashActivity.adsdata.get(i).getIdAds().equals("")) {
                                try {
                                    AdLoader.Builder builder =
                                            new AdLoader.Builder(this, SplashActivity.adsdata.get(i).getIdAds());

                                    // A final copy of the loop index, so the callbacks can read
                                    // this entry's publisher and failure settings when they run.
                                    int finalI = i;
                                    builder.forNativeAd(nativeAd -> {
                                        try {
                                            // An ad that arrives after the screen is gone is
                                            // destroyed and not shown.
                                            if (isDestroyed()) {
                                                nativeAd.destroy();
                                                return;
                                            }
                                            if (topsmallnativeAd != null) {
                                                topsmallnativeAd.destroy();
                                            }
                                            topsmallnativeAd = nativeAd;
                                            // "ad_units" shows the loaded AdMob ad.
                                            // "cross_promotion" shows the cross-promotion view
                                            // instead, while the AdMob ad is still kept for later
                                            // destruction. Any other publisher value leaves the
                                            // frame unchanged.
                                            if ("ad_units".equals(SplashActivity.adsdata.get(finalI).getPublishers())) {
                                                @SuppressLint("InflateParams") NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.small_native, null);
                                                populateUnifiedNativeAdView(nativeAd, adView);
                                                frameLayout.removeAllViews();
                                                frameLayout.addView(adView);

                                            } else if ("cross_promotion".equals(SplashActivity.adsdata.get(finalI).getPublishers())) {
                                                RelativeLayout adView = (RelativeLayout) LayoutInflater.from(LanguageActivity.this).inflate(R.layout.small_native_crossad, null);
                                                populateUnified_CrossNativeAdView(adView);
                                                frameLayout.removeAllViews();
                                                frameLayout.addView(adView);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                    // On failure, the ad area is made visible first. adfailed
                                    // "cross_promotion" then fills it with the fallback view and
                                    // "no" hides it again; any other value leaves it visible with
                                    // whatever the frame already holds.
                                    builder.withAdListener(new AdListener() {
                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                            super.onAdFailedToLoad(adError);
                                            findViewById(R.id.adslayout).setVisibility(View.VISIBLE);
                                            if ("cross_promotion".equals(SplashActivity.adsdata.get(finalI).getAdfailed())) {
                                                RelativeLayout customAdView = (RelativeLayout) LayoutInflater.from(LanguageActivity.this).inflate(R.layout.small_native_crossad, null);
                                                populateUnified_CrossNativeAdView(customAdView);
                                                frameLayout.removeAllViews();
                                                frameLayout.addView(customAdView);
                                            } else if ("no".equals(SplashActivity.adsdata.get(finalI).getAdfailed())) {
                                                findViewById(R.id.adslayout).setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();
                                            findViewById(R.id.adslayout).setVisibility(View.VISIBLE);
                                        }
                                    }).build().loadAd((new AdRequest.Builder()).build());

                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                findViewById(R.id.adslayout).setVisibility(View.GONE);
                            }
                        }
                    } else {
                        findViewById(R.id.adslayout).setVisibility(View.GONE);
                    }
                }
            }
        }
    }


}
