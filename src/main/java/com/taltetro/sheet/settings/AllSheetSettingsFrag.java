/*
 * Hosts the sheet settings pages in a tab layout over a view pager. setRootView builds the
 * toolbar, whose title tap is forwarded to the pager adapter. initialize finds the tab layout and
 * pager. initData then creates the adapter and links the tabs to the pager, so it relies on
 * initialize having run first.
 */
package com.taltetro.sheet.settings;

import com.google.android.material.tabs.TabLayout;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.settings.adapter.SheetSettingsFragmentPagerAdapter;
import com.taltetro.view.AttrViewPager;
import com.taltetro.view.BaseToolBarFragment;

/**
 * 单据设置: toolbar screen with the two tabs of SheetSettingsFragmentPagerAdapter (业务设置,
 * 打印设置). Quick taps on the title go to the business page's hidden 小票模式 switch.
 */
public class AllSheetSettingsFrag extends BaseToolBarFragment {
    private SheetSettingsFragmentPagerAdapter settingsFragmentPagerAdapter;
    TabLayout theTabLayout;
    AttrViewPager theViewPager;

    @Override
    public void setRootView() {
        setContentView(R.layout.fragment_settings);
        setTitle("单据设置", v -> {
            // The adapter exists only once initData has run, so title taps before that do nothing.
            if (settingsFragmentPagerAdapter != null) {
                settingsFragmentPagerAdapter.showPrintSheetMo();
            }
        });
        setIvBack(view -> onBack());
    }

    @Override
    public void initialize() {
        theTabLayout = (TabLayout) view.findViewById(R.id.theTabLayout);
        theViewPager = (AttrViewPager) view.findViewById(R.id.theViewPager);
    }

    @Override
    public void initData() {
        // A new adapter is built on each initData call and replaces the pager's previous one.
        settingsFragmentPagerAdapter = new SheetSettingsFragmentPagerAdapter(getFragmentManager(), mBaseFragmentListener);
        theViewPager.setAdapter(settingsFragmentPagerAdapter);
        // The tabs are rebuilt from the pager's adapter, one tab per page with its page title.
        theTabLayout.setupWithViewPager(theViewPager);
    }
}
