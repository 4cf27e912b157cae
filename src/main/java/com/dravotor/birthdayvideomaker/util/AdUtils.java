/*
 * Loads one interstitial into a shared static slot and shows either it or a cross-promotion
 * activity at named placements. The choice follows the entries in SplashActivity.adsdata and the
 * counters in AdPreferences. interstitialLoadAds must run before a show can use a real ad: it
 * fills mInterstitialAd, reloads itself after each dismissal, and on any load or show failure
 * clears the slot without reloading. The show methods scan for enabled entries matching the
 * placement name and branch on the entry's publisher. Every show or launch resets
 * AdPreferences.ads_click to 0.
 */
package com.dravotor.birthdayvideomaker.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dravotor.birthdayvideomaker.CrossPromotion.InterstitialAds;
import com.dravotor.birthdayvideomaker.MyAppActivity;
import com.dravotor.birthdayvideomaker.activity.SplashActivity;

public class AdUtils {

    /**
     * Shared slot for the one loaded interstitial; null means none is ready and sends the show
     * methods down their fallback paths.
     */
    public static InterstitialAd mInterstitialAd;

    /**
     * Does nothing while ads_show is false, so turning that switch on later needs a fresh call
     * here to get an ad loaded.
     */
    public static void interstitialLoadAds(Activity activity) {
        if (AdPreferences.getads_show(activity)) {
                InterstitialAd.load(activity, AdPreferences.getInterstitialConfig(activity), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                // The content callback is attached right away so that dismiss and
                                // failure events, which arrive after show(), are handled.
                                mInterstitialAd = interstitialAd;
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Clearing the slot before reloading stops a show method
                                        // from trying to show an ad that has already been used;
                                        // the captured activity is reused for the reload.
                                        mInterstitialAd = null;
                                        // Clears the flag set when the ad was shown, letting the
                                        // app-open manager behave normally again.
                                        MyAppActivity.appOpenManager.isAdShow = false;
                                        interstitialLoadAds(activity);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // No reload here, so the slot stays null and later shows
                                        // fall back until interstitialLoadAds is called again.
                                        mInterstitialAd = null;
                                        MyAppActivity.appOpenManager.isAdShow = false;
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Same as a show failure: the slot is cleared, the flag is reset,
                                // and no retry is scheduled.
                                mInterstitialAd = null;
                                MyAppActivity.appOpenManager.isAdShow = false;
                            }
                        });
        }
    }

    /**
     * Counter-gated show for a placement. Example: with a threshold of 3, ads_click 2 shows
     * nothing, while ads_click 3 shows the loaded ad and resets the counter to 0.
     */
    public static void showCounter_interAds(Activity activity, String AdsName) {
        if (AdPreferences.getads_show(activity)) {
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                if (SplashActivity.adsdata.get(i).getAdsName().equals(AdsName) && SplashActivity.adsdata.get(i).getEnableAds()) {
                    // The "ad_units" publisher uses the loaded interstitial; the fallback below
                    // only runs when the entry's failure mode is "cross_promotion".
                    if ("ad_units".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                        if (AdPreferences.ads_click >= AdPreferences.getAdscount(activity)) {
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(activity);
                                MyAppActivity.appOpenManager.isAdShow = true;
                                AdPreferences.ads_click = 0;
                            } else {
                                if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getAdfailed())) {
                                    Intent c = new Intent(activity, InterstitialAds.class);
                                    // NEW_TASK lets the cross-promotion screen start even if the
                                    // given activity is not a normal task root.
                                    c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(c);
                                    AdPreferences.ads_click = 0;
                                }
                            }
                        }
                    } else if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                        // A "cross_promotion" publisher skips the interstitial entirely and uses
                        // only the counter gate.
                        if (AdPreferences.ads_click >= AdPreferences.getAdscount(activity)) {
                            Intent c = new Intent(activity, InterstitialAds.class);
                            c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(c);
                            AdPreferences.ads_click = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Like showCounter_interAds, but a true home-screen flag bypasses the click counter and is
     * then cleared, so the home placement can show on entry whatever the counter says.
     */
    public static void showhome_interads(Activity activity, String AdsName) {
        if (AdPreferences.getads_show(activity)) {
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                if (SplashActivity.adsdata.get(i).getAdsName().equals(AdsName) && SplashActivity.adsdata.get(i).getEnableAds()) {
                    if ("ad_units".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                        if (AdPreferences.gethomescreenAds(activity)) {
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(activity);
                                MyAppActivity.appOpenManager.isAdShow = true;
                                // Using up the flag means the next home visit goes back to the
                                // counter path unless something sets it true again.
                                AdPreferences.sethomeScreenAds(activity, false);
                                AdPreferences.ads_click = 0;
                            } else {
                                if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getAdfailed())) {
                                    Intent c = new Intent(activity, InterstitialAds.class);
                                    c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(c);
                                    AdPreferences.ads_click = 0;
                                }
                            }
                        } else {
                            // Logs the current counter and threshold each time the counter-gated
                            // home path runs.
                            Log.i("jjjbvfb", "showhome_interads:counter " + AdPreferences.ads_click + "count " + AdPreferences.getAdscount(activity));
                            if (AdPreferences.ads_click >= AdPreferences.getAdscount(activity)) {
                                if (mInterstitialAd != null) {
                                    mInterstitialAd.show(activity);
                                    MyAppActivity.appOpenManager.isAdShow = true;
                                    AdPreferences.ads_click = 0;
                                } else {
                                    if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getAdfailed())) {
                                        Intent c = new Intent(activity, InterstitialAds.class);
                                        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        activity.startActivity(c);
                                        AdPreferences.ads_click = 0;
                                    }
                                }
                            }
                        }
                    } else if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                        // For a cross-promotion entry the flag launches the screen at once and is
                        // cleared; otherwise the same counter gate applies.
                        if (AdPreferences.gethomescreenAds(activity)) {
                            Intent c = new Intent(activity, InterstitialAds.class);
                            activity.startActivity(c);
                            AdPreferences.sethomeScreenAds(activity, false);
                            AdPreferences.ads_click = 0;
                        } else {
                            if (AdPreferences.ads_click >= AdPreferences.getAdscount(activity)) {
                                Intent c = new Intent(activity, InterstitialAds.class);
                                c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(c);
                                AdPreferences.ads_click = 0;
                            }
                        }
                    }
                }
            }
        }
    }
}
