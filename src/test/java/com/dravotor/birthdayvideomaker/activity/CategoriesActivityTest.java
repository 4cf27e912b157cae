/*
 * Loads the video categories from the stub content server into tabs ("Birthday" and "Party"). The
 * page for category id 3 shows one template, and a tap on its image starts PlayVideosActivity with
 * an empty "saved_file_path" and sets BaseActivity.selectedEffectClass to that template. Network
 * answers arrive on other threads, so each step waits through AppTestSupport.waitUntil, which runs
 * the main looper. The page and grid waits also need VideoTestSupport.frame() to be true.
 */
package com.dravotor.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Video categories from the content server as tabs, each a grid of templates; a tap opens the template's player. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // The category lists are static, so they are emptied to make the tabs come from this
        // server response alone.
        CategoriesActivity.categoryname.clear();
        CategoriesActivity.categoryid.clear();
    }

    @Test
    public void tabsShowServerTemplatesAndTapOpensPlayer() {
        CategoriesActivity activity = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // Polls while running the main looper until both category tabs exist, failing after 10
        // seconds.
        AppTestSupport.waitUntil(() -> tabs.getTabCount() == 2, 10000);
        assertEquals("Birthday", tabs.getTabAt(0).getText().toString());
        assertEquals("Party", tabs.getTabAt(1).getText().toString());

        // Pages are created as the pager lays them out, so the wait goes on until the page for
        // category id 3 has a view.
        AppTestSupport.waitUntil(() -> VideoTestSupport.frame() && page(activity, 3) != null, 5000);
        RecyclerView grid = page(activity, 3).getView().findViewById(R.id.Frame_Grid);
        // The grid fills only after its own list call answers, so its first view holder is awaited
        // too.
        AppTestSupport.waitUntil(() -> VideoTestSupport.frame() && grid.findViewHolderForAdapterPosition(0) != null, 10000);
        assertEquals(1, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_theme_image).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideosActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("saved_file_path"));
        // The tap records the chosen template and its asset URL in the shared static before the
        // player is started.
        assertEquals("Wishes", BaseActivity.selectedEffectClass.getName());
        assertTrue(BaseActivity.selectedEffectClass.getAsset_url().endsWith("/301_Wishes.zip"));
    }

    /** The shown tab page of the given category id, once its view exists. */
    private static Fragment page(CategoriesActivity activity, int categoryId) {
        // Only pages with a view count, matched by the category id stored under "someInt" in their
        // arguments.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getArguments().getInt("someInt") == categoryId) {
                return fragment;
            }
        }
        return null;
    }


}
