/*
 * Supplies one EffectsFragment page per tab, built fresh from CategoriesActivity's static category
 * id list and titled from its static name list. The page count comes from the passed fragment
 * list, but those fragments are never returned, so both static lists need at least as many entries
 * as that list.
 */
package com.dravotor.birthdayvideomaker.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dravotor.birthdayvideomaker.activity.CategoriesActivity;

import java.util.ArrayList;

public class CategoriesPagerAdapter extends FragmentPagerAdapter {

    ArrayList<EffectsFragment> fragmentArrayList;

    public CategoriesPagerAdapter(FragmentManager childFragmentManager, ArrayList<EffectsFragment> fragmentArrayList) {
        super(childFragmentManager);
        this.fragmentArrayList = fragmentArrayList;
    }

    @Override
    public int getCount() {
        return fragmentArrayList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return EffectsFragment.newInstance(CategoriesActivity.categoryid.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return CategoriesActivity.categoryname.get(position);
    }
}
