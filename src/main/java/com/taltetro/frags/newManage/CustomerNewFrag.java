/*
 * Form screen that creates a customer record. It fills three spinners from locally stored base
 * codes, downloading them first when the local table is empty, and loads salespeople into a fourth
 * spinner. Spinner listeners write the chosen code ids into way, check, region and oper_id, which
 * saveCustom reads together with the text fields. saveCustom validates them in a fixed order and
 * sends a CustomerNewRequest. After a successful save the form is cleared for the next entry.
 * Several fields and rules switch on ProductFunction product codes.
 */
package com.taltetro.frags.newManage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltetro.adapter.OpersAdapter;
import com.taltetro.adapter.TypeAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.CustomerNewRequest;
import com.taltetro.data.DbBaseCode;
import com.taltetro.data.Opers;
import com.taltetro.data.TypeData;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.Reat;
import com.taltetro.util.SheetActions;
import com.taltetro.util.StringUtils;
import com.taltetro.util.SupplierCustomActions;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.DateTimePickerDlg;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增客户
 */

public class CustomerNewFrag extends BaseToolBarFragment {

    @BindView(R.id.et_custom_no)
    EditText etCustomNo;
    @BindView(R.id.et_custom_name)
    EditText etCustomName;
    @BindView(R.id.sp_custom_way)
    Spinner spCustomWay;
    @BindView(R.id.sp_custom_region)
    Spinner spCustomRegion;
    @BindView(R.id.ll_sp_custom_region)
    LinearLayout ll_sp_custom_region;

    @BindView(R.id.sp_settle_type)
    Spinner spSettleType;
    @BindView(R.id.et_settle_cycle)
    EditText etSettleCycle;
    @BindView(R.id.et_custom_tel)
    EditText etCustomTel;

    @BindView(R.id.sp_oper)
    Spinner spOper;

    @BindView(R.id.custom_new)
    RelativeLayout customNew;
    @BindView(R.id.theScrollView)
    ScrollView theScrollView;
    @BindView(R.id.theBottomBar)
    LinearLayout theBottomBar;
    @BindView(R.id.et_custom_address)
    EditText etCustomAddress;

    @BindView(R.id.et_custom_man)
    EditText etCustomMan;
    @BindView(R.id.btn_save)
    Button btnSave;
    /**
     * Released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.ll_custom_way)
    LinearLayout llCustomWay;
    @BindView(R.id.view_custom_way)
    View viewCustomWay;
    private String TAG = "CustomerNewFrag";
    /**
     * Handler on the main looper, passed to the base-code download request.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private List<TypeData> mWayTypeDatas = new ArrayList<>();

    private List<TypeData> mCycleTypeDatas = new ArrayList<>();
    private List<TypeData> mRegionTypeDatas = new ArrayList<>();

    private TypeAdapter mWayTypeAdapter;
    private TypeAdapter mCycleTypeAdapter;
    private TypeAdapter mRegionTypeAdapter;
    private DateTimePickerDlg mDateTimePickerDlg;
    /**
     * way and check stay null until a spinner reports a selection (way is preset for some
     * products), and saveCustom refuses to send while either is null.
     */
    private String way;
    private String check;
    /**
     * Starts empty, so region must be picked unless product "19" hides the region row.
     */
    private String region = "";
    String oper_id;
    List<Opers> opers = new ArrayList<>();
    /**
     * Passed to handlerQuery to choose what data the query returns.
     */
    private String queryFlag = "opers";


    @Override
    public void setRootView() {
        setContentView(R.layout.frag_custom_new);
        setTitle("新增客户");
        setIvBack(v -> onBack());
    }

    @Override
    public void initialize() {
        unbinder = ButterKnife.bind(this, view);
        initialize(view);
        // With the customer-type row hidden, way is preset to "1" so the null check in saveCustom
        // can pass without a selection.
        if (ProductFunction.isProduct("20") || ProductFunction.isProduct("18")) {
            llCustomWay.setVisibility(View.GONE);
            viewCustomWay.setVisibility(View.GONE);
            way = "1";
        }

    }

