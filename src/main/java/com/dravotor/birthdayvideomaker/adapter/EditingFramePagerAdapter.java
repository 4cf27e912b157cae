/*
 * Builds one CakeListFragment page per tab, each created from EditingFrameActivity's static
 * category id list and titled from the matching static name list. The passed fragment list only
 * sets how many pages exist, so both static lists must have at least that many entries or paging
 * fails.
 */
package com.dravotor.birthdayvideomaker.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dravotor.birthdayvideomaker.activity.EditingFrameActivity;
import com.dravotor.birthdayvideomaker.fragment.CakeListFragment;

import java.util.ArrayList;

public class EditingFramePagerAdapter extends FragmentPagerAdapter {

    ArrayList<CakeListFragment> fragmentArrayList;

    public EditingFramePagerAdapter(FragmentManager childFragmentManager, ArrayList<CakeListFragment> fragmentArrayList) {
        super(childFragmentManager);
        this.fragmentArrayList = fragmentArrayList;
    }

    @Override
    public int getCount() {
        return fragmentArrayList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return CakeListFragment.newInstance(EditingFrameActivity.categoryid.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return EditingFrameActivity.categoryname.get(position);
    }
}
