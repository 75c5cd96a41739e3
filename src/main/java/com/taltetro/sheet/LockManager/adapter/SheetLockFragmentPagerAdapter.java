/*
 * Supplies the two lock tabs, both OrgSheetLockSettingsFrag, which differ only in their OrgType
 * argument. Instances are cached in mFragments once created, so getItem and getFragment return the
 * same object for a position afterwards. The title array fixes the page count at two.
 */
package com.taltetro.sheet.LockManager.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.taltetro.interfaces.BaseFragmentListener;
import com.taltetro.sheet.LockManager.OrgSheetLockSettingsFrag;
import com.taltetro.view.BaseFragment;

public class SheetLockFragmentPagerAdapter extends FragmentStatePagerAdapter{

    /**
     * The position order matches getItem: 0 passes OrgType true and 1 passes false.
     */
    private static final String[] mTitles = new String[]{"本单解锁", "引单解锁"};
    /**
     * Slots stay null until getItem creates that page, and getFragment returns null for them until
     * then.
     */
    private Fragment[] mFragments = new Fragment[2];
    private BaseFragmentListener mBaseFragmentListener;

    public SheetLockFragmentPagerAdapter(FragmentManager supportFragmentManager, BaseFragmentListener baseFragmentListener) {
        super(supportFragmentManager);
        mBaseFragmentListener = baseFragmentListener;
    }

    @Override
    public Fragment getItem(int position) {
        // A page that was already created is returned from the cache instead of being built again.
        if (mFragments[position] != null) {
            return mFragments[position];
        }
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new OrgSheetLockSettingsFrag();
                Bundle args = new Bundle();
                args.putBoolean("OrgType",true);
                fragment.setArguments(args);
                break;
            case 1:
                fragment = new OrgSheetLockSettingsFrag();
                Bundle bundle = new Bundle();
                bundle.putBoolean("OrgType",false);
                fragment.setArguments(bundle);
                break;
            default:
                fragment = null;
        }
        ((BaseFragment) fragment).setBaseFragmentListener(mBaseFragmentListener);
        if (mFragments != null && mFragments.length > position && position >= 0) {
            mFragments[position] = (fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {

        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mTitles != null && mTitles.length > position && position >= 0) {
            return mTitles[position];
        }
        return "";
    }

    public Fragment getFragment(int i) {
        // Only positions 0 and 1 exist, and any other index gives null.
        if (i < 0 || i > 1) {
            return null;
        }
        if (mFragments != null && mFragments.length > i && i >= 0) {
            return mFragments[i];
        }
        return null;
    }
}
