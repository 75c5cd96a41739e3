/*
 * Supplies the two pages of a settings pager: a SheetSoftSettingsFrag at position 0 and a
 * SheetPrintSettingsFrag at position 1, titled from mTitles. Each page fragment is cached in
 * mFragments and handed the shared BaseFragmentListener. getFragment and showPrintSheetMo use that
 * cache to reach the live pages later.
 */
package com.taltetro.sheet.settings.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.taltetro.interfaces.BaseFragmentListener;
import com.taltetro.sheet.settings.SheetPrintSettingsFrag;
import com.taltetro.sheet.settings.SheetSoftSettingsFrag;
import com.taltetro.view.BaseFragment;

public class SheetSettingsFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Filled lazily by getItem and instantiateItem; a slot stays null until its page has been
     * created.
     */
    private Fragment[] mFragments = new Fragment[2];
    private static final String[] mTitles = new String[]{"业务设置", "打印设置"};
    private BaseFragmentListener mBaseFragmentListener;

    public SheetSettingsFragmentPagerAdapter(FragmentManager fm, BaseFragmentListener baseFragmentListener) {
        super(fm);
        mBaseFragmentListener = baseFragmentListener;
    }

    @Override
    public Fragment getItem(int position) {
        if (mFragments[position] != null)
            return mFragments[position];
        Fragment fragments = null;
        switch (position) {
            case 0:
                fragments = new SheetSoftSettingsFrag();
                break;
            case 1:
                fragments = new SheetPrintSettingsFrag();
                break;
        }
        ((BaseFragment) fragments).setBaseFragmentListener(mBaseFragmentListener);
        if (mFragments != null && mFragments.length > position && position >= 0)
            mFragments[position] = fragments;
        return fragments;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The super call may return a fragment the FragmentManager restored from saved state
        // without calling getItem, so such a fragment replaces the cached one and also gets the
        // listener.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position >= 0 && position < mFragments.length && mFragments[position] != fragment) {
            ((BaseFragment) fragment).setBaseFragmentListener(mBaseFragmentListener);
            mFragments[position] = fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 and 1 get an empty title.
        if (mTitles != null && mTitles.length > position && position >= 0)
            return mTitles[position];
        else
            return "";
    }

    public Fragment getFragment(int position) {
        // Returns null for any position other than 0 or 1, and for a page not yet created.
        if (position < 0 || position > 1 || mFragments == null || mFragments.length <= position || position < 0)
            return null;
        else
            return mFragments[position];
    }

    /**
     * 刷新小票模式
     */
    public void showPrintSheetMo() {
        // Forwards only when the first page exists and isAdded reports it attached; otherwise the
        // call is dropped.
        if (mFragments == null || mFragments[0] == null || !mFragments[0].isAdded())
            return;
        else
            ((SheetSoftSettingsFrag) mFragments[0]).showPrintSheetMo();
    }
}
