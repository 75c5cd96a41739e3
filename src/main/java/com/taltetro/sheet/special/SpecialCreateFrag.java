/*
 * Builds and saves a special-price plan made of a master section (name, date range, weekdays,
 * branches, VIP type, and optionally a daily time window and card limit) and a list of goods rows.
 * initData loads the plan master and branch list from the fragment arguments and fills the form
 * through updateMaster. The add button validates the form with checkMaster, copies it into master
 * with getMaster, switches to the goods panel, and loads saved rows for an existing plan. Goods
 * typed, scanned or picked in the selector are appended to the shared list that the adapter shows.
 * toSaveSheet applies checks for each rule, saves through Reat, adopts the returned data and then
 * offers approval. master.rule_no (PS, PE, PQ, PG) decides the title, row layout, duplicate
 * handling and save checks.
 */
package com.taltetro.sheet.special;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.interfaces.OnSheetGoodsModifyListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.sheet.selectitem.SheetSelectItemFrag;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.Reat;
import com.taltetro.util.SheetActions;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.DateTimePickerDlg;
import com.taltetro.view.SwipeMenuView1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared state ties the methods together: master holds the plan header, list holds the goods rows
 * shown by adapter, branchInfoList holds the chosen branches, and selectPosition marks the
 * highlighted row. The visibility of special_master_ll, special_detail_ll and widget32 acts as the
 * screen state that back() reads.
 */
public class SpecialCreateFrag extends BaseToolBarFragment {
    /**
     * Goods rows of the plan. Server responses replace it as a whole in selectPlanSheetSingle and
     * toSaveSheet. After each removal or replacement, adapter.addData(list) is called again so the
     * adapter sees the current list.
     */
    private List<t_pub_plan_detail> list = new ArrayList<>();
    @BindView(R.id.search)
    TextView search;
    @BindView(R.id.edit_item_no)
    EditText editItemNo;
    @BindView(R.id.detail_list)
    RecyclerView detailList;
    @BindView(R.id.save_sheet)
    TextView saveSheet;
    @BindView(R.id.sp_name)
    TextView spName;
    @BindView(R.id.ll_card_limit)
    LinearLayout llCardLimit;
    @BindView(R.id.sp_date_detail)
    TextView spDateDetail;
    @BindView(R.id.sp_day)
    TextView spDay;
    @BindView(R.id.sp_vip)
    TextView spVip;
    @BindView(R.id.sp_branch_detail)
    TextView spBranchDetail;
    @BindView(R.id.sp_branch)
    TextView spBranch;
    @BindView(R.id.vip_type)
    TextView vipType;
    @BindView(R.id.card_limit)
    TextView cardLimit;
    @BindView(R.id.tv_card_limit)
    TextView tvCardLimit;
    @BindView(R.id.card_limit_ll1)
    LinearLayout cardLimitLl1;
    @BindView(R.id.sp_date)
    TextView spDate;
    @BindView(R.id.select_goods)
    TextView selectGoods;
    @BindView(R.id.add_sheet)
    TextView addSheet;
    @BindView(R.id.edit_sp_name)
    EditText editSpName;
    @BindView(R.id.start_time)
    TextView startTime;
    @BindView(R.id.end_time)
    TextView endTime;
    /**
     * Master form panel. toSpecialCreateFrag hides it, and back() shows it again together with the
     * goods panel.
     */
    @BindView(R.id.special_master_ll)
    LinearLayout special_master_ll;
    @BindView(R.id.special_detail_ll)
    LinearLayout special_detail_ll;
    /**
     * Header block above the goods list. The scroll listener and foucsToPos hide it to give the
     * list more room, and back() brings it back before doing anything else.
     */
    @BindView(R.id.widget32)
    LinearLayout widget32;
    @BindView(R.id.ll_is_time)
    LinearLayout llIsTime;
    @BindView(R.id.time_begin)
    TextView timeBegin;
    @BindView(R.id.time_end)
    TextView timeEnd;
    @BindView(R.id.cb_is_time)
    CheckBox cbIsTime;

