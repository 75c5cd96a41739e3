/*
 * Shows one special-price plan sheet as a read-only detail screen with its header, branches and
 * item lines, and lets the operator approve, stop, delete or edit it. initData first renders the
 * master passed in the arguments, then asks Reat.selectPlanSheetSingle for the full record; the
 * result replaces the master, fills the adapter and the branch list, and renders again. The
 * master's rule code decides which price fields the header and each row show, and its approve flag
 * decides which footer buttons appear. Stop, approve and delete each confirm in a dialog, call
 * Reat, then notify the registered listener and leave the screen on success.
 */
package com.taltetro.sheet.special;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.interfaces.OnSheetGoodsModifyListener;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.Reat;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.SwipeMenuView1;

import java.util.ArrayList;
import java.util.List;

public class SpecialMasterDetailFrag extends BaseToolBarFragment {

    @BindView(R.id.edit_sp_name)
    TextView editSpName;
    @BindView(R.id.edit_sp_no)
    TextView editSpNo;
    @BindView(R.id.start_time)
    TextView startTime;
    @BindView(R.id.sp_date)
    TextView spDate;
    @BindView(R.id.sp_branch)
    TextView spBranch;
    @BindView(R.id.vip_type)
    TextView vipType;
    @BindView(R.id.edit_sp_rule)
    TextView editSpRule;
    @BindView(R.id.make_sheet_man)
    TextView makeSheetMan;
    @BindView(R.id.make_sheet_time)
    TextView makeSheetTime;
    @BindView(R.id.confirm_man_ll)
    LinearLayout confirmManLl;
    @BindView(R.id.approve_man)
    TextView approveMan;
    @BindView(R.id.confirm_time_ll)
    LinearLayout confirmTimeLl;
    @BindView(R.id.confirm_sheet_time)
    TextView confirmSheetTime;
    @BindView(R.id.stop_man_ll)
    LinearLayout stopManLl;
    @BindView(R.id.stop_man)
    TextView stopMan;
    @BindView(R.id.stop_time_ll)
    LinearLayout stopTimeLl;
    @BindView(R.id.stop_sheet_time)
    TextView stopSheetTime;
    @BindView(R.id.master_detail_ll)
    LinearLayout masterDetailLl;
    @BindView(R.id.approve_status)
    TextView approveStatus;
    @BindView(R.id.foot_ll)
    LinearLayout footLl;
    @BindView(R.id.stop_sheet)
    TextView stopSheet;
    @BindView(R.id.delete_sheet)
    TextView deleteSheet;
    @BindView(R.id.edit_sheet)
    TextView editSheet;
    @BindView(R.id.approve_sheet)
    TextView approveSheet;
    @BindView(R.id.detail_list)
    RecyclerView detailList;

    @BindView(R.id.ll_card_limit)//1.会员卡限量
            LinearLayout llCardLimit;
    @BindView(R.id.card_limit)//1.会员卡限量
            TextView cardLimit;

    @BindView(R.id.ll_is_time)//2.限制时段
            LinearLayout llIsTime;
    @BindView(R.id.time_begin)//2.限制时段
            TextView timeBegin;
    @BindView(R.id.time_end)//2.限制时段
            TextView timeEnd;
    @BindView(R.id.cb_is_time)//2.限制时段
            CheckBox cbIsTime;
    /**
     * Notified only after a successful stop, approve or delete, so the caller can refresh; a null
     * listener is allowed and simply skipped.
     */
    private OnSheetGoodsModifyListener mOnSheetGoodsModifyListener;
    /**
     * Starts as the master from the fragment arguments and is replaced by the fetched one; stop
     * and approve write their operator and date into it before sending it.
     */
    private t_pub_plan_master master;
    private List<t_pub_plan_detail> list = new ArrayList<>();
    private CommonRecyclerAdapter<t_pub_plan_detail> adapter;
    /**
     * Starts empty, so editing before the load finishes passes an empty branch list; the load may
     * replace it with null, which setBranchInfo treats like an empty list.
     */
    private ArrayList<t_pub_plan_branch> branchInfoList = new ArrayList<>();

    public void setmOnSheetGoodsModifyListener(OnSheetGoodsModifyListener onSheetGoodsModifyListener) {
        this.mOnSheetGoodsModifyListener = onSheetGoodsModifyListener;
    }

