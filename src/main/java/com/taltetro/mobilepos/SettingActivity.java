/*
 * Shows SettingsFragment and, when the activity is destroyed, asks SysParmsDataUtil to save the
 * SysParms table.
 */
package com.taltetro.mobilepos;

import android.os.Bundle;

import com.taltetro.frags.Settings.SettingsFragment;
import com.taltetro.util.SysParmsDataUtil;
import com.taltetro.view.BaseActivity;

public class SettingActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        SettingsFragment fragment = new SettingsFragment();
        fragment.setBaseFragmentListener(this);
        this.add(fragment);
    }

    @Override
    protected void onDestroy() {
        // Saving runs after super.onDestroy, once each time the screen is left.
        super.onDestroy();

        //保存系统参数
        SysParmsDataUtil.getInstance().saveSysParmsTable("SysParms");

    }
}