    private void initialize(View view) {
        etCustomName.addTextChangedListener(new TextWatcher() {
            // beforeStr and isDelete carry state from the earlier TextWatcher callbacks of the
            // same edit into afterTextChanged.
            private String beforeStr;
            private boolean isDelete = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //之前的长度大于改变后的长度
                isDelete = before > count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is measured by ExtFunc.getStrLength, not by String.length; the limit is
                // 60 by that measure.
                int length = TextUtils.isEmpty(s) ? 0 : ExtFunc.getStrLength(s.toString());
                if (length > 60) {
                    if (!isDelete) {
                        try {
                            // Removes everything from the pre-edit length to the end. Example:
                            // beforeStr has length 58 and typing pushes the text past the limit,
                            // so the characters from index 58 onward are cut.
                            s.delete(TextUtils.isEmpty(beforeStr) ? 0 : beforeStr.length(), s.length());
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        // The watcher is detached while the text is reset, so setText does not
                        // re-enter afterTextChanged. The cursor is then moved to the end before
                        // the watcher is re-attached.
                        etCustomName.removeTextChangedListener(this);
                        etCustomName.setText(s);
                        int selection = s.length();
                        etCustomName.setSelection(selection);
                        etCustomName.addTextChangedListener(this);
                    }
                }
            }
        });
        // Uses the local base-code table when it has rows; otherwise downloads it and builds the
        // spinners only on success, alerting the message on failure.
        ArrayList<DbBaseCode> list = DownloadDataDbDao.query_t_bd_base_code();
        if (list != null && list.size() != 0) {
            holdBaseCodeData();
        } else {
            Reat.getBaseCodeRequest(getContext(), mHandler, (retCode, msgTitle, msgContent) -> {
                if (retCode) {
                    holdBaseCodeData();
                } else {
                    alertShow(msgContent);
                }
            });
        }

        btnSave.setOnClickListener(v -> saveCustom());
        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf2);
        if (ProductFunction.isProduct("19")) {
            ll_sp_custom_region.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        query();
    }

    /**
     * Shows a progress dialog while salespeople are fetched, and dismisses it in the callback
     * whether or not the fetch succeeded.
     */
    private void query() {
        ProgressFragmentUtils.show(getActivity(), "请稍候...");
        SheetActions instance = SheetActions.shareInstance(getActivity(), new Handler());
        instance.handlerQuery("", queryFlag, (retCode, data, returnMessage) -> {
            ProgressFragmentUtils.dismiss();
            if (retCode) {
                // On success the previous list is replaced in place, so the spinner listener's
                // opers reference stays valid.
                opers.clear();
                opers.addAll(data);
            }

            // spOper is null once ButterKnife has unbound the view, so a callback arriving after
            // onDestroyView skips the spinner setup.
            if (null != opers && opers.size() > 0 && spOper != null) {
                OpersAdapter opersAdapter = new OpersAdapter(getContext());
                spOper.setAdapter(opersAdapter);
                spOper.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes opers, the same list given to the adapter below.
                        oper_id = opers.get(position).oper_id;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                opersAdapter.setDatas(opers);
                // Starts the spinner at the first salesperson.
                spOper.setSelection(0);
            } else {
                toastMessage("未查询到业务员");
            }
        });
    }