    /**
     * One picker is shared by the start and end date fields. setTime registers a new listener on
     * each open, so only the field that was tapped last receives the picked value.
     */
    private DateTimePickerDlg mDateTimePickerDlg;
    private CommonRecyclerAdapter<t_pub_plan_detail> adapter;
    /**
     * -1 means no row is highlighted. convert paints the row at this index light grey and all
     * other rows white.
     */
    private int selectPosition = -1;
    /**
     * Weekday selection code as returned by the selector. getMaster writes "1111111" when it is
     * empty.
     */
    private String week;
    /**
     * Sheet type code passed to item lookup and to the goods selector. It stays "PS" whatever
     * rule_no the plan has.
     */
    private String transNo = "PS";
    private String branchNo;
    private t_pub_plan_master master;
    private String card_limit_name;
    /**
     * Set in initialize from product flags 27 or 33. Besides the extra row fields, it gates the
     * time-window check in checkMaster, the card-limit block for PS plans, and the branch
     * separator in setBranchInfo.
     */
    private boolean isShowListQty;//是否显示带 启用时间、 限量/次数、联营扣率

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_special_create);
        // The toolbar back icon goes through the same back() logic as the hardware back key, so
        // leaving with unsaved rows raises the same prompt.
        setIvBack(view -> back());
        isOnBackPressed = true;
    }

    /**
     * Back works in three steps based on which panels are visible. On the master form, leaving
     * with rows present asks whether to save first. On the goods panel with the header shown, the
     * master form is shown again. Otherwise only the hidden header is restored.
     */
    private void back() {
        if (special_master_ll.getVisibility() == View.VISIBLE) {
            if (list != null && list.size() > 0) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("当前有数据未保存，是否保存？")
                        .setConfirmText("保存")
                        .setConfirmClickListener(dialog -> {
                            dialog.dismissWithAnimation();
                            // checkMaster returns true when the form is invalid. It has already
                            // shown the reason, so the save is abandoned and the screen stays
                            // open.
                            if (checkMaster()) {
                                return;
                            }
                            // The edited form values must be copied into master before saving.
                            // Otherwise the save would send the header as it was when the goods
                            // panel was opened.
                            getMaster();
                            toSaveSheet();
                        })
                        .setCancelText("退出")
                        .setCancelClickListener(dialog -> {
                            dialog.dismissWithAnimation();
                            onBack();
                        })
                        .show();
                return;
            } else {
                onBack();
            }
        } else if (widget32.getVisibility() == View.VISIBLE) {
            // Shows the master form above the goods panel again, so the next back press reaches
            // the save-or-exit prompt.
            special_detail_ll.setVisibility(View.VISIBLE);
            special_master_ll.setVisibility(View.VISIBLE);
        } else {
            widget32.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initialize() {
        // Views must be bound here before any listener below touches them.
        unbinder = ButterKnife.bind(this, view);
        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf2);//时间控件
        startTime.setOnClickListener(v -> setTime(startTime));
        endTime.setOnClickListener(v -> setTime(endTime));
        // If no branches are chosen yet, product 9 fetches the full branch list from the server
        // and continues when the fetch succeeds. Without that product flag the user has to pick
        // branches first.
        addSheet.setOnClickListener(v -> {
            if (branchInfoList == null || branchInfoList.size() == 0) {
                if (ProductFunction.isProduct("9")) {
                    Reat.queryBranchInfo(getActivity(), new Handler(), new SheetActions.GeneralQueryListener() {
                        @Override
                        public void onComplete(boolean executeresult, Object result) {
                            if (!executeresult) {
                                alertShow(result.toString());
                            } else {
                                // The query result becomes the plan's branch list, which the save
                                // request sends along with the master.
                                branchInfoList = (ArrayList<t_pub_plan_branch>) result;
                                toSpecialCreateFrag();
                            }
                        }
                    });
                } else {
                    toastMessage("请选择门店");
                }
            } else {
                toSpecialCreateFrag();
            }
        });
        spDate.setOnClickListener(v -> toSelectSpDate(spDate, 1));
        spBranch.setOnClickListener(v -> toSelectSpDate(spBranch, 2));
        vipType.setOnClickListener(v -> toSelectSpDate(vipType, 3));
        cardLimit.setOnClickListener(v -> toSelectSpDate(cardLimit, 4));
        isShowListQty = ProductFunction.isProduct("27") || ProductFunction.isProduct("33");
        detailList.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        // Binds one goods row. The layout depends on master.rule_no, so master must be set before
        // the list is drawn.
        adapter = new CommonRecyclerAdapter<t_pub_plan_detail>(getActivity(), R.layout.item_special_detial) {
            @Override
            public void convert(CommonRecyclerAdapter.ViewHolder holder, t_pub_plan_detail info, final int position) {
                TextView positionView = (TextView) holder.getView(R.id.position);
                TextView nameView = (TextView) holder.getView(R.id.name);
                TextView noView = (TextView) holder.getView(R.id.no);
                LinearLayout priceLl = (LinearLayout) holder.getView(R.id.price_ll);
                TextView priceView = (TextView) holder.getView(R.id.price);
                TextView priceSaleView = (TextView) holder.getView(R.id.price_sale);
                TextView vipPriceView = (TextView) holder.getView(R.id.vip_price);
                LinearLayout priceLl2 = (LinearLayout) holder.getView(R.id.price_ll2);
                TextView spZhView = (TextView) holder.getView(R.id.sp_zh);
                TextView spNumView = (TextView) holder.getView(R.id.sp_num);
                TextView vipPriceJsView = (TextView) holder.getView(R.id.vip_price_js);
                TextView deleteView = (TextView) holder.getView(R.id.delete);
                SwipeMenuView1 swipeMenuView1 = (SwipeMenuView1) holder.getView(R.id.swipe_menu);
                RelativeLayout rlBg = (RelativeLayout) holder.getView(R.id.root);
                // PS plans with the extended flag show an extra row with the limit quantity or
                // count and the joint-operation rate, both formatted with four decimals.
                if (isShowListQty && TextUtils.equals(master.rule_no, "PS")) {
                    LinearLayout priceLl3 = (LinearLayout) holder.getView(R.id.price_ll3);
                    TextView spLimitQty = (TextView) holder.getView(R.id.sp_limit_qty);
                    TextView supLyRate = (TextView) holder.getView(R.id.sup_ly_rate);
                    priceLl3.setVisibility(View.VISIBLE);
                    spLimitQty.setText("限量/次数：" + ExtFunc.formatDoubleValue4(info.limit_qty));
                    supLyRate.setText("联营扣率：" + ExtFunc.formatDoubleValue4(info.sup_ly_rate));
                }
                // PQ and PG hide the single special-price label and show the second price row with
                // a quantity. PG also shows the group number and relabels the quantity from
                // "buy-full quantity" to plain "quantity".
                if (TextUtils.equals(master.rule_no, "PQ") || TextUtils.equals(master.rule_no, "PG")) {
                    vipPriceView.setVisibility(View.GONE);
                    priceLl2.setVisibility(View.VISIBLE);
                    spZhView.setVisibility(View.GONE);
                    spNumView.setText("买满数量：" + ExtFunc.formatDoubleValue4(info.full_qty));
                    if (TextUtils.equals(master.rule_no, "PG")) {
                        spZhView.setVisibility(View.VISIBLE);
                        spZhView.setText("组号：" + info.group_no);
                        spNumView.setText("数量：" + ExtFunc.formatDoubleValue4(info.full_qty));
                    }
                }
                // Deletes the row at the position this holder was bound with. The swipe menu is
                // closed first, then the shortened list is passed to the adapter again.
                deleteView.setOnClickListener(v -> {
                    if (swipeMenuView1 != null) {
                        swipeMenuView1.quickClose();
                    }
                    list.remove(position);
                    adapter.addData(list);
                });
                // Row numbers start at 1: position 0 shows "1".
                positionView.setText("" + (position + 1));
                // Name and size are trimmed. For example, name " Milk " with size "1L" shows "Milk
                // (1L)", and a row with no size shows "Milk ".
                if (TextUtils.isEmpty(info.item_size)) {
                    nameView.setText(String.format("%s ",
                            TextUtils.isEmpty(info.item_name) ? "" : info.item_name.trim()));
                } else {
                    nameView.setText(String.format("%s (%s)",
                            TextUtils.isEmpty(info.item_name) ? "" : info.item_name.trim(),
                            info.item_size.trim()));
                }
                // A system setting chooses whether the row shows item_no or item_subno. A missing
                // value shows an empty label.
                if (SystemSettingUtils.getIsSheetShowItemNoTrue()) {
                    noView.setText(!TextUtils.isEmpty(info.item_no) ? info.item_no.trim() : "");
                } else {
                    noView.setText(!TextUtils.isEmpty(info.item_subno) ? info.item_subno.trim() : "");
                }
                priceView.setText("进价：" + ExtFunc.formatDoubleValue4(info.price));
                priceSaleView.setText("售价：" + ExtFunc.formatDoubleValue4(info.sale_price));
                // Both labels show spec_price. Which one the user sees depends on whether the rule
                // shows the first or the second price row.
                vipPriceView.setText("特价：" + ExtFunc.formatDoubleValue4(info.spec_price));
                vipPriceJsView.setText("特价：" + ExtFunc.formatDoubleValue4(info.spec_price));
                if (position == selectPosition) {
                    rlBg.setBackgroundColor(getResources().getColor(R.color.light_grey));
                } else {
                    rlBg.setBackgroundColor(getResources().getColor(R.color.white));
                }
                // Tapping a row highlights it and opens the goods detail editor for that row.
                rlBg.setOnClickListener(v -> onItemClick(position));
            }
        };
        detailList.setAdapter(adapter);
        adapter.addData(list);
        // Hides the header while the list is scrolled toward its end, and shows it again when a
        // scroll toward the start stops with the first item visible.
        detailList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private int firstItemPosition;
            private int mDy = 0;

            /**
             * 0:不滚动-停在某一个 item上。
             * 1:正在被外部拖拽,一般为用户正在用手指滚动。
             * 2:自动滚动，正在滚动到最终位置。
             *
             * @param recyclerView
             * @param newState     We're not scrolling and the adapter contents haven't been changed. 0
             *                     We're in the process of scrolling to a new adapter position. 2
             *                     We are in the middle of a touch or scroll. 1
             */
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
                if (mLayoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mLayoutManager;
                    // Records the first visible row at each state change, so the idle check below
                    // can tell whether the list is back at the top.
                    firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                    layoutManager.findLastVisibleItemPosition();
                }
                // mDy holds the last delta from onScrolled: a negative value means the last
                // movement went toward the start of the list, a positive one toward the end.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//当停止滚动时
                    if (mDy < 0)//当往下滚动时
                    {
                        if (firstItemPosition == 0) {
                            widget32.setVisibility(View.VISIBLE);
                        }
                    } else if (mDy > 0) { //当往上滚动时
                        widget32.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the latest delta is kept, so the idle check uses the direction of the final
                // movement.
                mDy = dy;
            }
        });
        saveSheet.setOnClickListener(v -> toSaveSheet());
    }

    /**
     * Moves from the master form to the goods panel. It validates the form, copies it into master,
     * swaps the panels and refreshes the summary labels. For a saved plan (non-empty plan_no) with
     * no rows loaded yet, it fetches the rows from the server.
     */
    final void toSpecialCreateFrag() {
        if (checkMaster()) {
            return;
        }
        getMaster();
        special_master_ll.setVisibility(View.GONE);
        special_detail_ll.setVisibility(View.VISIBLE);
        // Re-renders the summary labels from the master that getMaster just filled. The date
        // fields are reset to the yyyy-MM-dd form here.
        updateMaster();
        if (list == null || list.size() == 0) {
            if (master != null && !TextUtils.isEmpty(master.plan_no)) {
                selectPlanSheetSingle();
            }
        }
    }

    /**
     * Returns true when the form is invalid, after showing the reason. The name must be set. A
     * compareDate result of 1 is treated as the start being later than the end. This rule is
     * applied to the dates, and to the daily time window when the extended flag is on.
     */
    private boolean checkMaster() {
        if (TextUtils.isEmpty(editSpName.getText())) {
            toastMessage("请输入方案名称");
            return true;
        }
        String bTime = startTime.getText().toString();
        String eTime = endTime.getText().toString();
        if (DateUtil.compareDate(new SimpleDateFormat("yyyy-MM-dd"), bTime, eTime) == 1) {
            alertShow("开始时间不能比结束时间大！");
            return true;
        }
        if (isShowListQty) {
            String begin = timeBegin.getText().toString();
            String end = timeEnd.getText().toString();
            if (DateUtil.compareDate(new SimpleDateFormat("HH:mm:ss"), begin, end) == 1) {
                alertShow("启用时段的开始时间不能比结束时间大！");
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the form into master. A date of 10 characters or fewer, such as yyyy-MM-dd, gets "
     * 00:00:00" appended for the start and " 23:59:59" for the end, so the end day counts in full.
     * Text that already holds a time is kept as it is.
     */
    private void getMaster() {
        master.plan_name = editSpName.getText().toString();
        String beginDate = startTime.getText().toString();
        if (beginDate.length() <= 10) {
            beginDate += " 00:00:00";
        }
        master.begin_date = beginDate;
        String endDate = endTime.getText().toString();
        if (endDate.length() <= 10) {
            endDate += " 23:59:59";
        }
        master.end_date = endDate;
        // An empty selection means all seven days.
        master.week = TextUtils.isEmpty(week) ? "1111111" : week;
        master.vip_type = vipType.getText().toString();
        // The time-window fields are written only with the extended flag. Otherwise master keeps
        // the values it already had.
        if (isShowListQty) {
            master.is_time = cbIsTime.isChecked() ? "1" : "0";
            master.time_begin = timeBegin.getText().toString();
            master.time_end = timeEnd.getText().toString();
        }
    }

    /**
     * Checks the rows against the plan rule, saves master, rows and branches in one request, then
     * offers to approve the saved plan right away.
     */
    private void toSaveSheet() {
        if (list == null || list.size() == 0) {
            toastMessage("请添加商品！");
            return;
        }
        // For PQ, every row needs a buy-full quantity above 0. The first failing row is reported
        // with its 1-based number.
        if (TextUtils.equals(master.rule_no, "PQ")) {//判断"件数特价件"的买满数量一定要有
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).full_qty <= 0) {
                    toastMessage("第" + (i + 1) + "行商品的买满不能为0，请设置买满数量！");
                    return;
                }
            }
        }
        // For PG, every row needs a group number, and there must be at least two distinct groups.
        // Stored groups are compared trimmed and without regard to case, so groups A, a, B count
        // as A and B (2, which passes), while all rows in group A count as 1 and fail.
        if (TextUtils.equals(master.rule_no, "PG")) {//判断组合特价单组号一定要有，而且有至少两个组号的商品
            List<String> listGroupNo = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).group_no == null || TextUtils.isEmpty(list.get(i).group_no)) {
                    toastMessage("第" + (i + 1) + "行商品的组号不能为空，请设置组号！");
                    return;
                }
                int code_ex = searchGroupNoByList(listGroupNo, list.get(i).group_no);
                if (code_ex == -1) {
                    listGroupNo.add(list.get(i).group_no);
                }
            }
            if (listGroupNo.size() < 2) {
                toastMessage("请设置多于1个组号");
                return;
            }
        }
        Reat.savePlanSheet(getActivity(), new Handler(), master,
                list, branchInfoList,
                (executeResult, single, errorString) -> {
                    // The server copy of master, rows and branches replaces the local one. This
                    // way the approval step and later edits work on the saved plan.
                    if (executeResult && single != null) {
                        if (single.master != null) {
                            master = single.master;
                            updateMaster();
                            // The rows are replaced only when the response has some. An empty
                            // detail keeps the local rows.
                            if (single.detail != null && single.detail.size() > 0) {
                                list = single.detail;
                                adapter.addData(list);
                            }
                            branchInfoList = single.branch;
                        }
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("单据保存成功")
                                .setConfirmText("立即审核")
                                .setConfirmClickListener(dialog -> {
                                    dialog.dismissWithAnimation();
                                    // Stamps the approval time and the current operator on master
                                    // before sending it for approval.
                                    master.confirm_date = DateUtil.getTodayTime();
                                    master.confirm_man = DbDao.getSysParms("OperId");
                                    Reat.approvePlanSheet(getActivity(), new Handler(), master,
                                            (executeresult, single2, errorString2) -> {
                                                // On both success and failure, confirming the dialog
                                                // leaves for the plan list.
                                                if (executeresult) {
                                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                                            .setTitleText("审核成功！")
                                                            .setConfirmText("确定")
                                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                                @Override
                                                                public void onClick(SweetAlertDialog sDialog) {
                                                                    sDialog.dismissWithAnimation();
                                                                    onBackSheeListFrag();
                                                                }
                                                            })
                                                            .show();
                                                } else {
                                                    String msg = TextUtils.isEmpty(errorString2) ? "审核失败！" : errorString2;
                                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                                            .setTitleText(msg)
                                                            .setConfirmText("确定")
                                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                                @Override
                                                                public void onClick(SweetAlertDialog sDialog) {
                                                                    sDialog.dismissWithAnimation();
                                                                    onBackSheeListFrag();
                                                                }
                                                            })
                                                            .show();
                                                }
                                            });
                                })
                                .setCancelText("暂不审核")
                                .setCancelClickListener(dialog -> {
                                    dialog.dismissWithAnimation();
                                    onBackSheeListFrag();
                                })
                                .show();
                    } else {
                        // Falls back to a generic failure message when the server gives no error
                        // text.
                        if (TextUtils.isEmpty(errorString)) {
                            alertShow("保存失败！");
                        } else {
                            alertShow(errorString);
                        }
                    }
                });
    }

    /**
     * Replaces this screen with the plan list instead of stacking it, so the create screen is not
     * kept underneath.
     */
    final void onBackSheeListFrag() {
        SpecialSheetFrag specialSheetFrag = new SpecialSheetFrag();
        specialSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.replace(specialSheetFrag);
    }

    /**
     * Moves the highlight to the tapped row and refreshes both the old and new rows so their
     * backgrounds update. It then opens the detail editor for that row.
     */
    private void onItemClick(final int position) {
        if (selectPosition != position) {
            final int itemNo = selectPosition;//之前选中的行
            selectPosition = position;//将当前点击的position变为选中行
            detailList.smoothScrollToPosition(selectPosition);
            adapter.notifyItemChanged(selectPosition);
            //刷新之前点击的行，更改背景颜色
            adapter.notifyItemChanged(itemNo);
        }
        SpecialGoodsDetailFrag specialGoodsDetailFrag = new SpecialGoodsDetailFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_DATA_KEY", list.get(position));
        // The editor receives the rule code as "type" so it can show the buy-full or group fields
        // the rule needs.
        bundle.putString("type", master.rule_no);//传买满标记
        specialGoodsDetailFrag.setArguments(bundle);
        specialGoodsDetailFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        specialGoodsDetailFrag.setOnSheetGoodsModifyListener(new OnSheetGoodsModifyListener() {
            @Override
            public void OnSheetGoodsModifed() {
                // After an edit, the whole list is redrawn so the changed values appear.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void OnSheetGoodsBack() {
                // When the editor reports a back action, the row is removed by the index captured
                // when it was opened.
                list.remove(position);
                adapter.addData(list);
            }
        });
        // The editor is added on top of this fragment, so this screen and its unsaved rows stay in
        // place underneath.
        mBaseFragmentListener.add(specialGoodsDetailFrag);
    }

    @Override
    public void initData() {
        branchNo = DbDao.getSysParms("BranchNo");
        Bundle bundle = getArguments();
        // master comes from the arguments and is required. updateMaster, convert and the save path
        // all read it without a null check on the plan rule.
        master = (t_pub_plan_master) bundle.getSerializable("master");
        // This can replace the empty default list with null. setBranchInfo and the add button
        // treat null the same as empty.
        branchInfoList = bundle.getParcelableArrayList("branchInfoList");
        updateMaster();

        search.setOnClickListener(v -> {
            // Taps closer than 500 ms to the previous one are ignored, so a double tap does not
            // run two lookups or open two selectors.
            if (LimitClickUtils.isFastClick(500)) {
                return;
            }
            query();
        });
        selectGoods.setOnClickListener(v -> {
            if (LimitClickUtils.isFastClick(500)) {
                return;
            }
            selectGoodsFrags();
        });
        // The keyboard search action runs the same lookup as the search button.
        editItemNo.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                ExtFunc.hideKeyboard(editItemNo);
                query();
                return true;
            }
            return false;
        });
    }

    /**
     * Refreshes the screen from master: the title for each rule, the weekday, branch, VIP and date
     * labels, and, with the extended flag, the time window and the card limit.
     */
    private void updateMaster() {
        if (master != null) {
            switch (master.rule_no) {
                case "PS":
                    setTitle("新建直接特价单");
                    if (isShowListQty && TextUtils.equals(master.rule_no, "PS")) {
                        llCardLimit.setVisibility(View.VISIBLE);
                        cardLimitLl1.setVisibility(View.VISIBLE);
                        // Unknown or empty card-limit codes give an empty name, which leaves both
                        // labels unchanged.
                        card_limit_name = getCarLimitName(master.card_limit);
                        if (!TextUtils.isEmpty(card_limit_name)) {
                            cardLimit.setText(card_limit_name);
                            tvCardLimit.setText(card_limit_name);
                        }
                    }
                    break;
                case "PE":
                    setTitle("新建倍数特价单");
                    break;
                case "PQ":
                    setTitle("新建件数特价单");
                    break;
                case "PG":
                    setTitle("新建条件组合特价单");
                    break;
                default:
                    break;
            }
            // Copies the saved weekday code, so getMaster keeps it unless the user picks new days.
            week = master.week;
            String weekName = getWeekName(master.week);
            spDate.setText(weekName);
            setBranchInfo();
            vipType.setText(master.vip_type);
            editSpName.setText(master.plan_name);
            spName.setText(master.plan_name);
            // Dates are shown as yyyy-MM-dd only. getMaster therefore adds the start-of-day and
            // end-of-day times again on the next copy.
            spDateDetail.setText(DateUtil.getDateStr(DateUtil.ConverToDate(master.begin_date), "yyyy-MM-dd") + " - "
                    + DateUtil.getDateStr(DateUtil.ConverToDate(master.end_date), "yyyy-MM-dd"));
            spDay.setText(weekName);
            spVip.setText(master.vip_type);
            startTime.setText(DateUtil.getDateStr(DateUtil.ConverToDate(master.begin_date), "yyyy-MM-dd"));
            endTime.setText(DateUtil.getDateStr(DateUtil.ConverToDate(master.end_date), "yyyy-MM-dd"));
            if (isShowListQty) {
                llIsTime.setVisibility(View.VISIBLE);
                timeBegin.setText(master.time_begin);
                timeEnd.setText(master.time_end);
                // The listener is set before the setChecked call below. This lets that call enable
                // or disable the time fields when it changes the checkbox state.
                cbIsTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        timeBegin.setEnabled(isChecked);
                        timeEnd.setEnabled(isChecked);
                    }
                });
                // An is_time value of "1" means the time window is in use. Any other value, or
                // none, leaves it off.
                if (!TextUtils.isEmpty(master.is_time) && TextUtils.equals(master.is_time, "1")) {
                    cbIsTime.setChecked(true);
                } else {
                    cbIsTime.setChecked(false);
                }
                timeBegin.setOnClickListener(v -> setTime1(timeBegin));
                timeEnd.setOnClickListener(v -> setTime1(timeEnd));
            }
        }
    }

    /**
     * 0 无，2 每单限量，7 全场限量
     *
     * @return
     */
    private String getCarLimitName(String str) {
        // Maps a card-limit code to its display name. Empty input and codes other than 0, 2 and 7
        // give "".
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String name = "";
        switch (str) {
            case "0":
                name = "无";
                break;
            case "2":
                name = "每单限量";
                break;
            case "7":
                name = "全场限量";
                break;
        }
        return name;
    }

    /**
     * 选择门店回来后，需要刷新门店数据
     */
    ArrayList<t_pub_plan_branch> branchInfoList = new ArrayList<>();

    /**
     * Joins the chosen branch numbers into both branch labels, using "," with the extended flag
     * and "|" without it. For example, 001, 002, 003 become "001|002|003". With no branches,
     * product 9 shows "ALL", and otherwise the labels are left unchanged.
     */
    private void setBranchInfo() {
        if (branchInfoList == null || branchInfoList.size() == 0) {
            if (ProductFunction.isProduct("9")) {
                spBranchDetail.setText("ALL");
                spBranch.setText("ALL");
            }
            return;
        }
        StringBuffer branchNos = new StringBuffer();
        String string = isShowListQty ? "," : "|";
        for (int i = 0; i < branchInfoList.size(); i++) {
            if (i == branchInfoList.size() - 1) {
                branchNos.append(branchInfoList.get(i).branch_no);
            } else {
                branchNos.append(branchInfoList.get(i).branch_no + string);
            }
            // The labels are rewritten on every pass, and the last pass leaves the full joined
            // string.
            spBranchDetail.setText(branchNos.toString());
            spBranch.setText(branchNos.toString());
        }
    }

    /**
     * Loads the saved rows of an existing plan and replaces the local list with them. On failure,
     * the server message is shown.
     */
    private void selectPlanSheetSingle() {
        Reat.selectPlanSheetSingle(getActivity(),
                new Handler(),
                master,
                (executeresult, single, errorString) -> {
                    if (executeresult && single != null) {
                        list = single.detail;
                        adapter.addData(list);
                    } else {
                        alertShow(errorString);
                    }
                });
    }

    /**
     * Opens the goods selector for this sheet type and branch, with all other filters blank. The
     * completion listener must be Parcelable, so it implements the parcel methods without writing
     * any state.
     */
    private void selectGoodsFrags() {
        SheetSelectItemFrag frag = SheetSelectItemFrag.newInstance(
                getContext(),
                this.getClass().getSimpleName(),
                transNo,
                branchNo,
                "",
                "",
                "",
                "",
                "",
                "",
                ApplicationContext.isOfflineLogin,
                true,
                new SheetSelectItemFrag.OnSheetSelectItemCompleteListener() {
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                    }

                    @Override
                    public void onComplete() {
                        onSelectGoodsComplete();
                    }
                });
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    /**
     * Reads the selected goods from the local database off the main thread, then appends them on
     * the main thread. For rules other than PQ, an item that already matches a row by item_no or
     * item_subno is skipped. PQ accepts the same item again.
     */
    private void onSelectGoodsComplete() {
        GCD.dispatch_async_in_thread(() -> {
            final List<SheetGoodItemInfo> items = DbDao.querySheetSelectedItemList();
            GCD.dispatch_async_in_main_thread(() -> {
            for (SheetGoodItemInfo item : items) {
                if (!TextUtils.equals(master.rule_no, "PQ")) {
                    int code_ex = searchItemNoByList(item.item_no.trim());
                    if (list != null && code_ex != -1 && adapter.getItemCount() > code_ex) {
                    } else {
                        AddGoodsToDetail(item);
                    }
                } else {
                    AddGoodsToDetail(item);
                }
            }
            // AddGoodsToDetail does not notify the adapter, so the whole list is redrawn once
            // after the loop.
            adapter.notifyDataSetChanged();
            });
        });
    }

    /**
     * Looks up the typed code. An empty box shows the field hint as the message. For rules other
     * than PQ, a code already in the list only highlights and scrolls to that row. Otherwise the
     * item is fetched, appended and focused.
     */
    private void query() {
        ExtFunc.hideKeyboard(editItemNo);
        String itemNo = editItemNo.getText().toString();
        if (TextUtils.isEmpty(itemNo)) {
            toastMessage(editItemNo.getHint().toString());
            return;
        }
        if (!TextUtils.equals(master.rule_no, "PQ")) {
            int code_ex = searchItemNoByList(itemNo.trim());
            if (list != null && code_ex != -1 && adapter.getItemCount() > code_ex) {
                selectPosition = code_ex;
                detailList.smoothScrollToPosition(code_ex);
                adapter.notifyDataSetChanged();
                return;
            }
        }
        SheetCommonsModel.shareInstance().singleItemInfosheet(
                getActivity(),
                transNo,
                branchNo,
                "",
                "",
                itemNo.trim(),
                ApplicationContext.isOfflineLogin,
                mBaseFragmentListener,
                (sheetGoodItemInfo, errmsg) -> {
                    AddGoodsToDetail(sheetGoodItemInfo);
                    foucsToPos(sheetGoodItemInfo);
                });
    }


    /**
     * Turns a looked-up item into a new plan row. The special price starts at the sale price, the
     * buy-full quantity at 1 and the group number empty, so PG plans still need a group set before
     * they can be saved.
     */
    private void AddGoodsToDetail(SheetGoodItemInfo item) {
        t_pub_plan_detail detail = new t_pub_plan_detail();
        detail.item_no = item.item_no;
        detail.item_name = item.item_name;
        detail.item_size = item.item_size;
        detail.item_subno = item.item_subno;
        detail.unit_no = item.unit_no;
        detail.price = item.price;
        detail.sale_price = item.sale_price;
        detail.vip_price = item.vip_price;
        detail.spec_price = item.sale_price;
        detail.full_qty = 1;
        detail.group_no = "";
        list.add(detail);
    }

    /**
     * Hides the header and highlights the first row matching the item. For PQ, where duplicates
     * are allowed, this can be an earlier row for the same item instead of the one just added.
     */
    private void foucsToPos(SheetGoodItemInfo item) {
        int code_ex = searchItemNoByList(item.item_no.trim());
        if (list != null && code_ex != -1 && adapter.getItemCount() > code_ex) {
            widget32.setVisibility(View.GONE);
            selectPosition = code_ex;
            detailList.smoothScrollToPosition(code_ex);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 在主列表中查找货号
     *
     * @param itemNo
     */
    private int searchItemNoByList(String itemNo) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).item_no != null
                        && list.get(i).item_no.trim().equalsIgnoreCase(itemNo)) {
                    return i;
                } else if (list.get(i).item_subno != null
                        && list.get(i).item_subno.trim().equalsIgnoreCase(itemNo)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 主要是针对“条件组合特价单”，判断组号是否存在
     *
     * @param list
     * @param itemNo
     * @return
     */
    private int searchGroupNoByList(List<String> list, String itemNo) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null
                        && list.get(i).trim().equalsIgnoreCase(itemNo)) {
                    return i;
                }
            }
        }
        return -1;
    }


    @Override
    public void scannerResult(String brcodeNo) {
        super.scannerResult(brcodeNo);
        editItemNo.setText(brcodeNo);
        query();
    }

    @Override
    public void onBackPressed() {
        // The base handling runs first, then the panel-based back logic.
        super.onBackPressed();
        back();
    }


    /**
     * 时间控件
     */
    private void setTime(TextView time) {
        // Replaces the picker's listener on every open, so the chosen text lands in the field that
        // was tapped.
        mDateTimePickerDlg.setOnDateTimeChangeListener(dateString -> {
            if (time != null) {
                time.setText(dateString);
            }
        });
        mDateTimePickerDlg.show();
    }

    /**
     * 时间控件
     */
    private void setTime1(TextView time) {
        // The type flags turn off year, month and day, so only hours, minutes and seconds are
        // picked. The result is written as HH:mm:ss, the format checkMaster compares.
        TimePickerView pvTime = new TimePickerBuilder(getActivity(), (date, v1) -> {
            time.setText(DateUtil.getDateStr(date, "HH:mm:ss"));
        })
                .setType(new boolean[]{false, false, true, true, true, true})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(20)
                .setTitleText("时间选择")
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setTitleBgColor(Color.rgb(255, 255, 255))
                .setBgColor(Color.rgb(255, 255, 255))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(false)
                .build();
        pvTime.show();
    }

    /**
     * Opens the selector for one master field: flag 1 weekdays, 2 branches, 3 VIP type, 4 card
     * limit. The choice is written back to the given label, and for weekdays and card limit also
     * to the backing state.
     */
    private void toSelectSpDate(TextView textView, int flag) {
        SpecialSelectFrag specialSelectFrag = new SpecialSelectFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("type", flag);
        specialSelectFrag.setArguments(bundle);
        specialSelectFrag.setOnSelectListener(new SpecialSelectFrag.OnSelectLitener() {
            @Override
            public void onSelect(String id) {
                if (flag == 1) {
                    // The raw weekday code is kept for getMaster, and the label shows its readable
                    // name.
                    week = id;
                    String weekName = getWeekName(id);
                    textView.setText(weekName);
                } else if (flag == 4) {
                    // The card limit is written to master directly, because getMaster does not
                    // read it from the form. The VIP type, by contrast, reaches master only
                    // through its label text.
                    master.card_limit = id;
                    card_limit_name = getCarLimitName(id);
                    textView.setText(card_limit_name);
                } else {
                    textView.setText(id);
                }
            }

            @Override
            public void onSelect(ArrayList<t_pub_plan_branch> list, String item_no) {
                // A branch selection replaces the branch list, stores the area code on master and
                // redraws the branch labels.
                branchInfoList = list;
                master.plan_area = item_no;
                setBranchInfo();
            }
        });
        specialSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(specialSelectFrag);
    }
}
