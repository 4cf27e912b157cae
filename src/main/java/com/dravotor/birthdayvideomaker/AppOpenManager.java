package com.dravotor.birthdayvideomaker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.dravotor.birthdayvideomaker.CrossPromotion.InterstitialAds;
import com.dravotor.birthdayvideomaker.CrossPromotion.OnresumeApp_Ad;
import com.dravotor.birthdayvideomaker.CrossPromotion.OpenApp_Ad;
import com.dravotor.birthdayvideomaker.activity.SplashActivity;
import com.dravotor.birthdayvideomaker.model.newAd.AdsData;
import com.dravotor.birthdayvideomaker.util.AdPreferences;

/**
 * Shows the open-app ad of the "splash_open_app" entry each time the app comes back to the
 * foreground: an AdMob app-open ad for "ad_units", the OnresumeApp_Ad screen for
 * "cross_promotion". Nothing is shown while isAdShow is true, or while the splash screen or a
 * full-screen ad screen is in front.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    /**
     * True while a full-screen ad is up, or when a screen asks that no open-app ad covers it.
     * This manager sets it while its own ad is showing and clears it when that ad closes.
     */
    public boolean isAdShow = false;

    private Activity currentActivity;
    private int startedCount = 0;
    private boolean changingConfigurations = false;

    public AppOpenManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /** Whether no open-app ad may come up now: one is already up, no screen is in front, or an ad screen is. */
    private boolean isBlocked() {
        return isAdShow || currentActivity == null || currentActivity instanceof SplashActivity || currentActivity instanceof OpenApp_Ad
                || currentActivity instanceof OnresumeApp_Ad || currentActivity instanceof InterstitialAds;
    }

    private void showAdIfAvailable() {
        if (isBlocked()) {
            return;
        }
        if (AdPreferences.getads_show(currentActivity)) {
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                AdsData data = SplashActivity.adsdata.get(i);
                if ("splash_open_app".equals(data.getAdsName()) && data.getEnableAds()) {
                    if ("ad_units".equals(data.getPublishers())) {
                        loadAppOpenAd(data);
                    } else if ("cross_promotion".equals(data.getPublishers())) {
                        showCrossAd();
                    }
                }
            }
        }
    }

    private void loadAppOpenAd(AdsData data) {
        AppOpenAd.load(currentActivity, data.getIdAds(), new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                // The app may have left the foreground, or another ad come up, while loading.
                if (startedCount == 0 || isBlocked()) {
                    return;
                }
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        isAdShow = false;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        isAdShow = false;
                    }
                });
                isAdShow = true;
                ad.show(currentActivity);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if ("cross_promotion".equals(data.getAdfailed()) && startedCount > 0) {
                    showCrossAd();
                }
            }
        });
    }

    private void showCrossAd() {
        if (isBlocked()) {
            return;
        }
        isAdShow = true;
        currentActivity.startActivity(new Intent(currentActivity, OnresumeApp_Ad.class));
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
        startedCount++;
        // The first started screen after none were started means the app came to the front; a
        // screen recreated for a configuration change does not count.
        if (startedCount == 1 && !changingConfigurations) {
            showAdIfAvailable();
        }
        changingConfigurations = false;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startedCount--;
        changingConfigurations = activity.isChangingConfigurations();
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (activity instanceof OnresumeApp_Ad) {
            isAdShow = false;
        }
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
