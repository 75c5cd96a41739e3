/*
 * Shows a form for adding a supplier and sends it to the server. The three spinners are filled
 * from locally stored base-code rows of kinds "ST", "SS" and "RG". If that table is empty, the
 * rows are downloaded first. Each spinner's selection listener copies the chosen id into the way,
 * check or region field. saveSupplier reads those fields with the text inputs, checks them, and
 * packs them into a SupplierNewRequest passed to SupplierCustomActions. Views must be bound before
 * initialize(View) runs, because it reads them at once.
 */
package com.taltetro.frags.newManage;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetro.adapter.TypeAdapter;
import com.taltetro.dao.DbDao;
import com.taltetro.data.DbBaseCode;
import com.taltetro.data.SupplierNewRequest;
import com.taltetro.data.TypeData;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.Reat;
import com.taltetro.util.StringUtils;
import com.taltetro.util.SupplierCustomActions;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增供应商
 */
public class SupplierNewFrag extends BaseToolBarFragment {

    private String TAG = "SupplierNewFrag";

    /**
     * Bound to the main thread's looper; handed to the base-code download in initialize(View).
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private TypeAdapter mWayTypeAdapter;
    /**
     * Stays null until the way spinner reports a selection, and saveSupplier refuses to save while
     * it is null.
     */
    private String way;//供应商经营方式
    private List<TypeData> mWayTypeDatas = new ArrayList<>();

    private TypeAdapter mCycleTypeAdapter;
    /**
     * Set only by the settlement-type spinner; saveSupplier does not check it and sends it as
     * check_out_flag as it stands.
     */
    private String check;//供应商结算周期
    private List<TypeData> mCycleTypeDatas = new ArrayList<>();

    private TypeAdapter mRegionTypeAdapter;
    /**
     * Stays null until the region spinner reports a selection; saveSupplier blocks saving while it
     * is null.
     */
    private String region;//地区
    private List<TypeData> mRegionTypeDatas = new ArrayList<>();

