/*
 * Supplies the two settings pages to a ViewPager, hardware at position 0 and business parameters
 * at position 1, and keeps its own array of page instances so the host fragment can reach them.
 * getItem creates a page on first request, and instantiateItem records whatever instance the
 * fragment manager returns. Both hand the shared listener to each page. The page count comes from
 * the titles, while the instance array is fixed at two, so the two must change together.
 */
package com.taltetro.frags.Settings;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.taltetro.interfaces.BaseFragmentListener;
import com.taltetro.view.BaseFragment;

public class SettingsFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private static final String[] mTitles = {"硬件设置", "业务参数"};
    private Fragment[] mFragments = new Fragment[2];
    private BaseFragmentListener mBaseFragmentListener;

    public SettingsFragmentPagerAdapter(FragmentManager fm, BaseFragmentListener mBaseFragmentListener) {
        super(fm);
        this.mBaseFragmentListener=mBaseFragmentListener;
    }

    @Override
    public Fragment getItem(int position) {
        // A page built earlier is returned from the cache instead of being created again.
        if (mFragments[position]!=null){
            return mFragments[position];
        }
        BaseFragment mBaseFragment=null;
        switch (position){
            case 0:
                mBaseFragment=new HardwareSettingsFragment();
                break;
            case 1:
                mBaseFragment=new SoftwareSettingsFragment();
                break;
        }
        mBaseFragment.setBaseFragmentListener(mBaseFragmentListener);
        if (mFragments!=null && mFragments.length>position && position>=0){
            mFragments[position]=mBaseFragment;
        }
        return mBaseFragment;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages restored by the fragment manager skip getItem, so they are cached here as well.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setBaseFragmentListener(mBaseFragmentListener);
        }
        // Overwriting the slot keeps the cache pointing at the instance the pager actually shows,
        // for example after state restore, when getItem is never called.
        mFragments[position] = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (mTitles!=null&&mTitles.length>position&&position>=0)?mTitles[position]:"";
    }

    public Fragment getFragment(int position){
        // Returns null outside 0..1 or before the page has been instantiated; SettingsFragment
        // checks for that null.
        if (position<0 || position>1)return null;
        return (mFragments!=null&&mFragments.length>position&&position>=0)?mFragments[position]:null;
    }

    public void showCheckApkVersion() {
        // The isAdded check lets the call reach the software page only while it is attached to its
        // host.
        if (mFragments==null || mFragments[1]==null || !mFragments[1].isAdded())return;
        ((SoftwareSettingsFragment) mFragments[1]).showCheckApkVersion();
    }
}
