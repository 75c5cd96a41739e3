/*
 * Collects filters (branch, category, group, supplier, dates) and sends a server query whose name
 * and parameters depend on the numeric "type" argument. It converts each returned row into a sheet
 * detail line and opens CdSheetCreateFrag with a prefilled master and that list. initData reads
 * the type and setType sets the title, transNo and which controls show. Picker fragments write
 * their selections into shared fields. inputCdRequest later reads those fields, validates them
 * through checkTopInfo and hands the built request to shoppingGuideSafetyMinStock, whose callback
 * does the parsing and navigation.
 */
package com.taltetro.sheet.cd;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.Opers;
import com.taltetro.data.SupcustInfo;
import com.taltetro.data.TypeData;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.frags.TypeSelectFrag;
import com.taltetro.frags.query.QuerySupcustFrag;
import com.taltetro.interfaces.OnSupcustSelectListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.WM.SlelectOrderManFrag;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GuidUtil;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.DateTimePickerDlg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CdSheetCreateFrag1 extends BaseToolBarFragment {
    @BindView(R.id.tv_branch)
    TextView tvBranch;
    @BindView(R.id.ll_branch_no)
    LinearLayout llBranchNo;
    @BindView(R.id.tv_class)
    TextView tvClass;
    @BindView(R.id.ll_class_no)
    LinearLayout llClassNo;
    @BindView(R.id.tv_cz)
    TextView tvCz;
    @BindView(R.id.ll_cz_no)
    LinearLayout llCzNo;
    @BindView(R.id.tv_start_date)
    TextView tvStartDate;
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.ll_cd_time)
    LinearLayout llCdTime;
    @BindView(R.id.tv_supplier)
    TextView tvSupplier;
    @BindView(R.id.ll_supplier_no)
    LinearLayout llSupplierNo;
    @BindView(R.id.tv_not_pub_num)
    CheckBox tvNotPubNum;
    @BindView(R.id.iv_branch_right)
    ImageView ivBranchRight;
    @BindView(R.id.input_cd)
    TextView inputCd;     //输入补货
    @BindView(R.id.widget32)
    ScrollView widget32;
    @BindView(R.id.start_time)
    TextView startTime;
    @BindView(R.id.end_time)
    TextView endTime;
    @BindView(R.id.cb_by_day)
    RadioButton cbByDay;
    @BindView(R.id.day)
    TextView day;
    @BindView(R.id.add_day)
    TextView addDay;
    @BindView(R.id.sub_day)
    TextView subDay;
    @BindView(R.id.cb_make_date)
    RadioButton cbMakeDate;
    @BindView(R.id.by_sale_num_ll)
    RadioGroup bySaleNumLl;


    /**
     * Set by setType to "PO" for types 1–4 and 6 and "RI" for type 5. It is passed to the branch
     * picker and copied into master.trans_no.
     */
    private String transNo;
    private SupcustInfo supcustInfo;
    /**
     * Created with the fragment and passed to URLSession with every query request.
     */
    private Handler mHandler = new Handler();
    /**
     * Seeded in initialize from the "BranchNo"/"BranchName" system parameters and replaced by
     * selectBranch. Its branch_no is sent with each query and copied into the master.
     */
    private BranchInfo branchInfo;
    /**
     * Group chosen in selectKz. Its code_id is sent as "dept_cls", and an empty string is sent
     * while it is unset.
     */
    private Opers opers;
    private TypeData classInfo;
    private BranchSelectFrag branchSelectFrag;
    private DateTimePickerDlg mDateTimePickerDlg;
    /**
     * Scratch argument bundle, overwritten by each picker method before it opens its fragment.
     */
    private Bundle bundle;
    private Context context;
    /**
     * Mode from the arguments. It stays 0 when no arguments are given, so setType and
     * inputCdRequest both fall to their default branches and nothing happens.
     */
    private int type;

    @Override
    public void setRootView() {
        // Besides the layout, this wires the back icon to remove this fragment and keeps the
        // activity as the context for dialogs and requests.
        setContentView(R.layout.frag_cd_sheet_create1);
        setIvBack(v -> mBaseFragmentListener.remove(CdSheetCreateFrag1.this));
        isOnBackPressed = true;
        context = getActivity();
    }

    @Override
    public void initialize() {
        // Views must be bound before the listeners below are attached, or the fields would still
        // be null.
        unbinder = ButterKnife.bind(this, view);
        tvBranch.setOnClickListener(v -> selectBranch());
        tvClass.setOnClickListener(v -> selectClass());
        tvSupplier.setOnClickListener(v -> selectSupplier());
        tvCz.setOnClickListener(v -> selectKz());
        inputCd.setOnClickListener(v -> inputCdRequest());

        // Defaults the branch to the device's configured branch, so a query can run without
        // opening the branch picker.
        branchInfo = new BranchInfo();
        branchInfo.branch_no = DbDao.getSysParms("BranchNo");
        branchInfo.branch_name = DbDao.getSysParms("BranchName");
        tvBranch.setText("[" + branchInfo.branch_no.trim() + "]" + branchInfo.branch_name);
    }

    private void selectKz() {
        // Opens the group picker with code "KZ". On completion the result is cast to Opers, stored
        // and shown as "[code]name".
        SlelectOrderManFrag kzSelectFrag = SlelectOrderManFrag.newInstance("课组查询", 1, "KZ", new SlelectOrderManFrag.ActionBlock() {
            @Override
            public void onComplete(Object o) {
                opers = (Opers) o;
                tvCz.setText("[" + opers.code_id.trim() + "]" + opers.code_name);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {

            }
        });
        kzSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(kzSelectFrag);
    }

    /**
     * Builds and sends the query for the current type. Types 3, 5 and unknown types send nothing.
     * Every unset selection is sent as an empty string rather than omitted.
     */
    private void inputCdRequest() {
        // checkTopInfo returns true when input is invalid; it shows its own message, so this just
        // stops.
        if (checkTopInfo()) {
            return;
        }
        switch (type) {
            case 1:
                GeneralQueryRequest request = new GeneralQueryRequest("ShoppingGuideSafetyMinStock");
                request.addParam(new GeneralQueryParam("branch_no", branchInfo == null ? "" : branchInfo.branch_no));
                request.addParam(new GeneralQueryParam("cls_no", classInfo == null ? "" : classInfo.type_id));
                request.addParam(new GeneralQueryParam("supcust_no", supcustInfo == null ? "" : supcustInfo.supcust_no));
                request.addParam(new GeneralQueryParam("dept_cls", opers == null ? "" : opers.code_id));
                shoppingGuideSafetyMinStock(request);
                break;
            case 2:
                GeneralQueryRequest request1 = new GeneralQueryRequest("ShoppingGuideSafetyStock");
                request1.addParam(new GeneralQueryParam("branch_no", branchInfo == null ? "" : branchInfo.branch_no));
                request1.addParam(new GeneralQueryParam("cls_no", classInfo == null ? "" : classInfo.type_id));
                request1.addParam(new GeneralQueryParam("supcust_no", supcustInfo == null ? "" : supcustInfo.supcust_no));
                request1.addParam(new GeneralQueryParam("dept_cls", opers == null ? "" : opers.code_id));
                // In type 2 the checkbox shown by setType drives the "nohavecs" flag: "1" when
                // checked, "0" otherwise.
                request1.addParam(new GeneralQueryParam("nohavecs", tvNotPubNum.isChecked() ? "1" : "0"));
                shoppingGuideSafetyMinStock(request1);
                break;
            case 4:
                GeneralQueryRequest request4 = new GeneralQueryRequest("ShoppingGuideItemInfoPMWarzid");
                // The by-day option counts back from yesterday. With day "7", the start is
                // DateUtil.getDateOfAmount(-8) and the end is yesterday's date. With the other
                // option the two picked dates are sent as shown.
                if (cbByDay.isChecked()) {
                    request4.addParam(new GeneralQueryParam("datefrom", DateUtil.getDateOfAmount(-(Integer.valueOf(day.getText().toString()) + 1))));
                    request4.addParam(new GeneralQueryParam("dateto", DateUtil.getDateOfYesterday()));
                } else {
                    request4.addParam(new GeneralQueryParam("datefrom", startTime.getText().toString()));
                    request4.addParam(new GeneralQueryParam("dateto", endTime.getText().toString()));
                }
                request4.addParam(new GeneralQueryParam("branch_no", branchInfo == null ? "" : branchInfo.branch_no));
                request4.addParam(new GeneralQueryParam("cls_no", classInfo == null ? "" : classInfo.type_id));
                request4.addParam(new GeneralQueryParam("supcust_no", supcustInfo == null ? "" : supcustInfo.supcust_no));
                request4.addParam(new GeneralQueryParam("dept_cls", opers == null ? "" : opers.code_id));
                // In type 4 the same checkbox, relabelled in setType, is sent under the key
                // "nohavstock".
                request4.addParam(new GeneralQueryParam("nohavstock", tvNotPubNum.isChecked() ? "1" : "0"));
                shoppingGuideSafetyMinStock(request4);
                break;
            case 6:
                // Type 6 reads the separate tvStartDate/tvEndDate pair, which checkTopInfo has
                // already checked for presence and order.
                GeneralQueryRequest request6 = new GeneralQueryRequest("ShoppingGuideBHByYHSheet");
                request6.addParam(new GeneralQueryParam("datefrom", tvStartDate.getText().toString()));
                request6.addParam(new GeneralQueryParam("dateto", tvEndDate.getText().toString()));
                request6.addParam(new GeneralQueryParam("branch_no", branchInfo == null ? "" : branchInfo.branch_no));
                request6.addParam(new GeneralQueryParam("cls_no", classInfo == null ? "" : classInfo.type_id));
                request6.addParam(new GeneralQueryParam("supcust_no", supcustInfo == null ? "" : supcustInfo.supcust_no));
                request6.addParam(new GeneralQueryParam("dept_cls", opers == null ? "" : opers.code_id));
                shoppingGuideSafetyMinStock(request6);
                break;
            default:
                break;
        }
    }

    /**
     * Every mode goes through this method; only the query name and parameters differ. The request
     * is posted encrypted to the general query endpoint while a progress dialog shows. The
     * callback dismisses the dialog first, whether the call succeeds or fails.
     */
    private void shoppingGuideSafetyMinStock(GeneralQueryRequest request) {
        String api = ApplicationContext.getLongWebApi("call/GeneralQuery/Request");
        SweetAlertDialog pDialog = new SweetProgressDialog().show(context, "请稍候");
        URLSession.shareInstance().startPostTaskWithEncrypt(api, request.toJson(), context, mHandler, false, (resultCode, response, message) -> {
            pDialog.dismiss();
            if (resultCode == URLSessionResultCode.SUCCESS) {
                try {
                    // Each object in "Data" is mapped by Gson onto ShoppingGuideItemInfo and then
                    // turned into a detail line by getDetail.
                    JSONArray jsonArray = response.getJSONArray("Data");
                    ArrayList<t_pm_sheet_detail> detailArrayList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        String jsonStr = jo.toString();
                        ShoppingGuideItemInfo item = new Gson().fromJson(jsonStr, ShoppingGuideItemInfo.class);
                        detailArrayList.add(getDetail(item));
                    }
                    // If no rows come back, no sheet is opened and the no-shortage alert appears
                    // instead.
                    if (detailArrayList.size() > 0) {
                        // This local shadows the opers field. It is the operator id from system
                        // parameters and fills oper_id, order_man and confirm_man alike.
                        String opers = DbDao.getSysParms("OperId");
                        t_pm_sheet_master master = new t_pm_sheet_master();
                        // branchInfo is non-null here because checkTopInfo rejects a null branch
                        // before any request is built.
                        master.branch_no = branchInfo.branch_no;
                        master.branch_name = branchInfo.branch_name;
                        master.supcust_no = supcustInfo == null ? "" : supcustInfo.supcust_no;
                        master.supcust_name = supcustInfo == null ? "" : supcustInfo.sup_name;
                        master.rowStatus = Constant.RowStatus.NEW_ROW;
                        master.trans_no = transNo;
                        master.oper_id = opers;
                        master.iPadUid = GuidUtil.getGuid(getActivity());
                        master.order_status = "0";
                        master.sheet_no = "";
                        master.order_man = opers;
                        master.confirm_man = opers;
                        master.voucher_no = "";
                        Bundle bundle = new Bundle();
                        // The mode is passed on with the master and details, so the next fragment
                        // receives the same type.
                        bundle.putInt("type", this.type);
                        bundle.putSerializable("master", master);
                        bundle.putSerializable("detailList", detailArrayList);
                        CdSheetCreateFrag createFrag = new CdSheetCreateFrag();
                        createFrag.setArguments(bundle);
                        createFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                        mBaseFragmentListener.add(createFrag);
                    } else {
                        alertShow("目前没有缺货数据！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                alertShow("补货失败：" + message);
            }
        });
    }

    /**
     * Copies item fields into a new detail line and derives the quantities from stock levels.
     */
    private t_pm_sheet_detail getDetail(ShoppingGuideItemInfo item) {
        t_pm_sheet_detail detail = new t_pm_sheet_detail();
        detail.d_branch_no = item.branch_no;
        detail.item_clsno = item.item_clsno;
        detail.item_name = item.item_name;
        detail.item_no = item.item_no;
        detail.item_subno = item.item_subno;
        detail.item_size = item.item_size;
        detail.valid_price = item.valid_price;
        detail.orgi_price = item.price;
        detail.main_supcust = item.supcust_no;
        detail.stock_qty = item.stock_qty;
        detail.po_cycle = item.po_cycle;
        detail.unit_no = item.unit_no;

        // Orders up to max_qty only when stock is strictly below min_qty. With stock 3, min 5 and
        // max 20 this gives 17; with stock 5 and the same limits it gives 0.
        detail.real_qty = item.stock_qty < item.min_qty ? item.max_qty - item.stock_qty : 0;
        detail.purchase_spec = item.purchase_spec;
        // The purchase-unit count is derived only for a positive spec, which avoids dividing by
        // zero. A real_qty of 24 with spec 6 gives 4.
        if (item.purchase_spec > 0) {
            detail.large_qty = ExtFunc.round(detail.real_qty / item.purchase_spec, 4);
        }
        detail.price = item.price;
        // The line amount uses valid_price, not the price field set just above. For example, 17 at
        // 2.5 gives 42.5, rounded to four decimals.
        detail.sub_amt = ExtFunc.round(detail.valid_price * detail.real_qty, 4);

        detail.preweek_sale_qty = item.preweek_sale_qty;
        detail.curweek_sale_qty = item.curweek_sale_qty;
        detail.avg4week_sale_qty = item.avg4week_sale_qty;
        return detail;
    }

    /**
     * Returns true when the query must not be sent, after telling the user why. Date checks apply
     * only to type 6.
     */
    private boolean checkTopInfo() {
        if (branchInfo == null) {
            Toast.makeText(getActivity(), "请先选择门店(仓库)", Toast.LENGTH_SHORT).show();
            return true;
        }

        if (type == 6) {
            if (TextUtils.isEmpty(tvStartDate.getText())) {
                Toast.makeText(getActivity(), "请先选择开始时间", Toast.LENGTH_SHORT).show();
                return true;
            }

            if (TextUtils.isEmpty(tvEndDate.getText())) {
                Toast.makeText(getActivity(), "请先选择结束时间", Toast.LENGTH_SHORT).show();
                return true;
            }

            // The dates are compared as strings. This orders them correctly only while both use
            // the same fixed-width, year-first format that the picker and DateUtil produce.
            if (tvStartDate.getText().toString().compareTo(tvEndDate.getText().toString()) > 0) {
                alertShow("开始时间不能晚于结束时间，请重新设置");
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // After the base handling, this fragment removes itself from the host.
        super.onBackPressed();
        mBaseFragmentListener.remove(CdSheetCreateFrag1.this);
    }

    @Override
    public void initData() {
        // The type must be known before setType runs, since setType configures views from it.
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type");
            setType();
        }
    }

    @Override
    public void scannerResult(String scannerResult) {

    }

    /**
     * Sets the title and transNo for the mode and reveals the controls that only some modes use.
     */
    private void setType() {
        switch (type) {
            case 1:
                setTitle("按库存标量自动补货");
                transNo = "PO";
                break;
            case 2:
                setTitle("按安全库存自动补货");
                tvNotPubNum.setVisibility(View.VISIBLE);
                transNo = "PO";
                break;
            case 3:
                setTitle("手工输入补货商品");
                transNo = "PO";
                break;
            case 4:
                setTitle("按销量补货");
                transNo = "PO";
                tvNotPubNum.setText("补货数量=销量-当前库存");
                tvNotPubNum.setVisibility(View.VISIBLE);
                bySaleNumLl.setVisibility(View.VISIBLE);

                // Types 4 and 6 default to a 30-day window ending today.
                startTime.setText(DateUtil.getDateOfAmount(-30));
                endTime.setText(DateUtil.getToday());
                // The date picker exists only in types 4 and 6, the only modes whose date views
                // call setTime.
                mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf2);
                startTime.setOnClickListener(v -> setTime(startTime));
                endTime.setOnClickListener(v -> setTime(endTime));
                // Decrement is clamped at zero: 5 becomes 4, while 1, 0 or an empty field become
                // "0".
                subDay.setOnClickListener(v -> {
                    int dayNum = TextUtils.isEmpty(day.getText()) ? 0 : Integer.valueOf(day.getText().toString());
                    if (dayNum <= 1) {
                        day.setText("0");
                    } else {
                        day.setText("" + (dayNum - 1));
                    }
                });
                // Increment has no upper bound; an empty field counts as 0 and becomes "1".
                addDay.setOnClickListener(v -> {
                    Integer dayNum = TextUtils.isEmpty(day.getText()) ? 0 : Integer.valueOf(day.getText().toString());
                    day.setText("" + (Integer.valueOf(dayNum + 1)));
                });

                break;
            case 5:
                setTitle("手工录入退货商品");
                transNo = "RI";

                // Type 5 hides the category row, so cls_no stays unset in this mode.
                llClassNo.setVisibility(View.GONE);
                break;
            case 6:
                setTitle("按要货申请单来进行补货");
                transNo = "PO";
                llCdTime.setVisibility(View.VISIBLE);
                tvStartDate.setText(DateUtil.getDateOfAmount(-30));
                tvEndDate.setText(DateUtil.getToday());
                mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf2);
                tvStartDate.setOnClickListener(v -> setTime(tvStartDate));
                tvEndDate.setOnClickListener(v -> setTime(tvEndDate));
                break;
            default:
                break;
        }
    }

    /**
     * The picker instance is shared between both date views. Replacing its listener on every call
     * makes the chosen date land only in the view that was tapped.
     */
    private void setTime(TextView tv) {
        mDateTimePickerDlg.setOnDateTimeChangeListener(dateTime -> {
            if (tv != null) {
                tv.setText(dateTime);
            }
        });
        mDateTimePickerDlg.show();
    }

    /**
     * The branch picker receives the current transNo and the "Y" branch type.
     */
    private void selectBranch() {
        branchSelectFrag = new BranchSelectFrag();
        bundle = new Bundle();
        bundle.putString("TRAN_NO_KEY", transNo);
        bundle.putString("BRANCH_TYPE_KEY", "Y");
        branchSelectFrag.setArguments(bundle);
        // The lambda parameter shadows the field, so the explicit CdSheetCreateFrag1.this is
        // needed to store the selection.
        branchSelectFrag.setOnBranchSelectLitener(branchInfo -> {
            CdSheetCreateFrag1.this.branchInfo = branchInfo;
            tvBranch.setText("[" + branchInfo.branch_no.trim() + "]" + branchInfo.branch_name);
        });
        branchSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(branchSelectFrag);
    }

    /**
     * Opens a single-select category picker. The chosen type_id is sent as "cls_no".
     */
    private void selectClass() {
        bundle = new Bundle();
        bundle.putString("TYPE_KEY", "1");
        bundle.putBoolean("MULTIPLE_SELECT", false);
        TypeSelectFrag frag = new TypeSelectFrag();
        frag.setArguments(bundle);
        frag.setOnTypeSelectLitener(typeInfo -> {
            tvClass.setText("[" + typeInfo.type_id.trim() + "]" + typeInfo.type_name);
            classInfo = typeInfo;
        });
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    /**
     * Opens the supplier query screen with mode value 28.
     */
    private void selectSupplier() {
        QuerySupcustFrag querySupcustFrag = new QuerySupcustFrag();
        bundle = new Bundle();
        bundle.putInt("INTENT_DATA_KEY", 28);
        querySupcustFrag.setArguments(bundle);
        querySupcustFrag.setOnSupcustSelectListener(new OnSupcustSelectListener() {
            @Override
            public void OnSupcustSelect(SupcustInfo info) {
                supcustInfo = info;
                // Shows the supplier as "[code]name", or the name alone when the supplier has no
                // code.
                String supplierName = !TextUtils.isEmpty(supcustInfo.supcust_no) ? "[" + supcustInfo.supcust_no.trim() + "]" + supcustInfo.sup_name : supcustInfo.sup_name;
                tvSupplier.setText(supplierName);
            }
        });
        querySupcustFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(querySupcustFrag);
    }
}
