/*
 * Provides one StickerFragment page per tab, each newly created from StickerTabActivity's static
 * category id list and titled from its static category names. The given fragment list only sets
 * the page count, so both static lists need at least that many entries for every page to resolve.
 */
package com.dravotor.birthdayvideomaker.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dravotor.birthdayvideomaker.activity.StickerTabActivity;
import com.dravotor.birthdayvideomaker.fragment.StickerFragment;

import java.util.ArrayList;

public class StickerPagerAdapter extends FragmentPagerAdapter {

    ArrayList<StickerFragment> fragmentArrayList;

    public StickerPagerAdapter(FragmentManager childFragmentManager, ArrayList<StickerFragment> fragmentArrayList) {
        super(childFragmentManager);
        this.fragmentArrayList = fragmentArrayList;
    }

    @Override
    public int getCount() {
        return fragmentArrayList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return StickerFragment.newInstance(StickerTabActivity.categoryid.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return StickerTabActivity.categoryname.get(position);
    }
}