    @BindView(R.id.et_supplier_no)
    EditText etSupplierNo;
    @BindView(R.id.et_supplier_name)
    EditText etSupplierName;
    @BindView(R.id.sp_supplier_way)
    Spinner spSupplierWay;
    @BindView(R.id.sp_supplier_region)
    Spinner spSupplierRegion;
    @BindView(R.id.sp_settle_type)
    Spinner spSettleType;
    @BindView(R.id.et_settle_cycle)
    EditText etSettleCycle;
    @BindView(R.id.et_supplier_tel)
    EditText etSupplierTel;
    @BindView(R.id.et_supplier_address)
    EditText etSupplierAddress;
    @BindView(R.id.et_supplier_man)
    EditText etSupplierMan;
    @BindView(R.id.theScrollView)
    ScrollView theScrollView;
    @BindView(R.id.btn_save) Button btnSave;
    @BindView(R.id.theBottomBar) LinearLayout theBottomBar;
    @BindView(R.id.supplier_new) RelativeLayout supplierNew;

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_supplier_new);
        setTitle("新增供应商");
        setIvBack(view -> onBack());
    }

    @Override
    public void initData() {

    }

    @Override
    public void initialize() {
        // Binding has to come first, since initialize(View) attaches listeners to the bound fields
        // straight away.
        unbinder = ButterKnife.bind(this, view);
        initialize(view);
    }

    private void initialize(View view) {

        // Caps the supplier name at 60 units as measured by ExtFunc.getStrLength, dropping input
        // that pushes it past the cap.
        etSupplierName.addTextChangedListener(new TextWatcher() {

            String beforeStr;
            boolean isDelete = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot of the text before each edit, so an over-long insertion can be cut back
                // to the earlier length.
                beforeStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // More characters removed than inserted counts as a delete, and deletes never
                // trigger trimming, so an over-long value can still be shortened one character at
                // a time.
                if (before > count) {
                    isDelete = true;
                } else {
                    isDelete = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = TextUtils.isEmpty(s) ? 0 : ExtFunc.getStrLength(s.toString());
                // Example: beforeStr holds 58 characters and a paste brings the text to 68 units;
                // since 68 > 60 and it is not a delete, every character from index 58 onward is
                // deleted, which leaves the first 58 characters.
                if(len > 60 && !isDelete){
                    try {
                        //因为粘贴的时候，一次性插入了若干数，所以上一次的 beforeStr 和这一次 s 并不一定相差一位数，也并不一定从start开始变
                        //防止逐个删除一个字节
                        int oldStart = !TextUtils.isEmpty(beforeStr) ? beforeStr.length() : 0;
                        s.delete(oldStart, s.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The listener is detached while the text is rewritten so setText does not
                    // re-enter afterTextChanged, then reattached for later edits.
                    etSupplierName.removeTextChangedListener(this);
                    etSupplierName.setText(s);
                    etSupplierName.setSelection(s.length()); //光标移到最后
                    etSupplierName.addTextChangedListener(this);
                }
            }
        });

        // Rows already stored means the spinners are built at once. Otherwise they are built only
        // after a successful download. On failure the message is shown and the spinners stay
        // empty, so way and region stay null and saving is blocked.
        ArrayList<DbBaseCode> query_t_bd_base_code = DownloadDataDbDao.query_t_bd_base_code();
        if (query_t_bd_base_code != null && query_t_bd_base_code.size() != 0) {
            holdBaseCodeData();
        } else {
            Reat.getBaseCodeRequest(getContext(), mHandler, (success, data, result) -> {
                if (success) {
                    holdBaseCodeData();
                } else {
                    alertShow(result);
                }
            });
        }

        btnSave.setOnClickListener(v->{
            saveSupplier();
        });
    }

    /**
     * Builds the three spinners the same way: query one code kind, wrap each row as a TypeData of
     * id and name, then attach a single-choice adapter and a listener that maps the position back
     * into the same list.
     */
    private void holdBaseCodeData() {
        ArrayList<DbBaseCode> ST = DownloadDataDbDao.query_t_bd_base_code("ST");
        for (DbBaseCode st : ST) {
            mWayTypeDatas.add(new TypeData(st.code_id, st.code_name));
        }
        mWayTypeAdapter = new TypeAdapter(getContext());
        mWayTypeAdapter.setDatas(mWayTypeDatas);
        mWayTypeAdapter.setSingleAndWhite(true);
        mWayTypeAdapter.notifyDataSetChanged();
        spSupplierWay.setAdapter(mWayTypeAdapter);
        spSupplierWay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view1, int pos, long l) {
                // pos indexes mWayTypeDatas directly because the adapter was given that very list,
                // so positions line up one to one.
                way = mWayTypeDatas.get(pos).type_id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayList<DbBaseCode> SS = DownloadDataDbDao.query_t_bd_base_code("SS");
        for (DbBaseCode ss : SS) {
            mCycleTypeDatas.add(new TypeData(ss.code_id, ss.code_name));
        }
        mCycleTypeAdapter = new TypeAdapter(getContext());
        mCycleTypeAdapter.setDatas(mCycleTypeDatas);
        mCycleTypeAdapter.setSingleAndWhite(true);
        mCycleTypeAdapter.notifyDataSetChanged();
        spSettleType.setAdapter(mCycleTypeAdapter);
        spSettleType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view1, int pos, long l) {
                check = mCycleTypeDatas.get(pos).type_id;
                // Every settlement-type selection sets the cycle field to "30" and enables it,
                // replacing any value typed before.
                etSettleCycle.setText("30");
                etSettleCycle.setEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayList<DbBaseCode> RG = DownloadDataDbDao.query_t_bd_base_code("RG");
        for (DbBaseCode rg : RG) {
            mRegionTypeDatas.add(new TypeData(rg.code_id, rg.code_name));
        }
        mRegionTypeAdapter = new TypeAdapter(getContext());
        mRegionTypeAdapter.setDatas(mRegionTypeDatas);
        mRegionTypeAdapter.setSingleAndWhite(true);
        mRegionTypeAdapter.notifyDataSetChanged();
        spSupplierRegion.setAdapter(mRegionTypeAdapter);
        spSupplierRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view1, int pos, long l) {
                region = mRegionTypeDatas.get(pos).type_id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * 重置界面数据
     */
    private void reSetView() {
        // Spinners go back to their first entry rather than to no selection, so way, check and
        // region keep a value after a reset.
        etSupplierNo.setText("");
        etSupplierName.setText("");
        spSupplierWay.setSelection(0);
        spSettleType.setSelection(0);
        spSupplierRegion.setSelection(0);
        etSettleCycle.setText("");
        etSupplierTel.setText("");
        etSupplierAddress.setText("");
        etSupplierMan.setText("");
    }

    /**
     * 保存供应商信息
     */
    private void saveSupplier() {
        String supCustNo = etSupplierNo.getText().toString();
        String supCustName = etSupplierName.getText().toString();
        String cycle = etSettleCycle.getText().toString();
        String tel = etSupplierTel.getText().toString();
        String addr = etSupplierAddress.getText().toString();
        String man = etSupplierMan.getText().toString();
        // With the parameter missing it defaults to "0", and then a supplier code is required; any
        // other value lets the code be left blank.
        String pos_bi_auto_sup_set = DbDao.getSysParms("pos_bi_auto_sup_set", "0");
        if (pos_bi_auto_sup_set.equalsIgnoreCase("0")) {
            if (TextUtils.isEmpty(supCustNo)) {
                alertShow("请输入供应商编码！");
                return;
            }
        }
        if (TextUtils.isEmpty(supCustName)) {
            alertShow("请输入供应商名称！");
            return;
        }
        // Guards the case where the spinner never reported a selection, such as when the base
        // codes failed to load.
        if (way == null) {
            alertShow("请选择经营方式！");
            return;
        }
        if (region == null) {
            alertShow("请选择区域！");
            return;
        }
        // The phone number is optional; it is checked with StringUtils.isPhoneNumber only when
        // something was entered.
        if (!TextUtils.isEmpty(tel)) {
            if (!StringUtils.isPhoneNumber(tel)) {
                alertShow("手机号码输入有误！");
                return;
            }
        }
        SupplierNewRequest request = new SupplierNewRequest();
        request.supcust = "S";
        request.supcust_no = supCustNo;
        request.sup_name = supCustName;
        request.sale_way = way;
        // Both settle_branch and branchNo take the same BranchNo system parameter.
        request.settle_branch = DbDao.getSysParms("BranchNo");
        request.region_no = region;
        request.check_out_flag = check;
        // The cycle text is turned into a number through ExtFunc.parseDouble; an empty field is
        // passed on as an empty string.
        request.check_out_day = ExtFunc.parseDouble(cycle);
        request.sup_tel = tel;
        request.sup_man = man;
        request.sup_addr = addr;
        request.operId = DbDao.getSysParms("OperId");
        request.branchNo = DbDao.getSysParms("BranchNo");
        // The progress dialog is dismissed in the callback, which runs for both success and
        // failure.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SupplierCustomActions.shareInstance(getActivity(), new Handler())
                .supplierNewAction(request, (success, res) -> {
                    ProgressFragmentUtils.dismiss();
                    // The server message is shown in both cases, but the form is cleared only on
                    // success, so failed input stays for correction.
                    alertShow(res.toString());
                    if (success) {
                        reSetView();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The soft keyboard is hidden once the view is being torn down, so it does not linger over
        // the next screen.
        ExtFunc.hideKeyboard(getView());
    }
}
