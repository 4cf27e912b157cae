/*
 * Gives the onboarding activity typed access to its views: inflate looks each one up once by id
 * and passes them to the private constructor, so callers read fields instead of calling
 * findViewById. The layout root must be a LinearLayout or the cast in inflate throws; an id the
 * layout lacks leaves its field null without failing here.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.dravotor.birthdayvideomaker.R;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding for res/layout/activity_onboarding_new.xml, written the way the build tool would
 * generate it.
 */
public final class ActivityOnboardingNewBinding {
    private final LinearLayout rootView;
    public final TextView btnContinueOnboard;
    public final TextView btnNextStep;
    public final FrameLayout flNative;
    public final TabLayout pageIndicator;
    public final RelativeLayout rlBottomTab;
    public final ViewPager2 vpOnBoard;

    private ActivityOnboardingNewBinding(LinearLayout rootView, TextView btnContinueOnboard,
                                         TextView btnNextStep, FrameLayout flNative,
                                         TabLayout pageIndicator, RelativeLayout rlBottomTab,
                                         ViewPager2 vpOnBoard) {
        this.rootView = rootView;
        this.btnContinueOnboard = btnContinueOnboard;
        this.btnNextStep = btnNextStep;
        this.flNative = flNative;
        this.pageIndicator = pageIndicator;
        this.rlBottomTab = rlBottomTab;
        this.vpOnBoard = vpOnBoard;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityOnboardingNewBinding inflate(LayoutInflater inflater) {
        // With a null parent the root's layout_* attributes have nothing to resolve against, so
        // the root takes whatever params its later container gives it.
        View rootView = inflater.inflate(R.layout.activity_onboarding_new, null, false);
        return new ActivityOnboardingNewBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.btn_continue_onboard),
                rootView.findViewById(R.id.btn_next_step),
                rootView.findViewById(R.id.fl_native),
                rootView.findViewById(R.id.page_indicator),
                rootView.findViewById(R.id.rl_bottom_tab),
                rootView.findViewById(R.id.vp_on_board));
    }
}
