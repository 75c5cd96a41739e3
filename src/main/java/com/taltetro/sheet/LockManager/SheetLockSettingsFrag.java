/*
 * A toolbar screen titled for sheet lock settings, with a back button that calls onBack. It hosts
 * the two lock tabs in a ViewPager. initData relies on initialize having already found the tab
 * layout and pager in the inflated view.
 */
package com.taltetro.sheet.LockManager;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.LockManager.adapter.SheetLockFragmentPagerAdapter;
import com.taltetro.view.AttrViewPager;
import com.taltetro.view.BaseToolBarFragment;

public class  SheetLockSettingsFrag  extends BaseToolBarFragment{
    private SheetLockFragmentPagerAdapter settingsFragmentPagerAdapter;
    TabLayout theTabLayout;
    AttrViewPager theViewPager;

    @Override
    public void setRootView() {
        setContentView(R.layout.fragment_settings);
        setTitle("单据锁定设置");
        setIvBack(view -> onBack());
    }

    @Override
    public void initialize() {
        theTabLayout=(TabLayout) view.findViewById(R.id.theTabLayout);
        theViewPager=(AttrViewPager) view.findViewById(R.id.theViewPager);
    }

    @Override
    public void initData() {
        // The pages live inside this fragment, so the child fragment manager is used. The listener
        // is passed down so pages can push further screens.
        settingsFragmentPagerAdapter=new SheetLockFragmentPagerAdapter(getChildFragmentManager(), mBaseFragmentListener);
        theViewPager.setAdapter(settingsFragmentPagerAdapter);
        // Tab labels come from the adapter's getPageTitle.
        theTabLayout.setupWithViewPager(theViewPager);
    }
}
