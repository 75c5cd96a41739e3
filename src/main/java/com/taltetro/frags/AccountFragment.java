/*
 * Shows account details on a toolbar fragment: the login operator, branch and POS id read from
 * stored system parameters, the app id as device id, and the app version name. setRootView
 * supplies the layout, title and back action, initialize binds the annotated views, and initData
 * fills them, so binding has to be done before initData touches any field.
 */
package com.taltetro.frags;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.R;
import com.taltetro.util.AppUtil;
import com.taltetro.util.LibUtil;
import com.taltetro.view.BaseToolBarFragment;

/**
 * 功能：账户信息
 */

public class AccountFragment extends BaseToolBarFragment {

    Unbinder unbinder;
    @BindView(R.id.theAccountEditText)
    EditText theAccountEditText;
    @BindView(R.id.theBranchEditText)
    EditText theBranchEditText;
    @BindView(R.id.thePosIdEditText)
    EditText thePosIdEditText;
    @BindView(R.id.theDeviceIdEditText)
    EditText theDeviceIdEditText;
    @BindView(R.id.theVersionTextView)
    TextView theVersionTextView;
    @BindView(R.id.theCacheUtil)
    TextView theCacheUtil;
    @BindView(R.id.theCacheLl)
    LinearLayout theCacheLl;

    @Override
    public void setRootView() {
        setContentView(R.layout.fragment_account);
        setTitle("账户信息");
        setIvBack(v -> onBack());
    }

    @Override
    public void initialize() {
        // Assigns every annotated view field from the inflated view; until this runs, each field
        // initData writes to is still null.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void initData() {

        theAccountEditText.setText(DbDao.getSysParms("loginOperId"));
        theBranchEditText.setText(DbDao.getSysParms("BranchNo"));
        thePosIdEditText.setText(DbDao.getSysParms("PosId"));

        // The same app id is shown in the device id field and written to the error log under the
        // tag Id.
        String id=new LibUtil(getActivity()).GetAppId();
        theDeviceIdEditText.setText(id);
        Log.e("Id",id);
        theVersionTextView.setText(String.format("版本 %s",AppUtil.getAppVersionName(getActivity())));

        // The cache row is hidden every time data is loaded, so theCacheUtil stays bound but is
        // never visible.
        theCacheLl.setVisibility(View.GONE);
    }

}
