/*
 * Edits one price-adjustment sheet. The sheet is a master record holding a branch, a valid date
 * and a chgtype flag string, plus item rows that carry old and new income, sale, member,
 * second-member and distribution prices. State lives in mMaster and mDetails. Every local edit
 * marks the master MODIFIED. A successful save replaces both with the server's copy and marks it
 * SAVED, and approve accepts only a SAVED master, which it then marks APPROVED. Rows come in
 * through the item picker, barcode scans, the row editor or a bulk formula. Save, approve, refresh
 * and delete each post one encrypted JSON request and update the screen in its callback.
 */
package com.taltetro.sheet.PriceAdjustment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.commom.DateUtils;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.FreshCodeData;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.event.PlayerEvent;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.SheetCommons;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.sheet.bean.PriceAdjustmentDetailModel;
import com.taltetro.sheet.bean.PriceAdjustmentMasterModel;
import com.taltetro.sheet.selectitem.SheetSelectItemFrag;
import com.taltetro.util.Constant;
import com.taltetro.util.FreshCodeUtil;
import com.taltetro.util.GuidUtil;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.Reat;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.view.ActionDialog;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.SwipeMenuListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the list's row click listener, so tapping a row opens the row editor for that
 * row.
 */
public class PriceAdjustmentDetailFragment extends BaseFragment
        implements AdapterView.OnItemClickListener {

    /**
     * Transaction code written into trans_no of every new master and handed to the branch picker;
     * item lookups send mMaster.trans_no trimmed, so a loaded sheet uses its own code.
     */
    public static final String sTransNo = "PX";
    @BindView(R.id.theTitleTextView)
    TextView theTitleTextView;
    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;
    @BindView(R.id.theFunctionButton)
    ImageButton theFunctionButton;
    @BindView(R.id.theNavigationBar)
    RelativeLayout theNavigationBar;
    @BindView(R.id.theBillNoEditText)
    TextView theBillNoEditText;
    @BindView(R.id.theBranchEditText)
    EditText theBranchEditText;
    @BindView(R.id.theValidDateEditText)
    EditText theValidDateEditText;
    @BindView(R.id.theIncomePriceCheckBox)
    CheckBox theIncomePriceCheckBox;
    @BindView(R.id.theSalePriceCheckBox)
    CheckBox theSalePriceCheckBox;
    @BindView(R.id.theVipPriceCheckBox)
    CheckBox theVipPriceCheckBox;
    @BindView(R.id.theDistributionPriceCheckBox)
    CheckBox theDistributionPriceCheckBox;
    @BindView(R.id.theGoodListView)
    SwipeMenuListView theGoodListView;
    @BindView(R.id.theAddButton)
    Button theAddButton;
    @BindView(R.id.theEditButton)
    Button theEditButton;
    @BindView(R.id.theAuditButton)
    Button theAuditButton;
    @BindView(R.id.theSaveButton)
    Button theSaveButton;
    @BindView(R.id.theBottomBar)
    View theBottomBar;
    @BindView(R.id.widget32)
    LinearLayout widget32;
    @BindView(R.id.ll_sheet_no)
    LinearLayout ll_sheet_no;
    @BindView(R.id.theCheckLl)
    LinearLayout theCheckLl;
    @BindView(R.id.theVipPriceCheckBox1)
    CheckBox theVipPriceCheckBox1;
    @BindView(R.id.theVipPriceCheckBox2)
    CheckBox theVipPriceCheckBox2;
    /**
     * Assigned in onCreateView and released in onDestroyView, so bound views must not be touched
     * after the view is destroyed.
     */
    Unbinder unbinder;
    /**
     * 是否新单
     * true    新单
     * false   旧单
     */
    private boolean mIsNewBill = false;

    /**
     * The sheet header being edited; after init it is never null, but save, approve and deleteData
     * swap in a new object, so no other reference to it should be kept across those calls.
     */
    private PriceAdjustmentMasterModel mMaster;
    /**
     * Item rows of the sheet; most edits change this list in place and then call
     * notifyDataSetChanged, while deleteData replaces it with a new list and rebuilds the adapter
     * through init(true).
     */
    private ArrayList<PriceAdjustmentDetailModel> mDetails = new ArrayList<>();
    /**
     * Recreated on each init, and handed the current mMaster through setmMaster after chgtype
     * changes and after a save.
     */
    private PriceAdjustmentDetailAdapter mPriceAdjustmentDetailAdapter;
    /**
     * Created only when init builds a new master; save sends it as iPadUid while the sheet still
     * has no sheet_no, and afterwards a value derived from sheet_no is sent instead.
     */
    private String mIPadUid;

    //是否使用大库秤
    private boolean isUseElectronicScale2;

    /**
     * With a null master nothing goes into the arguments, so the detail list is dropped too and
     * init opens a blank new sheet; with a master, init marks it SAVED and adds the given rows to
     * mDetails.
     */
    public static PriceAdjustmentDetailFragment newInstance(PriceAdjustmentMasterModel master, ArrayList<PriceAdjustmentDetailModel> detail) {

        Bundle args = new Bundle();
        if (master != null) {
            args.putParcelable("master", master);
            args.putParcelableArrayList("details", detail);
        }
        PriceAdjustmentDetailFragment fragment = new PriceAdjustmentDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_price_adjustment_detail, container, false);
        // Binding has to come before init(false), because init and showMasterInfo write straight
        // into the bound views.
        unbinder = ButterKnife.bind(this, view);
        init(false);

        //权限
        theIncomePriceCheckBox.setVisibility(Utils.hasMenuGrant("A001", 7) ? View.VISIBLE : View.GONE);
        // Like the income box above, each price-type box is hidden unless hasMenuGrant allows it
        // for its number; a hidden box does not clear its chgtype flag, so that flag still counts
        // in isHaveChangeType.
        theSalePriceCheckBox.setVisibility(Utils.hasMenuGrant("A001", 8) ? View.VISIBLE : View.GONE);
        theVipPriceCheckBox.setVisibility(Utils.hasMenuGrant("A001", 10) ? View.VISIBLE : View.GONE);
        theDistributionPriceCheckBox.setVisibility(Utils.hasMenuGrant("A001", 11) ? View.VISIBLE : View.GONE);
        // The row with the second member price box appears only when the member price grant is
        // held and isShowVip2() is on, the same mode in which init builds a 16-character chgtype.
        theCheckLl.setVisibility(Utils.hasMenuGrant("A001", 10) && ProductFunction.isShowVip2()
                ? View.VISIBLE : View.GONE);
        // When branch selection is turned off the field is disabled and takes no clicks, so the
        // branch stays the one init took from the PrintBranchNo parameter or from the loaded
        // master.
        if (!ProductFunction.isPriceAdjustmentBillEnableSelectBranch()) {
            theBranchEditText.setEnabled(false);
        }
        //会员价显示为会员价1
        if (ProductFunction.isShowVipProduct1()){
            // Only the label changes; the box still reads and writes chgtype index 3.
            theVipPriceCheckBox.setText("会员价1");
        }
        isOnBackPressed = true;
        //是否使用大库秤
        isUseElectronicScale2 = TextUtils.equals("1",DbDao.getSysParms("useElectronicScale2","0"));
        // isUseElectronicScale2 is read from the system parameter once per view creation; "1"
        // (default "0") adds the two scale actions to the function menu and turns the approval
        // success dialog into a prompt to send to the scale.
        return view;
    }

    @Override
    public void onBackPressed() {
        // The base class handling runs first, then the same unsaved-data check the back button
        // uses.
        super.onBackPressed();
        exitSheetFragBerforeCheck();
    }

    private void init(boolean refresh) {
        // With refresh true (the deleteData path) the arguments are skipped, so mMaster stays null
        // and a fresh default master is built below instead of reloading the original one.
        Bundle bundle = getArguments();
        if (bundle != null && !refresh) {
            mMaster = bundle.getParcelable("master");
            ArrayList<PriceAdjustmentDetailModel> detail = bundle.getParcelableArrayList("details");
            // A sheet is new only when no master arrived; later calls with refresh true leave this
            // flag unchanged, and a successful save clears it.
            mIsNewBill = mMaster == null;
            if (mMaster != null) {
                // A master passed in counts as already saved, so approve accepts it without
                // another save.
                mMaster.rowStatus = Constant.RowStatus.SAVED;
            }
            if (detail != null) {
                mDetails.addAll(detail);
            }
        }
        // Default master: the chgtype string has '1' only at index 2, so the sale price box starts
        // checked; it is 16 characters when the second member price is shown (index 15 holds that
        // flag) and 6 otherwise.
        if (mMaster == null) {
            mMaster = new PriceAdjustmentMasterModel();
            mMaster.trans_no = sTransNo;
            mMaster.rowStatus = Constant.RowStatus.NEW_ROW;
            if (ProductFunction.isShowVip2()){
                mMaster.chgtype = "0010000000000000";
            }else {
                mMaster.chgtype = "001000";
            }
            // Valid date is today at midnight in "yyyy-MM-dd HH:mm:ss" form; the date picker and
            // the 30-day row end date both parse it back with that pattern.
            mMaster.valid_date = DateUtils.stringFromDate(new Date(), "yyyy-MM-dd 00:00:00");
            // branch_no comes from the PrintBranchNo parameter, with an empty string when unset,
            // and branchlist starts equal to it.
            mMaster.branch_no = DbDao.getSysParms("PrintBranchNo", "");
            mMaster.branchlist = mMaster.branch_no;
            mMaster.oper_date = (DateUtils.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            mMaster.oper_id = (ApplicationContext.getApplicationContext(getActivity()).getLoginOperId());

            // A new identifier is made every time a blank sheet is built, including after
            // deleteData.
            mIPadUid = GuidUtil.getGuid(getActivity());
        }
        showMasterInfo();
        //加载调价明细列表
        mPriceAdjustmentDetailAdapter = new PriceAdjustmentDetailAdapter(getActivity(), mMaster, mDetails);
        theGoodListView.setAdapter(mPriceAdjustmentDetailAdapter);
        theGoodListView.setOnItemClickListener(this);
        // The header block widget32 hides as soon as the list scrolls down, and comes back on
        // scroll up only once the first row is in view.
        theGoodListView.setOnSrollListener(new SwipeMenuListView.OnSrollListener() {
            @Override
            public void srollUp() {
                if (theGoodListView.getFirstVisiblePosition() == 0) {
                    widget32.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void srollDown() {
                widget32.setVisibility(View.GONE);
            }
        });
    }

    private void showMasterInfo() {
        // The try covers the whole header fill; if any step throws, an error dialog shows the
        // message and the fields after that step keep their previous content.
        try {
            if (mMaster != null) {
                theBillNoEditText.setText(mMaster.sheet_no);
                // valid_date must be at least 10 characters long; the first 10 are the
                // "yyyy-MM-dd" part shown in the field.
                theValidDateEditText.setText(mMaster.valid_date.substring(0, 10));
                // chgtype is read by position: 0 income, 2 sale, 3 member, 4 distribution and, in
                // second-member mode, 15 second member price. It must be long enough for these
                // indexes, or charAt throws into the catch. Position 1 and the others have no box
                // on this screen.
                theIncomePriceCheckBox.setChecked(mMaster.chgtype.charAt(0) == '1');
                theSalePriceCheckBox.setChecked(mMaster.chgtype.charAt(2) == '1');
                theVipPriceCheckBox.setChecked(mMaster.chgtype.charAt(3) == '1');
                theDistributionPriceCheckBox.setChecked(mMaster.chgtype.charAt(4) == '1');
                if (ProductFunction.isShowVip2()){
                    theVipPriceCheckBox2.setChecked(mMaster.chgtype.charAt(15) == '1');
                }
                theBranchEditText.setText(mMaster.branch_no);

                // Box enabling follows rowStatus, which approve sets to APPROVED, while the other
                // edit paths test approve_flag through isApproved.
                if (mMaster.rowStatus == Constant.RowStatus.APPROVED) {
                    theIncomePriceCheckBox.setEnabled(false);
                    theSalePriceCheckBox.setEnabled(false);
                    theVipPriceCheckBox.setEnabled(false);
                    theDistributionPriceCheckBox.setEnabled(false);
                    theVipPriceCheckBox2.setEnabled(false);
                    theVipPriceCheckBox1.setEnabled(false);
                } else {
                    theIncomePriceCheckBox.setEnabled(true);
                    theSalePriceCheckBox.setEnabled(true);
                    theVipPriceCheckBox.setEnabled(true);
                    theDistributionPriceCheckBox.setEnabled(true);
                    theVipPriceCheckBox2.setEnabled(true);
                    theVipPriceCheckBox1.setEnabled(true);
                }
            }
        } catch (Exception e) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("数据有误")
                    .setContentText(e.getLocalizedMessage()).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.theBackImageButton)
    public void onTheBackImageButtonClicked() {
        exitSheetFragBerforeCheck();
    }

    @OnClick(R.id.theFunctionButton)
    public void onTheFunctionButtonClicked() {
        // Handler positions depend on the order of addAction: 0 refresh, 1 delete, 2 new.
        // Positions 3 and 4 exist only when isUseElectronicScale2 is true, so the checks below
        // must stay in step with these calls.
        ActionDialog dialog = new ActionDialog(getActivity());
        dialog.addAction("刷  新");
        dialog.addAction("删  单");
        dialog.addAction("新  建");
        //是否使用大库秤
        if (isUseElectronicScale2){
            dialog.addAction("传  秤");
            dialog.addAction("传秤结果");
        }
        dialog.setEventListener(new ActionDialog.OnEventListener() {
            @Override
            public void onActionItemClick(ActionDialog actionDialog, ActionDialog.ActionItem actionItem, int position) {
                if (position == 0) {
                    refresh();
                } else if (position == 1) {
                    delete();
                } else if (position == 2) {
                    newSheet();
                }else if (position == 3){
                    electronicDown();
                }else if (position == 4){
                    electronicScaleDownResultQuery2();
                }
            }

            @Override
            public void onCancelItemClick(ActionDialog actionDialog) {

            }
        });
        dialog.show();
    }

    /**
     * 查询大库秤结果
     */
    private void electronicScaleDownResultQuery2(){
        // Calls less than 500 ms apart are dropped, then offline login and approval are checked in
        // that order; Reat is called only for a master whose approve_flag is "1", with the trimmed
        // sheet_no.
        if (LimitClickUtils.isFastClick(500L)) {
            return;
        }
        if (ApplicationContext.isOfflineLogin) {
            toastMessage("断网模式下不支持查询！");
            return;
        }
        if (mMaster != null && TextUtils.equals(mMaster.approve_flag,"1")) {
            Reat.electronicScaleDownResultQuery2(getActivity(), mMaster.sheet_no.trim());
        }else {
            toastMessage("请先审核单据！");
        }
    }

    /**
     * 大库秤下传
     */
    private void electronicDown(){
        // Same guards as the result query: the 500 ms click limit, no offline login, approve_flag
        // "1". It is also reached from the prompt shown after a successful approval.
        if (LimitClickUtils.isFastClick(500L)) {
            return;
        }
        if (ApplicationContext.isOfflineLogin) {
            toastMessage("断网模式下不支持下传！");
            return;
        }
        if (mMaster != null && TextUtils.equals(mMaster.approve_flag,"1")) {
            Reat.electronicScaleDown2(getActivity(),mMaster.sheet_no.trim());
        }else {
            toastMessage("请先审核单据！");
        }
    }

    @OnClick(R.id.theBranchEditText)
    public void onTheBranchEditTextClicked() {
        // This lock test reads rowStatus rather than approve_flag.
        if (mMaster.rowStatus == Constant.RowStatus.APPROVED) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("温馨提示")
                    .setContentText("单据已审核，不能编辑")
                    .show();
            return;
        }
        // The picker receives the sheet's transaction code and branch type "P" in its arguments
        // and is pushed through mBaseFragmentListener; the choice comes back in onBranchSelect.
        BranchSelectFrag frag = new BranchSelectFrag();
        Bundle data = new Bundle();
        data.putString("TRAN_NO_KEY", sTransNo);
        data.putString("BRANCH_TYPE_KEY", "P");
        frag.setArguments(data);
        frag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
            @Override
            public void onBranchSelect(BranchInfo branchInfo) {
                // Picking a different branch (compared ignoring case) drops every row, while
                // picking the same branch keeps them; mMaster.branch_no must not be null for this
                // comparison.
                if (!mMaster.branch_no.equalsIgnoreCase(branchInfo.branch_no)) {
                    mDetails.clear();
                    mPriceAdjustmentDetailAdapter.notifyDataSetChanged();
                }
                mMaster.branch_no = branchInfo.branch_no;
                theBranchEditText.setText(mMaster.branch_no);
            }
        });
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    @OnClick(R.id.theValidDateEditText)
    public void onTheValidDateEditTextClicked() {
        // On an approved sheet the locked dialog shows and no picker opens.
        if (isApproved()) {
            return;
        }
        //日期选择
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date and uses the custom dialog theme.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                R.style.CustomDialogTheme, (view, year, month, dayOfMonth) -> {
            // DatePicker months run from 0 to 11, hence month + 1; month 0 with day 5 is formatted
            // as "-01-05".
            String dateString = String.format("%04d-%02d-%02d", year, month + 1,
                    dayOfMonth);
            Date dateSelected = DateUtils.dateFromString(dateString + " 00:00:00",
                    "yyyy-MM-dd");
            // The bound is the current moment minus one day, so today passes, while yesterday or
            // earlier is refused with a toast and the sheet stays unchanged.
            if (dateSelected.compareTo(DateUtils.dateByAddDays(new Date(), -1)) < 0) {
                Toast.makeText(getContext(), "生效日期不能小于当前日期", Toast
                        .LENGTH_SHORT).show();
                return;
            }
            theValidDateEditText.setText(dateString);
            mMaster.valid_date = dateString + " 00:00:00";

            // Every row gets start_date equal to the new valid date and end_date 30 days later in
            // the same format, so a midnight valid date gives a midnight end date thirty days on.
            String end_date = DateUtils.stringFromDate(DateUtils.dateByAddDays(DateUtils.dateFromString(mMaster
                    .valid_date, "yyyy-MM-dd HH:mm:ss"), 30), "yyyy-MM-dd HH:mm:ss");
            for (PriceAdjustmentDetailModel detail : mDetails) {
                detail.start_date = mMaster.valid_date;
                detail.end_date = end_date;
            }
            // MODIFIED means the sheet has to be saved again before approve will run.
            mMaster.rowStatus = Constant.RowStatus.MODIFIED;
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @OnClick(R.id.theIncomePriceCheckBox)
    public void onTheIncomePriceCheckBoxClicked() {
        // Each checkbox handler rewrites one character of chgtype to the box's new state, e.g.
        // ticking income on "001000" gives "101000". It then marks the sheet MODIFIED and hands
        // the adapter the updated master before redrawing.
        StringBuilder stringBuilder = new StringBuilder(mMaster.chgtype);
        stringBuilder.replace(0, 1, theIncomePriceCheckBox.isChecked() ? "1" : "0");
        mMaster.chgtype = stringBuilder.toString();
        mMaster.rowStatus = Constant.RowStatus.MODIFIED;

        mPriceAdjustmentDetailAdapter.setmMaster(mMaster);
        mPriceAdjustmentDetailAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.theSalePriceCheckBox)
    public void onTheSalePriceCheckBoxClicked() {
        StringBuilder stringBuilder = new StringBuilder(mMaster.chgtype);
        // The sale flag sits at index 2; clearing it on "001000" gives "000000", which
        // isHaveChangeType refuses at save time unless another counted flag is set.
        stringBuilder.replace(2, 3, theSalePriceCheckBox.isChecked() ? "1" : "0");
        mMaster.chgtype = stringBuilder.toString();
        mMaster.rowStatus = Constant.RowStatus.MODIFIED;

        mPriceAdjustmentDetailAdapter.setmMaster(mMaster);
        mPriceAdjustmentDetailAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.theVipPriceCheckBox)
    public void onTheVipPriceCheckBoxClicked() {
        StringBuilder stringBuilder = new StringBuilder(mMaster.chgtype);
        // The member flag sits at index 3, whether the box is labelled member price or member
        // price 1.
        stringBuilder.replace(3, 4, theVipPriceCheckBox.isChecked() ? "1" : "0");
        mMaster.chgtype = stringBuilder.toString();
        mMaster.rowStatus = Constant.RowStatus.MODIFIED;

        mPriceAdjustmentDetailAdapter.setmMaster(mMaster);
        mPriceAdjustmentDetailAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.theVipPriceCheckBox2)
    public void onTheVipPriceCheckBoxClicked2() {
        StringBuilder stringBuilder = new StringBuilder(mMaster.chgtype);
        // Index 15 is written only in second-member mode, where chgtype has 16 characters; outside
        // that mode the string stays as it was, but the sheet is still marked MODIFIED.
        if (ProductFunction.isShowVip2()){
            stringBuilder.replace(15, 16, theVipPriceCheckBox2.isChecked() ? "1" : "0");
        }
        mMaster.chgtype = stringBuilder.toString();
        mMaster.rowStatus = Constant.RowStatus.MODIFIED;

        mPriceAdjustmentDetailAdapter.setmMaster(mMaster);
        mPriceAdjustmentDetailAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.theDistributionPriceCheckBox)
    public void onTheDistributionPriceCheckBoxClicked() {
        StringBuilder stringBuilder = new StringBuilder(mMaster.chgtype);
        // The distribution flag sits at index 4.
        stringBuilder.replace(4, 5, theDistributionPriceCheckBox.isChecked() ? "1" : "0");
        mMaster.chgtype = stringBuilder.toString();
        mMaster.rowStatus = Constant.RowStatus.MODIFIED;

        mPriceAdjustmentDetailAdapter.setmMaster(mMaster);
        mPriceAdjustmentDetailAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.theAddButton)
    public void onTheAddButtonClicked() {
        // An empty barcode opens the picker with no preset code.
        addGoodsFrags("");
    }

    @OnClick(R.id.theEditButton)
    public void onTheEditButtonClicked() {
        // Position 0 opens the formula editor and position 1 removes the selected row.
        ActionDialog dialog = new ActionDialog(getActivity());
        dialog.addAction("公　式");
        dialog.addAction("删除行");
        dialog.setEventListener(new ActionDialog.OnEventListener() {
            @Override
            public void onActionItemClick(ActionDialog actionDialog, ActionDialog.ActionItem actionItem, int position) {
                if (position == 0) {
                    expressionEdit();
                } else if (position == 1) {
                    removeCurrentRow();
                }
            }

            @Override
            public void onCancelItemClick(ActionDialog actionDialog) {

            }
        });
        dialog.show();
    }

    @OnClick(R.id.theSaveButton)
    public void onTheSaveButtonClicked() {
        save();
    }

    @OnClick(R.id.theAuditButton)
    public void onTheAuditButtonClicked() {
        approve();
    }

    @OnClick(R.id.ll_sheet_no)
    public void onLlSheetNoClicked() {
        // Tapping the sheet number bar brings back the header block that scrolling hides.
        widget32.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row is highlighted before the approval check, so an approved sheet still
        // shows the selection but opens no editor and, with the dialog suppressed, shows no
        // message.
        mPriceAdjustmentDetailAdapter.setSelectedIndex(position);
        mPriceAdjustmentDetailAdapter.notifyDataSetChanged();

        if (isApproved(false)) {
            return;
        }

        // The editor receives the row and the master. Its callback puts the returned row back at
        // the same position, and a null result removes the row.
        PriceAdjustmentItemEditFragment frag = PriceAdjustmentItemEditFragment.
                newInstance(mDetails.get(position), mMaster,
                        new AsyncCompleteBlockWithParcelable<PriceAdjustmentDetailModel>() {
                            @Override
                            public void onComplete(boolean succeed, PriceAdjustmentDetailModel result, String message) {
                                mDetails.remove(position);
                                if (result != null) {
                                    mDetails.add(position, result);
                                }
                                mPriceAdjustmentDetailAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel dest, int flags) {

                            }
                        });
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    private void srcanerGoods(String code) {
        if (isApproved()) return;
        // The lookup uses the BranchNo system parameter rather than the sheet's branch_no,
        // together with the trimmed trans_no and the scanned code.
        String branch_no = DbDao.getSysParms("BranchNo");
        SheetCommonsModel.shareInstance().singleItemInfosheet(getActivity(),
                mMaster.trans_no.trim(), branch_no, "", "", code,
                mBaseFragmentListener, (sheetItemInfo, isExist) -> {
                    String end_date = DateUtils.stringFromDate(DateUtils.dateByAddDays(DateUtils.
                            dateFromString(mMaster.valid_date, "yyyy-MM-dd HH:mm:ss"), 30), "yyyy-MM-dd HH:mm:ss");
                    boolean isSameItem = false;
                    // A code whose item_no is already on the sheet (ignoring case) is ignored
                    // without any message.
                    for (PriceAdjustmentDetailModel detail : mDetails) {
                        if (detail.item_no.equalsIgnoreCase(sheetItemInfo.item_no)) {
                            isSameItem = true;
                            break;
                        }
                    }
                    if (!isSameItem) {
                        // New rows start with each new price equal to the old one and price_type
                        // "1", so prices change only once the row editor or a formula alters a
                        // new_* field; start and end dates follow the sheet's valid date.
                        PriceAdjustmentDetailModel detail = new PriceAdjustmentDetailModel();
                        detail.sheet_no = mMaster.sheet_no;
                        detail.item_no = sheetItemInfo.item_no;
                        detail.item_subno = sheetItemInfo.item_subno;
                        detail.item_name = sheetItemInfo.item_name;
                        detail.unit_no = sheetItemInfo.unit_no;
                        detail.price_type = "1";
                        detail.start_date = mMaster.valid_date;
                        detail.end_date = end_date;
                        detail.old_price = sheetItemInfo.sale_price;
                        detail.new_price = sheetItemInfo.sale_price;
                        detail.old_income_price = sheetItemInfo.price;
                        detail.old_vip_price = sheetItemInfo.vip_price;
                        detail.old_vip_price2 = sheetItemInfo.vip_price2;
                        detail.old_distribution_price = sheetItemInfo.trans_price;
                        detail.new_income_price = sheetItemInfo.price;
                        detail.new_vip_price = sheetItemInfo.vip_price;
                        detail.new_vip_price2 = sheetItemInfo.vip_price2;
                        detail.new_distribution_price = sheetItemInfo.trans_price;
                        detail.base_price = sheetItemInfo.base_price;
                        detail.stock_qty = sheetItemInfo.stock_qty;
                        mDetails.add(detail);
                        mMaster.rowStatus = Constant.RowStatus.MODIFIED;
                        // The appended row becomes the selected one, so the edit menu's delete row
                        // acts on it; right after an add the index is at least 0.
                        int index = mDetails.size() - 1;
                        if (index >= 0) {
                            mPriceAdjustmentDetailAdapter.setSelectedIndex(index);
                        }
                        mPriceAdjustmentDetailAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void addGoodsFrags(String barcode) {
        if (isApproved()) return;
        FreshCodeData freshCodeData = null;
        // When fresh codes are enabled and the barcode parses as one, the parsed item number
        // replaces the barcode; otherwise the trimmed barcode is used. The barcode must not be
        // null.
        if (ProductFunction.isFreshCodeEnable()) {
            freshCodeData = FreshCodeUtil.getInstance(getActivity()).parseFreshCode(barcode.trim());
        }
        if (freshCodeData == null) {
            barcode = barcode.trim();
        } else {
            barcode = freshCodeData.itemNo;
        }
        // The picker gets this class's simple name, the trimmed trans_no, the BranchNo parameter
        // and the barcode; its other string arguments are empty.
        SheetSelectItemFrag frag = SheetSelectItemFrag.newInstance(getContext(), getClass().getSimpleName(), mMaster.trans_no.trim(),
                DbDao.getSysParms("BranchNo"), "", "", "", "",
                "", "", false, barcode, new SheetSelectItemFrag.
                        OnSheetSelectItemCompleteListener() {
                    @Override
                    public void onComplete() {
                        // The picked items are read back from the database instead of being passed
                        // to the callback.
                        ArrayList<SheetGoodItemInfo> items = DbDao.querySheetSelectedItemList();
                        String end_date = DateUtils.stringFromDate(DateUtils.dateByAddDays(DateUtils.
                                dateFromString(mMaster.valid_date, "yyyy-MM-dd HH:mm:ss"), 30), "yyyy-MM-dd HH:mm:ss");
                        // Each picked item is checked against mDetails as the list grows, so both
                        // an item already on the sheet and a repeat within the same pick are
                        // skipped.
                        for (SheetGoodItemInfo item : items) {
                            boolean isSameItem = false;
                            for (PriceAdjustmentDetailModel detail : mDetails) {
                                if (detail.item_no.equalsIgnoreCase(item.item_no)) {
                                    isSameItem = true;
                                    break;
                                }
                            }
                            if (!isSameItem) {
                                PriceAdjustmentDetailModel detail = new PriceAdjustmentDetailModel();
                                detail.sheet_no = mMaster.sheet_no;
                                detail.item_no = item.item_no;
                                detail.item_subno = item.item_subno;
                                detail.item_name = item.item_name;
                                detail.unit_no = item.unit_no;
                                detail.price_type = "1";
                                detail.start_date = mMaster.valid_date;
                                detail.end_date = end_date;
                                detail.old_price = item.sale_price;
                                detail.new_price = item.sale_price;
                                detail.old_income_price = item.price;
                                detail.old_vip_price = item.vip_price;
                                detail.old_vip_price2 = item.vip_price2;
                                detail.old_distribution_price = item.trans_price;
                                detail.new_income_price = item.price;
                                detail.new_vip_price = item.vip_price;
                                detail.new_vip_price2 = item.vip_price2;
                                detail.new_distribution_price = item.trans_price;
                                detail.base_price = item.base_price;
                                detail.stock_qty = item.stock_qty;
                                mDetails.add(detail);
                                mMaster.rowStatus = Constant.RowStatus.MODIFIED;
                            }
                        }
                        // The list redraws once after the whole batch; unlike a scan, no row gets
                        // selected.
                        mPriceAdjustmentDetailAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                });
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    /**
     * Shows the locked-sheet dialog whenever it returns true.
     */
    private boolean isApproved() {
        return isApproved(true);
    }

    private boolean isApproved(boolean isAutoShowToast) {
        // The lock test is approve_flag equal to "1" ignoring case; save and approve take this
        // flag from the server's master, and it must not be null.
        if (mMaster.approve_flag.equalsIgnoreCase("1")) {
            if (isAutoShowToast) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("单据已审核，不能编辑")
                        .show();
            }
            return true;
        } else return false;
    }

    private void expressionEdit() {
        if (isApproved()) {
            return;
        }

        // The formula editor receives chgtype and returns an Expression; the callback applies
        // "target = left operator right" to every row.
        PriceAdjustmentExpressionEditFragment frag = PriceAdjustmentExpressionEditFragment
                .newInstance(mMaster.chgtype, new AsyncCompleteBlockWithParcelable<PriceAdjustmentExpressionEditFragment.Expression>
                        () {
                    @Override
                    public void onComplete(boolean succeed, PriceAdjustmentExpressionEditFragment.Expression result,
                                           String message) {
                        // Rows are handled one at a time, so if an error stops the pass partway,
                        // the earlier rows keep their new values.
                        for (PriceAdjustmentDetailModel model : mDetails) {
                            Field field = null;
                            try {
                                // The target label picks a public field by reflection. "现会员价" and
                                // "现会员价1" both write new_vip_price, and an unknown label leaves
                                // field null, so that row is computed but not written.
                                switch (result.targetFieldName) {
                                    case "数量":
                                        field = model.getClass().getField("stock_qty");
                                        break;
                                    case "现进价":
                                        field = model.getClass().getField("new_income_price");
                                        break;
                                    case "现售价":
                                        field = model.getClass().getField("new_price");

                                        break;
                                    case "现会员价":
                                    case "现会员价1":
                                        field = model.getClass().getField("new_vip_price");
                                        break;
                                    case "现会员价2":
                                        field = model.getClass().getField("new_vip_price2");
                                        break;
                                    case "现配送价":
                                        field = model.getClass().getField("new_distribution_price");
                                        break;
                                    default:
                                        break;
                                }
                            } catch (NoSuchFieldException e) {
                                // A missing field shows the error dialog and ends the whole pass;
                                // rows handled before it stay changed.
                                e.printStackTrace();

                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("编辑失败")
                                        .setContentText(e.getLocalizedMessage()).show();
                                return;
                            }
                            double result1 = 0f;
                            double leftValue = 0f;
                            // The left operand reads a current (现) or original (原) price,
                            // stock_qty or base_price; an unmatched label leaves it at 0.
                            switch (result.leftFieldName) {
                                case "数量":
                                    leftValue = model.stock_qty;
                                    break;
                                case "现进价":
                                    leftValue = model.new_income_price;
                                    break;
                                case "现售价":
                                    leftValue = model.new_price;
                                    break;
                                case "现会员价":
                                case "现会员价1":
                                    leftValue = model.new_vip_price;
                                    break;
                                case "现会员价2":
                                    leftValue = model.new_vip_price2;
                                    break;
                                case "现配送价":
                                    leftValue = model.new_distribution_price;
                                    break;
                                case "原进价":
                                    leftValue = model.old_income_price;
                                    break;
                                case "原售价":
                                    leftValue = model.old_price;
                                    break;
                                case "原会员价":
                                case "原会员价1":
                                    leftValue = model.old_vip_price;
                                    break;
                                case "原会员价2":
                                    leftValue = model.old_vip_price2;
                                    break;
                                case "原配送价":
                                    leftValue = model.old_distribution_price;
                                    break;
                                case "批发价":
                                    leftValue = model.base_price;
                                    break;
                                default:
                                    break;
                            }
                            double rightValue = 0f;
                            // rightType 1 means the editor's constant; any other value reads a row
                            // field by label, as on the left side.
                            if (result.rightType == 1) {
                                rightValue = result.rightValue;
                            } else {
                                switch (result.rightFieldName) {
                                    case "数量":
                                        rightValue = model.stock_qty;
                                        break;
                                    case "现进价":
                                        rightValue = model.new_income_price;
                                        break;
                                    case "现售价":
                                        rightValue = model.new_price;
                                        break;
                                    case "现会员价":
                                    case "现会员价1":
                                        rightValue = model.new_vip_price;
                                        break;
                                    case "现会员价2":
                                        rightValue = model.new_vip_price2;
                                        break;
                                    case "现配送价":
                                        rightValue = model.new_distribution_price;
                                        break;
                                    case "原进价":
                                        rightValue = model.old_income_price;
                                        break;
                                    case "原售价":
                                        rightValue = model.old_price;
                                        break;
                                    case "原会员价":
                                    case "原会员价1":
                                        rightValue = model.old_vip_price;
                                        break;
                                    case "原会员价2":
                                        rightValue = model.old_vip_price2;
                                        break;
                                    case "原配送价":
                                        rightValue = model.old_distribution_price;
                                        break;
                                    case "批发价":
                                        rightValue = model.base_price;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Example: target 现售价, left 原售价 of 10, operator 乘 and constant 1.1
                            // give 11, which is written to that row's new_price.
                            switch (result.operator) {
                                case "加":
                                    result1 = leftValue + rightValue;
                                    break;
                                case "减":
                                    result1 = leftValue - rightValue;
                                    break;
                                case "乘":
                                    result1 = leftValue * rightValue;
                                    break;
                                case "除":
                                    //除数为0时保留原值
                                    result1 = leftValue;
                                    if (rightValue != 0) {
                                        result1 = leftValue / rightValue;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Results below zero are raised to zero, so 5 减 8 stores 0, not -3.
                            if (result1 < 0) {
                                result1 = 0;
                            }
                            // Each successful write redraws the list and marks the sheet MODIFIED;
                            // an IllegalAccessException shows a dialog and ends the pass.
                            if (field != null) {
                                try {
                                    field.set(model, result1);
                                    mPriceAdjustmentDetailAdapter.notifyDataSetChanged();
                                    mMaster.rowStatus = Constant.RowStatus.MODIFIED;
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("编辑失败")
                                            .setContentText(e.getLocalizedMessage()).show();
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                });
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    private void removeCurrentRow() {
        if (isApproved()) {
            return;
        }
        // An index outside the list does nothing. The selected index is not reset after removal,
        // so it then refers to the row that followed, or lies past the end if the last row was
        // removed.
        int index = mPriceAdjustmentDetailAdapter.getSelectedIndex();
        if (index >= 0 && index <= mDetails.size() - 1) {
            mDetails.remove(index);
            mPriceAdjustmentDetailAdapter.notifyDataSetChanged();
            mMaster.rowStatus = Constant.RowStatus.MODIFIED;
        }
    }

    /**
     * Only positions 0, 2, 3 and 4 count, so a chgtype whose only '1' is the second member flag at
     * 15 is refused with a toast; the loop stops at the first counted '1'.
     */
    private boolean isHaveChangeType() {
        boolean isHaveChangeType = false;
        for (int i = 0; i < mMaster.chgtype.length(); i++) {
            // On a String, subSequence returns a one-character String, so equals("1") compares
            // text.
            CharSequence sequence = mMaster.chgtype.subSequence(i, i + 1);
            if ((i == 0 || i == 2 || i == 3 || i == 4) && sequence.equals("1")) {
                isHaveChangeType = true;
                break;
            }
        }
        if (!isHaveChangeType) {
            Toast.makeText(getActivity(), "请选择调价类型！", Toast.LENGTH_SHORT).show();
        }
        return isHaveChangeType;
    }

    private void save() {
        // A plain save keeps the screen open afterwards.
        save(SheetCommons.OperaState.Normal.intValue());
    }

    private void save(int action) {
        // Checks run in this order: at least one row, a price type chosen, not approved; any
        // failure returns before the progress dialog appears.
        if (mDetails.size() <= 0) {
            Toast.makeText(getActivity(), "请添加商品！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isHaveChangeType()) {
            return;
        }
        if (isApproved()) {
            return;
        }

        // The progress dialog is dismissed in the response callback, or in the catch when the
        // request cannot be built or started.
        final SweetAlertDialog dialog = new SweetProgressDialog().show(getActivity(), "请稍后...");

        try {
            String urlString = ApplicationContext.getLongWebApi("call/PxSheet/SavePxSheet");
            JSONObject paramObt = new JSONObject();
            paramObt.put("sheet_no", mMaster.sheet_no);
            paramObt.put("master", mMaster.toJson());
            // Once the sheet has a number, iPadUid is derived from sheet_no; before that, the
            // identifier made in init is sent.
            if (!TextUtils.isEmpty(mMaster.sheet_no)) {
                paramObt.put("iPadUid", GuidUtil.getGuid(getActivity(), mMaster.sheet_no));
            } else {
                paramObt.put("iPadUid", mIPadUid);
            }
            JSONArray detailArray = new JSONArray();
            for (PriceAdjustmentDetailModel detail : mDetails) {
                detailArray.put(detail.toJson());
            }
            paramObt.put("detail", detailArray);

            URLSession.shareInstance().startPostTaskWithEncrypt(urlString, paramObt, getActivity(), new Handler(),
                    false, (resultCode, result, errMsg) -> {
                        dialog.dismiss();
                        // Any code other than SUCCESS shows errMsg and leaves the local sheet as
                        // it was, so it can be saved again.
                        if (resultCode != URLSessionResultCode.SUCCESS) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("保存失败")
                                    .setContentText(errMsg)
                                    .show();
                        } else {
                            try {
                                // The response's Data.master object replaces mMaster entirely,
                                // including sheet_no and approve_flag, and is marked SAVED, which
                                // makes approve possible.
                                JSONObject dataObj = result.getJSONObject("Data");
                                JSONObject masterObj = dataObj.getJSONObject("master");
                                Gson gson = new Gson();
                                mMaster = gson.fromJson(masterObj.toString(), PriceAdjustmentMasterModel.class);
                                mMaster.rowStatus = Constant.RowStatus.SAVED;
                                showMasterInfo();
                                mPriceAdjustmentDetailAdapter.setmMaster(mMaster);
                                // Rows are replaced by the server's Data.detail array; the list
                                // object itself is kept.
                                JSONArray resultDetailArray = dataObj.getJSONArray("detail");
                                mDetails.clear();
                                mDetails.addAll(new ArrayList<PriceAdjustmentDetailModel>(gson.fromJson(resultDetailArray.toString(),
                                        new TypeToken<List<PriceAdjustmentDetailModel>>() {
                                        }.getType())));
                                mPriceAdjustmentDetailAdapter.notifyDataSetChanged();
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("保存成功")
                                        .setContentText(errMsg)
                                        .show();
                                // After the first successful save, delete is allowed.
                                mIsNewBill = false;
                                // Exit continues to the exit confirmation and NewCreate clears the
                                // screen for a blank sheet; Normal stays on the saved sheet.
                                if (action == SheetCommons.OperaState.Exit.intValue()) {
                                    exitSheetFrag();
                                }
                                if (action == SheetCommons.OperaState.NewCreate.intValue()) {
                                    deleteData();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("程序异常")
                                        .setContentText(e.getLocalizedMessage()).show();
                            }
                        }
                    });
        } catch (Exception e) {
            // Reached when building the JSON or starting the request throws; the progress dialog
            // is closed here because no callback will come.
            e.printStackTrace();
            dialog.dismiss();
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("程序异常")
                    .setContentText(e.getLocalizedMessage())
                    .show();
        }
    }

    private void approve() {
        // The already-approved check comes first with its own message, then the SAVED state, then
        // the approval grant.
        if (isApproved(false)) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("温馨提示")
                    .setContentText("单据已审核")
                    .show();
            return;
        }
        // Any edit after a save sets MODIFIED, so the sheet has to be saved again before it can be
        // approved.
        if (mMaster.rowStatus != Constant.RowStatus.SAVED) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("温馨提示")
                    .setContentText("请保存后再审核")
                    .show();
            return;
        }
        if (!Utils.hasMenuGrant("A001", 4)) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("温馨提示")
                    .setContentText("您没有调价单审核权限")
                    .show();
            return;
        }

        final SweetAlertDialog dialog = new SweetProgressDialog().show(getActivity(), "请稍后...");

        try {
            // The full master and all rows are sent again with the approval request.
            String urlString = ApplicationContext.getLongWebApi("call/PxSheet/ApprovePxSheet");
            JSONObject paramObt = new JSONObject();
            paramObt.put("sheet_no", mMaster.sheet_no);
            paramObt.put("master", mMaster.toJson());

            JSONArray detailArray = new JSONArray();
            for (PriceAdjustmentDetailModel detail : mDetails) {
                detailArray.put(detail.toJson());
            }
            paramObt.put("detail", detailArray);

            URLSession.shareInstance().startPostTaskWithEncrypt(urlString, paramObt, getActivity(), new Handler(),
                    false, (resultCode, result, errMsg) -> {
                        dialog.dismiss();
                        if (resultCode != URLSessionResultCode.SUCCESS) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("审核失败")
                                    .setContentText(errMsg)
                                    .show();
                        } else {
                            try {
                                // Unlike save, the approval response holds master as an array; its
                                // first element becomes mMaster, and the rows are left as they
                                // were.
                                JSONObject masterObt = result.getJSONObject("Data").getJSONArray
                                        ("master").getJSONObject(0);
                                Gson gson = new Gson();
                                mMaster = gson.fromJson(masterObt.toString(), PriceAdjustmentMasterModel.class);
                                // APPROVED makes showMasterInfo disable the boxes, and the
                                // server's approve_flag is what isApproved and the scale actions
                                // test.
                                mMaster.rowStatus = Constant.RowStatus.APPROVED;
                                showMasterInfo();
                                //是否使用大库秤
                                if (isUseElectronicScale2){
                                    // With the scale enabled, the success dialog asks whether to
                                    // send to the scale; 是 runs electronicDown, which checks
                                    // approve_flag again.
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText("审核成功")
                                            .setContentText("是否传秤？")
                                            .setConfirmText("是")
                                            .setConfirmClickListener(sweetAlertDialog -> {
                                                sweetAlertDialog.dismiss();
                                                electronicDown();
                                            })
                                            .setCancelText("否")
                                            .setCancelClickListener(sweetAlertDialog -> {
                                                sweetAlertDialog.dismiss();
                                            })
                                            .show();
                                }else {
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText("审核成功")
                                            .setContentText(errMsg)
                                            .show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("程序异常")
                                        .setContentText(e.getLocalizedMessage())
                                        .show();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            dialog.dismiss();
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("程序异常")
                    .setContentText(e.getLocalizedMessage())
                    .show();
        }
    }

    private void refresh() {
        // Refresh runs without any approval or unsaved-data check and looks the sheet up by the
        // master's branch_no and sheet_no.
        final SweetAlertDialog dialog = new SweetProgressDialog().show(getActivity(), "请稍后...");

        try {
            String urlString = ApplicationContext.getLongWebApi("call/PxSheet/SelectPxSheetSingle");
            JSONObject paramObt = new JSONObject();
            paramObt.put("branch_no", mMaster.branch_no);
            paramObt.put("sheet_no", mMaster.sheet_no);
            URLSession.shareInstance().startPostTaskWithEncrypt(urlString, paramObt, getActivity(), new Handler(),
                    false, (resultCode, result, errMsg) -> {
                        dialog.dismiss();
                        if (resultCode != URLSessionResultCode.SUCCESS) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("刷新失败")
                                    .setContentText(errMsg)
                                    .show();
                        } else {
                            try {
                                // Only the rows are reloaded, each parsed on its own. The master,
                                // including its rowStatus, stays as it was, so unsaved header
                                // edits remain on screen.
                                JSONArray details = result.getJSONObject("Data").getJSONArray("detail");
                                mDetails.clear();
                                for (int i = 0; i < details.length(); i++) {
                                    PriceAdjustmentDetailModel model = new Gson().fromJson(details
                                            .getJSONObject(i).toString(), PriceAdjustmentDetailModel.class);
                                    mDetails.add(model);
                                }
                                mPriceAdjustmentDetailAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("程序异常")
                                        .setContentText(e.getLocalizedMessage())
                                        .show();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            dialog.dismiss();
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("程序异常")
                    .setContentText(e.getLocalizedMessage())
                    .show();
        }
    }

    private void delete() {
        // When deleteGrant returns true the call ends here, with no further message from this
        // method.
        if (deleteGrant("A001")) {
            return;
        }
        // The approval test runs with the dialog turned off, so the delete-specific message shows
        // instead.
        if (isApproved(false)) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("温馨提示")
                    .setContentText("单据已审核，不能删除")
                    .show();
            return;
        }
        // A sheet never saved has nothing to delete on the server, so the user is told to exit
        // instead.
        if (mIsNewBill) {
            Utils.showMessageDialog(getActivity(), "温馨提示", "当前单据未保存，不能删单，可直接退出");
            return;
        }
        final SweetAlertDialog dialog = new SweetProgressDialog().show(getActivity(), "请稍后...");
        try {
            String urlString = ApplicationContext.getLongWebApi("call/PxSheet/DelPxSheet");
            JSONObject params = new JSONObject();
            params.put("sheet_no", mMaster.sheet_no);
            // oper_id is the operator logged in now, not mMaster.oper_id.
            params.put("oper_id", ApplicationContext.getApplicationContext(getActivity()).getLoginOperId());// 当前操作人
            URLSession.shareInstance().startPostTaskWithEncrypt(urlString, params, getActivity(), new Handler(),
                    false, (resultCode, result, errMsg) -> {
                        dialog.dismiss();
                        // On failure the sheet stays on screen unchanged.
                        if (resultCode != URLSessionResultCode.SUCCESS) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("删除单据失败")
                                    .setContentText(errMsg)
                                    .show();
                        } else {
                            // The screen is cleared only when the user confirms this dialog.
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("删除单据成功")
                                    .setContentText(errMsg)
                                    .setConfirmText("返回")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismiss();
                                        //清空并新建单据
                                        deleteData();
                                    })
                                    .show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            dialog.dismiss();
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("程序异常")
                    .setContentText(e.getLocalizedMessage())
                    .show();
        }
    }

    /**
     * A null or approved master is cleared at once. A NEW_ROW or MODIFIED master with rows asks
     * first: 保存 saves with NewCreate, and 新建 discards the rows. A SAVED master, or one without
     * rows, is cleared directly.
     */
    private void newSheet() {
        //判断如果是有数据的，提示先保存
        if (mMaster == null || TextUtils.equals(mMaster.approve_flag, "1")) {
            //新建
            deleteData();
            return;
        }
        if (mMaster.rowStatus == Constant.RowStatus.NEW_ROW || mMaster.rowStatus == Constant.RowStatus.MODIFIED) {
            //判断是否存在明细
            if (mDetails != null && mDetails.size() > 0) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("当前有数据未保存，是否保存？")
                        .setConfirmText("保存")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            // The screen clears only in the success branch of save, so a failed
                            // save leaves the sheet as it was.
                            save(SheetCommons.OperaState.NewCreate.intValue());
                        })
                        .setCancelText("新建")
                        .setCancelClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            deleteData();
                        })
                        .show();
            } else {
                //无明细，直接新建
                deleteData();
            }
        } else {
            deleteData();
        }
    }

    /**
     * Drops the master and gives mDetails a new list, then init(true) builds a default master, a
     * new mIPadUid and a new adapter over that list. Nothing is sent to the server; delete calls
     * this only after the server has deleted the sheet.
     */
    private void deleteData() {
        mMaster = null;
        mDetails = new ArrayList<>();
        init(true);
    }

    /**
     * Returns the index of the first row whose trimmed item_no equals the argument ignoring case,
     * or -1; the argument itself is not trimmed, so a code with surrounding spaces will not match.
     */
    private int searchItemNoByList(String item_no) {
        int index = -1;
        if (mDetails != null) {
            for (int n = 0; n < mDetails.size(); n++) {
                if (mDetails.get(n).item_no.trim().equalsIgnoreCase(item_no)) {
                    index = n;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * A null code is ignored. A code already on the sheet jumps to its row; any other code goes to
     * srcanerGoods for lookup and appending. Exceptions end as a toast with their message.
     */
    @Override
    public void scannerResult(String code) {
        if (code != null) {
            try {
                int index_row = searchItemNoByList(code);
                if (mDetails != null && index_row != -1) {
                    //找到了当前的条码
                    EventBus.getDefault().post(new PlayerEvent(true));
                    // A PlayerEvent(true) has just been posted on the default EventBus. The header
                    // is hidden before scrolling, then setSelection and smoothScrollToPosition
                    // move the list to the row, and the row is highlighted.
                    widget32.setVisibility(View.GONE);
                    theGoodListView.setSelection(index_row);
                    theGoodListView.smoothScrollToPosition(index_row);
                    mPriceAdjustmentDetailAdapter.setSelectedIndex(index_row);
                    mPriceAdjustmentDetailAdapter.notifyDataSetChanged();
                } else {
                    srcanerGoods(code);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same branching as newSheet. A null or approved master goes to the exit confirmation. A
     * NEW_ROW or MODIFIED master with rows asks: 保存 saves with Exit and shows the exit
     * confirmation after success, while 退出 removes the screen at once. Every other case goes to
     * the exit confirmation.
     */
    private void exitSheetFragBerforeCheck() {
        //判断如果是有数据的，提示先保存
        if (mMaster == null || TextUtils.equals(mMaster.approve_flag, "1")) {
            //直接退出
            exitSheetFrag();
            return;
        }
        if (mMaster.rowStatus == Constant.RowStatus.NEW_ROW || mMaster.rowStatus == Constant.RowStatus.MODIFIED) {
            //判断是否存在明细
            if (mDetails != null && mDetails.size() > 0) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("当前有数据未保存，是否保存？")
                        .setConfirmText("保存")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            save(SheetCommons.OperaState.Exit.intValue());
                        })
                        .setCancelText("退出")
                        .setCancelClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            // Inside a lambda, this is the fragment, so the screen is removed
                            // without the exit confirmation.
                            mBaseFragmentListener.remove(this);
                        })
                        .show();
            } else {
                //无明细，直接退出
                exitSheetFrag();
            }
        } else {
            exitSheetFrag();
        }
    }

    private void exitSheetFrag() {
        // The screen is removed only on 确定; 取消 closes the dialog and the sheet stays open.
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("退出单据编辑界面吗？")
                .setConfirmText("确定")
                .setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    mBaseFragmentListener.remove(PriceAdjustmentDetailFragment.this);
                })
                .setCancelText("取消");
        sweetAlertDialog.show();
    }
}
