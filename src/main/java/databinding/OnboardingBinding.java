/*
 * Gives typed access to the views of one onboarding page: inflate creates the layout, optionally
 * adds it to a parent, and looks up the title, description and image by id once. The root must be
 * a LinearLayout for the cast to succeed.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dravotor.birthdayvideomaker.R;

/**
 * View binding for res/layout/onboarding.xml, written the way the build tool would generate it.
 */
public final class OnboardingBinding {
    private final LinearLayout rootView;
    public final TextView appTitleOnboardingText;
    public final TextView descriptionOnboardingText1;
    public final AppCompatImageView firstImageSlider;

    private OnboardingBinding(LinearLayout rootView, TextView appTitleOnboardingText,
                              TextView descriptionOnboardingText1, AppCompatImageView firstImageSlider) {
        this.rootView = rootView;
        this.appTitleOnboardingText = appTitleOnboardingText;
        this.descriptionOnboardingText1 = descriptionOnboardingText1;
        this.firstImageSlider = firstImageSlider;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static OnboardingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching lets the root's layout_* attributes be
        // resolved against that parent's type while the adding stays under this method's control.
        View rootView = inflater.inflate(R.layout.onboarding, parent, false);
        if (attachToParent) {
            // The view is added at most once, and only on request; parent must be non-null when
            // attachToParent is true.
            parent.addView(rootView);
        }
        return new OnboardingBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.app_title_onboarding_text),
                rootView.findViewById(R.id.description_onboarding_text1),
                rootView.findViewById(R.id.first_image_slider));
    }
}
