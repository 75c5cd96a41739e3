/*
 * Pages the discount and bargaining fragments and gives each page a title for the tab strip. Both
 * arrays start empty, and setTitles and setFrags replace them. The page count follows the fragment
 * list alone.
 */
package com.taltetro.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 折扣/议价分页，标题给PagerSlidingTabStrip显示。titles and frags go in the same order.
 */
public class DiscountViewPagerAdapter extends FragmentPagerAdapter {

    private String[] mTitles = new String[0];
    private List<Fragment> mFrags = new ArrayList<>();

    public DiscountViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTitles(String[] titles) {
        this.mTitles = titles;
    }

    public void setFrags(List<Fragment> frags) {
        this.mFrags = frags;
    }

    @Override
    public Fragment getItem(int position) {
        return mFrags.get(position);
    }

    @Override
    public int getCount() {
        return mFrags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position beyond the titles gets an empty title, e.g. three fragments with two titles
        // leave the third tab blank.
        return position < mTitles.length ? mTitles[position] : "";
    }
}
