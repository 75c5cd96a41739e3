/*
 * Shows a two-tab settings screen: setRootView sets the layout and toolbar, initialize looks up
 * the tab strip and pager, and initData builds the pager adapter and links the tabs to it. The
 * adapter is the shared state: the title click forwards to it, and onPause uses it to save the
 * hardware page. Both of those read a field that is only set once initData has run.
 */
package com.taltetro.frags.Settings;

import android.widget.ImageButton;

import com.google.android.material.tabs.TabLayout;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SettingActivity;
import com.taltetro.view.AttrViewPager;
import com.taltetro.view.BaseToolBarFragment;

public class SettingsFragment extends BaseToolBarFragment {
    ImageButton theBackImageButton;
    TabLayout theTabLayout;
    AttrViewPager theViewPager;
    private SettingsFragmentPagerAdapter settingsFragmentPagerAdapter;
    @Override
    public void setRootView() {
        setContentView(R.layout.fragment_settings);
        // Tapping the title asks the adapter to show the version check on the business-parameter
        // page, which does nothing unless that page exists and is attached.
        setTitle("系统设置",v -> settingsFragmentPagerAdapter.showCheckApkVersion());
        setIvBack(v -> this.onBackImageButtonClicked());
    }

    @Override
    public void initialize() {
        theTabLayout = view.findViewById(R.id.theTabLayout);
        theViewPager = view.findViewById(R.id.theViewPager);
    }

    @Override
    public void initData() {
        settingsFragmentPagerAdapter=new SettingsFragmentPagerAdapter(getChildFragmentManager(), mBaseFragmentListener);
        theViewPager.setAdapter(settingsFragmentPagerAdapter);
        theTabLayout.setupWithViewPager(theViewPager);
        allFilesAccessPermission();
    }

    @Override
    public void onPause() {
        try {
            // Saves the hardware page when the screen is left; the catch keeps a failed cast or
            // save from stopping the pause.
            if (settingsFragmentPagerAdapter.getFragment(0)!=null)
                ((HardwareSettingsFragment)settingsFragmentPagerAdapter.getFragment(0)).save();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    // 点击返回按钮
    public void onBackImageButtonClicked() {
        // Inside SettingActivity, back closes the whole activity; in any other host the listener
        // removes just this fragment.
        if (getActivity() instanceof SettingActivity){
            getActivity().finish();
        }else
            mBaseFragmentListener.remove(SettingsFragment.this);
    }

}
