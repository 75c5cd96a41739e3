/*
 * Drives the POS connection-setup screen: the user types or scans a server IP and port, verifies
 * them against the server, and then gets or picks a store/warehouse branch and a POS id, all
 * stored as system parameters through DbDao. The check button runs GetDeviceBranchPosId, which
 * saves the address and fills branch and POS from the server's binding. After that, the branch and
 * POS fields open pickers fed by GetDeviceBranch and GetDevicePosId. The confirm button validates
 * the input, and if the binding changed it runs deviceCheck, sometimes behind an admin-code
 * prompt. deviceCheck can lead to reSys, which wipes local sales data before storing the new
 * binding. The flags isChangeSite and mCilckCheckBtn control which steps are allowed, and the host
 * is told the screen is done through CompleteBlock.
 */
package com.taltetro.frags;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.taltetro.commom.CreateNotHave_Function_ProductSxposflag10;
import com.taltetro.commom.Log;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.WebViewActivity;
import com.taltetro.util.AppUtil;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.LibUtil;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.SPUtil;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.NoteDialog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose buttons and pickers share branchInfo, mPosId, mCheckCode and TempProv. Any step
 * can change them, and the confirm button and reSys read them.
 */
public class ConnectSettingFragment extends BaseFragment {

    @BindView(R.id.theIPEditText)
    TextInputEditText theIPEditText;
    @BindView(R.id.thePortEditText)
    TextInputEditText thePortEditText;
    @BindView(R.id.theBranchEditText)
    TextInputEditText theBranchEditText;
    @BindView(R.id.thePosEditText)
    TextInputEditText thePosEditText;
    @BindView(R.id.theComentProblem)
    TextView theComentProblem;
    @BindView(R.id.theConfirmButton)
    Button theConfirmButton;
    @BindView(R.id.theWarningText)
    TextView theWarningText;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.scan_ip)
    ImageButton mScanIp;
    @BindView(R.id.btn_cheak_site)
    Button btn_cheak_site;
    @BindView(R.id.theTempEditText)
    TextInputEditText theTempEditText;
    @BindView(R.id.btn_clear)
    Button btn_clear;
    Unbinder unbinder;
    /**
     * Kept so that an open picker is dismissed before the next one is created, leaving at most one
     * on screen.
     */
    SettingSelectDialogFragment settingSelectDialogFragment;
    @BindView(R.id.theBackImageButton)
    TextView theBackImageButton;
    /**
     * Set by either address TextWatcher and by a scanned address. Only a successful
     * GetDeviceBranchPosId clears it. While true, confirm and both pickers refuse to go on.
     */
    private boolean isChangeSite = false;
    /**
     * Set only after the check succeeds or the default address is saved. The branch and POS
     * pickers require it.
     */
    private boolean mCilckCheckBtn = false;
    /**
     * Called with no null check from the back, confirm and reSys paths, so it must be set before
     * the user can reach those buttons.
     */
    private CompleteBlock mCompleteBlock;
    /**
     * Current branch choice. The picker replaces it, the check response overwrites its fields, and
     * cealerInfo resets it to an empty BranchInfo.
     */
    private BranchInfo branchInfo;
    private String mPosId;
    /**
     * Check code from the GetDeviceBranchPosId response. edit_dialog uses it to decide whether to
     * ask for an admin code.
     */
    private String mCheckCode;
    /**
     * Product version reported at check time. It stays empty until a check succeeds with Data
     * present, and confirm compares it with the stored ProductVer.
     */
    private String TempProv = "";
    /**
     * Display names kept in the same order as mBranchList, so the index the picker returns selects
     * the matching BranchInfo.
     */
    ArrayList<String> mBranchStringList;
    ArrayList<BranchInfo> mBranchList;
    ArrayList<String> mPosList;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound views are no longer usable, which is why the late-running helpers
        // cealerInfo and setResultData null-check them.
        unbinder.unbind();
    }

    public void setCompleteBlock(CompleteBlock mCompleteBlock) {
        this.mCompleteBlock = mCompleteBlock;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connect_setting, container, false);
        // Binding must happen before setupControl, because setupControl dereferences every bound
        // view.
        unbinder = ButterKnife.bind(this, view);
        setupControl();
        // On that device type a hint dialog comes first and the file-access request runs only
        // after the user confirms. Other devices request it at once.
        if (ApplicationContext.isSIXUNPDA()) {
            SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
            pDialog.setTitleText("手动输入或按黄色按键扫描配置服务地址！")
                    .setConfirmText("确定")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        allFilesAccessPermission();
                    }).show();
        } else {
            allFilesAccessPermission();
        }
        return view;
    }

    /**
     * Fills the fields from stored system parameters and then wires every listener. The
     * TextWatchers are added after the setText calls, so prefilling the IP and port does not mark
     * the address as changed.
     */
    private void setupControl() {
        mTvVersion.setText("当前版本：" + AppUtil.getAppVersionName(getActivity()));
        theIPEditText.setText(DbDao.getSysParms("ip", getString(R.string.defalut_ip)));
        theTempEditText.setText(SPUtil.getString("settingRemarks", ""));
        thePortEditText.setText(DbDao.getSysParms("port", getString(R.string.defalut_port)));
        branchInfo = new BranchInfo();
        branchInfo.branch_no = DbDao.getSysParms("BranchNo", "");
        branchInfo.branch_name = DbDao.getSysParms("BranchName", "");
        theBranchEditText.setText(branchInfo.branch_name.trim());
        mPosId = DbDao.getSysParms("PosId", "");
        thePosEditText.setText(mPosId);
        // Puts the cursor after the prefilled IP so the user can edit it directly.
        theIPEditText.setSelection(theIPEditText.getText().length());
        //关闭摄像头改用扫描头时隐藏扫码按钮
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            mScanIp.setVisibility(View.GONE);
        }
        mScanIp.setOnClickListener(view -> {
            ExtFunc.hideKeyboard(getView());
            showScanFragment();
        });
        //返回的点击事件
        theBackImageButton.setOnClickListener(v -> {
            // Calls less than 500 ms apart are ignored so a double tap does not finish twice.
            if (LimitClickUtils.isFastClick(500)) {
                return;
            }
            ExtFunc.hideKeyboard(getView());
            mCompleteBlock.didComplete();
        });
        // Confirm runs its checks in a fixed order: default address, unverified change, empty
        // fields, missing branch or POS, changed binding, changed product version, and only then
        // completion.
        theConfirmButton.setOnClickListener(v -> {
            ExtFunc.hideKeyboard(getView());
            if (LimitClickUtils.isFastClick(500)) {
                return;
            }
            String ip = theIPEditText.getText().toString().trim();
            String port = thePortEditText.getText().toString().trim();
            String remarks = theTempEditText.getText().toString();
            // The default address skips verification entirely: the binding is cleared, the address
            // is saved, the config is reset and the screen completes.
            if (ip.equals(getString(R.string.defalut_ip))
                    && port.equals(getString(R.string.defalut_port))) {
                cealerInfo();
                //存地址
                DbDao.setSysParms("ip", ip);
                DbDao.setSysParms("port", port);
                //重制地址
                ApplicationContext.resetConfig();
                toastMessage("地址保存成功");
                mCompleteBlock.didComplete();
                return;
            }
            // Comes before the empty-field checks, so an edited but unverified address is reported
            // even when the other fields are filled.
            if (isChangeSite) {
                toastMessage("地址改变请先验证......");
                return;
            }

            if (TextUtils.isEmpty(ip)) {
                theIPEditText.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(port)) {
                thePortEditText.requestFocus();
                return;
            }
            if (branchInfo == null || TextUtils.isEmpty(branchInfo.branch_no)) {
                toastMessage("请先选择门店仓库");
                return;
            }

            if (TextUtils.isEmpty(mPosId)) {
                toastMessage("请先选择设备号");
                return;
            }
            // Remarks are saved before the binding comparison, so they persist even when a dialog
            // interrupts the flow below.
            SPUtil.setString("settingRemarks", remarks);
            // A branch or POS that differs from the stored one needs server confirmation. For
            // example, stored BranchNo "001" with chosen "002" leads to edit_dialog, then
            // deviceCheck.
            if (!DbDao.getSysParms("BranchNo", "").trim().equals(branchInfo.branch_no.trim())
                    || !DbDao.getSysParms("PosId", "").trim().equals(mPosId.trim())
            ) {
                edit_dialog();
                return;
            }
            // Same binding but a different product version from the server forces a data reset. An
            // empty TempProv, meaning no successful check this session, skips this step.
            String ProductVersion = DbDao.getSysParms("ProductVer", "");
            if (!TextUtils.isEmpty(TempProv) && !TempProv.equalsIgnoreCase(ProductVersion)) {
                reSys(TempProv, branchInfo.branch_no, branchInfo.branch_name, mPosId);
                return;
            }
            mCompleteBlock.didComplete();
        });

        mTvVersion.setOnClickListener(v -> {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.app_name));
                bundle.putString("url", "http://www.pos-vendor.example/");
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } catch (Exception e) {
                Log.database(e.getMessage());
            }
        });
        theWarningText.setOnClickListener(view -> {
            // On Android 10 and later the tap does nothing. On older versions device info is shown
            // only when the stored IsDeviceAbnormal flag is exactly "1".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return;
            }
            String isDeviceAbnormal = DbDao.getSysParms("IsDeviceAbnormal");
            if (!TextUtils.isEmpty(isDeviceAbnormal) && isDeviceAbnormal.equals("1")) {
                alertShow(new LibUtil(getActivity()).GetDeviceInfo());
            }
        });
        // Verify button: empty IP or port just moves focus. The default address is saved locally,
        // and any other address goes to the server check.
        btn_cheak_site.setOnClickListener(view -> {
            String ip = theIPEditText.getText().toString().trim();
            String port = thePortEditText.getText().toString().trim();
            if (TextUtils.isEmpty(ip)) {
                theIPEditText.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(port)) {
                thePortEditText.requestFocus();
                return;
            }
            if (ip.equals(getString(R.string.defalut_ip))
                    && port.equals(getString(R.string.defalut_port))) {
                // Only mCilckCheckBtn is set here; isChangeSite keeps its current value, so the
                // pickers still test it.
                mCilckCheckBtn = true;
                cealerInfo();
                //存地址
                DbDao.setSysParms("ip", ip);
                DbDao.setSysParms("port", port);
                //重制地址
                ApplicationContext.resetConfig();
                toastMessage("地址保存成功");
            } else {
                GetDeviceBranchPosId();
            }
        });
        // The branch picker needs a prior check, an unchanged address and non-empty IP and port,
        // tested in that order.
        theBranchEditText.setOnClickListener(v -> {
            if (!mCilckCheckBtn) {
                toastMessage("请先点击验证按钮");
                return;
            }
            if (isChangeSite) {
                toastMessage("地址改变请先验证.....");
                return;
            } else {
                if (!cheakIPandPort()) {
                    toastMessage("地址和端口号不能为空");
                    return;
                }
                GetDeviceBranch();
            }
        });
        // Same gates as the branch field, plus a chosen branch, because GetDevicePosId sends
        // branch_no to the server.
        thePosEditText.setOnClickListener(view -> {
            if (!mCilckCheckBtn) {
                Toast.makeText(getContext(), "请先点击验证按钮", Toast.LENGTH_SHORT).show();
                return;
            }
            if (isChangeSite) {
                Toast.makeText(getContext(), "地址改变请先验证......", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!cheakIPandPort()) {
                Toast.makeText(getContext(), "地址和端口号不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(branchInfo.branch_no)) {
                Toast.makeText(getContext(), "请先选择门店仓库", Toast.LENGTH_SHORT).show();
            } else {
                GetDevicePosId();
            }
        });
        //地址输入变了可以重新验证
        thePortEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isChangeSite = true;
            }
        });
        theIPEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isChangeSite = true;
            }
        });

        theComentProblem.setOnClickListener(view -> {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("title", "常见问题");
                bundle.putString("url", "file:///android_asset/comment_problem.html");
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } catch (Exception e) {
                Log.database(e.getMessage());
            }
        });
        // Data is cleared only after confirmation, because clearData ends the process.
        btn_clear.setOnClickListener(view -> {
            new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("温馨提示")
                    .setContentText("是否清除本地缓存数据？")
                    .setCancelText("取消")
                    .setConfirmText("确定")
                    .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        clearData();
                    }).show();
        });
    }

    //清除数据
    private void clearData() {
        // Deletes the direct entries of shared_prefs, cache, files and databases under the app's
        // data directory. File.delete does not remove non-empty directories, so nested folders can
        // remain.
        String pathString = getActivity().getFilesDir().getParent();
        File dir = new File(pathString + "/shared_prefs");
        if (dir.exists()) {
            File[] files = dir.listFiles();//可以遍历所有文件，文件夹，如果文件夹下还有子文件可以在用递归查找做删除
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
        dir = getActivity().getCacheDir();
        if (dir.exists()) {
            File[] files = dir.listFiles();//可以遍历所有文件，文件夹，如果文件夹下还有子文件可以在用递归查找做删除
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }

        dir = new File(pathString + "/files");
        if (dir.exists()) {
            File[] files = dir.listFiles();//可以遍历所有文件，文件夹，如果文件夹下还有子文件可以在用递归查找做删除
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }

        dir = new File(pathString + "/databases");
        if (dir.exists()) {
            File[] files = dir.listFiles();//可以遍历所有文件，文件夹，如果文件夹下还有子文件可以在用递归查找做删除
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
        // Killing the process drops all in-memory state so that nothing outlives the deleted
        // files.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * When the server supplied a check code, the admin enters one and the entered value is sent to
     * deviceCheck; nothing is compared locally. Otherwise mCheckCode is passed as it is.
     */
    public void edit_dialog() {
        if (!TextUtils.isEmpty(mCheckCode)) {
            new NoteDialog(getActivity()).builder()
                    .addEdit("1").setEditHint("1", "请输入验证码")
                    .setCursorVisible("1", true)
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .setEditTextHintColor("1", R.color.black)
                    .setTitle("管理员验证码")
                    .setDialogWidth(0.9f)
                    .setPositiveButton((v, map) -> {
                                // Key "1" is the id given to addEdit above, so this reads that
                                // edit box's text.
                                String editvalue = map.get("1").toString().trim();
                                deviceCheck(editvalue);
                            }
                    )
                    .setNegativeButton("取消", v -> {
                    }).show();
        } else {
            deviceCheck(mCheckCode);
        }
    }

    /**
     * Camera scan results go through setResultData. The scanner is shown only when a host listener
     * exists; otherwise the tap has no effect.
     */
    private void showScanFragment() {
        ScanCodeFragment scanCodeFragment = new ScanCodeFragment();
        scanCodeFragment.setCompleteBlock(barCode -> setResultData(barCode));
        if (mBaseFragmentListener != null) {
            scanCodeFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(scanCodeFragment);
        }
    }

    /**
     * Hardware-scanner results share the camera path. Exceptions are only logged so a bad code
     * cannot crash the screen.
     */
    @Override
    public void scannerResult(String barCode) {
        try {
            setResultData(barCode);
            Log.debug("ddd  scannerResult");
        } catch (Exception e) {
            Log.debug(e.getMessage());
        }
    }

    private void setResultData(String barCode) {
        if (!TextUtils.isEmpty(barCode)) {
            String[] splitStr = barCode.split("\\[]");
            if (splitStr != null) {
                if (splitStr.length > 2) {
                    if (null != theIPEditText) {
                        theIPEditText.setText(splitStr[2]);
                        theIPEditText.setSelection(splitStr[2].length());
                    }
                    // Marked explicitly as well, so a scan always requires a new check even when
                    // the IP view is gone.
                    isChangeSite = true;
                }
                if (splitStr.length > 3) {
                    if (null != thePortEditText)
                        thePortEditText.setText(splitStr[3]);
                }
            }
        }

    }

    /**
     * Returns false and focuses the first empty field, the IP before the port.
     */
    private boolean cheakIPandPort() {
        String ip = theIPEditText.getText().toString().trim();
        String port = thePortEditText.getText().toString().trim();
        if (TextUtils.isEmpty(ip)) {
            theIPEditText.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(port)) {
            thePortEditText.requestFocus();
            return false;
        }
        return true;
    }

    //    门店仓库、设备选择Dialog
    private void showSelectFragment(int type, String title, ArrayList list) {
        if (settingSelectDialogFragment != null) {
            settingSelectDialogFragment.dismiss();
        }
        settingSelectDialogFragment = SettingSelectDialogFragment.newInstance(title, list, new SettingSelectDialogFragment.ActionBlock() {
            @Override
            public void onSelectedSaleFlow(int selIndex) {
                if (type == 0 && mBranchList != null && mBranchList.size() > selIndex) {
                    branchInfo = mBranchList.get(selIndex);
                    // Only the name is shown here, unlike the "[no]name" form written after a
                    // check.
                    theBranchEditText.setText(branchInfo.branch_name.trim());
                } else if (type == 1 && mPosList != null && mPosList.size() > selIndex) {
                    mPosId = mPosList.get(selIndex);
                    thePosEditText.setText(mPosId);
                }

            }

            // The callback must implement Parcelable methods; no state is written to the parcel.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        });
        settingSelectDialogFragment.show(getFragmentManager(), null);
    }

    //获取设备可选择的门店仓库
    private void GetDeviceBranch() {
        String ip = theIPEditText.getText().toString().trim();
        String port = thePortEditText.getText().toString().trim();
        mBranchList = new ArrayList<BranchInfo>();
        mBranchStringList = new ArrayList<String>();
        LibUtil libUtil = new LibUtil(getActivity());
        if (TextUtils.isEmpty(libUtil.GetAppId())) {
            libUtil.Init("", "", getActivity());
        }
        // The progress dialog is dismissed first in the callback, whatever the outcome.
        SweetAlertDialog pDialog = new SweetProgressDialog().show(getActivity(), "请稍候");
        String urlValue = ApplicationContext.getLongWebApi(ip, port, "call/DeviceCheck/GetDeviceBranch");
        JSONObject jsonObject = new JSONObject();
        URLSession.shareInstance().startPostTaskWithEncrypt(urlValue, jsonObject, getActivity(), new Handler(), false, (code, response, message) -> {
            pDialog.dismiss();
            if (code != URLSessionResultCode.SUCCESS) {
                SweetAlertDialog failDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                failDialog.setTitleText("获取设备设置的门店仓库失败")
                        .setContentText(message)
                        .setCancelText("取消")
                        .setConfirmText("重试")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            // Retry reruns the whole method, which rebuilds both lists from
                            // scratch.
                            GetDeviceBranch();
                        })
                        .show();
            } else {
                try {
                    // Data must be an array of objects with branch_no and branch_name. A missing
                    // key throws and lands in the retry dialog below.
                    JSONArray data = response.getJSONArray("Data");
                    BranchInfo branchInfo;
                    for (int i = 0; i < data.length(); i++) {
                        branchInfo = new BranchInfo();
                        branchInfo.branch_no = data.getJSONObject(i).getString("branch_no");
                        branchInfo.branch_name = data.getJSONObject(i).getString("branch_name");
                        mBranchStringList.add(branchInfo.branch_name.trim());
                        mBranchList.add(branchInfo);
                    }
                    if (mBranchStringList != null && mBranchStringList.size() > 0) {
                        // Available POS ids depend on the branch, so the old POS choice is cleared
                        // before a new branch is picked.
                        mPosId = "";
                        thePosEditText.setText("");
                        showSelectFragment(0, "选择门店仓库", mBranchStringList);
                    } else {
                        SweetAlertDialog sd = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("无可选择门店仓库")
                                .setCancelText("取消")
                                .show();
                    }

                } catch (Exception e) {
                    Log.database(e.getMessage());
                    SweetAlertDialog failDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    failDialog.setTitleText("获取设备设置的门店仓库失败")
                            .setContentText(e.getLocalizedMessage())
                            .setCancelText("取消")
                            .setConfirmText("重试")
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                GetDeviceBranch();
                            })
                            .show();
                }
            }
        });
    }

    //获取设备pos号
    private void GetDevicePosId() {
        SweetAlertDialog pDialog = new SweetProgressDialog().show(getActivity(), "请稍候");
        try {
            String ip = theIPEditText.getText().toString().trim();
            String port = thePortEditText.getText().toString().trim();
            mPosList = new ArrayList<String>();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Temp", branchInfo.branch_no);
            String urlValue = ApplicationContext.getLongWebApi(ip, port, "call/DeviceCheck/GetDevicePosId");
            URLSession.shareInstance().startPostTaskWithEncrypt(urlValue, jsonObject, getActivity(), new Handler(), false, (code, response, message) -> {
                pDialog.dismiss();
                if (code != URLSessionResultCode.SUCCESS) {
                    SweetAlertDialog failDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    failDialog.setTitleText("获取设备设置设备号失败")
                            .setContentText(message)
                            .setCancelText("取消")
                            .setConfirmText("重试")
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                GetDevicePosId();
                            })
                            .show();
                } else {
                    try {
                        JSONArray data = response.getJSONArray("Data");
                        String posId;
                        for (int i = 0; i < data.length(); i++) {
                            posId = data.getString(i);
                            mPosList.add(posId);
                        }
                        if (mPosList != null && mPosList.size() > 0) {
                            showSelectFragment(1, "选择设备号", mPosList);
                        } else {
                            SweetAlertDialog sd = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                            sd.setTitleText("无可选择设备号")
                                    .setCancelText("取消")
                                    .show();
                        }
                    } catch (Exception e) {
                        Log.database(e.getMessage());
                        SweetAlertDialog failDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        failDialog.setTitleText("获取设备设置设备号失败")
                                .setContentText(e.getLocalizedMessage())
                                .setCancelText("取消")
                                .setConfirmText("重试")
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                    GetDevicePosId();
                                })
                                .show();
                    }
                }
            });
        } catch (Exception e) {
            SweetAlertDialog failDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
            failDialog.setTitleText("获取设备设置的门店仓库失败")
                    .setContentText(e.getLocalizedMessage())
                    .setCancelText("取消")
                    .setConfirmText("重试")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        GetDevicePosId();
                    })
                    .show();
            Log.database(e.getMessage());
        }
    }

    public interface CompleteBlock {
        void didComplete();
    }

    /**
     * Returns early when the fragment is detached. LibUtil is initialized with an empty branch and
     * POS before the request, and again with the returned values on success.
     */
    private void GetDeviceBranchPosId() {
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        String ip = theIPEditText.getText().toString().trim();
        String port = thePortEditText.getText().toString().trim();
        SweetAlertDialog pDialog = new SweetProgressDialog().show(activity, "请稍候");
        LibUtil libUtil = new LibUtil(activity);
        libUtil.Init("", "", activity);
        String urlValue = ApplicationContext.getLongWebApi(ip, port, "call/DeviceCheck/GetDeviceBranchPosId");
        URLSession.shareInstance().startPostTaskWithEncrypt(urlValue, new JSONObject(), activity, new Handler(), false, (code, response, message) -> {
            pDialog.dismiss();
            if (code != URLSessionResultCode.SUCCESS) {
                SweetAlertDialog failDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                failDialog.setTitleText("获取已绑定的仓库POS机号失败")
                        .setContentText(message)
                        .setCancelText("取消")
                        .setConfirmText("重试")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            GetDeviceBranchPosId();
                        })
                        .show();
            } else {
                try {
                    // A response with null Data counts as an unreachable service unless
                    // ProductFunction.isSd() is true, in which case the address is still accepted.
                    if (response.isNull("Data") && !ProductFunction.isSd()) {
                        SweetAlertDialog failDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                        failDialog.setTitleText("获取已绑定的仓库POS机号失败")
                                .setContentText("服务程序网络未通")
                                .setCancelText("取消")
                                .setConfirmText("重试")
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                    GetDeviceBranchPosId();
                                })
                                .show();
                        return;
                    }
                    // These steps run only after a usable response: they mark the address
                    // verified, then store and apply it.
                    mCilckCheckBtn = true;
                    isChangeSite = false;
                    //地址存一下
                    DbDao.setSysParms("ip", ip);
                    DbDao.setSysParms("port", port);
                    //IP和端口改了之后重置
                    ApplicationContext.resetConfig();
                    // When Data is null, which only happens here in the isSd case, branchInfo,
                    // mPosId, mCheckCode and TempProv keep their earlier values.
                    JSONObject data = null;
                    if (!response.isNull("Data")) {
                        data = response.getJSONObject("Data");
                        TempProv = data.optString("productVer").trim();
                        branchInfo.branch_no = data.optString("branchNo", "").trim();
                        branchInfo.branch_name = data.optString("branch_name", "").trim();
                        mPosId = data.optString("posId", "").trim();
                        mCheckCode = data.optString("checkCode", "").trim();
                    }
                    // A JSON null read through optString comes back as the text "null", so it is
                    // blanked here.
                    if (!TextUtils.isEmpty(branchInfo.branch_name) && branchInfo.branch_name.equals("null")) {
                        branchInfo.branch_name = "";
                    }
                    // Product versions "27" and "33" pass the result of
                    // CreateNotHave_Function_ProductSxposflag10().create() to
                    // DbDao.craetNoHaveFuntion.
                    if (TempProv.equalsIgnoreCase("27") || TextUtils.equals(TempProv, "33")) {
                        DbDao.craetNoHaveFuntion(new CreateNotHave_Function_ProductSxposflag10().create());
                    }

                    // An empty branch only shows a hint. The empty values are still stored below.
                    if (TextUtils.isEmpty(branchInfo.branch_no)) {
                        toastMessage("请选择门店仓库");
                    }
                    DbDao.setSysParms("BranchNo", branchInfo.branch_no);
                    DbDao.setSysParms("BranchName", branchInfo.branch_name);
                    // BillNoUtil.checkPosId runs before PosId is stored, the same order used in
                    // cealerInfo and reSys.
                    BillNoUtil.checkPosId(mPosId);
                    DbDao.setSysParms("PosId", mPosId);
                    libUtil.Init(branchInfo.branch_no, mPosId, activity);
                    // Shown as "[no]name", for example "[001]Main" for branch 001 named Main, or
                    // empty when there is no branch number.
                    theBranchEditText.setText(!TextUtils.isEmpty(branchInfo.branch_no) ?
                            "[" + branchInfo.branch_no.trim() + "]" + branchInfo.branch_name.trim() : "");
                    thePosEditText.setText(mPosId);

                } catch (Exception ex) {
                    Log.database(ex.getMessage());
                    SweetAlertDialog failDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                    failDialog.setTitleText("获取已绑定的仓库POS机号失败")
                            .setContentText(ex.getLocalizedMessage())
                            .setCancelText("取消")
                            .setConfirmText("重试")
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                GetDeviceBranchPosId();
                            })
                            .show();
                    // Clears the binding after the retry dialog opens. The address, config reset
                    // and flags set above may already have been applied before the exception.
                    cealerInfo();
                }
            }
        });
    }

    /**
     * Resets branch and POS both in memory and in the stored parameters. IP, port and ProductVer
     * are kept.
     */
    private void cealerInfo() {
        branchInfo = new BranchInfo();
        DbDao.setSysParms("BranchNo", "");
        DbDao.setSysParms("BranchName", "");
        mPosId = "";
        BillNoUtil.checkPosId(mPosId);
        if (theBranchEditText != null && thePosEditText != null) {
            theBranchEditText.setText("");
            thePosEditText.setText("");
        }
    }

    //设备校验(加锁，避免并发校验)
    private synchronized void deviceCheck(String checkCode) {

        LibUtil libUtil = new LibUtil(getActivity());
        libUtil.Init(branchInfo.branch_no, mPosId, getContext());

        JSONObject jsonObject = new JSONObject();
        try {
            String remarks = theTempEditText.getText().toString();
            jsonObject.put("CheckFlag", "0");
            jsonObject.put("CheckCode", checkCode);
            jsonObject.put("Temp", remarks);
        } catch (JSONException e) {
            Log.database(e.getMessage());
        }
        SweetAlertDialog pDialog =
                new SweetProgressDialog().show(getActivity(), "请稍候");
        String urlValue = ApplicationContext.getLongWebApi("call/DeviceCheck/GetDeviceCheck/DeviceCheckRequest");
        URLSession.shareInstance().startPostTaskWithEncrypt(urlValue, jsonObject, getActivity(), new Handler(), false, (code, response, message) -> {
            pDialog.dismiss();
            if (code != URLSessionResultCode.SUCCESS) {
                // A failed request only shows a toast. Nothing is stored and the screen stays
                // open.
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject data = response.getJSONObject("Data");
                    //服务端返回设备绑定的产品版本、仓库、POS机号。
                    String tProv = data.getString("ProductVer").trim();
                    String tBranchNo = data.getString("BranchNo").trim();
                    String tBranchName = data.optString("BranchName").trim();
                    String tPosid = data.getString("PosId").trim();
                    String dbBranchNo = DbDao.getSysParms("BranchNo", "");
                    String dbProductVer = DbDao.getSysParms("ProductVer", "");
                    String dbPosid = DbDao.getSysParms("PosId", "");
                    // Compared case-insensitively. Any difference leads to reSys; if all three
                    // match, nothing further happens and didComplete is not called here.
                    if (!dbProductVer.equalsIgnoreCase(tProv)
                            || !dbBranchNo.equalsIgnoreCase(tBranchNo)
                            || !dbPosid.equalsIgnoreCase(tPosid)) {
                        reSys(tProv, tBranchNo, tBranchName, tPosid);
                    }
                } catch (Exception e) {
                    Log.database(e.getMessage());
                    SweetAlertDialog pDialog1 = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                    pDialog1.setTitleText("设备登记失败")
                            .setContentText(e.getMessage())
                            .setConfirmText("确定")
                            .show();
                }
            }
        });
    }

    /**
     * Asks for confirmation before switching. Cancelling leaves all data and parameters untouched.
     */
    private void reSys(String prov, String branchNo, String branchName, String posId) {
        SweetAlertDialog sd = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        sd.setTitleText("切换产品|门店仓库|POS机号，清除本地缓存数据。确定切换！")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    DbDao.delete("current_use_member");
                    DatabaseManager.clearSaleFlowBakup();
                    DatabaseManager.clearSaleFlowSuspend();
                    DatabaseManager.clearSaleFlow();
                    DatabaseManager.clearPayFlow();
                    // System parameters are cleared before the new values are written, so this
                    // order must stay or the new binding would be erased.
                    DbDao.clearSysParms();
                    DbDao.deletePmSheet();
                    DbDao.deletePdDetail("CR");
                    //清除后台数据
                    DownloadDataDbDao.clear();
                    //设置新的产品版本
                    ApplicationContext.ProductVersion = prov;
                    DbDao.setSysParms("ProductVer", ApplicationContext.ProductVersion);
                    DbDao.setSysParms("BranchNo", branchNo);
                    DbDao.setSysParms("BranchName", branchName);
                    BillNoUtil.checkPosId(posId);
                    DbDao.setSysParms("PosId", posId);
                    LibUtil libUtil = new LibUtil(getActivity());
                    libUtil.Init(branchNo, posId, getContext());
                    // Completion comes last, after the new version, branch and POS are stored and
                    // LibUtil is initialized with them.
                    mCompleteBlock.didComplete();
                })
                .setCancelText("取消")
                .show();
    }

}
