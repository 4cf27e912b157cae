/*
 * Runs the onboarding pager: it applies the saved language, attaches a native-ad fragment, sets up
 * a ViewPager2 with a tab indicator, and wires the next, continue and back actions. Whether some
 * pages are native-ad pages depends on the "onbording_big_native" entry in SplashActivity.adsdata.
 * setupViewPager sets areNativeAdPositionsRemoved from that entry, and calculateNextPosition and
 * updateButtonVisibility read it, so setupViewPager must run first. Every exit path starts
 * MainActivity and finishes this activity.
 */
package com.dravotor.birthdayvideomaker.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.adapter.OnboardingPagerAdapter;
import com.dravotor.birthdayvideomaker.util.NativeAdFragment;
import com.dravotor.birthdayvideomaker.util.AdPreferences;

import databinding.ActivityOnboardingNewBinding;

import java.util.Locale;
import java.util.Objects;

import collections.NativeAdPositions;
import math.MathUtils;
import transformer.PageTransformer;

public final class ActivityOnBoardingNew extends AppCompatActivity {

    private ActivityOnboardingNewBinding binding;
    /**
     * When true, the ad positions from NativeAdPositions.getPositions(1) have been removed from
     * the adapter, so ordinary index rules apply.
     */
    private boolean areNativeAdPositionsRemoved;

    /**
     * Enabled from creation, so system back leaves onboarding for MainActivity instead of
     * finishing into an empty back stack.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            launchIntent();
        }
    };

    private void loadNativeAdFragment() {
        NativeAdFragment nativeAdFragment = new NativeAdFragment();
        // Added by tag with no container, so the fragment is attached without placing a view in
        // the layout here.
        getSupportFragmentManager().beginTransaction().add(nativeAdFragment, "NativeAdFragment").commit();
    }

    private void onBackCallback() {
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    private void onClick() {
        if (binding != null && binding.btnNextStep != null) {
            View next_button = binding.btnNextStep;
            next_button.setOnClickListener(v -> {
                // If the pager or its adapter is missing, the position and count stay 0. Then 0
                // never equals -1, so the click tries to advance instead of launching.
                int currentPosition = 0;
                if (binding != null && binding.vpOnBoard != null) {
                    currentPosition = binding.vpOnBoard.getCurrentItem();
                }

                int totalItems = 0;
                if (binding != null && binding.vpOnBoard != null) {
                    if (binding.vpOnBoard.getAdapter() != null) {
                        totalItems = binding.vpOnBoard.getAdapter().getItemCount();
                    }
                }
                // On the last page "next" leaves onboarding without setting the first-time flag;
                // only the continue button sets it.
                if (currentPosition == totalItems - 1) {
                    launchIntent();

                } else {
                    if (binding != null && binding.vpOnBoard != null) {
                        binding.vpOnBoard.setCurrentItem(calculateNextPosition(currentPosition, totalItems), true);
                    }
                }
            });
        }
        if (binding != null && binding.btnContinueOnboard != null) {
            View continueOnboard = binding.btnContinueOnboard;
            continueOnboard.setOnClickListener(v -> {
                AdPreferences.setisfirsttime(this, true);
                launchIntent();
            });
        }

    }

    /**
     * Steps past ad pages while they are still in the adapter. If the ad set contains 2, with
     * position 1 and 5 items, 2 is skipped and 3 goes through MathUtils.clamp against the last
     * index 4.
     */
    private int calculateNextPosition(int currentPosition, int totalItems) {
        int nextPosition = currentPosition + 1;
        if (!areNativeAdPositionsRemoved) {
            // The contains check runs before the bound check, but the bound still stops the loop
            // at totalItems, so a run of ad indices at the end cannot loop forever.
            while (NativeAdPositions.getPositions(1).contains(nextPosition) && nextPosition < totalItems) {
                nextPosition++;
            }
        }
        return MathUtils.clamp(nextPosition, totalItems - 1);
    }

    private void launchIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void setupViewPager() {
        OnboardingPagerAdapter adapter = new OnboardingPagerAdapter(this, this, true);

        if (binding != null && binding.vpOnBoard != null) {
            binding.vpOnBoard.setAdapter(adapter);

        }
        if (binding != null && binding.vpOnBoard != null) {
            binding.vpOnBoard.setPageTransformer(new PageTransformer());

        }
        // Only the entry named "onbording_big_native" matters. If several match, the last one
        // wins; if none match, the flag keeps its default of false.
        for (int i = 0; i < SplashActivity.adsdata.size(); i++) {

            if ("onbording_big_native".equals(SplashActivity.adsdata.get(i).getAdsName())) {
                if (!SplashActivity.adsdata.get(i).getEnableAds()) {
                    // Removes the ad pages from the adapter and records that, so index-based ad
                    // checks are no longer made elsewhere.
                    adapter.removePositions(NativeAdPositions.getPositions(1));
                    areNativeAdPositionsRemoved = true;

                } else {
                    areNativeAdPositionsRemoved = false;

                }

            }
        }
        if (binding != null && binding.vpOnBoard != null) {
            binding.vpOnBoard.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    // Button state follows the selected page whether the change came from a swipe,
                    // the next button or the indicator.
                    updateButtonVisibility(position);
                }
            });

        }
        TabLayout tabLayout = binding != null ? binding.pageIndicator : null;
        // Throws NullPointerException at creation if the layout lacks the indicator or the pager,
        // because the mediator cannot attach without both.
        Objects.requireNonNull(tabLayout);
        ViewPager2 viewPager2 = binding != null ? binding.vpOnBoard : null;
        Objects.requireNonNull(viewPager2);
        // The indicator tabs need no configuration
        new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> {
        }).attach();
    }

    private void updateButtonVisibility(int position) {
        int totalItems = 0;
        if (binding != null && binding.vpOnBoard != null) {
            if (binding.vpOnBoard.getAdapter() != null) {
                totalItems = binding.vpOnBoard.getAdapter().getItemCount();
            }
        }

        // The last page always takes the first branch, even if it is in the ad set.
        if (position == totalItems - 1) {
            if (binding != null) {
                binding.btnNextStep.setText(getString(R.string.finish));
                binding.btnNextStep.setVisibility(View.INVISIBLE);
                binding.btnContinueOnboard.setVisibility(View.VISIBLE);
            }
        } else if (!areNativeAdPositionsRemoved && NativeAdPositions.getPositions(1).contains(position)) {
            if (binding != null) {
                binding.flNative.setVisibility(View.GONE);
                binding.rlBottomTab.setVisibility(View.GONE);
            }
        } else {
            if (binding != null) {
                binding.flNative.setVisibility(View.VISIBLE);
                binding.btnNextStep.setVisibility(View.VISIBLE);
                binding.btnContinueOnboard.setVisibility(View.GONE);
                binding.rlBottomTab.setVisibility(View.VISIBLE);
                binding.btnNextStep.setText(getString(R.string.next));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enabled before super.onCreate so the window is set to draw behind the system bars before
        // any content is attached.
        androidx.activity.EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        binding = ActivityOnboardingNewBinding.inflate(getLayoutInflater());
        setContentView(binding != null ? binding.getRoot() : null);

        // The saved language code becomes the default Locale and the resource configuration, which
        // affects later getString calls such as the button texts.
        String language = AdPreferences.getlanguage_code(this);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = getResources().getConfiguration();
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        configuration.setLayoutDirection(locale);
        loadNativeAdFragment();
        onBackCallback();
        setupViewPager();
        onClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the listeners' null checks skip work after destruction and the views are not
        // held.
        binding = null;
    }
}
