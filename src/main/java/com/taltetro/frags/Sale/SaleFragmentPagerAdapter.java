/*
 * Supplies the three sale pages to a ViewPager and keeps one instance per slot, so the host can
 * reach a page through getFragment. getItem builds a page only when its slot is empty.
 * instantiateItem overwrites the slot with whatever fragment the pager actually attached, restored
 * ones included. Every page gets the same BaseFragmentListener. getTabView builds the tab label
 * from the same title array that fixes the page count.
 */
package com.taltetro.frags.Sale;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.taltetro.interfaces.BaseFragmentListener;
import com.taltetro.mobilepos.R;

/**
 * 开单销售的三个页面：0 选择（按类别浏览），1 搜索（也接收扫描枪），2 扫码（摄像头）。
 * Pages are cached so getFragment returns the instance the pager shows; a slot stays null until
 * the pager first asks for its page.
 */
public class SaleFragmentPagerAdapter extends FragmentPagerAdapter {

    private static final String[] mTitles = {"选择", "搜索", "扫码"};
    /**
     * Indexed by page position; its length follows mTitles, so adding a title adds a slot.
     */
    private Fragment[] mFragments = new Fragment[mTitles.length];
    private Activity mActivity;
    private BaseFragmentListener mBaseFragmentListener;

    public SaleFragmentPagerAdapter(FragmentManager fm, Activity activity, BaseFragmentListener baseFragmentListener) {
        super(fm);
        this.mActivity = activity;
        this.mBaseFragmentListener = baseFragmentListener;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException here, before the switch
        // is reached.
        if (mFragments[position] != null) {
            return mFragments[position];
        }
        SaleViewFragment fragment;
        switch (position) {
            case 0:
                fragment = new SaleViewSelectItemFragment();
                break;
            case 1:
                fragment = new SaleViewSearchItemFragment();
                break;
            // Only position 2 reaches this branch, since larger positions already failed on the
            // array.
            default:
                fragment = new SaleViewScanItemFragment();
                break;
        }
        fragment.setBaseFragmentListener(mBaseFragmentListener);
        mFragments[position] = fragment;
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter reuses a fragment already held by the FragmentManager without
        // calling getItem, for example after the activity is recreated. Recording it here keeps
        // getFragment pointing at the page on screen and gives that page the current listener.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment instanceof SaleViewFragment) {
            ((SaleViewFragment) fragment).setBaseFragmentListener(mBaseFragmentListener);
        }
        mFragments[position] = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    /**
     * Returns null for a page not yet created.
     */
    public Fragment getFragment(int position) {
        return mFragments[position];
    }

    /**
     * 标签的自定义视图
     */
    public View getTabView(int position) {
        // Inflated without a parent, so layout params on the layout's root are not applied.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_sale_tab, null);
        TextView theTabTitleTextView = view.findViewById(R.id.theTabTitleTextView);
        theTabTitleTextView.setText(mTitles[position]);
        return view;
    }
}
