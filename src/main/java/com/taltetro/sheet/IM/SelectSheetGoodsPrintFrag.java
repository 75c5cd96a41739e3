/*
 * Shows the detail rows of one distribution outbound sheet, lets the user tick rows and edit their
 * quantities, and prints only the ticked rows. initData reads the sheet master from the fragment
 * arguments and loads its details from DbDao into detailsArray. detailsArray is the same list the
 * RecyclerView adapter renders, so edits to its rows show after a notify call. Each tick,
 * select-all or quantity edit calls showTotal, which sums the ticked rows into the footer.
 * Printing sets up the printer asynchronously and, in its callback, sends the master with the
 * ticked rows to PrintFun.
 */
package com.taltetro.sheet.IM;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.SheetPrintData;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.frags.NumberInputFragment;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.printer.PrintFun;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GrantCheckUtil;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseActivity;
import com.taltetro.view.BaseToolBarFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面：打印配送出库单的商品列表
 */

public class SelectSheetGoodsPrintFrag extends BaseToolBarFragment {

    @BindView(R.id.tv_sheet_no) TextView tvSheetNo;
    @BindView(R.id.detail_list) RecyclerView detailList;
    @BindView(R.id.print_sheet) TextView printSheet;
    @BindView(R.id.tv_total_box) TextView tvTotalBox;
    @BindView(R.id.tv_qty) TextView tvQty;
    @BindView(R.id.tv_money) TextView tvMoney;


    /**
     * Built in setAdapter; initData and selectAll only work once it exists, so initialize must run
     * before initData.
     */
    private CommonRecyclerAdapter<t_pm_sheet_detail> adapter;
    private t_pm_sheet_master master;//单据主表
    /**
     * Backing list shared with the adapter; each row's isSelect flag decides whether it counts in
     * showTotal and whether printSheetOther prints it.
     */
    List<t_pm_sheet_detail> detailsArray = new ArrayList<>();//单据明细列表
    /**
     * Transaction type used for the price check and for the "IQ" display branches; it is set to
     * "MO" here and not reassigned in this class.
     */
    private String trans_no = "MO";//交易类型

    /**
     * Highlighted row; -1 means none, and initData sets it to 0 once rows are loaded.
     */
    private int mSelectedIndex = -1;//选中行
    /**
     * Set from a menu grant in setAdapter; when false the price and amount columns are hidden and
     * the money total is left blank.
     */
    private boolean mbGrantPrice = false;//是否有金额权限

    /**
     * Read from the "isIntroduce" argument; when true, rows with no source quantity are labelled
     * as not in the source sheet instead of hiding the label.
     */
    private boolean isIntroduce=false;

    /**
     * Toolbar setup: the back icon leaves the page and the right button ticks every row.
     */
    @Override
    public void setRootView() {
        setContentView(R.layout.select_sheet_goods_print);
        setTitle("配送出库单");
        setIvBack(view -> onBack());
        setRightBtn("全选",view -> selectAll());
    }

    /**
     * Marks every row selected, then hands the list back to the adapter and refreshes the totals;
     * it does nothing before the adapter is built.
     */
    private void selectAll() {
        if(detailsArray == null || adapter == null)
            return;
        for(int i = 0;i < detailsArray.size();i++){
            detailsArray.get(i).isSelect = true;
        }
        adapter.addData(detailsArray);
        showTotal();
    }

    /**
     * Binds the views first, because the print button listener and setAdapter both use bound
     * views.
     */
    @Override
    public void initialize() {
        unbinder = ButterKnife.bind(this,view);

        // The box-count total is shown only when this system setting is "Y" (case-insensitive);
        // otherwise it keeps its layout visibility.
        if (SystemSettingUtils.getIM_ShowVisibleBox().equalsIgnoreCase("Y")) {
            tvTotalBox.setVisibility(View.VISIBLE);//显示件数
        }

        printSheet.setOnClickListener(view -> printSheetOther());
        setAdapter();
    }