    /**
     * Builds the customer type ("CT"), settlement ("CS") and region ("CA") spinners from base
     * codes of those kinds. Each spinner's listener stores the selected row's type_id. Rows are
     * appended to the member lists.
     */
    private void holdBaseCodeData() {
        List<DbBaseCode> dbWayCodeDatas = DownloadDataDbDao.query_t_bd_base_code("CT");//"客户类别"
        for (DbBaseCode dbBaseCode : dbWayCodeDatas) {
            TypeData typeData = new TypeData(dbBaseCode.code_id, dbBaseCode.code_name);
            mWayTypeDatas.add(typeData);
        }

        mWayTypeAdapter = new TypeAdapter(getContext());
        mWayTypeAdapter.setDatas(mWayTypeDatas);
        mWayTypeAdapter.setSingleAndWhite(true);
        mWayTypeAdapter.notifyDataSetChanged();
        spCustomWay.setAdapter(mWayTypeAdapter);

        spCustomWay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                way = mWayTypeDatas.get(position).type_id;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        List<DbBaseCode> dbCycleCodeDatas = DownloadDataDbDao.query_t_bd_base_code("CS");//"结算方式"
        for (DbBaseCode dbBaseCode : dbCycleCodeDatas) {
            mCycleTypeDatas.add(new TypeData(dbBaseCode.code_id, dbBaseCode.code_name));
        }

        mCycleTypeAdapter = new TypeAdapter(getContext());
        mCycleTypeAdapter.setDatas(mCycleTypeDatas);
        mCycleTypeAdapter.setSingleAndWhite(true);
        mCycleTypeAdapter.notifyDataSetChanged();
        spSettleType.setAdapter(mCycleTypeAdapter);

        spSettleType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                check = mCycleTypeDatas.get(position).type_id;
                // For the listed products, settlement code "2" clears the cycle field and makes it
                // editable; any other code sets it to "30" and locks it.
                if (ProductFunction.isProduct("30")||ProductFunction.isProduct("31")||ProductFunction.isProduct("9")||ProductFunction.isProduct("23")||ProductFunction.isProduct("14")||ProductFunction.isProduct("8")) {   //结算天数默认30天不可编辑
                    if (check.equalsIgnoreCase("2")) {
                        etSettleCycle.setText("");
                        etSettleCycle.setEnabled(true);
                    } else {
                        etSettleCycle.setText("30");
                        etSettleCycle.setEnabled(false);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        List<DbBaseCode> dbRegionCodeDatas = DownloadDataDbDao.query_t_bd_base_code("CA");//"区域"
        for (DbBaseCode dbBaseCode : dbRegionCodeDatas) {
            mRegionTypeDatas.add(new TypeData(dbBaseCode.code_id, dbBaseCode.code_name));
        }

        mRegionTypeAdapter = new TypeAdapter(getContext());
        mRegionTypeAdapter.setDatas(mRegionTypeDatas);
        mRegionTypeAdapter.setSingleAndWhite(true);
        mRegionTypeAdapter.notifyDataSetChanged();
        spCustomRegion.setAdapter(mRegionTypeAdapter);

        spCustomRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                region = mRegionTypeDatas.get(position).type_id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Resets each spinner to its first row and empties the text fields. The cycle field is cleared
     * only while editable, so a locked "30" is kept. The code variables follow only through the
     * spinner listeners.
     */
    private void reSetView() {
        etCustomNo.setText("");
        etCustomName.setText("");
        spCustomWay.setSelection(0);
        spSettleType.setSelection(0);
        spCustomRegion.setSelection(0);
        if (etSettleCycle.isEnabled()) {
            etSettleCycle.setText("");
        }
        etCustomTel.setText("");
        etCustomAddress.setText("");
        etCustomMan.setText("");
    }

    /**
     * Checks run in order and the first failure alerts and returns, so at most one message is
     * shown per tap.
     */
    private void saveCustom() {
        String strNo = etCustomNo.getText().toString();
        String strName = etCustomName.getText().toString();
        String strCycle = etSettleCycle.getText().toString();
        String strTel = etCustomTel.getText().toString();

        String strAddress = etCustomAddress.getText().toString();
        String strMan = etCustomMan.getText().toString();

        // The customer number is required only when system parameter "pos_bi_auto_cust_set" is
        // "0", which is also the default when it is missing.
        if (DbDao.getSysParms("pos_bi_auto_cust_set", "0").equalsIgnoreCase("0") && (TextUtils.isEmpty(strNo))) {
            alertShow("请输入客户编码！");
            return;
        } else if (TextUtils.isEmpty(strName)) {
            alertShow("请输入客户名称！");
            return;
        } else if (way == null) {
            alertShow("请选择客户类别！");
            return;
        } else if (check == null) {
            alertShow("请选择结算方式！");
            return;
        } else if (!ProductFunction.isProduct("19") && TextUtils.isEmpty(region)) {
            alertShow("请选择区域！");
            return;
        } else if ((ProductFunction.isProduct("27") || ProductFunction.isProduct("33")) && TextUtils.isEmpty(oper_id)) {
            alertShow("请选择业务员！");
            return;
        } else if (!TextUtils.isEmpty(strTel) && !StringUtils.isPhoneNumber(strTel)) {
            alertShow("手机号码输入有误！");
            return;
        } else {
            CustomerNewRequest requestData = new CustomerNewRequest();
            requestData.supcust = "C";
            requestData.supcust_no = strNo;
            requestData.cust_clsno = way;
            requestData.sup_name = strName;
            requestData.settle_branch = DbDao.getSysParms("BranchNo");
            requestData.region_no = region;
            requestData.check_out_flag = check;
            // The settlement cycle text is converted with ExtFunc.parseDouble.
            requestData.check_out_day = ExtFunc.parseDouble(strCycle);
            requestData.sup_tel = strTel;
            requestData.sup_addr = strAddress;
            requestData.sup_man = strMan;
            requestData.operId = DbDao.getSysParms("OperId");
            requestData.branchNo = DbDao.getSysParms("BranchNo");
            requestData.order_man = oper_id;

            ProgressFragmentUtils.show(getActivity(), "请稍后...");
            SupplierCustomActions instance = SupplierCustomActions.shareInstance(getActivity(), new Handler());
            // Every reply dismisses the progress dialog and shows the server message. The form is
            // cleared only on success, so rejected input stays for correction.
            instance.CustomerNewAction(requestData, (retCode, msg) -> {
                ProgressFragmentUtils.dismiss();

                alertShow(msg.toString());
                if (retCode) {
                    reSetView();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard is hidden before unbinding, which nulls the bound view fields.
        ExtFunc.hideKeyboard(getView());
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding here makes the @BindView fields usable as soon as the base class has built the
        // view.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }
}