    /**
     * Read once in setRootView and written into stop_man or confirm_man when the sheet is stopped
     * or approved.
     */
    private String operId;

    private String card_limit_name = "";

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_sp_master_detail);
        setTitle("特价单详情");
        setIvBack(v -> onBack());
        // Must be read before any stop or approve, since those stamp operId into the master.
        operId = DbDao.getSysParms("OperId");
    }

    //商品显示方式
    private boolean isShowItemNo;
    //产品27或33时显示限量、联营扣率、会员卡限量及限制时段
    private boolean isShowListQty;

    @Override
    public void initialize () {
        // The views bound here are used by updateMaster and the adapter, so binding has to happen
        // before initData renders anything.
        unbinder = ButterKnife.bind(this, view);
        //商品显示方式
        isShowItemNo = SystemSettingUtils.getIsSheetShowItemNoTrue();
        // True when either product check passes; it unlocks the limit-quantity row, the card-limit
        // and time-window header fields, and the comma separator for branches.
        isShowListQty = ProductFunction.isProduct("27") || ProductFunction.isProduct("33");

        detailList.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        // convert reads master.rule_no each time a row is bound, so rows bound after the load use
        // the fetched master's rule.
        adapter = new CommonRecyclerAdapter<t_pub_plan_detail>(getActivity(), R.layout.item_special_detial) {
            @Override
            public void convert(CommonRecyclerAdapter.ViewHolder holder, t_pub_plan_detail data, int position) {
                TextView position1 = holder.getView(R.id.position);
                TextView name = holder.getView(R.id.name);
                TextView no = holder.getView(R.id.no);
                LinearLayout priceLl = holder.getView(R.id.price_ll);
                TextView price = holder.getView(R.id.price);
                TextView priceSale = holder.getView(R.id.price_sale);
                TextView vipPrice = holder.getView(R.id.vip_price);

                LinearLayout priceLl2 = holder.getView(R.id.price_ll2);
                TextView spZH = holder.getView(R.id.sp_zh);
                TextView spNum = holder.getView(R.id.sp_num);

                TextView vipPriceJs = holder.getView(R.id.vip_price_js);

                View deleteBtn = holder.getView(R.id.delete);
                SwipeMenuView1 swipeMenuView = holder.getView(R.id.swipe_menu);
                // Swiping is turned off, so the row's delete menu can't be opened on this
                // read-only screen.
                swipeMenuView.setSwipeEnable(false);
                RelativeLayout listRoot = holder.getView(R.id.root);

                //规则为PS且显示限量信息时
                if (isShowListQty && TextUtils.equals(master.rule_no, "PS")) {
                    LinearLayout priceLl3 = holder.getView(R.id.price_ll3);
                    priceLl3.setVisibility(View.VISIBLE);
                    TextView spLimitQty = holder.getView(R.id.sp_limit_qty);
                    TextView supLyRate = holder.getView(R.id.sup_ly_rate);

                    spLimitQty.setText("限量/次数：" + ExtFunc.formatDoubleValue4(data.limit_qty));
                    supLyRate.setText("联营扣率：" + ExtFunc.formatDoubleValue4(data.sup_ly_rate));
                }

                // PQ and PG hide the special-price field and show the second price line with the
                // buy-threshold quantity instead; PQ keeps the group number hidden.
                if (TextUtils.equals(master.rule_no, "PQ") || TextUtils.equals(master.rule_no, "PG")) {
                    vipPrice.setVisibility(View.GONE);
                    priceLl2.setVisibility(View.VISIBLE);
                    spZH.setVisibility(View.GONE);
                    spNum.setText("买满数量：" + ExtFunc.formatDoubleValue4(data.full_qty));

                    // PG additionally shows the group number and relabels the quantity,
                    // overwriting the text set just above.
                    if (TextUtils.equals(master.rule_no, "PG")) {
                        spZH.setVisibility(View.VISIBLE);
                        spZH.setText("组号：" + data.group_no);
                        spNum.setText("数量：" + ExtFunc.formatDoubleValue4(data.full_qty));
                    }
                }
                // The addition runs before the string concatenation, so row index 0 shows "1", not
                // "01".
                position1.setText(position + 1 + "");
                // Example: name "Cola " with size "500ml" gives "Cola (500ml)"; with no size it
                // gives "Cola " with a trailing space, and a missing name gives an empty label.
                if (TextUtils.isEmpty(data.item_size)) {
                    name.setText(String.format("%s ", TextUtils.isEmpty(data.item_name) ? "" : data.item_name.trim()));
                } else {
                    name.setText(String.format("%s (%s)", TextUtils.isEmpty(data.item_name) ? "" : data.item_name.trim(), data.item_size.trim()));
                }

                // The system setting chooses between the item number and the sub-number as the
                // code shown under the name; a missing value shows blank.
                if (isShowItemNo) {
                    no.setText(!TextUtils.isEmpty(data.item_no) ? data.item_no.trim() : "");
                } else {
                    no.setText(!TextUtils.isEmpty(data.item_subno) ? data.item_subno.trim() : "");
                }

                price.setText("进价：" + ExtFunc.formatDoubleValue4(data.price));
                priceSale.setText("售价：" + ExtFunc.formatDoubleValue4(data.sale_price));
                vipPrice.setText("特价：" + ExtFunc.formatDoubleValue4(data.spec_price));
                // Both special-price views get the same text; which one is seen depends on the
                // rule branches above and the row layout.
                vipPriceJs.setText("特价：" + ExtFunc.formatDoubleValue4(data.spec_price));

            }
        };
        detailList.setAdapter(adapter);
        editSheet.setOnClickListener(v -> toEditMaster());

        approveSheet.setOnClickListener(v -> toApproveSheet());

        deleteSheet.setOnClickListener(v -> delPlanSheet());

        stopSheet.setOnClickListener(v -> stopPlanSheet());

        // Tapping the status label collapses or expands the header detail block and swaps the
        // arrow icon to match the new state.
        approveStatus.setOnClickListener(v -> {
            if (masterDetailLl.getVisibility() == View.VISIBLE) {
                setDrawables(approveStatus, R.mipmap.ic_dw_1, 5);
                masterDetailLl.setVisibility(View.GONE);
            } else {
                setDrawables(approveStatus, R.mipmap.ic_up_1, 5);
                masterDetailLl.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * 终止单据
     */
    private void stopPlanSheet() {
        // The confirm button dismisses the dialog before the request, so the dialog can't be
        // confirmed twice while the call runs.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("确定终止单据？")
                .setConfirmText("终止")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    // The stop date and operator are stamped on the in-memory master so the
                    // request carries them.
                    master.stop_date = DateUtil.getTodayTime();
                    master.stop_man = operId;
                    Reat.stopPlanSheet(getActivity(), new Handler(), master, (flag, single, msg) -> {
                        if (flag && single != null) {
                            // On success the listener and onBack wait until the user acknowledges
                            // the alert.
                            AlertDialogUtils.show(getActivity(), "终止成功!", "", (dialog, which) -> {
                                if (mOnSheetGoodsModifyListener != null) {
                                    mOnSheetGoodsModifyListener.OnSheetGoodsModifed();
                                }
                                onBack();
                            });
                        } else {
                            // An empty failure message falls back to a fixed "stop failed" text.
                            if (TextUtils.isEmpty(msg)) {
                                alertShow("终止失败！");
                            } else {
                                alertShow(msg);
                            }
                        }
                    });
                }).setCancelText("取消")
                .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                .show();
    }

    /**
     * 审核单据
     */
    private void toApproveSheet() {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("确定审核单据？")
                .setConfirmText("审核")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    master.confirm_date = DateUtil.getTodayTime();
                    master.confirm_man = operId;
                    // Confirm date and operator are stamped on the master before sending, as with
                    // stop.
                    Reat.approvePlanSheet(getActivity(), new Handler(), master, (flag, single, msg) -> {
                        if (flag && single != null) {
                            // Unlike stop and delete, approve notifies the listener and goes back
                            // right after showing the alert, without waiting for it to be
                            // acknowledged.
                            alertShow("审核成功！");
                            if (mOnSheetGoodsModifyListener != null) {
                                mOnSheetGoodsModifyListener.OnSheetGoodsModifed();
                            }
                            onBack();
                        } else {
                            if (TextUtils.isEmpty(msg)) {
                                alertShow("审核失败！");
                            } else {
                                alertShow(msg);
                            }
                        }
                    });
                }).setCancelText("取消")
                .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                .show();
    }

    /**
     * 删除单据
     */
    private void delPlanSheet() {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("确定删除单据？")
                .setConfirmText("删除")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    // Delete sends the master as it is; no operator or date is stamped first.
                    Reat.delPlanSheet(getActivity(), new Handler(), master, (flag, single, msg) -> {
                        if (flag && single != null) {
                            AlertDialogUtils.show(getActivity(), "删除成功!", "", (dialog, which) -> {
                                if (mOnSheetGoodsModifyListener != null) {
                                    mOnSheetGoodsModifyListener.OnSheetGoodsModifed();
                                }
                                onBack();
                            });

                        } else {
                            if (TextUtils.isEmpty(msg)) {
                                alertShow("删除失败！");
                            } else {
                                alertShow(msg);
                            }
                        }
                    });
                }).setCancelText("取消")
                .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                .show();
    }

    /**
     * 编辑单据
     */
    private void toEditMaster() {
        // Editing opens SpecialCreateFrag with the current master and branch list; a null master
        // only shows an alert.
        if (master != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("master", master);
            bundle.putParcelableArrayList("branchInfoList", branchInfoList);
            SpecialCreateFrag frag = new SpecialCreateFrag();
            frag.setArguments(bundle);
            // The new fragment gets the hosting activity as its listener and is pushed through
            // mBaseFragmentListener.
            frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(frag);
        } else
            alertShow("促销单数据信息不存在，不能进行编辑！");
    }

    @Override
    public void initData() {
        // The caller must put a serialized master under "master"; a null value leaves the header
        // empty, and it is still passed to the fetch.
        master = (t_pub_plan_master) getArguments().getSerializable("master");
        // Rendering the passed-in master first shows the header immediately; the fetch below
        // renders it again with server data.
        updateMaster();
        selectPlanSheetSingle();
    }

    /**
     * Runs twice per load, once for the argument master and once for the fetched one, and writes
     * every field each time so the second call overwrites the first.
     */
    private void updateMaster() {
        if (master != null) {
            editSpName.setText(master.plan_name);
            editSpNo.setText(master.plan_no);
            // Example: begin_date and end_date on the first and last day of a month render as
            // "yyyy-MM-dd - yyyy-MM-dd", e.g. 2-digit month and day padded.
            startTime.setText(DateUtil.getDateStr(DateUtil.ConverToDate(master.begin_date), "yyyy-MM-dd") + " - " +
                    DateUtil.getDateStr(DateUtil.ConverToDate(master.end_date), "yyyy-MM-dd"));
            spDate.setText(getWeekName(master.week));
            vipType.setText(master.vip_type);
            makeSheetTime.setText(master.oper_date);
            makeSheetMan.setText(master.oper_man);

            // rule_no must be non-null here, because a switch on a null String throws; codes other
            // than the four cases leave the rule text unchanged.
            switch (master.rule_no){
                case "PS":
                    editSpRule.setText("直接特价");

                    //会员卡限量及限制时段显示与否
                    if(isShowListQty && TextUtils.equals(master.rule_no, "PS")){
                        llCardLimit.setVisibility(View.VISIBLE);
                        // An unknown or empty card-limit code yields "", and the card-limit text
                        // is then left as it was.
                        card_limit_name = getCarLimitName(master.card_limit);
                        if(!TextUtils.isEmpty(card_limit_name)){
                            cardLimit.setText(card_limit_name);
                        }

                        llIsTime.setVisibility(View.VISIBLE);
                        timeBegin.setText(master.time_begin);
                        timeEnd.setText(master.time_end);
                        // Only the exact value "1" checks the box; empty, null or any other value
                        // unchecks it.
                        if(!TextUtils.isEmpty(master.is_time) && TextUtils.equals(master.is_time, "1")) {
                            cbIsTime.setChecked(true);
                        } else {
                            cbIsTime.setChecked(false);
                        }
                        // The checkbox is disabled so it only displays the flag and can't be
                        // toggled.
                        cbIsTime.setEnabled(false);
                    }
                    break;
                case "PQ":editSpRule.setText("件数特价");break;
                case "PG":
                    editSpRule.setText("组合特价");
                    break;
                case "PE":
                    editSpRule.setText("偶数特价");
                    break;
            }

            // approve_flag must also be non-null for this switch; "1" shows only the stop button,
            // "2" hides the whole footer, and anything else counts as not yet approved.
            switch (master.approve_flag) {
                case "1":
                    stopSheet.setVisibility(View.VISIBLE);
                    deleteSheet.setVisibility(View.GONE);
                    editSheet.setVisibility(View.GONE);
                    approveSheet.setVisibility(View.GONE);
                    approveStatus.setText("已审核");

                    confirmManLl.setVisibility(View.VISIBLE);
                    approveMan.setText(TextUtils.isEmpty(master.confirm_man) ? "暂无" : master.confirm_man);
                    confirmTimeLl.setVisibility(View.VISIBLE);
                    confirmSheetTime.setText(!TextUtils.isEmpty(master.confirm_date) ? master.confirm_date : "暂无");
                    break;
                case "2":
                    // A stopped sheet allows no action, so the entire footer is hidden rather than
                    // each button.
                    footLl.setVisibility(View.GONE);
                    approveStatus.setText("已终止");

                    confirmManLl.setVisibility(View.VISIBLE);
                    approveMan.setText(TextUtils.isEmpty(master.confirm_man) ? "暂无" : master.confirm_man);
                    confirmTimeLl.setVisibility(View.VISIBLE);
                    confirmSheetTime.setText(TextUtils.isEmpty(master.confirm_date) ? "暂无" : master.confirm_date);

                    stopManLl.setVisibility(View.VISIBLE);
                    stopMan.setText(TextUtils.isEmpty(master.stop_man) ? "暂无" : master.stop_man);
                    stopTimeLl.setVisibility(View.VISIBLE);
                    stopSheetTime.setText(!TextUtils.isEmpty(master.stop_date) ? master.stop_date : "暂无");
                    break;
                // Any other non-null value, such as "0", shows edit, delete and approve and hides
                // stop.
                default:
                    approveStatus.setText("未审核");
                    stopSheet.setVisibility(View.GONE);
                    deleteSheet.setVisibility(View.VISIBLE);
                    editSheet.setVisibility(View.VISIBLE);
                    approveSheet.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }

    /**
     * Maps the card-limit code to its label: "0" gives none, "2" a per-sheet limit, "7" a
     * store-wide limit; empty input or any other code returns "".
     */
    private String getCarLimitName(String cardLimit){
        if(TextUtils.isEmpty(cardLimit)){
            return "";
        }
        String limitName = "";
        switch (cardLimit){
            case "0":
                limitName = "无";
                break;
            case "2":
                limitName  = "每单限量";
                break;
            case "7":
                limitName = "全场限量";
                break;
        }
        return limitName;
    }

    /**
     * Fetches the full sheet for the current master; on success the fetched master, detail lines
     * and branches replace the local ones before re-rendering.
     */
    private void selectPlanSheetSingle() {
        Reat.selectPlanSheetSingle(getActivity(), new Handler(), master,
                (flag, single, msg) -> {
                    if (flag && single != null) {
                        list = single.detail;
                        master = single.master;
                        // addData receives the fetched lines once per initData, after the adapter
                        // was created empty in initialize.
                        adapter.addData(list);
                        branchInfoList = single.branch;
                        // updateMaster must run after master is reassigned, so the header shows
                        // the fetched data rather than the argument copy.
                        updateMaster();
                        setBranchInfo();
                    } else {
                        // On failure the returned message is shown as is, even when empty.
                        alertShow(msg);
                    }
                });
    }

    /**
     * With no branches the label reads "ALL" only when product "9" is active; otherwise it keeps
     * its previous text.
     */
    private void setBranchInfo() {
        if (branchInfoList == null || branchInfoList.size() == 0) {
            if (ProductFunction.isProduct("9")) {
                spBranch.setText("ALL");
            }
        } else {
            //显示限量信息时门店以","分隔，否则以"|"分隔
            String separator = isShowListQty ? "," : "|";
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < branchInfoList.size(); i++) {
                // The last branch gets no trailing separator, so a single branch shows just its
                // own number.
                if (i == branchInfoList.size() - 1) {
                    stringBuffer.append(branchInfoList.get(i).branch_no);
                } else
                    stringBuffer.append(branchInfoList.get(i).branch_no + separator);
                // The text is set on every pass, so after the loop ends it holds the complete
                // joined string.
                spBranch.setText(stringBuffer.toString());
            }
        }
    }

    /**
     * Groups a plan master with its detail lines and branch rows, the same three parts that
     * selectPlanSheetSingle's callback reads from its result.
     */
    public static class CodeDetial {

        public t_pub_plan_master master;
        public ArrayList<t_pub_plan_detail> detail;
        public ArrayList<t_pub_plan_branch> branch;

    }
}