    /**
     * Reads the display flags once here, so grant or setting changes during the page's life are
     * not picked up by already-built rows.
     */
    private void setAdapter() {
        boolean isShowItemNo =  SystemSettingUtils.getIsSheetShowItemNoTrue();
        // Controls whether prices show as numbers or as "****"; this differs from mbGrantPrice,
        // which hides the price views entirely.
        boolean isShowPrice = GrantCheckUtil.checkPriceIo(trans_no);
        final boolean mbStockQtyShow = Utils.hasMenuGrant("E003", 14);// 是否显示库存
        mbGrantPrice = Utils.hasMenuGrant("E003", 11);// 无权限直接不显示金额列
        final boolean mMemoShow = ProductFunction.displayMoMeno(); /// 是否支持显示备注
        final boolean mExtraShow = ProductFunction.ImSheetdisplayGift(); // 是否显示赠送数量列

        //显示商品列表
        detailList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // convert fills one row view from one detail; views are recycled, so each branch sets text
        // or visibility for the current detail.
        adapter = new CommonRecyclerAdapter<t_pm_sheet_detail>(getActivity(), R.layout.lv_sheet_detail_item, detailsArray) {
            @Override
            protected void convert(CommonRecyclerAdapter.ViewHolder holder, t_pm_sheet_detail detail, int position) {
                RelativeLayout widget32 = (RelativeLayout) holder.getView(R.id.widget32);
                TextView tvRowId = holder.getView(R.id.tvRowId);
                TextView tvItemNo = holder.getView(R.id.tv_item_no);
                TextView tvItemQty = holder.getView(R.id.tv_qty);
                TextView tvPrice = holder.getView(R.id.tv_price);
                TextView tvSubMoney = holder.getView(R.id.tv_sub_money);
                TextView tvItemName = holder.getView(R.id.tv_item_name);
                TextView tvUnitNo = holder.getView(R.id.tv_unit_no);
                TextView tvStockTxt = holder.getView(R.id.tv_stock_txt);
                TextView tvStockQty = holder.getView(R.id.tv_stock_qty);
                TextView tv_sym1 = holder.getView(R.id.tv_sym1);
                TextView tv_sym2 = holder.getView(R.id.tv_sym2);
                TextView tv_batch_number =  holder.getView(R.id.tv_batch_number);

                TextView tvOrderQty = holder.getView(R.id.tv_order_qty);
                LinearLayout layoutExtra = holder.getView(R.id.layout_extra);
                TextView tvGiftQty = holder.getView(R.id.tv_gift_qty);
                TextView tvMeno = holder.getView(R.id.tv_meno);
                TextView tvSubNo = holder.getView(R.id.tv_sub_no);
                TextView tvKuweiNo = holder.getView(R.id.tv_kuwei_no);
                ImageView sureIcon = holder.getView(R.id.sure);

                TextView tvCls = holder.getView(R.id.tv_cls);
                LinearLayout layoutLarge = holder.getView(R.id.layout_large);
                TextView tvLargeQty = holder.getView(R.id.tv_large_qty);
                TextView tvPurchaseSpec = holder.getView(R.id.tv_purchase_spec);

                CheckBox checkBox = holder.getView(R.id.cb_select);
                checkBox.setVisibility(View.VISIBLE);
                // The checkbox mirrors the row's isSelect flag; clicking flips the flag directly
                // on the detail object and recalculates totals without re-binding the row.
                checkBox.setChecked(detail.isSelect);
                checkBox.setOnClickListener(view -> {
                    detail.isSelect = !detail.isSelect;
                    showTotal();
                });
                // Row numbers are 1-based, so position 0 shows "1".
                tvRowId.setText(String.valueOf(position + 1));

                // A non-blank barcode always wins; otherwise the code is item_no when the setting
                // is on, or item_subno when it is off, and an empty string if that is empty.
                if(isShowItemNo){
                    tvItemNo.setText(detail.item_barcode != null && !TextUtils.isEmpty(detail.item_barcode.trim()) ? detail.item_barcode.trim() : TextUtils.isEmpty(detail.item_no) ? "" : detail.item_no.trim());
                }else{
                    tvItemNo.setText(detail.item_barcode != null && !TextUtils.isEmpty(detail.item_barcode.trim()) ? detail.item_barcode.trim() : TextUtils.isEmpty(detail.item_subno) ? "" : detail.item_subno.trim());
                }
                if (TextUtils.isEmpty(detail.item_size)) {
                    tvItemName.setText(String.format("%s %s %s", TextUtils.isEmpty(detail.item_name) ? "" : detail.item_name.trim(),
                            TextUtils.isEmpty(detail.color_name) ? "" : detail.color_name, TextUtils.isEmpty(detail.size_name) ? "" : detail.size_name));
                } else {
                    tvItemName.setText(String.format("%s %s %s(%s)", TextUtils.isEmpty(detail.item_name) ? "" : detail.item_name.trim(),
                            TextUtils.isEmpty(detail.color_name) ? "" : detail.color_name,
                            TextUtils.isEmpty(detail.size_name) ? "" : detail.size_name,
                            detail.item_size.trim()));
                }

                //显示批次号
                if (detail.batch_number!=null && !TextUtils.isEmpty(detail.batch_number.trim())) {
                    tv_batch_number.setVisibility(View.VISIBLE);
                    tv_batch_number.setText(String.format("批次:%s",detail.batch_number.trim()));
                } else {
                    tv_batch_number.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(detail.unit_no)) {
                    tvUnitNo.setText(detail.unit_no.trim());
                } else {
                    tvUnitNo.setText("");
                }

                // Shows a "stock not managed" label only when the item is not stock-managed and
                // the login is online; offline logins always show the stock number.
                if (!detail.item_stock && !ApplicationContext.isOfflineLogin) {
                    tvStockQty.setText("不管理库存");
                } else {
                    tvStockQty.setText(ExtFunc.formatDoubleValue(detail.stock_qty));
                }

                tvItemQty.setText(ExtFunc.formatDoubleValue4(detail.real_qty));
                // Line amount uses order_qty for "IQ" and real_qty for other types, rounded to 4
                // places; for example price 2.5 times quantity 3 gives 7.5.
                tvPrice.setText(isShowPrice ? ExtFunc.formatDoubleValue4(detail.valid_price) : "****");
                double subMoney = 0;
                if (trans_no != null && trans_no.equalsIgnoreCase("IQ")) {
                    subMoney = ExtFunc.round(detail.valid_price * detail.order_qty, 4);
                } else {
                    subMoney = ExtFunc.round(detail.valid_price * detail.real_qty, 4);
                }
                tvSubMoney.setText(isShowPrice ? ExtFunc.formatDoubleValue4(subMoney) : "****");

                // These grant checks only hide views and never set them back to visible.
                if (!mbStockQtyShow) {
                    tvStockTxt.setVisibility(View.GONE);
                    tvStockQty.setVisibility(View.GONE);
                }
                if (!mbGrantPrice) {
                    tv_sym1.setVisibility(View.GONE);
                    tv_sym2.setVisibility(View.GONE);
                    tvPrice.setVisibility(View.GONE);
                    tvSubMoney.setVisibility(View.GONE);
                }

                // Only the row at mSelectedIndex gets the grey background; every other row is
                // reset to white.
                if (position == mSelectedIndex) {
                    widget32.setBackgroundColor(getResources().getColor(R.color.light_grey));
                } else {
                    widget32.setBackgroundColor(getResources().getColor(R.color.white));
                }

                // A zero or negative order_qty means the item is not on the source sheet; the
                // label appears only when isIntroduce is true.
                if(detail.order_qty<=0){//不在源单
                    if(isIntroduce) {
                        tvOrderQty.setVisibility(View.VISIBLE);
                        tvOrderQty.setTextColor(getResources().getColor(R.color.blue));
                        tvOrderQty.setText("不在源单");
                        sureIcon.setVisibility(View.GONE);
                    }else{
                        tvOrderQty.setVisibility(View.GONE);
                        sureIcon.setVisibility(View.GONE);
                    }
                }else{
                    tvOrderQty.setVisibility(View.VISIBLE);
                    if(trans_no != null && trans_no.equalsIgnoreCase("IQ")){
                        tvOrderQty.setText(String.format("确认数:%s",ExtFunc.formatDoubleValue4(detail.order_qty)));
                        sureIcon.setVisibility(View.GONE);
                    }else{
                        // Colour encodes progress against the source quantity: grey when nothing
                        // is filled, red with the check icon when real_qty equals order_qty
                        // exactly, and blue for a partial fill such as 3 of 5.
                        if(detail.real_qty==0){//未配数量
                            tvOrderQty.setTextColor(getResources().getColor(R.color.gray));
                            tvOrderQty.setText(String.format("源单数:%s",ExtFunc.formatDoubleValue4(detail.order_qty)));
                            sureIcon.setVisibility(View.GONE);
                        }else if(detail.order_qty == detail.real_qty){//已配数量
                            tvOrderQty.setTextColor(getResources().getColor(R.color.red));
                            tvOrderQty.setText(String.format("源单数:%s",ExtFunc.formatDoubleValue4(detail.order_qty)));
                            sureIcon.setVisibility(View.VISIBLE);
                        }else{//部分配货数量
                            tvOrderQty.setTextColor(getResources().getColor(R.color.blue));
                            tvOrderQty.setText(String.format("源单数:%s",ExtFunc.formatDoubleValue4(detail.order_qty)));
                            sureIcon.setVisibility(View.GONE);
                        }
                    }
                }
                // For "IQ" this block runs after the one above and overrides it: the quantity
                // column shows order_qty and the label shows real_qty as the source count.
                if(trans_no != null && trans_no.equalsIgnoreCase("IQ")){
                    tvItemQty.setText(ExtFunc.formatDoubleValue4(detail.order_qty));
                    if(detail.real_qty<=0){
                        if(isIntroduce) {
                            tvOrderQty.setVisibility(View.VISIBLE);
                            tvOrderQty.setTextColor(getResources().getColor(R.color.blue));
                            tvOrderQty.setText("不在源单");
                        }else{
                            tvOrderQty.setVisibility(View.GONE);
                            sureIcon.setVisibility(View.GONE);
                        }
                    }else{
                        tvOrderQty.setText(String.format("源单数:%s",ExtFunc.formatDoubleValue4(detail.real_qty)));
                        sureIcon.setVisibility(View.GONE);
                    }
                }
                // With memos enabled, the gift line is hidden only when the gift column is off and
                // the gift quantity is zero or less; without memos, the whole extra layout follows
                // the gift-column flag.
                if (mMemoShow) {
                    layoutExtra.setVisibility(View.VISIBLE);
                    if ((!mExtraShow) && (detail.gift_qty <= 0)) {
                        tvGiftQty.setVisibility(View.GONE);
                    } else {
                        tvGiftQty.setText(String.format("赠送数量:%s",ExtFunc.formatDoubleValue4(detail.gift_qty)));
                    }
                    tvMeno.setVisibility(TextUtils.isEmpty(detail.memo) ? View.GONE : View.VISIBLE);
                    tvMeno.setText(String.format("备注:%s",detail.memo));
                } else {
                    layoutExtra.setVisibility(mExtraShow ? View.VISIBLE : View.GONE);
                    tvGiftQty.setText(String.format("赠送数量:%s",ExtFunc.formatDoubleValue4(detail.gift_qty)));
                    tvMeno.setVisibility(View.GONE);
                }

                //显示自编码
                if (detail.item_subno!=null &&!TextUtils.isEmpty(detail.item_subno.trim())){
                    tvSubNo.setText(String.format("自编码:%s",detail.item_subno));
                    tvSubNo.setVisibility(View.VISIBLE);
                }else{
                    tvSubNo.setVisibility(View.GONE);
                }

                //显示货架号/位号
                if(ProductFunction.isProduct("27")||
                        ProductFunction.isProduct("33") ||
                        ProductFunction.isProduct("9")  ||
                        ProductFunction.isProduct("30") ){
                    // The shelf location is shown only when ProductFunction.isProduct matches one
                    // of the listed codes; the place number is appended in brackets only when it
                    // is non-empty.
                    tvKuweiNo.setText("货架货位："+detail.place_name+(TextUtils.isEmpty(detail.place_no)?"":"["+detail.place_no.trim()+"]"));
                    tvKuweiNo.setVisibility(View.VISIBLE);
                }

                // The case count and pack size are shown only when the pack size is above 1, since
                // a size of 1 makes the case count equal the quantity.
                if (detail.purchase_spec > 1){//大于1显示包装数量列
                    layoutLarge.setVisibility(View.VISIBLE);
                    tvLargeQty.setText(String.format("箱数:%s",detail.large_qty));
                    tvPurchaseSpec.setText(String.format("规格:%s",detail.purchase_spec));
                }else{
                    layoutLarge.setVisibility(View.GONE);
                }
            }
        };
        detailList.setAdapter(adapter);
        // Tapping a row moves the highlight, re-binding both the old and new rows, then opens the
        // quantity editor.
        adapter.setOnRecyclerViewItemClickListener(new CommonRecyclerAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // On the first tap with no highlight, oldIndex is -1 and is still passed to
                // notifyItemChanged.
                if (position != mSelectedIndex) {
                    int oldIndex = mSelectedIndex;
                    mSelectedIndex = position;
                    adapter.notifyItemChanged(oldIndex);
                    adapter.notifyItemChanged(mSelectedIndex);
                }
                // Guards against a position beyond the list before the editor reads
                // detailsArray.get(position).
                if (detailsArray.size() <= position) {
                    return;
                }
                showInputDialog(position);
            }
        });
    }

    /**
     * Edits the quantity of row i; the new value is applied only if it does not exceed the larger
     * of the current real_qty and order_qty1.
     */
    private void showInputDialog(final int i) {
        NumberInputFragment inputFragment = new NumberInputFragment();
        // Limits the input to 8 characters.
        inputFragment.maxInputLen = 8;
        inputFragment.hint = "请输入修改数量";
        inputFragment.setActionBlock(real_qty -> {
             t_pm_sheet_detail sheetDetail = detailsArray.get(i);
            // For example, with real_qty 5 and order_qty1 0 the limit is 5, so entering 3 is
            // accepted and entering 6 is rejected.
            double max_qty = sheetDetail.real_qty > sheetDetail.order_qty1 ? sheetDetail.real_qty : sheetDetail.order_qty1;
            if (real_qty <= max_qty) {
                // On the first accepted edit order_qty1 is still 0, so the original real_qty is
                // kept there; this lets a later edit raise the quantity back up to that original,
                // e.g. from 3 back to 5.
                if(sheetDetail.order_qty1 == 0)
                    sheetDetail.order_qty1 = sheetDetail.real_qty;
                sheetDetail.real_qty = real_qty;
                // Case count is quantity divided by pack size, rounded to 4 places; 12 with a pack
                // size of 6 gives 2. It is skipped when the pack size is 0, so there is no
                // division by zero.
                if (sheetDetail.purchase_spec > 0) {
                    sheetDetail.large_qty = ExtFunc.round(sheetDetail.real_qty / sheetDetail.purchase_spec, 4);//箱数=数量/规格
                }
                // The stored line amount is recomputed from real_qty regardless of transaction
                // type.
                sheetDetail.sub_amt = ExtFunc.round(sheetDetail.valid_price * sheetDetail.real_qty, 4);
                adapter.notifyItemChanged(i);
                showTotal();
            } else {
                // Rejected input leaves the row unchanged and only shows a message.
                toastMessage("修改的数据不能大于原单数量");
            }
        });
        inputFragment.show(getFragmentManager(),null);
    }

    /**
     * Requires the adapter built in initialize, since the loaded rows are added through it.
     */
    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if(bundle != null){
            isIntroduce = bundle.getBoolean("isIntroduce",false);
            master = (t_pm_sheet_master) bundle.getSerializable("master");
            if (master != null) {
                tvSheetNo.setText("单号：" + master.sheet_no);
                // Details are fetched by the master's trans_no, not by its sheet number.
                List<t_pm_sheet_detail> list = DbDao.queryPmSheetDetail(getActivity(), master.trans_no);
                // An empty result shows an alert and leaves the list, highlight and totals
                // untouched.
                if (list == null || list.size() == 0) {
                    alertShow("当前单据没有可打印的商品！");
                    return;
                }
                // Highlights the first row; all rows start with whatever isSelect value the query
                // returned.
                mSelectedIndex = 0;
                detailsArray.addAll(list);
                adapter.addData(detailsArray);
                showTotal();
            }
        }
    }
    /**
     * 打印
     */
    private void printSheetOther() {
        // The progress dialog is dismissed in the callback as its first step, whatever the
        // outcome.
        ProgressFragmentUtils.show(getActivity(),"请稍后...");
        // Printer setup needs the hosting activity to be a BaseActivity so its device service can
        // be passed in.
        PrinterUtils.initPrinter(getActivity(), new Handler(), ((BaseActivity) getActivity()).getAidlDeviceService(), false, new PrinterUtils.CompleteBlock() {
            @Override
            public void didComplete(boolean success, PrintFun printFun, String msg) {
                ProgressFragmentUtils.dismiss();
                // Both a failed setup and a null PrintFun end with the same "printer unavailable"
                // alert.
                if (!success) {
                    alertShow("当前打印机不可用！");
                } else {
                    try {
                        if (printFun == null) {
                            alertShow("当前打印机不可用！");
                            return;
                        }
                        SheetPrintData data = new SheetPrintData();
                        if (master == null) {
                            alertShow("当前没有可打印的单据！");
                            return;
                        }
                        // Only ticked rows are printed; with none ticked an alert is shown and
                        // nothing is printed.
                        List<t_pm_sheet_detail> list = new ArrayList<>();
                        for(int i = 0;i < detailsArray.size();i++){
                            if(detailsArray.get(i).isSelect)
                                list.add(detailsArray.get(i));
                        }
                        if (list.size() == 0) {
                            alertShow("当前单据没有可打印的商品！");
                            return;
                        }
                        data.master = master;
                        data.details = list;
                        printFun.printSheet(data);
                        // Leaves the page only after printSheet returns; an exception from it is
                        // caught, only its stack trace is printed, and the page stays open.
                        onBack();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 显示合计信息
     */
    private void showTotal() {
        // Totals cover only ticked rows, read again from detailsArray on every call.
        List<t_pm_sheet_detail> list = new ArrayList<>();
        for(int i = 0;i < detailsArray.size();i++){
            if(detailsArray.get(i).isSelect)
                list.add(detailsArray.get(i));
        }
        // With nothing ticked, fixed zero strings are shown; the money line is blank without the
        // price grant.
        if(list.size() == 0){
            tvQty.setText("合计数量: 0.00");
            tvMoney.setText(mbGrantPrice ? "合计金额: 0.00" : "");
            tvTotalBox.setText("合计箱数: 0.00");
            return;
        }

        double totalQty = 0;
        double totalMoney = 0;
        double boxQty = 0;
        for (int i = 0; i < list.size(); i++) {
            totalQty=totalQty + list.get(i).real_qty;
            // When the pack size is 0, ret_qty is added as the case count; otherwise real_qty
            // divided by the pack size is used, e.g. 10 over 4 adds 2.5.
            if (list.get(i).purchase_spec == 0){
                boxQty=boxQty + list.get(i).ret_qty;
            } else {
                boxQty =boxQty+ ExtFunc.round(list.get(i).real_qty / list.get(i).purchase_spec, 4);
            }
           // Money is summed from price times real_qty without per-line rounding and rounded to 4
           // places only when displayed.
           totalMoney= totalMoney+ list.get(i).valid_price * list.get(i).real_qty;
        }

        // The box total is displayed as summed, each line already rounded to 4 places.
        tvQty.setText("合计数量: " + ExtFunc.formatDoubleValue4(ExtFunc.round(totalQty, 4)));
        tvMoney.setText(mbGrantPrice ? "合计金额: " + ExtFunc.formatDoubleValue4(ExtFunc.round(totalMoney, 4)) : "");
        tvTotalBox.setText("合计箱数: " + ExtFunc.formatDoubleValue4(boxQty));
    }
}
