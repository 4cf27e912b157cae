/*
 * Turns the onboarding ad slot into a page: onCreateView inflates the layout and at once calls
 * loadNativeAd, which scans SplashActivity.adsdata for the enabled "onbording_big_native" entry,
 * but only while AdPreferences.getads_show is true. For "ad_units" it starts an asynchronous
 * native ad load whose callbacks fill the view captured at inflate time, so both callbacks check
 * isAdded() first. For "cross_promotion" it fills the house ad views at once. The nativeAd field
 * is shared between the load callback and onDestroy, which frees the ad held last.
 */
package com.dravotor.birthdayvideomaker.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.SplashActivity;
import com.dravotor.birthdayvideomaker.model.newAd.AdsData;

/**
 * Full-page native ad of the "onbording_big_native" entry, shown as an onboarding page.
 * "ad_units" loads an AdMob native ad and falls back to the house ad when the entry's adfailed is
 * "cross_promotion"; "cross_promotion" shows the house ad from the native_* preferences at once.
 * With no ad the page stays empty.
 */
public class NativeAdFragment extends Fragment {

    /**
     * Null until an ad arrives; kept so it can be destroyed when a newer ad replaces it and when
     * the fragment is destroyed.
     */
    private NativeAd nativeAd;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public NativeAdFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.native_ad_fragment, container, false);
        // Loading starts before the view is returned; results arrive later and write into this
        // same view.
        loadNativeAd(view);
        return view;
    }

    private void loadNativeAd(View view) {
        if (AdPreferences.getads_show(requireContext())) {
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                AdsData data = SplashActivity.adsdata.get(i);
                // The loop does not stop at a match, so each enabled entry with this name starts
                // its own load or house ad.
                if ("onbording_big_native".equals(data.getAdsName()) && data.getEnableAds()) {
                    if ("ad_units".equals(data.getPublishers())) {
                        // getIdAds() supplies the ad unit id the request is made for.
                        AdLoader.Builder builder = new AdLoader.Builder(requireContext(), data.getIdAds());
                        builder.forNativeAd(ad -> {
                            // The previous ad is destroyed before the new one replaces it.
                            if (nativeAd != null) {
                                nativeAd.destroy();
                            }
                            nativeAd = ad;
                            // The ad can arrive after the page is detached; it is still kept in
                            // nativeAd so onDestroy frees it, but the views are left alone.
                            if (isAdded()) {
                                populateNativeAdView(ad, view.findViewById(R.id.native_ad_view));
                            }
                        });
                        AdLoader adLoader = builder.withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                // The house ad is the fallback only when adfailed says so; isAdded
                                // guards it because populateCrossAdView calls requireContext,
                                // which throws once detached.
                                if (isAdded() && "cross_promotion".equals(data.getAdfailed())) {
                                    populateCrossAdView(view);
                                }
                            }
                        }).build();
                        adLoader.loadAd(new AdRequest.Builder().build());
                    } else if ("cross_promotion".equals(data.getPublishers())) {
                        // No request is made here; the house ad comes straight from stored
                        // preferences.
                        populateCrossAdView(view);
                    }
                }
            }
        }
    }

    /**
     * Asset views are registered before setNativeAd, which comes last.
     */
    private void populateNativeAdView(NativeAd ad, NativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        TextView headLine = adView.findViewById(R.id.ad_headline);
        adView.setHeadlineView(headLine);
        TextView body = adView.findViewById(R.id.ad_body);
        adView.setBodyView(body);
        TextView callToAction = adView.findViewById(R.id.ad_call_to_action);
        adView.setCallToActionView(callToAction);
        ImageView icon = adView.findViewById(R.id.ad_app_icon);
        adView.setIconView(icon);
        headLine.setText(ad.getHeadline());
        body.setText(ad.getBody());
        // A missing call to action is made INVISIBLE and keeps its space, while a missing icon
        // below is made GONE and gives its space up.
        if (ad.getCallToAction() == null) {
            callToAction.setVisibility(View.INVISIBLE);
        } else {
            callToAction.setVisibility(View.VISIBLE);
            callToAction.setText(ad.getCallToAction());
        }
        if (ad.getIcon() == null) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageDrawable(ad.getIcon().getDrawable());
            icon.setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(ad);
        adView.setVisibility(View.VISIBLE);
    }

    /**
     * House ad: content and links from the native_* preferences. The info label opens the info
     * URL, the rest of the page the call-to-action URL.
     */
    private void populateCrossAdView(View view) {
        View crossView = view.findViewById(R.id.cross_ad_view);
        // Glide.with(this) ties both image loads to the fragment's lifecycle, so they stop when it
        // is destroyed.
        Glide.with(this).load(AdPreferences.getnative_ad_media(requireContext())).into((ImageView) view.findViewById(R.id.cross_ad_media));
        Glide.with(this).load(AdPreferences.getnative_ad_app_icon(requireContext())).into((ImageView) view.findViewById(R.id.cross_ad_app_icon));
        ((TextView) view.findViewById(R.id.cross_ad_headline)).setText(AdPreferences.getnative_ad_headline(requireContext()));
        ((TextView) view.findViewById(R.id.cross_ad_body)).setText(AdPreferences.getnative_ad_body(requireContext()));
        ((TextView) view.findViewById(R.id.cross_ad_call_to_action)).setText(AdPreferences.getnative_ad_call_to_action(requireContext()));
        // The URL is read when the label is tapped, not when the view is filled, so a preference
        // changed in between is used.
        view.findViewById(R.id.information_ad).setOnClickListener(v -> {
            Intent k = new Intent(Intent.ACTION_VIEW);
            k.setData(Uri.parse(AdPreferences.getnative_info_url(requireContext())));
            startActivity(k);
        });
        crossView.setOnClickListener(v -> {
            Intent k = new Intent(Intent.ACTION_VIEW);
            k.setData(Uri.parse(AdPreferences.getnative_ad_call_to_action_url(requireContext())));
            startActivity(k);
        });
        crossView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs in onDestroy rather than onDestroyView, so the ad outlives a destroyed view until
        // the fragment itself goes.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
