/*
 * Supplies the fragments of the goods-selection pager from the list set by setFrags. getItem
 * returns the fragment at a position and getCount is the list size. The list starts empty, so a
 * pager attached before setFrags shows no pages.
 */
package com.taltetro.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选商品界面的分页（扫码/编码页、选择页），页面由setFrags给出
 */
public class CodeViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFrags = new ArrayList<>();

    public CodeViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Set before the adapter is given to the pager.
     */
    public void setFrags(List<Fragment> frags) {
        // The list is kept by reference and must not be null, since getItem and getCount call it
        // directly.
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
}
