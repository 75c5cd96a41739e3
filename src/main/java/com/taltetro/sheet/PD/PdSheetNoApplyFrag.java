/*
 * Runs the screen for applying for an inventory sheet number. The user picks a counting range and
 * a branch. Depending on the range, the user may also pick brands, categories, suppliers, a
 * counter, a season or place numbers. Each picker opens as its own fragment, and its callback
 * writes the choice into rangeInfo, branchInfo, branchInfoList, counterInfo or seasonInfo.
 * pdSheetNoApply turns those fields into a t_im_check_init request and sends it through PdActions.
 * A successful reply is kept in data, which blocks the range, brand, counter and season pickers
 * and any repeat apply, and enables the start button that hands data to PdSheetNoSelectFrag. When
 * offline data is on, a successful apply also pages recent unapproved sheets into the local
 * database.
 */
package com.taltetro.sheet.PD;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.PdSheetSaveRequest;
import com.taltetro.data.PdSheetSelRequest;
import com.taltetro.data.SupcustInfo;
import com.taltetro.data.TypeData;
import com.taltetro.data.t_im_check_init;
import com.taltetro.data.t_im_check_master;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.frags.TypeSelectFrag;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.interfaces.OnPdSheetNoSelectlistener;
import com.taltetro.interfaces.OnTypeSelectListLitener;
import com.taltetro.interfaces.OnTypeSelectLitener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.DispatchTask;
import com.taltetro.util.GCD;
import com.taltetro.util.GuidUtil;
import com.taltetro.util.Loger;
import com.taltetro.util.PdActions;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 盘点单申请
 */
public class PdSheetNoApplyFrag extends BaseToolBarFragment implements View.OnClickListener {
    private String TAG = "PdSheetNoApplyFrag";
    private LinearLayout mLlPlaceNo;
    private TextView mTvPlaceNo;
    private Button mBtnApply;
    private Button mBtnPdStart;
    private LinearLayout ll_branch;
    private ImageView iv_branch_right;
    private TextView mTvBatchNumber, tv_counter, tv_season;
    private EditText mEtMemo;
    private TextView mTvRange;
    private TextView mTvBranch;
    private TextView mTvBrand, tag_brand;
    /**
     * The chosen counting range. Its trimmed type_id ("0" to "5") decides which other pickers are
     * enabled, which TYPE_KEY the brand picker receives, and which selections pdSheetNoApply
     * demands.
     */
    private TypeData rangeInfo;
    /**
     * The branch the sheet is for. initData sets a default or selectBranch sets it, and
     * pdSheetNoApply refuses to send without it.
     */
    private BranchInfo branchInfo;
    private TypeData seasonInfo;
    private TypeData counterInfo;
    /**
     * When non-null, its trimmed supcust_no is written into check_cls last in pdSheetNoApply,
     * overriding the list and counter values.
     */
    private SupcustInfo supcustInfo;
    /**
     * The master returned by a successful apply. While it is non-null, the range, brand, counter
     * and season pickers return at once and pdSheetNoApply refuses to send again.
     */
    private t_im_check_master data;
    /**
     * Holds the items picked in the brand picker, which are categories, brands, suppliers or place
     * numbers depending on the range. pdSheetNoApply joins their type_id values into check_cls. A
     * range change replaces it with an empty list.
     */
    private ArrayList<TypeData> branchInfoList = new ArrayList<>();
    private OnPdSheetNoSelectlistener mOnPdSheetNoSelectlistener;
    private LinearLayout ll_season, ll_counter;//季节,柜组
    private View line_season, line_counter;
    /**
     * Used both as the request page size and as the full-page threshold that makes
     * DownloadPdNoList fetch the next page.
     */
    private int PdNoListPageSiz = 500;//每页下载条数

    /**
     * Sets the layout and title. The back arrow removes this fragment and then passes data to the
     * listener, if one is set. data is still null when no apply has succeeded.
     */
    @Override
    public void setRootView() {
        setContentView(R.layout.frag_pd_sheet_no_apply);
        setTitle("盘点号申请");
        setIvBack(v -> {
            mBaseFragmentListener.remove(PdSheetNoApplyFrag.this);
            if (mOnPdSheetNoSelectlistener != null) {
                mOnPdSheetNoSelectlistener.OnPdSheetNoSelect(data);
            }
        });

    }

