package com.dravotor.birthdayvideomaker.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dravotor.birthdayvideomaker.activity.EditingFrameActivity;
import com.dravotor.birthdayvideomaker.fragment.FrameGridFragment;

import java.util.ArrayList;

public class FramePagerAdapter extends FragmentPagerAdapter {

    ArrayList<FrameGridFragment> fragmentArrayList;

    public FramePagerAdapter(FragmentManager childFragmentManager, ArrayList<FrameGridFragment> fragmentArrayList) {
        super(childFragmentManager);
        this.fragmentArrayList = fragmentArrayList;
    }

    @Override
    public int getCount() {
        return fragmentArrayList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return FrameGridFragment.newInstance(EditingFrameActivity.categoryid.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return EditingFrameActivity.categoryname.get(position);
    }
}
