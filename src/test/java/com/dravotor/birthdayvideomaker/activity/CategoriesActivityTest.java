package com.dravotor.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.adapter.CategoriesPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;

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
        CategoriesActivity.categoryname.clear();
        CategoriesActivity.categoryid.clear();
    }

    @Test
    public void tabsShowServerTemplatesAndTapOpensPlayer() {
        CategoriesActivity activity = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        AppTestSupport.waitUntil(() -> tabs.getTabCount() == 2, 10000);
        assertEquals("Birthday", tabs.getTabAt(0).getText().toString());
        assertEquals("Party", tabs.getTabAt(1).getText().toString());

        ViewPager pager = activity.findViewById(R.id.vpPager);
        Fragment first = ((CategoriesPagerAdapter) pager.getAdapter()).getItem(0);
        AppTestSupport.waitUntil(() -> frame() && first.getView() != null, 5000);
        RecyclerView grid = first.getView().findViewById(R.id.Frame_Grid);
        AppTestSupport.waitUntil(() -> frame() && dbg(grid) && grid.findViewHolderForAdapterPosition(0) != null, 10000);
        assertEquals(1, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_theme_image).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideosActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("saved_file_path"));
        assertEquals("Wishes", BaseActivity.selectedEffectClass.getName());
        assertTrue(BaseActivity.selectedEffectClass.getAsset_url().endsWith("/301_Wishes.zip"));
    }

    /** Lets the clock run one frame, so layout passes happen. */
    private static boolean frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return true;
    }

    static boolean dbg(RecyclerView g) {
        System.out.println("DBG adapter=" + g.getAdapter() + " count=" + (g.getAdapter() == null ? -1 : g.getAdapter().getItemCount()) + " vis=" + g.getVisibility() + " w=" + g.getWidth() + " h=" + g.getHeight() + " children=" + g.getChildCount() + " attached=" + g.isAttachedToWindow());
        return true;
    }
}
