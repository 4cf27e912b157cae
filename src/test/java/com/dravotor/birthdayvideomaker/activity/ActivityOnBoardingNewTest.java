/*
 * Tests the onboarding pager and how Next behaves around its native-ad page. With no ads entries
 * there are five pages, and Next from the first page jumps to the third, stepping over the ad page
 * at position 1. On the last page Next is hidden and Continue stores the first-run flag, starts
 * MainActivity and finishes. A disabled "onbording_big_native" entry leaves four pages that Next
 * walks one by one. Removing the ad page through the adapter after it was shown must bring up the
 * following onboarding page, not the old ad.
 */
package com.dravotor.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.adapter.OnboardingPagerAdapter;
import com.dravotor.birthdayvideomaker.model.newAd.AdsData;
import com.dravotor.birthdayvideomaker.util.AdPreferences;
import com.dravotor.birthdayvideomaker.util.NativeAdFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Onboarding pages: Next steps over the ad page, the last page offers Continue, which ends the first run. */
@RunWith(RobolectricTestRunner.class)
public class ActivityOnBoardingNewTest {

    @Before
    public void setUp() {
        // adsdata is static, so it is emptied to give each test the default with the ad page
        // present; the second test adds its own entry after this.
        SplashActivity.adsdata.clear();
    }

    /**
     * Checks that Next and the bottom bar are visible before every click, so a step from a page
     * that hides them fails at once.
     */
    private static void next(ActivityOnBoardingNew activity) {
        View next = activity.findViewById(R.id.btn_next_step);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bottom_tab).getVisibility());
        next.performClick();
        // Lets the pager's page change finish before the caller reads the current item.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nextSkipsAdPageAndContinueEndsFirstRun() {
        ActivityOnBoardingNew activity = Robolectric.buildActivity(ActivityOnBoardingNew.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.vp_on_board);
        // Four onboarding pages plus the ad page.
        assertEquals(5, pager.getAdapter().getItemCount());
        // From page 0 the first Next lands on 2, skipping the ad page at 1.
        next(activity);
        assertEquals(2, pager.getCurrentItem());
        next(activity);
        next(activity);
        // Two more steps, 2 to 3 to 4, reach the last page.
        assertEquals(4, pager.getCurrentItem());
        // On the last page Next is INVISIBLE and Continue takes its place.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_next_step).getVisibility());
        activity.findViewById(R.id.btn_continue_onboard).performClick();
        // Continue stores the flag read back by getisfirsttime before it starts MainActivity and
        // finishes.
        assertTrue(AdPreferences.getisfirsttime(activity));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** With the onboarding native switched off the ad page is removed and Next goes page by page. */
    @Test
    public void disabledAdPageIsRemoved() {
        AdsData entry = new AdsData();
        entry.setAdsName("onbording_big_native");
        entry.setEnableAds(false);
        SplashActivity.adsdata.add(entry);
        ActivityOnBoardingNew activity = Robolectric.buildActivity(ActivityOnBoardingNew.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.vp_on_board);
        // Without the ad page only the four onboarding pages remain.
        assertEquals(4, pager.getAdapter().getItemCount());
        next(activity);
        // Next now moves one page at a time, from 0 to 1.
        assertEquals(1, pager.getCurrentItem());
        next(activity);
        next(activity);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_continue_onboard).getVisibility());
    }

    /** The ad page dropped after it was shown: the next onboarding page takes its place, not the kept ad. */
    @Test
    public void adPageDroppedAfterShowingGivesWayToNextPage() {
        ActivityOnBoardingNew activity = Robolectric.buildActivity(ActivityOnBoardingNew.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.vp_on_board);
        // Jumps straight onto the ad page, without smooth scrolling, so its fragment gets created
        // and shown.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        ((OnboardingPagerAdapter) pager.getAdapter()).removePositions(Collections.singletonList(1));
        // Lets the removal and the pager's fragment updates run before counting.
        shadowOf(Looper.getMainLooper()).idle();
        // Five pages minus the removed ad page.
        assertEquals(4, pager.getAdapter().getItemCount());
        // The pager tags its pages "f" and their id; the screen's own ad loader has a tag of its own.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // No ad fragment may remain among the pager's own "f"-tagged pages.
            assertFalse(page instanceof NativeAdFragment && page.getTag().startsWith("f"));
        }
        // The item id at position 1 after the removal finds the fragment now shown there, which
        // should carry the second onboarding title.
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("f" + pager.getAdapter().getItemId(1));
        assertEquals(activity.getString(R.string.title_two), ((TextView) shown.getView().findViewById(R.id.app_title_onboarding_text)).getText().toString());
    }
}