    /**
     * Binds the views and sets the starting state. The start button stays disabled and grey until
     * an apply succeeds. Branch, brand, counter and season stay disabled until initData or the
     * range picker enables them.
     */
    @Override
    public void initialize() {
        mTvBatchNumber = (TextView) view.findViewById(R.id.tv_batch_number);
        mTvRange = (TextView) view.findViewById(R.id.tv_range);
        mTvBranch = (TextView) view.findViewById(R.id.tv_branch);
        mTvBrand = (TextView) view.findViewById(R.id.tv_brand);
        mEtMemo = (EditText) view.findViewById(R.id.et_memo);
        mBtnApply = (Button) view.findViewById(R.id.btn_apply);
        mBtnPdStart = (Button) view.findViewById(R.id.btn_pdstart);
        ll_branch = (LinearLayout) view.findViewById(R.id.ll_branch);
        iv_branch_right = (ImageView) view.findViewById(R.id.iv_branch_right);

        tv_counter = (TextView) view.findViewById(R.id.tv_counter);
        tv_season = (TextView) view.findViewById(R.id.tv_season);
        ll_counter = (LinearLayout) view.findViewById(R.id.ll_counter);

        tag_brand = (TextView) view.findViewById(R.id.tag_brand);
        ll_season = (LinearLayout) view.findViewById(R.id.ll_season);
        line_counter = view.findViewById(R.id.line_counter);
        line_season = view.findViewById(R.id.line_season);

        mLlPlaceNo = (LinearLayout) view.findViewById(R.id.ll_place_no);
        mTvPlaceNo = (TextView) view.findViewById(R.id.tv_place_no);

        // Starting a count needs the sheet master that only a successful apply provides.
        mBtnPdStart.setEnabled(false);
        mBtnPdStart.setBackgroundResource(R.drawable.btn_grey_selector);

        mTvRange.setOnClickListener(this);
        mTvBrand.setOnClickListener(this);

        mBtnApply.setOnClickListener(this);
        mBtnPdStart.setOnClickListener(this);

        ll_branch.setOnClickListener(this);
        tv_counter.setOnClickListener(this);
        tv_season.setOnClickListener(this);
        mTvPlaceNo.setOnClickListener(this);

        ll_branch.setEnabled(false);
        mTvBrand.setEnabled(false);
        tv_counter.setEnabled(false);
        tv_season.setEnabled(false);
    }

    /**
     * Adjusts the form to the product flags. It must run after initialize, because it uses the
     * views bound there.
     */
    @Override
    public void initData() {
        // The counter and season rows are made visible only when counter selection is on. Nothing
        // here hides them otherwise.
        if (ProductFunction.isPdApplySelectCounter()) {
            ll_counter.setVisibility(View.VISIBLE);
            ll_season.setVisibility(View.VISIBLE);
            line_counter.setVisibility(View.VISIBLE);
            line_season.setVisibility(View.VISIBLE);

        }
        // With branch selection on, the branch row becomes tappable. Otherwise the branch is fixed
        // from the BranchNo and BranchName system parameters, so pdSheetNoApply's branch check
        // passes with no pick.
        if (ProductFunction.isPdApplySelectBranch()) {
            iv_branch_right.setVisibility(View.VISIBLE);
            ll_branch.setEnabled(true);
        } else {
            branchInfo = new BranchInfo();
            branchInfo.branch_no = DbDao.getSysParms("BranchNo");
            branchInfo.branch_name = DbDao.getSysParms("BranchName");
            mTvBranch.setText(branchInfo.branch_name);
        }


    }

