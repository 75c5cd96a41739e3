/*
 * Hosts ConnectSettingFragment to edit the server connection settings. When the fragment reports
 * completion, the activity removes it and closes; on destroy, the SysParms table is saved.
 */
package com.taltetro.mobilepos;

import android.os.Bundle;

import com.taltetro.frags.ConnectSettingFragment;
import com.taltetro.util.SysParmsDataUtil;
import com.taltetro.view.BaseActivity;

/**
 * 用户设置服务器连接配置
 */
public class ConnectSettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_setting);
        ConnectSettingFragment connectSettingFragment = new ConnectSettingFragment();
        connectSettingFragment.setCompleteBlock(() -> {
            // commitAllowingStateLoss lets the removal go ahead even if the activity state is
            // already saved.
            getSupportFragmentManager().beginTransaction().remove(connectSettingFragment).commitAllowingStateLoss();
            finish();
        });
        connectSettingFragment.setBaseFragmentListener(this);
        replace(connectSettingFragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether or not the fragment completed.
        SysParmsDataUtil.getInstance().saveSysParmsTable("SysParms");
    }
}
