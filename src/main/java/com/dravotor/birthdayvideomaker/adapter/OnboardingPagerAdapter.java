/*
 * Supplies the onboarding pages for a ViewPager2: four OnboardingFragment pages, with a
 * NativeAdFragment as the second page. All fragments are built once in the constructor, and
 * createFragment hands back those instances. Page ids come from each fragment's hashCode, and
 * containsItem checks them against the current list. After removePositions deletes pages, the
 * pager uses those ids to tell which pages are gone.
 */
package com.dravotor.birthdayvideomaker.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.fragment.OnboardingFragment;
import com.dravotor.birthdayvideomaker.util.NativeAdFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class OnboardingPagerAdapter extends FragmentStateAdapter {
    /**
     * Holds the pages in display order; a fragment's index here is its page position.
     */
    private final List<Fragment> fragmentList = new ArrayList();

    public OnboardingPagerAdapter(FragmentActivity fragmentActivity, Context context, boolean isLaunch) {
        super(fragmentActivity);

        fragmentList.add(OnboardingFragment.Companion.newInstance(
                context.getString(R.string.title_one), context.getString(R.string.subtitle_one), R.drawable.onboading_1, isLaunch));
        // The ad page sits at index 1, between the first and second onboarding pages.
        fragmentList.add(new NativeAdFragment());
        fragmentList.add(OnboardingFragment.Companion.newInstance(
                context.getString(R.string.title_two), context.getString(R.string.subtitle_two), R.drawable.onboading_2, isLaunch));
        fragmentList.add(OnboardingFragment.Companion.newInstance(
                context.getString(R.string.title_three), context.getString(R.string.subtitle_three), R.drawable.onboading_3, isLaunch));
        fragmentList.add(OnboardingFragment.Companion.newInstance(
                context.getString(R.string.title_four), context.getString(R.string.subtitle_four), R.drawable.onboading_4, isLaunch));
    }


    @Override
    public Fragment createFragment(int i) {
        // Returns the stored instance for the position rather than a new fragment.
        return fragmentList.get(i);
    }

    @Override
    public int getItemCount() {
        return fragmentList.size();
    }

    /**
     * Each page is known by its fragment, not its index, so a page kept by the pager goes when
     * removePositions drops it and the pages after it keep theirs.
     */
    @Override
    public long getItemId(int position) {
        return fragmentList.get(position).hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        // A linear scan; an id counts as present only while its fragment is still in the list.
        for (Fragment fragment : fragmentList) {
            if (fragment.hashCode() == itemId) {
                return true;
            }
        }
        return false;
    }

    public final void removePositions(List<Integer> positions) {
        // Positions are removed from highest to lowest so each removal leaves the lower indexes
        // still to be removed unchanged; removing [1, 3] from five pages drops index 3 and then
        // index 1.
        Iterator<Integer> it = CollectionsKt.sortedDescending(positions).iterator();

        while(it.hasNext()) {
            int position = it.next();
            // Out-of-range positions are skipped; a position given twice removes two pages,
            // because the second pass removes whatever page has moved into that index.
            if (position >= 0 && position < fragmentList.size()) {
                fragmentList.remove(position);
            }
        }

        notifyDataSetChanged();
    }
}
