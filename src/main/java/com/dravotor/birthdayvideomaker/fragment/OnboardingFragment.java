/*
 * Shows one onboarding page: a title, a description and an image passed in as arguments.
 * Companion.newInstance packs the values into a Bundle under the keys param1 to param4, onCreate
 * reads them back, and onCreateView inflates the view binding and copies the values into its
 * views. The binding is held only between onCreateView and onDestroyView, which clears it.
 */
package com.dravotor.birthdayvideomaker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import databinding.OnboardingBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class OnboardingFragment extends Fragment {
    /**
     * Holds the factory method, called from Java as OnboardingFragment.Companion.newInstance.
     */
    public static final OnboardingFragment.Companion Companion = new OnboardingFragment.Companion(null);
    private String title = "";
    private String description = "";
    private int imageResource;
    private boolean isLaunch;
    private OnboardingBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        // Without arguments, title and description stay empty and imageResource stays 0.
        if (arguments != null) {
            String value = arguments.getString("param1");
            // A missing string argument becomes an empty string, so setText never receives null.
            if (value == null) {
                value = "";
            }

            this.title = value;
            value = arguments.getString("param2");
            if (value == null) {
                value = "";
            }

            this.description = value;
            // Bundle.getInt gives 0 when the key is absent.
            this.imageResource = arguments.getInt("param3");
            this.isLaunch = arguments.getBoolean("param4");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each block below re-reads the binding field and skips a view when the binding or that
        // view is null.
        this.binding = OnboardingBinding.inflate(inflater, container, false);
        OnboardingBinding currentBinding = this.binding;
        TextView textView;
        if (currentBinding != null) {
            textView = currentBinding.appTitleOnboardingText;
            if (textView != null) {
                textView.setText(this.title);
            }
        }

        currentBinding = this.binding;
        if (currentBinding != null) {
            textView = currentBinding.descriptionOnboardingText1;
            if (textView != null) {
                textView.setText(this.description);
            }
        }

        currentBinding = this.binding;
        if (currentBinding != null) {
            AppCompatImageView imageView = currentBinding.firstImageSlider;
            if (imageView != null) {
                imageView.setImageResource(this.imageResource);
            }
        }

        currentBinding = this.binding;
        // Returns the inflated root view, or null if no binding is set.
        return currentBinding != null ? currentBinding.getRoot() : null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view tree can be destroyed while the fragment lives on, so the binding is dropped
        // here and a new one is made by the next onCreateView.
        this.binding = null;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The keys written here must match the ones onCreate reads: param1 title, param2
         * description, param3 image resource, param4 isLaunch.
         */
        public final OnboardingFragment newInstance(String title, String description, int resId, boolean isLaunch) {
            OnboardingFragment onboardingFragment = new OnboardingFragment();
            Bundle args = new Bundle();
            args.putString("param1", title);
            args.putString("param2", description);
            args.putInt("param3", resId);
            args.putBoolean("param4", isLaunch);
            onboardingFragment.setArguments(args);
            return onboardingFragment;
        }

        /**
         * The static Companion field is built through this constructor with null; it only
         * delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