    /**
     * Routes taps to the pickers, to the apply step, or to starting the count.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_range:
                selectInventoryRange();
                break;
            case R.id.tv_brand:
                selectBrand();
                break;
            case R.id.btn_apply:
                pdSheetNoApply();
                break;
            case R.id.btn_pdstart:
                //判断当前账户，盘点单录入
                if (noOpenGrant1("D003", "当前账号没有盘点录入权限！")) {
                    return;
                }
                // Reached only when noOpenGrant1 did not report true. The applied master goes to
                // PdSheetNoSelectFrag with isDirect set to true, and this fragment is removed
                // before the new one is added.
                PdSheetNoSelectFrag frag = new PdSheetNoSelectFrag();
                Bundle bundle = new Bundle();
                bundle.putSerializable("t_im_check_master", data);
                bundle.putBoolean("isDirect", true);
                frag.setArguments(bundle);
                frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.remove(PdSheetNoApplyFrag.this);
                mBaseFragmentListener.add(frag);
                break;
            case R.id.ll_branch:
                selectBranch();
                break;
            // Counter and season use the single-choice picker, told apart by TYPE_KEY "2" and "3".
            // The place-number row opens the same multi-select brand picker as the brand row.
            case R.id.tv_counter:
                selectBrand("2");
                break;
            case R.id.tv_place_no:
                selectBrand();
                break;
            case R.id.tv_season:
                selectBrand("3");
                break;
        }
    }


    /**
     * Opens the branch picker for transaction type PD with an empty branch type. Unlike the other
     * pickers, this one does not check data.
     */
    private void selectBranch() {
        BranchSelectFrag frag = new BranchSelectFrag();
        Bundle bundle = new Bundle();
        bundle.putString("TRAN_NO_KEY", "PD");
        bundle.putString("BRANCH_TYPE_KEY", "");
        frag.setArguments(bundle);
        frag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
            @Override
            public void onBranchSelect(BranchInfo data) {
                // A null pick keeps the previous branch. A non-null pick is copied field by field
                // into a new BranchInfo.
                if (data != null) {
                    branchInfo = new BranchInfo();
                    branchInfo.branch_no = data.branch_no;
                    branchInfo.branch_name = data.branch_name;
                    mTvBranch.setText(branchInfo.branch_name);
                }
            }
        });
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    /**
     * The range cannot change once a sheet has been applied for, because the pickers below depend
     * on it.
     */
    private void selectInventoryRange() {
        if (data != null)
            return;
        Bundle bundle = new Bundle();
        bundle.putInt("ACTION_KEY", Constant.Action.REQUEST_INVENTORY_RANGE);

        TypeSelectFrag frag = new TypeSelectFrag();
        frag.setArguments(bundle);
        frag.setOnTypeSelectLitener(new OnTypeSelectLitener() {
            @Override
            public void onTypeSelect(TypeData data) {
                // rangeInfo is replaced even by a null pick. In that case the place-number row is
                // hidden and every other field keeps its state.
                rangeInfo = data;
                mLlPlaceNo.setVisibility(View.GONE);
                if (data != null) {
                    mTvRange.setText(data.type_name);
                    // Whole-store counting ("0") allows only a season filter. It adds the
                    // place-number row only when logged in online and place-number counting is on.
                    if (data.type_id.trim().equals("0")) {// 全部盘
                        mTvBrand.setEnabled(false);
                        mTvBrand.setHint("");
                        tv_counter.setEnabled(false);
                        tv_counter.setHint("");
                        tv_season.setEnabled(true);
                        tv_season.setHint("请选择季节");

                        if (!ApplicationContext.isOfflineLogin && ProductFunction.isEnablePlaceNoPd()) {
                            mLlPlaceNo.setVisibility(View.VISIBLE);

                        }
                    } else if (data.type_id.trim().equals("1")) {//按分店仓库盘点
                        mTvBrand.setEnabled(false);
                        mTvBrand.setHint("");

                        tv_counter.setEnabled(false);
                        tv_counter.setHint("");

                        tv_season.setEnabled(false);
                        tv_season.setHint("");
                    } else if (data.type_id.trim().equals("2")) {//按类别盘点
                        mTvBrand.setEnabled(true);
                        mTvBrand.setHint("请选择类别");
                        tag_brand.setText("类别");
                        tv_counter.setEnabled(false);
                        tv_counter.setHint("");

                        tv_season.setEnabled(true);
                        tv_season.setHint("请选择季节");
                    } else if (data.type_id.trim().equals("3")) {//按品牌盘点
                        mTvBrand.setEnabled(true);
                        mTvBrand.setHint("请选择品牌");
                        tag_brand.setText("品牌");
                        tv_counter.setEnabled(false);
                        tv_counter.setHint("");

                        tv_season.setEnabled(true);
                        tv_season.setHint("请选择季节");
                    } else if (data.type_id.trim().equals("4")) {//按柜组盘点
                        // With supplier selection on, range "4" turns the brand picker into a
                        // supplier list and leaves counter and season as the previous range set
                        // them. Otherwise it asks for a counter only.
                        if (ProductFunction.isPdApplySelectSupplier()) {
                            mTvBrand.setEnabled(true);
                            mTvBrand.setHint("请选择供应商");
                            tag_brand.setText("供应商");

                        } else {
                            mTvBrand.setEnabled(false);
                            mTvBrand.setHint("");
                            tv_counter.setEnabled(true);
                            tv_counter.setHint("请选择柜组");
                            tv_season.setEnabled(false);
                            tv_season.setHint("");
                        }

                    } else if (data.type_id.trim().equals("5")) {//按供应商盘点
                        mTvBrand.setEnabled(true);
                        mTvBrand.setHint("请选择供应商");
                        tag_brand.setText("供应商");
                    }
                    // Any non-null range pick clears earlier brand, counter, season and
                    // place-number choices, since those were picked under the old range's meaning.
                    mTvBrand.setText("");
                    branchInfoList = new ArrayList<>();
                    tv_season.setText("");
                    tv_counter.setText("");
                    mTvPlaceNo.setText("");
                    seasonInfo = null;
                    counterInfo = null;
                }
            }
        });
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);

    }

    /**
     * Opens the brand-type picker in single or multi-select mode. It writes the result into
     * branchInfoList and into the brand or place-number text.
     */
    private void selectBrand() {
        if (data != null)
            return;
        Bundle bundle = new Bundle();
        String type = "";
        // Maps the range to the picker's TYPE_KEY: "2" to "1", "3" to "0", "4" to "4", "5" to "5"
        // and "0" to "6". Range "1" sends an empty TYPE_KEY, and with no range chosen TYPE_KEY is
        // not put at all.
        if (rangeInfo != null) {
            String typeId = rangeInfo.type_id;
            if (!TextUtils.isEmpty(typeId)) {
                Loger.e(TAG, "typeId = " + typeId);
                if (typeId.trim().equals("2")) {//按类别盘点
                    type = "1";
                } else if (typeId.trim().equals("3")) {//按品牌盘点
                    type = "0";
                } else if (typeId.trim().equals("4")) {//按柜组盘点
                    type = "4";
                } else if (typeId.trim().equals("5")) {//按供应商盘点
                    type = "5";
                } else if (typeId.trim().equals("0")) {//全部盘点
                    type = "6";
                }
                Loger.e(TAG, "type = " + type);
                bundle.putString("TYPE_KEY", type);
            }
        }
        bundle.putInt("ACTION_KEY", Constant.Action.REQUEST_BRAND);
        // By operator precedence this reads as (multi-PD on and type not "4" or "5") or
        // (place-number counting on and range "0"). For example, range "3" with multi-PD on gives
        // type "0" and multi-select. Range "5" stays single-select unless the second clause holds.
        if (ProductFunction.isMultiplePD() && !(type.equalsIgnoreCase("4") || type.equalsIgnoreCase("5"))
                || (ProductFunction.isEnablePlaceNoPd() && rangeInfo != null && TextUtils.equals("0", rangeInfo.type_id))) {//判断是否多选
            bundle.putBoolean("MULTIPLE_SELECT", true);
            // The current branchInfoList is written to the selected-type table on a background
            // thread while the picker opens.
            GCD.dispatch_async_in_thread(new DispatchTask() {
                @Override
                public void execute() {
                    DbDao.deleteSheetSelectedType();
                    DbDao.insertSelectTypeList(branchInfoList);
                }
            });
        }
        TypeSelectFrag frag = new TypeSelectFrag();
        frag.setArguments(bundle);
        frag.setOnTypeSelectLitener(new OnTypeSelectLitener() {
            @Override
            public void onTypeSelect(TypeData data) {
                // A single pick replaces the whole list with one item. A null pick keeps the old
                // list and text.
                if (data != null) {
                    branchInfoList.clear();
                    branchInfoList.add(data);
                    mTvBrand.setText(data.type_name);
                }

            }
        });

        frag.setOnTypeSelectListLitener(new OnTypeSelectListLitener() {
            @Override
            public void onTypeSelect(ArrayList<TypeData> data) {
                // The list is cleared before the size check, so an empty result empties the
                // selection.
                branchInfoList.clear();
                if (data.size() > 0) {
                    branchInfoList.addAll(data);
                    String typeName = "";
                    // Names are joined with trailing commas and the last comma is cut off. For
                    // example, picks "A" and "B" build "A,B," and then "A,B".
                    for (TypeData typeData : data) {
                        typeName = typeName + typeData.type_name + ",";

                    }
                    if (typeName.length() > 1) {
                        typeName = typeName.substring(0, typeName.length() - 1);
                    }
                    // This is the same test as the second multi-select clause. In place-number
                    // mode the names go to the place-number row instead of the brand row.
                    if (ProductFunction.isEnablePlaceNoPd() && rangeInfo != null && TextUtils.equals("0", rangeInfo.type_id)) {
                        mTvPlaceNo.setText(typeName);
                    } else {
                        mTvBrand.setText(typeName);
                    }
                }
            }
        });
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    /**
     * Single-choice picker for the counter when type is "2", and for the season otherwise (called
     * with "3"). The callback reads the captured type to decide which field receives the pick.
     */
    private void selectBrand(String type) {
        if (data != null)
            return;
        Bundle bundle = new Bundle();
        bundle.putString("TYPE_KEY", type);
        bundle.putInt("ACTION_KEY", Constant.Action.REQUEST_BRAND);

        TypeSelectFrag frag = new TypeSelectFrag();
        frag.setArguments(bundle);
        frag.setOnTypeSelectLitener(new OnTypeSelectLitener() {
            @Override
            public void onTypeSelect(TypeData data) {
                if (type.equalsIgnoreCase("2")) {
                    // A null pick clears counterInfo or seasonInfo but leaves the text that was
                    // already shown.
                    counterInfo = data;
                    if (data != null) {
                        tv_counter.setText(counterInfo.type_name);
                    }
                } else {
                    seasonInfo = data;
                    if (data != null) {
                        tv_season.setText(seasonInfo.type_name);
                    }
                }
            }
        });
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }


    /**
     * 盘点申请
     */
    private void pdSheetNoApply() {
        // Checks run in a fixed order: duplicate, range, branch, required list, counter, then memo
        // length. The first failure shows its message and returns before any request is built.
        if (data != null) {
            alertShow("请勿重复申请！");
            return;
        }
        if (rangeInfo == null) {
            alertShow("请选择盘点范围！");
            return;
        }
        if (branchInfo == null) {
            alertShow("请选择分店仓库！");
            return;
        }
        // An empty list blocks only ranges 2 to 5. Ranges "0" and "1" may apply with no selection
        // and leave check_cls unset. Range 4 asks for a supplier only when supplier selection is
        // on, because that range is then narrowed by supplier.
        if (branchInfoList == null || branchInfoList.size() <= 0) {
            if (rangeInfo.type_id.trim().equals("2")) {//按类别盘点
                alertShow("请选择类别！");
                return;
            } else if (rangeInfo.type_id.trim().equals("3")) {//按品牌盘点
                alertShow("请选择品牌！");
                return;
            } else if (rangeInfo.type_id.trim().equals("4") && ProductFunction.isPdApplySelectSupplier()) {//按柜组盘点
                alertShow("请选择供应商！");
                return;
            } else if (rangeInfo.type_id.trim().equals("5")) {//按供应商盘点
                alertShow("请选择供应商！");
                return;
            }
        }

        // The counter is required only for range "4" when counter selection is on. The supplier
        // case of range "4" was checked above.
        if (ProductFunction.isPdApplySelectCounter() && counterInfo == null && rangeInfo.type_id.trim().equals("4")) {//按柜组盘点

            alertShow("请选择柜组！");
            return;
        }

        // An empty memo skips the length check and leaves initInfo.memo unset.
        String memo = mEtMemo.getText().toString();
        if (!TextUtils.isEmpty(memo)) {
            if (ExtFunc.getStrLength(memo) > 20) {//备注最多只能输入20个字节即10个汉字
                Utils.showMessageDialog(getActivity(), "备注输入过长", "备注最多只能输入10个汉字");
                return;
            }
        }
        PdSheetSaveRequest request = new PdSheetSaveRequest();
        request.iPadUid = GuidUtil.getGuid(getActivity());

        t_im_check_init initInfo = new t_im_check_init();
        // sheet_no is sent empty. The number shown after success is read from the returned master.
        initInfo.sheet_no = "";
        initInfo.oper_date = DateUtil.getTodayTime();
        initInfo.oper_range = rangeInfo.type_id;
        initInfo.oper_range_name = rangeInfo.type_name;
        initInfo.branch_no = branchInfo.branch_no;
        initInfo.branch_name = branchInfo.branch_name;
        // check_cls collects the trimmed type_id values and skips empty ones. For example, " 01 "
        // and "02" give "01,02". A counterInfo and then a supcustInfo below each overwrite it, so
        // the supplier has the final say.
        if (branchInfoList != null && branchInfoList.size() > 0) {
            String tyId = "";
            for (TypeData data : branchInfoList) {
                if (!TextUtils.isEmpty(data.type_id)) {
                    tyId = tyId + data.type_id.trim() + ",";
                }
            }
            if (tyId.length() > 0) {
                tyId = tyId.substring(0, tyId.length() - 1);
            }
            initInfo.check_cls = tyId;
        }
        if (counterInfo != null) {//柜组
            initInfo.check_cls = counterInfo.type_id.trim();
        }
        if (supcustInfo != null) {//供应商
            initInfo.check_cls = supcustInfo.supcust_no.trim();
        }
        // The season is optional and is sent only when one was picked.
        if (seasonInfo != null) {
            initInfo.check_season = seasonInfo.type_id.trim();
        }

        // The operator comes from the OperId system parameter. The remaining bookkeeping fields go
        // out blank or zero.
        initInfo.oper_id = DbDao.getSysParms("OperId");
        initInfo.confirm_man = "";
        initInfo.work_date = "";
        initInfo.approve_flag = "";
        initInfo.start_time = "";
        initInfo.end_time = "";
        if (!TextUtils.isEmpty(memo)) {
            initInfo.memo = memo;
        }
        initInfo.other1 = "";
        initInfo.other2 = "";
        initInfo.other3 = 0;
        initInfo.sheet_amt = 0;
        initInfo.branch_flag = "";
        initInfo.com_flag = "";
        initInfo.num1 = 0;
        initInfo.num2 = 0;
        request.master = initInfo;

        // The callback dismisses this progress dialog first, whatever the outcome.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        PdActions.shareInstance(getActivity(), new Handler()).pdSheetNoApplyAction(request, (result, object) -> {
            ProgressFragmentUtils.dismiss();
            // On failure, object is displayed as a message through toString.
            if (!result) {
                alertShow(object.toString());
                return;
            }
            // The offline download is started before data is set, and it opens its own progress
            // dialog. It queries by the BranchNo system parameter, not by the branch chosen on
            // this screen.
            if (ProductFunction.isUseOfflineData()) { //使用盘点离线
                DownloadPdNoList(1);
            }

            // On success, object is cast to t_im_check_master. Setting data blocks further picks
            // and applies, and the buttons swap so that only start stays usable.
            data = (t_im_check_master) object;
            mTvBatchNumber.setText(data.sheet_no);
            mEtMemo.setEnabled(false);
            Toast.makeText(getActivity(), "申请成功！", Toast.LENGTH_SHORT).show();
            mBtnApply.setEnabled(false);
            mBtnApply.setBackgroundResource(R.drawable.btn_grey_selector);
            mBtnPdStart.setEnabled(true);
            mBtnPdStart.setBackgroundResource(R.drawable.btn_green_selector);
        });
    }

    /**
     * The listener receives data when the user leaves through the back arrow.
     */
    public void setOnPdSheetNoSelectlistener(OnPdSheetNoSelectlistener onPdSheetNoSelectlistener) {
        this.mOnPdSheetNoSelectlistener = onPdSheetNoSelectlistener;
    }


    /**
     * 盘点单查询
     */
    private void DownloadPdNoList(int index) {
        // Fetches one page of unapproved branch PD sheets for the operator and branch in the
        // system parameters. The index is 1-based, each page holds up to PdNoListPageSiz rows, and
        // it keeps requesting the next page until a short page arrives.
        PdSheetSelRequest pdSheetSelRequest = new PdSheetSelRequest();
        pdSheetSelRequest.oper_id = DbDao.getSysParms("OperId");
        pdSheetSelRequest.branch_no = DbDao.getSysParms("BranchNo");
        pdSheetSelRequest.approveflag = "0"; //单据状态: 未审核
        pdSheetSelRequest.type_id = "S";//单据类型: 分店
        pdSheetSelRequest.trans_no = "PD";
        // The window runs from the start of the day given by DateUtil.getDateOfAmount(-7) to the
        // end of today. The appended ":00" and ":59" add the seconds, giving times of 00:00:00 and
        // 23:59:59.
        String startTime = DateUtil.getDateOfAmount(-7) + " " + "00:00";
        String endTime = DateUtil.getToday() + " " + "23:59";
        pdSheetSelRequest.begin_datetime = startTime + ":00";
        pdSheetSelRequest.end_datetime = endTime + ":59";
        pdSheetSelRequest.Index = index;
        pdSheetSelRequest.Size = PdNoListPageSiz;

        // Every page shows the progress dialog again, and each path that ends the chain dismisses
        // it.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        String url = ApplicationContext.getLongWebApi("call/PdSheet/SelectPdSheet");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, pdSheetSelRequest.toJson(), getActivity(), new Handler(), false, (resultCode, resFromServer, errString) -> {
            // A failed request shows errString and stops paging.
            if (resultCode != URLSessionResultCode.SUCCESS) {//请求失败
                ProgressFragmentUtils.dismiss();
                AlertDialogUtils.show(getActivity(), "提示", errString, "确定", null);
            } else {
                // A null Data ends quietly. A missing master shows errString. An empty master ends
                // the chain with no message.
                if (!resFromServer.isNull("Data")) {
                    try {
                        JSONObject dataObject = resFromServer.getJSONObject("Data");
                        if (!dataObject.isNull("master")) {
                            JSONArray master = dataObject.getJSONArray("master");
                            if (master.length() < 1) {//无数据
                                ProgressFragmentUtils.dismiss();
                                return;
                            }
                            ArrayList<t_im_check_init> checkInitList = new ArrayList<>();
                            try {
                                checkInitList.addAll(new Gson().fromJson(master.toString(), new TypeToken<ArrayList<t_im_check_init>>() {
                                }.getType()));
                                // Only the first page clears the local table, on the calling
                                // thread, so later pages add to it. Inserts run on a background
                                // thread.
                                if (index == 1) {
                                    DownloadDataDbDao.delete_pd_t_im_check_init();
                                }
                                GCD.dispatch_async_in_thread(new DispatchTask() {
                                    @Override
                                    public void execute() {
                                        DownloadDataDbDao.insert_t_im_check_init_List(checkInitList);

                                    }
                                });
                            } catch (Exception ex) {
                                // A Gson parse failure reports its message and stops paging, so
                                // the remaining pages are not requested.
                                ProgressFragmentUtils.dismiss();
                                AlertDialogUtils.show(getActivity(), "提示", ex.getLocalizedMessage(), "确定", null);
                                return;
                            }

                            // A full page may mean more rows remain. With 500 per page, 1200 rows
                            // take pages 1, 2 and 3 (500, 500 and 200). Exactly 500 rows leads to
                            // a request for page 2, which comes back empty and ends the chain.
                            if (master.length() >= PdNoListPageSiz) {
                                DownloadPdNoList(index + 1);
                            } else {
                                ProgressFragmentUtils.dismiss();
                            }
                        } else {
                            ProgressFragmentUtils.dismiss();
                            AlertDialogUtils.show(getActivity(), "提示", errString, "确定", null);
                        }
                    } catch (Exception ex) {
                        // A JSON access error on Data or master reports its message and ends
                        // paging.
                        ProgressFragmentUtils.dismiss();
                        AlertDialogUtils.show(getActivity(), "提示", ex.getLocalizedMessage(), "确定", null);
                    }
                } else {
                    ProgressFragmentUtils.dismiss();
                }

            }

        });
    }
}
