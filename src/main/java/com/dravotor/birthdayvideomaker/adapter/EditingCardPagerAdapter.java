/*
 * Gives one CardFragment page per tab, created anew from EditingCardActivity's static category ids
 * and titled from its static category names. Only the size of the given fragment list is used, as
 * the page count, so both static lists must hold at least that many entries.
 */
package com.dravotor.birthdayvideomaker.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dravotor.birthdayvideomaker.activity.EditingCardActivity;
import com.dravotor.birthdayvideomaker.fragment.CardFragment;

import java.util.ArrayList;

public class EditingCardPagerAdapter extends FragmentPagerAdapter {

    ArrayList<CardFragment> fragmentArrayList;

    public EditingCardPagerAdapter(FragmentManager childFragmentManager, ArrayList<CardFragment> fragmentArrayList) {
        super(childFragmentManager);
        this.fragmentArrayList = fragmentArrayList;
    }

    @Override
    public int getCount() {
        return fragmentArrayList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return CardFragment.newInstance(EditingCardActivity.categoryid.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return EditingCardActivity.categoryname.get(position);
    }
}
