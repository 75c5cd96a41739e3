/*
 * Keeps one wholesale-price sheet in mMaster and mDetails. The click handlers edit them and set
 * rowStatus, while save, approve, refresh and delete post them to the PxSheet web calls and
 * replace them with the server's answer. Rows come from the item picker, from scans, and from the
 * row and formula editors. rowStatus and approve_flag gate the flow: approved sheets refuse edits,
 * approval needs a saved sheet, and leaving or starting anew with unsaved rows offers a save that
 * then carries on with the exit or the blank sheet.
 */
package com.taltetro.sheet.BasePriceAdjustment;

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
 * 调批发价单 (trans_no LX): header, detail rows and the save / approve / delete / refresh calls of
 * one wholesale-price adjustment sheet. It follows PriceAdjustmentDetailFragment (the retail-price
 * sheet); here chgtype characters 5 to 13 switch the 批发价 and 批发价1 to 批发价8 columns, and the
 * grants are those of menu G004.
 */
public class BasePriceAdjustmentDetailFragment extends BaseFragment
        implements AdapterView.OnItemClickListener {

    /**
     * Sent to the branch picker and stamped on new sheets as trans_no, which the item lookups then
     * use.
     */
    public static final String sTransNo = BasePriceAdjustmentMasterFragment.sTransNo;
    /**
     * chgtype index of theBasePriceCheckBox; theBaseNPriceCheckBox uses this plus N.
     */
    private static final int BASE_PRICE_INDEX = 5;

    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;
    @BindView(R.id.theFunctionButton)
    ImageButton theFunctionButton;
    @BindView(R.id.theBillNoEditText)
    TextView theBillNoEditText;
    @BindView(R.id.theBranchEditText)
    EditText theBranchEditText;
    @BindView(R.id.theValidDateEditText)
    EditText theValidDateEditText;
    @BindView(R.id.theBasePriceCheckBox)
    CheckBox theBasePriceCheckBox;
    @BindView(R.id.theBase1PriceCheckBox)
    CheckBox theBase1PriceCheckBox;
    @BindView(R.id.theBase2PriceCheckBox)
    CheckBox theBase2PriceCheckBox;
    @BindView(R.id.theBase3PriceCheckBox)
    CheckBox theBase3PriceCheckBox;
    @BindView(R.id.theBase4PriceCheckBox)
    CheckBox theBase4PriceCheckBox;
    @BindView(R.id.theBase5PriceCheckBox)
    CheckBox theBase5PriceCheckBox;
    @BindView(R.id.theBase6PriceCheckBox)
    CheckBox theBase6PriceCheckBox;
    @BindView(R.id.theBase7PriceCheckBox)
    CheckBox theBase7PriceCheckBox;
    @BindView(R.id.theBase8PriceCheckBox)
    CheckBox theBase8PriceCheckBox;
    @BindView(R.id.theAddButton)
    Button theAddButton;
    /**
     * Its scroll callbacks, set in init, hide and show widget32.
     */
    @BindView(R.id.theGoodListView)
    SwipeMenuListView theGoodListView;
    @BindView(R.id.theEditButton)
    Button theEditButton;
    @BindView(R.id.theSaveButton)
    Button theSaveButton;
    @BindView(R.id.theAuditButton)
    Button theAuditButton;
    @BindView(R.id.theBottomBar)
    View theBottomBar;
    /**
     * The header panel that scrolling down hides and a tap on ll_sheet_no shows again.
     */
    @BindView(R.id.widget32)
    LinearLayout widget32;
    @BindView(R.id.ll_sheet_no)
    LinearLayout ll_sheet_no;
    @BindView(R.id.theTitleTextView)
    TextView theTitleTextView;
    @BindView(R.id.theNavigationBar)
    RelativeLayout theNavigationBar;
    /**
     * layout1 to layout3 are shown or hidden together by the grant check in onCreateView.
     */
    @BindView(R.id.layout1)
    LinearLayout layout1;
    @BindView(R.id.layout2)
    LinearLayout layout2;
    @BindView(R.id.layout3)
    LinearLayout layout3;
    /**
     * Releases the ButterKnife binding in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * 是否新单: true when no master was passed, so there is no server record to delete.
     */
    private boolean mIsNewBill = false;

    /**
     * The sheet header. It is never null after init, because init makes a blank one. chgtype is a
     * flag string read by position, rowStatus tracks local edits, and approve_flag '1' marks
     * server approval.
     */
    private PriceAdjustmentMasterModel mMaster;
    /**
     * Rows shown by mDetailAdapter. Only deleteData swaps in a new list, and init then builds a
     * new adapter over it; elsewhere the list is changed in place and the adapter notified.
     */
    private ArrayList<PriceAdjustmentDetailModel> mDetails = new ArrayList<>();
    private BasePriceAdjustmentDetailAdapter mDetailAdapter;
    /**
     * Made in init only for blank sheets, and sent as iPadUid until the sheet has a sheet_no.
     */
    private String mIPadUid;

    /**
     * Pass null for a blank sheet. The bundle is read only by init(false), so later refreshes and
     * new sheets never fall back on it.
     */
    public static BasePriceAdjustmentDetailFragment newInstance(PriceAdjustmentMasterModel master, ArrayList<PriceAdjustmentDetailModel> detail) {
        Bundle args = new Bundle();
        // Details are stored only together with a master, so a new sheet starts with no rows.
        if (master != null) {
            args.putParcelable("master", master);
            args.putParcelableArrayList("details", detail);
        }
        BasePriceAdjustmentDetailFragment fragment = new BasePriceAdjustmentDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_price_adjustment_detail, container, false);
        // Views are bound before init, which fills them.
        unbinder = ButterKnife.bind(this, view);
        theTitleTextView.setText("调批发价单");
        init(false);

        // The price type boxes are shown only to operators who may see the wholesale prices.
        int visibility = Utils.hasMenuGrant("G004", 9) ? View.VISIBLE : View.GONE;
        layout1.setVisibility(visibility);
        layout2.setVisibility(visibility);
        layout3.setVisibility(visibility);
        // A disabled field takes no clicks, so the branch picker cannot open while this setting is
        // off.
        if (!ProductFunction.isPriceAdjustmentBillEnableSelectBranch()) {
            theBranchEditText.setEnabled(false);
        }
        isOnBackPressed = true;
        return view;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back key runs the same unsaved-changes check as the back button in the bar.
        exitSheetFragBerforeCheck();
    }

    /**
     * Order matters: element i stands for chgtype position BASE_PRICE_INDEX + i, so
     * theBase3PriceCheckBox is position 8.
     */
    private CheckBox[] getBasePriceCheckBoxes() {
        return new CheckBox[]{theBasePriceCheckBox, theBase1PriceCheckBox, theBase2PriceCheckBox,
                theBase3PriceCheckBox, theBase4PriceCheckBox, theBase5PriceCheckBox,
                theBase6PriceCheckBox, theBase7PriceCheckBox, theBase8PriceCheckBox};
    }

    /**
     * With refresh false the arguments are read, as on first creation; deleteData passes true so
     * the bundle is skipped. Either way, a missing master becomes a blank one, the header is
     * filled, and a new adapter and list listeners are set.
     */
    private void init(boolean refresh) {
        Bundle bundle = getArguments();
        if (bundle != null && !refresh) {
            mMaster = bundle.getParcelable("master");
            ArrayList<PriceAdjustmentDetailModel> detail = bundle.getParcelableArrayList("details");
            mIsNewBill = mMaster == null;
            // A passed master starts at rowStatus 1, so it can be approved without saving again.
            if (mMaster != null) {
                // rowStatus: 0 new, 1 saved or loaded, 2 approved here, 3 changed locally.
                mMaster.rowStatus = Constant.RowStatus.SAVED;
            }
            // detail is null when newInstance got no master, since nothing was put in the bundle.
            if (detail != null) {
                mDetails.addAll(detail);
            }
        }
        if (mMaster == null) {
            mMaster = new PriceAdjustmentMasterModel();
            mMaster.trans_no = sTransNo;
            mMaster.rowStatus = Constant.RowStatus.NEW_ROW;
            // A new sheet starts with only 批发价 (index 5) switched on.
            mMaster.chgtype = "0000010000000000";
            // valid_date always carries a 00:00:00 time, which getEndDate parses and
            // showMasterInfo cuts off.
            mMaster.valid_date = DateUtils.stringFromDate(new Date(), "yyyy-MM-dd 00:00:00");
            mMaster.branch_no = DbDao.getSysParms("PrintBranchNo", "");
            // branchlist starts as the same single branch.
            mMaster.branchlist = mMaster.branch_no;
            mMaster.oper_date = (DateUtils.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            // oper_date and oper_id record when and by whom the blank sheet was made.
            mMaster.oper_id = (ApplicationContext.getApplicationContext(getActivity()).getLoginOperId());

            mIPadUid = GuidUtil.getGuid(getActivity());
        }
        showMasterInfo();
        // The adapter works from the master it holds, so every later replacement of mMaster must
        // be handed on with setmMaster, as save and approve do.
        mDetailAdapter = new BasePriceAdjustmentDetailAdapter(getActivity(), mMaster, mDetails);
        theGoodListView.setAdapter(mDetailAdapter);
        theGoodListView.setOnItemClickListener(this);
        theGoodListView.setOnSrollListener(new SwipeMenuListView.OnSrollListener() {
            @Override
            public void srollUp() {
                // Scrolling up shows the header panel again only once the first row is visible;
                // scrolling down always hides it.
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
        try {
            if (mMaster != null) {
                theBillNoEditText.setText(mMaster.sheet_no);
                // valid_date is cut to its first 10 characters, the yyyy-MM-dd part.
                theValidDateEditText.setText(mMaster.valid_date.substring(0, 10));
                theBranchEditText.setText(mMaster.branch_no);
                CheckBox[] checkBoxes = getBasePriceCheckBoxes();
                for (int i = 0; i < checkBoxes.length; i++) {
                    // Box i shows chgtype position 5 + i. With '0000010000000000', only
                    // theBasePriceCheckBox is ticked.
                    checkBoxes[i].setChecked(mMaster.chgtype.charAt(BASE_PRICE_INDEX + i) == '1');
                    // Approved sheets (rowStatus 2) have the price type boxes locked.
                    checkBoxes[i].setEnabled(mMaster.rowStatus != Constant.RowStatus.APPROVED);
                }
            }
        } catch (Exception e) {
            // A null or too short valid_date or chgtype lands here and shows the exception text
            // under 数据有误 instead of ending the app.
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("数据有误")
                    .setContentText(e.getLocalizedMessage()).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bound views are released here; onCreateView binds them again if the view is rebuilt.
        unbinder.unbind();
    }

    @OnClick(R.id.theBackImageButton)
    public void onTheBackImageButtonClicked() {
        exitSheetFragBerforeCheck();
    }

    @OnClick(R.id.theFunctionButton)
    public void onTheFunctionButtonClicked() {
        ActionDialog dialog = new ActionDialog(getActivity());
        dialog.addAction("刷  新");
        dialog.addAction("删  单");
        dialog.addAction("新  建");
        dialog.setEventListener(new ActionDialog.OnEventListener() {
            @Override
            public void onActionItemClick(ActionDialog actionDialog, ActionDialog.ActionItem actionItem, int position) {
                // Positions follow the addAction order: 0 is 刷新, 1 is 删单 and 2 is 新建.
                if (position == 0) {
                    refresh();
                } else if (position == 1) {
                    delete();
                } else if (position == 2) {
                    newSheet();
                }
            }

            @Override
            public void onCancelItemClick(ActionDialog actionDialog) {

            }
        });
        dialog.show();
    }

    @OnClick(R.id.theBranchEditText)
    public void onTheBranchEditTextClicked() {
        // This check uses rowStatus APPROVED, which only a successful approve() here sets; the
        // other edit paths test approve_flag through isApproved.
        if (mMaster.rowStatus == Constant.RowStatus.APPROVED) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("温馨提示")
                    .setContentText("单据已审核，不能编辑")
                    .show();
            return;
        }
        // A fresh picker each time, given this trans_no and branch type P.
        BranchSelectFrag frag = new BranchSelectFrag();
        Bundle data = new Bundle();
        data.putString("TRAN_NO_KEY", sTransNo);
        data.putString("BRANCH_TYPE_KEY", "P");
        frag.setArguments(data);
        frag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
            @Override
            public void onBranchSelect(BranchInfo branchInfo) {
                // Another branch drops all rows; the same branch keeps them.
                if (!mMaster.branch_no.equalsIgnoreCase(branchInfo.branch_no)) {
                    mDetails.clear();
                    mDetailAdapter.notifyDataSetChanged();
                    mMaster.rowStatus = Constant.RowStatus.MODIFIED;
                }
                // The code is stored and shown even when the branch did not change.
                mMaster.branch_no = branchInfo.branch_no;
                theBranchEditText.setText(mMaster.branch_no);
            }
        });
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        // The selection arrives later through the listener, after this method has returned.
        mBaseFragmentListener.add(frag);
    }

    @OnClick(R.id.theValidDateEditText)
    public void onTheValidDateEditTextClicked() {
        // isApproved() has already shown the notice.
        if (isApproved()) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                R.style.CustomDialogTheme, (view, year, month, dayOfMonth) -> {
            // The picker's month counts from 0, so the third month arrives as 2 and is written as
            // 03.
            String dateString = String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth);
            Date dateSelected = DateUtils.dateFromString(dateString + " 00:00:00", "yyyy-MM-dd");
            // Comparing with the current time minus one day accepts today's midnight and rejects
            // yesterday's, since yesterday at 00:00 is before yesterday at this hour.
            if (dateSelected.compareTo(DateUtils.dateByAddDays(new Date(), -1)) < 0) {
                Toast.makeText(getContext(), "生效日期不能小于当前日期", Toast.LENGTH_SHORT).show();
                return;
            }
            theValidDateEditText.setText(dateString);
            // valid_date keeps the midnight time part, in the same form init uses.
            mMaster.valid_date = dateString + " 00:00:00";

            // Every row gets the new start date and an end date 30 days later.
            String end_date = DateUtils.stringFromDate(DateUtils.dateByAddDays(DateUtils.dateFromString(mMaster
                    .valid_date, "yyyy-MM-dd HH:mm:ss"), 30), "yyyy-MM-dd HH:mm:ss");
            // Every existing row moves to the new dates; rows added later get them from newDetail
            // and getEndDate.
            for (PriceAdjustmentDetailModel detail : mDetails) {
                detail.start_date = mMaster.valid_date;
                detail.end_date = end_date;
            }
            // Only a date that passes the check marks the sheet changed.
            mMaster.rowStatus = Constant.RowStatus.MODIFIED;
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * The nine price type boxes: the box sets its chgtype flag, marks the sheet changed and
     * redraws the rows, whose price columns follow the flags.
     */
    @OnClick({R.id.theBasePriceCheckBox, R.id.theBase1PriceCheckBox, R.id.theBase2PriceCheckBox,
            R.id.theBase3PriceCheckBox, R.id.theBase4PriceCheckBox, R.id.theBase5PriceCheckBox,
            R.id.theBase6PriceCheckBox, R.id.theBase7PriceCheckBox, R.id.theBase8PriceCheckBox})
    public void onViewClicked(View view) {
        CheckBox[] checkBoxes = getBasePriceCheckBoxes();
        for (int i = 0; i < checkBoxes.length; i++) {
            // The clicked box is found by view id; an id outside the array changes nothing.
            if (checkBoxes[i].getId() == view.getId()) {
                int index = BASE_PRICE_INDEX + i;
                StringBuilder stringBuilder = new StringBuilder(mMaster.chgtype);
                // isChecked already holds the new state, because a CheckBox toggles before its
                // click listener runs. Ticking theBase2PriceCheckBox writes '1' at position 7.
                stringBuilder.replace(index, index + 1, checkBoxes[i].isChecked() ? "1" : "0");
                mMaster.chgtype = stringBuilder.toString();
                mMaster.rowStatus = Constant.RowStatus.MODIFIED;
                mDetailAdapter.setmMaster(mMaster);
                mDetailAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @OnClick(R.id.theAddButton)
    public void onTheAddButtonClicked() {
        // Opens the item picker with no preset barcode.
        addGoodsFrags("");
    }

    @OnClick(R.id.theEditButton)
    public void onTheEditButtonClicked() {
        ActionDialog dialog = new ActionDialog(getActivity());
        dialog.addAction("公　式");
        dialog.addAction("删除行");
        dialog.setEventListener(new ActionDialog.OnEventListener() {
            @Override
            public void onActionItemClick(ActionDialog actionDialog, ActionDialog.ActionItem actionItem, int position) {
                if (position == 0) {
                    // Positions follow addAction: 0 is 公式 and 1 is 删除行.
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
        // Brings back the header panel that scrolling down hid.
        widget32.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selection is set before the approval check, so an approved sheet still highlights the
        // tapped row. The editor opens only when the sheet is not approved, and no notice is shown
        // otherwise.
        mDetailAdapter.setSelectedIndex(position);
        mDetailAdapter.notifyDataSetChanged();

        if (isApproved(false)) {
            return;
        }

        // The callback uses the position captured at tap time, so the list must keep its order
        // while the editor is open.
        BasePriceAdjustmentItemEditFragment frag = BasePriceAdjustmentItemEditFragment.
                newInstance(mDetails.get(position), mMaster,
                        new AsyncCompleteBlockWithParcelable<PriceAdjustmentDetailModel>() {
                            @Override
                            public void onComplete(boolean succeed, PriceAdjustmentDetailModel result, String message) {
                                // The edited copy replaces the row; a null result leaves it deleted.
                                mDetails.remove(position);
                                if (result != null) {
                                    mDetails.add(position, result);
                                }
                                // Marked changed even when the editor returned the row unchanged.
                                mMaster.rowStatus = Constant.RowStatus.MODIFIED;
                                mDetailAdapter.notifyDataSetChanged();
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
     * A new row starts with every new price equal to the current one, so it changes nothing until
     * edited.
     */
    private PriceAdjustmentDetailModel newDetail(SheetGoodItemInfo item, String end_date) {
        PriceAdjustmentDetailModel detail = new PriceAdjustmentDetailModel();
        // Rows take the master's sheet_no as it is now; after a save, the server's rows replace
        // them.
        detail.sheet_no = mMaster.sheet_no;
        detail.item_no = item.item_no;
        detail.item_subno = item.item_subno;
        detail.item_name = item.item_name;
        detail.unit_no = item.unit_no;
        detail.price_type = "1";
        detail.start_date = mMaster.valid_date;
        detail.end_date = end_date;
        // The item's field names differ from the row's: sale_price feeds old_price, price feeds
        // old_income_price, and trans_price feeds old_distribution_price.
        detail.old_price = item.sale_price;
        detail.new_price = item.sale_price;
        detail.old_income_price = item.price;
        detail.new_income_price = item.price;
        detail.old_vip_price = item.vip_price;
        detail.new_vip_price = item.vip_price;
        detail.old_vip_price2 = item.vip_price2;
        detail.new_vip_price2 = item.vip_price2;
        detail.old_distribution_price = item.trans_price;
        detail.new_distribution_price = item.trans_price;
        // base_price to base_price8 are the current wholesale prices that the formula editor calls
        // 原批发价; new_base_price to new_base_price8 are its 现批发价.
        detail.base_price = item.base_price;
        detail.base_price1 = item.base_price1;
        detail.base_price2 = item.base_price2;
        detail.base_price3 = item.base_price3;
        detail.base_price4 = item.base_price4;
        detail.base_price5 = item.base_price5;
        detail.base_price6 = item.base_price6;
        detail.base_price7 = item.base_price7;
        detail.base_price8 = item.base_price8;
        detail.new_base_price = item.base_price;
        detail.new_base_price1 = item.base_price1;
        detail.new_base_price2 = item.base_price2;
        detail.new_base_price3 = item.base_price3;
        detail.new_base_price4 = item.base_price4;
        detail.new_base_price5 = item.base_price5;
        detail.new_base_price6 = item.base_price6;
        detail.new_base_price7 = item.base_price7;
        detail.new_base_price8 = item.base_price8;
        // Copied so that the 数量 column of the formula editor has a value.
        detail.stock_qty = item.stock_qty;
        return detail;
    }

    private String getEndDate() {
        // Thirty days after valid_date, in the same format: the 1st of a 31-day month gives the
        // 31st at 00:00:00. The date picker computes the same end date.
        return DateUtils.stringFromDate(DateUtils.dateByAddDays(DateUtils.
                dateFromString(mMaster.valid_date, "yyyy-MM-dd HH:mm:ss"), 30), "yyyy-MM-dd HH:mm:ss");
    }

    private void srcanerGoods(String code) {
        if (isApproved()) return;
        // The lookup uses the BranchNo setting, as the picker in addGoodsFrags does.
        String branch_no = DbDao.getSysParms("BranchNo");
        SheetCommonsModel.shareInstance().singleItemInfosheet(getActivity(),
                mMaster.trans_no.trim(), branch_no, "", "", code,
                mBaseFragmentListener, (sheetItemInfo, isExist) -> {
                    // An item already on the sheet is not added again.
                    if (searchItemNoByList(sheetItemInfo.item_no.trim()) == -1) {
                        // Each scanned item gets its end date from getEndDate at the moment it is
                        // added.
                        mDetails.add(newDetail(sheetItemInfo, getEndDate()));
                        mMaster.rowStatus = Constant.RowStatus.MODIFIED;
                        // The new row is selected, so it is highlighted and 删除行 acts on it.
                        mDetailAdapter.setSelectedIndex(mDetails.size() - 1);
                        mDetailAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void addGoodsFrags(String barcode) {
        if (isApproved()) return;
        FreshCodeData freshCodeData = null;
        // A code that FreshCodeUtil can parse is replaced by its itemNo. A code it cannot parse (a
        // null result), or any code while the feature is off, is only trimmed.
        if (ProductFunction.isFreshCodeEnable()) {
            freshCodeData = FreshCodeUtil.getInstance(getActivity()).parseFreshCode(barcode.trim());
        }
        if (freshCodeData == null) {
            barcode = barcode.trim();
        } else {
            barcode = freshCodeData.itemNo;
        }
        SheetSelectItemFrag frag = SheetSelectItemFrag.newInstance(getContext(), getClass().getSimpleName(), mMaster.trans_no.trim(),
                DbDao.getSysParms("BranchNo"), "", "", "", "",
                "", "", false, barcode, new SheetSelectItemFrag.
                        OnSheetSelectItemCompleteListener() {
                    @Override
                    public void onComplete() {
                        // The picker leaves its selection in the local database.
                        ArrayList<SheetGoodItemInfo> items = DbDao.querySheetSelectedItemList();
                        // One end date is computed for the whole batch.
                        String end_date = getEndDate();
                        for (SheetGoodItemInfo item : items) {
                            // Items already on the sheet are skipped, so picking one twice keeps a
                            // single row; rowStatus changes only when a row is added.
                            if (searchItemNoByList(item.item_no.trim()) == -1) {
                                mDetails.add(newDetail(item, end_date));
                                mMaster.rowStatus = Constant.RowStatus.MODIFIED;
                            }
                        }
                        // The picked rows are not selected, so the selection stays where it was.
                        mDetailAdapter.notifyDataSetChanged();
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

    private boolean isApproved() {
        return isApproved(true);
    }

    /**
     * A null approve_flag counts as not approved, since equalsIgnoreCase(null) is false.
     */
    private boolean isApproved(boolean isAutoShowToast) {
        if ("1".equalsIgnoreCase(mMaster.approve_flag)) {
            if (isAutoShowToast) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("单据已审核，不能编辑")
                        .show();
            }
            return true;
        } else return false;
    }

    /**
     * The row field a column name of the expression editor stands for: 现批发价N is the new and
     * 原批发价N the old wholesale price N, 数量 the quantity. Other names have none.
     */
    private static String fieldOfColumn(String column) {
        // Null or empty names give null, which valueOfColumn reads as 0 and the formula callback
        // treats as no target.
        if (TextUtils.isEmpty(column)) {
            return null;
        }
        if (column.equals("数量")) {
            return "stock_qty";
        }
        if (column.startsWith("现批发价")) {
            // substring(4) drops the four-character prefix, so 现批发价3 maps to new_base_price3 and a
            // bare 现批发价 to new_base_price.
            return "new_base_price" + column.substring(4);
        }
        if (column.startsWith("原批发价")) {
            return "base_price" + column.substring(4);
        }
        return null;
    }

    private static double valueOfColumn(PriceAdjustmentDetailModel model, String column) {
        String fieldName = fieldOfColumn(column);
        if (fieldName == null) {
            return 0;
        }
        try {
            // getField finds public fields only. A missing field, or one that cannot be read as a
            // double, gives 0, just like an unknown name.
            return model.getClass().getField(fieldName).getDouble(model);
        } catch (Exception e) {
            return 0;
        }
    }

    private void expressionEdit() {
        if (isApproved()) {
            return;
        }
        // The editor gets chgtype and answers with a target, a left column, an operator and a
        // right part.
        BasePriceAdjustmentExpressionEditFragment frag = BasePriceAdjustmentExpressionEditFragment
                .newInstance(mMaster.chgtype, new AsyncCompleteBlockWithParcelable<BasePriceAdjustmentExpressionEditFragment.Expression>() {
                    @Override
                    public void onComplete(boolean succeed, BasePriceAdjustmentExpressionEditFragment.Expression result, String message) {
                        // target = left (operator) right, applied to every row and kept at 0 or
                        // more. Division by 0 keeps the left value.
                        String targetName = fieldOfColumn(result.targetFieldName);
                        // A target with no field changes nothing and leaves the sheet unmarked.
                        if (targetName == null) {
                            return;
                        }
                        // Every row is rewritten, not only the selected one.
                        for (PriceAdjustmentDetailModel model : mDetails) {
                            Field field;
                            try {
                                // The row class is the same for every row, so a missing target
                                // field stops at the first row, before anything is written.
                                field = model.getClass().getField(targetName);
                            } catch (NoSuchFieldException e) {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("编辑失败")
                                        .setContentText(e.getLocalizedMessage()).show();
                                return;
                            }
                            double leftValue = valueOfColumn(model, result.leftFieldName);
                            // rightType 1 takes the typed constant; any other type reads the right
                            // column from the row.
                            double rightValue = result.rightType == 1 ? result.rightValue : valueOfColumn(model, result.rightFieldName);
                            double value = 0;
                            // For example, target 现批发价, left 原批发价, 乘 and constant 1.1 on a row
                            // with base_price 10 store about 11 in new_base_price. An operator
                            // outside 加减乘除 stores 0.
                            switch (result.operator) {
                                case "加":
                                    value = leftValue + rightValue;
                                    break;
                                case "减":
                                    value = leftValue - rightValue;
                                    break;
                                case "乘":
                                    value = leftValue * rightValue;
                                    break;
                                case "除":
                                    value = rightValue != 0 ? leftValue / rightValue : leftValue;
                                    break;
                                default:
                                    break;
                            }
                            if (value < 0) {
                                value = 0;
                            }
                            try {
                                // The value is written into the row object itself, which the
                                // adapter shows on the next notify.
                                field.set(model, value);
                            } catch (IllegalAccessException e) {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("编辑失败")
                                        .setContentText(e.getLocalizedMessage()).show();
                                return;
                            }
                            // Marked once per row written, so an empty sheet stays unmarked.
                            mMaster.rowStatus = Constant.RowStatus.MODIFIED;
                        }
                        mDetailAdapter.notifyDataSetChanged();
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
        // An index outside the list, such as a negative one or one left over from before rows were
        // removed, removes nothing.
        int index = mDetailAdapter.getSelectedIndex();
        if (index >= 0 && index <= mDetails.size() - 1) {
            mDetails.remove(index);
            mDetailAdapter.notifyDataSetChanged();
            mMaster.rowStatus = Constant.RowStatus.MODIFIED;
        }
    }

    private boolean isHaveChangeType() {
        // Positions 5 to 13 are scanned, stopping early on a shorter chgtype. With
        // '0000010000000000', it returns true at position 5.
        for (int i = BASE_PRICE_INDEX; i < BASE_PRICE_INDEX + 9 && i < mMaster.chgtype.length(); i++) {
            if (mMaster.chgtype.charAt(i) == '1') {
                return true;
            }
        }
        // The toast is shown here, so callers only need to return on false.
        Toast.makeText(getActivity(), "请选择调价类型！", Toast.LENGTH_SHORT).show();
        return false;
    }

    private void save() {
        save(SheetCommons.OperaState.Normal.intValue());
    }

    /**
     * action is an OperaState value that says what follows a successful save: Exit goes to the
     * exit prompt, NewCreate starts a blank sheet, and Normal stays. The checks run rows first,
     * then price type, then approval; each shows its own notice and sends nothing.
     */
    private void save(int action) {
        // Checked before the price type, so an empty sheet only ever shows 请添加商品.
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

        // Dismissed in the callback, or in the catch when building the request throws.
        final SweetAlertDialog dialog = new SweetProgressDialog().show(getActivity(), "请稍后...");
        try {
            // Every save posts the whole master and every row.
            String urlString = ApplicationContext.getLongWebApi("call/PxSheet/SavePxSheet");
            JSONObject paramObt = new JSONObject();
            paramObt.put("sheet_no", mMaster.sheet_no);
            paramObt.put("master", mMaster.toJson());
            // Once the sheet has a sheet_no, the GUID is built from it; before that, the one made
            // by init is used.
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
                        // On failure nothing local changes, so the sheet stays as edited and can
                        // be saved again.
                        if (resultCode != URLSessionResultCode.SUCCESS) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("保存失败")
                                    .setContentText(errMsg)
                                    .show();
                        } else {
                            try {
                                // The server's master and rows replace the local ones; rowStatus 1
                                // allows approval.
                                JSONObject dataObj = result.getJSONObject("Data");
                                // The save answer carries master as one object, unlike the array
                                // in the approve answer.
                                JSONObject masterObj = dataObj.getJSONObject("master");
                                Gson gson = new Gson();
                                // Gson makes a new master, so mMaster becomes a different object
                                // here, and setmMaster passes it to the adapter.
                                mMaster = gson.fromJson(masterObj.toString(), PriceAdjustmentMasterModel.class);
                                mMaster.rowStatus = Constant.RowStatus.SAVED;
                                // Refills the header from the server's master, including the sheet
                                // number it returned.
                                showMasterInfo();
                                mDetailAdapter.setmMaster(mMaster);
                                JSONArray resultDetailArray = dataObj.getJSONArray("detail");
                                // Local rows are replaced in place by the server's list.
                                mDetails.clear();
                                mDetails.addAll(new ArrayList<PriceAdjustmentDetailModel>(gson.fromJson(resultDetailArray.toString(),
                                        new TypeToken<List<PriceAdjustmentDetailModel>>() {
                                        }.getType())));
                                mDetailAdapter.notifyDataSetChanged();
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("保存成功")
                                        .setContentText(errMsg)
                                        .show();
                                // A server record now exists, so 删单 is allowed.
                                mIsNewBill = false;
                                // The follow-up runs right after the success dialog is shown, not
                                // when it is closed.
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
            // Reached when building the JSON request throws; no request is sent.
            e.printStackTrace();
            dialog.dismiss();
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("程序异常")
                    .setContentText(e.getLocalizedMessage())
                    .show();
        }
    }

    private void approve() {
        // isApproved(false) skips the generic notice so that this one shows instead.
        if (isApproved(false)) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("温馨提示")
                    .setContentText("单据已审核")
                    .show();
            return;
        }
        // Unsaved edits must be saved first, so the server approves what it has stored.
        if (mMaster.rowStatus != Constant.RowStatus.SAVED) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("温馨提示")
                    .setContentText("请保存后再审核")
                    .show();
            return;
        }
        if (!Utils.hasMenuGrant("G004", 4)) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("温馨提示")
                    .setContentText("您没有调批发价单审核权限")
                    .show();
            return;
        }

        final SweetAlertDialog dialog = new SweetProgressDialog().show(getActivity(), "请稍后...");
        try {
            String urlString = ApplicationContext.getLongWebApi("call/PxSheet/ApprovePxSheet");
            JSONObject paramObt = new JSONObject();
            paramObt.put("sheet_no", mMaster.sheet_no);
            // The request carries the same master and rows a save would.
            paramObt.put("master", mMaster.toJson());
            JSONArray detailArray = new JSONArray();
            for (PriceAdjustmentDetailModel detail : mDetails) {
                detailArray.put(detail.toJson());
            }
            paramObt.put("detail", detailArray);

            URLSession.shareInstance().startPostTaskWithEncrypt(urlString, paramObt, getActivity(), new Handler(),
                    false, (resultCode, result, errMsg) -> {
                        dialog.dismiss();
                        // On failure the sheet stays saved, so approval can be tried again.
                        if (resultCode != URLSessionResultCode.SUCCESS) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("审核失败")
                                    .setContentText(errMsg)
                                    .show();
                        } else {
                            try {
                                // The approve answer carries master as an array; the rows stay.
                                JSONObject masterObt = result.getJSONObject("Data").getJSONArray("master").getJSONObject(0);
                                mMaster = new Gson().fromJson(masterObt.toString(), PriceAdjustmentMasterModel.class);
                                // rowStatus APPROVED locks the price type boxes in showMasterInfo
                                // and the branch picker; other edits rely on approve_flag in the
                                // server's master.
                                mMaster.rowStatus = Constant.RowStatus.APPROVED;
                                showMasterInfo();
                                mDetailAdapter.setmMaster(mMaster);
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("审核成功")
                                        .setContentText(errMsg)
                                        .show();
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
        // Refresh runs without approval or row checks.
        final SweetAlertDialog dialog = new SweetProgressDialog().show(getActivity(), "请稍后...");
        try {
            String urlString = ApplicationContext.getLongWebApi("call/PxSheet/SelectPxSheetSingle");
            JSONObject paramObt = new JSONObject();
            // The sheet is looked up by the branch_no and sheet_no of the current master.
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
                                // Only the rows are reloaded; the master is kept.
                                JSONArray details = result.getJSONObject("Data").getJSONArray("detail");
                                // Cleared and refilled in place, so the existing adapter sees the
                                // new rows.
                                mDetails.clear();
                                for (int i = 0; i < details.length(); i++) {
                                    mDetails.add(new Gson().fromJson(details.getJSONObject(i).toString(),
                                            PriceAdjustmentDetailModel.class));
                                }
                                mDetailAdapter.notifyDataSetChanged();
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
        // A true result from deleteGrant ends the delete before any other check or request.
        if (deleteGrant("G004")) {
            return;
        }
        if (isApproved(false)) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("温馨提示")
                    .setContentText("单据已审核，不能删除")
                    .show();
            return;
        }
        if (mIsNewBill) {
            Utils.showMessageDialog(getActivity(), "温馨提示", "当前单据未保存，不能删单，可直接退出");
            return;
        }
        final SweetAlertDialog dialog = new SweetProgressDialog().show(getActivity(), "请稍后...");
        try {
            String urlString = ApplicationContext.getLongWebApi("call/PxSheet/DelPxSheet");
            JSONObject params = new JSONObject();
            // Only the sheet number and the logged-in operator are sent.
            params.put("sheet_no", mMaster.sheet_no);
            params.put("oper_id", ApplicationContext.getApplicationContext(getActivity()).getLoginOperId());// 当前操作人
            URLSession.shareInstance().startPostTaskWithEncrypt(urlString, params, getActivity(), new Handler(),
                    false, (resultCode, result, errMsg) -> {
                        dialog.dismiss();
                        // On failure the sheet stays open and unchanged.
                        if (resultCode != URLSessionResultCode.SUCCESS) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("删除单据失败")
                                    .setContentText(errMsg)
                                    .show();
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("删除单据成功")
                                    .setContentText(errMsg)
                                    .setConfirmText("返回")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        // The blank sheet starts only once the success dialog is
                                        // confirmed.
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

    private void newSheet() {
        // No master, or an approved one, leaves nothing to save, so the blank sheet starts at
        // once.
        if (mMaster == null || TextUtils.equals(mMaster.approve_flag, "1")) {
            deleteData();
            return;
        }
        // New (0) or changed (3) sheets with rows ask to save first.
        if ((mMaster.rowStatus == Constant.RowStatus.NEW_ROW || mMaster.rowStatus == Constant.RowStatus.MODIFIED) && mDetails.size() > 0) {
            // 保存 saves and then starts a blank sheet; 新建 drops the changes.
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("当前有数据未保存，是否保存？")
                    .setConfirmText("保存")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        // With NewCreate, deleteData follows only a successful save; a failed save
                        // keeps the current sheet.
                        save(SheetCommons.OperaState.NewCreate.intValue());
                    })
                    .setCancelText("新建")
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        deleteData();
                    })
                    .show();
        } else {
            // Sheets with rowStatus 1 or 2, or with no rows, are replaced without asking.
            deleteData();
        }
    }

    /**
     * Starts a blank sheet; the sheet first opened is not loaded again.
     */
    private void deleteData() {
        mMaster = null;
        // Replaced rather than cleared; init builds the new adapter over this list.
        mDetails = new ArrayList<>();
        // Marked new so that 删单 is refused until the next save.
        mIsNewBill = true;
        init(true);
    }

    private int searchItemNoByList(String item_no) {
        for (int n = 0; n < mDetails.size(); n++) {
            // Compares trimmed row numbers, ignoring case. The argument is not trimmed here, and
            // the first match wins.
            if (mDetails.get(n).item_no.trim().equalsIgnoreCase(item_no)) {
                return n;
            }
        }
        return -1;
    }

    @Override
    public void scannerResult(String code) {
        if (code != null) {
            try {
                // A scan first looks for the code among the rows' item numbers; only a miss starts
                // the item lookup, which may add a row.
                int index_row = searchItemNoByList(code);
                if (index_row != -1) {
                    //找到了当前的条码
                    EventBus.getDefault().post(new PlayerEvent(true));
                    // The header panel is hidden and the list scrolled so that the matched row
                    // shows, selected.
                    widget32.setVisibility(View.GONE);
                    theGoodListView.setSelection(index_row);
                    theGoodListView.smoothScrollToPosition(index_row);
                    mDetailAdapter.setSelectedIndex(index_row);
                    mDetailAdapter.notifyDataSetChanged();
                } else {
                    srcanerGoods(code);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from the lookup is shown as a short toast.
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void exitSheetFragBerforeCheck() {
        // Follows the same rules as newSheet: with nothing to save, it goes straight to the exit
        // confirmation.
        if (mMaster == null || TextUtils.equals(mMaster.approve_flag, "1")) {
            exitSheetFrag();
            return;
        }
        if ((mMaster.rowStatus == Constant.RowStatus.NEW_ROW || mMaster.rowStatus == Constant.RowStatus.MODIFIED) && mDetails.size() > 0) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("当前有数据未保存，是否保存？")
                    .setConfirmText("保存")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        // With Exit, a successful save continues into the exit confirmation.
                        save(SheetCommons.OperaState.Exit.intValue());
                    })
                    .setCancelText("退出")
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        // 退出 removes the screen at once, dropping unsaved changes without the
                        // second confirmation.
                        mBaseFragmentListener.remove(this);
                    })
                    .show();
        } else {
            exitSheetFrag();
        }
    }

    private void exitSheetFrag() {
        // Removal happens only when 确定 is chosen.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("退出单据编辑界面吗？")
                .setConfirmText("确定")
                .setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    mBaseFragmentListener.remove(BasePriceAdjustmentDetailFragment.this);
                })
                .setCancelText("取消")
                .show();
    }
}
