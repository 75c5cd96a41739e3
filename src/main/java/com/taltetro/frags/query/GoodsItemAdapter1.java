/*
 * Binds list rows for RecyclerView adapters: one kind of row for goods items and three kinds for
 * stock sheet headers (t_pm_sheet_master). One shared instance hands out adapters. Each factory
 * method captures its arguments (a tag, a transaction code, boolean flags or a sheet type) in an
 * anonymous CommonRecyclerAdapter. Its convert method looks up the row's views and fills them for
 * one item per call. The captured arguments choose the labels and which views show, and every
 * sheet adapter maps approve_flag "0" and "1" to an unapproved or approved label.
 */
package com.taltetro.frags.query;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.ExtFunc;

public class GoodsItemAdapter1 {
    /**
     * Set by the first getInstance call and reused after that, so every caller gets the same
     * adapter factory.
     */
    private static GoodsItemAdapter1 instance;

    public static GoodsItemAdapter1 getInstance() {
        if (instance == null) {
            instance = new GoodsItemAdapter1();
        }
        return instance;
    }

    public CommonRecyclerAdapter<GoodItemInfo> getAdapter(Context context, int mTag) {
        // The stock permission is read once, when the adapter is built, and every row uses that
        // value; a permission change takes effect only in an adapter built afterwards.
        boolean showStockQty = Utils.hasMenuGrant("F012", 14);
        return new CommonRecyclerAdapter<GoodItemInfo>(context, R.layout.lv_goods_item) {
            @Override
            public void convert(ViewHolder holder, GoodItemInfo item, int position) {
                TextView tvName = (TextView) holder.getView(R.id.tv_item_name);
                TextView tvNo = (TextView) holder.getView(R.id.tv_item_no);

                TextView tvMoney = (TextView) holder.getView(R.id.tv_sale_price);
                TextView tvUnit = (TextView) holder.getView(R.id.tv_unit);
                ImageView ivDel = (ImageView) holder.getView(R.id.iv_sub);
                ImageView ivAdd = (ImageView) holder.getView(R.id.iv_add);
                TextView stock = (TextView) holder.getView(R.id.tv_source_price);
                TextView stockNum = (TextView) holder.getView(R.id.stock_num);
                tvNo.setText(item.item_no);
                if (false && item.sell_way.equalsIgnoreCase("C")) {
                    tvName.setText("[赠]" + item.item_name);
                    tvMoney.setText("0");
                } else {
                    tvName.setText(item.item_name);
                    // The price is formatted by ExtFunc.formatDoubleValue rather than shown as a
                    // raw double.
                    tvMoney.setText(ExtFunc.formatDoubleValue(item.sale_price));

                }
                // A unit made only of blanks counts as empty and clears the view. Otherwise the
                // unit gets a slash prefix, so unit_no "KG" shows as "/KG" after the price.
                if (!TextUtils.isEmpty(item.unit_no.trim())) {
                    tvUnit.setText("/" + item.unit_no);
                } else {
                    tvUnit.setText("");
                }
                if (false && (item.sell_way.equalsIgnoreCase("C") || item.source_price > item.sale_price)) {
                    stock.setText(String.format("(原价:￥%s)", ExtFunc.formatDoubleValue(item.source_price)));
                } else {
                    stock.setText("");
                }
                // Both add and remove icons are hidden on every row; INVISIBLE keeps their space
                // in the layout, while GONE would remove it.
                ivDel.setVisibility(View.INVISIBLE);
                ivAdd.setVisibility(View.INVISIBLE);

                // Only tag 2 sets and shows the stock line; other tags leave that view as it is.
                // Without the permission the amount is masked as "***". A negative amount, such as
                // -3, is wrapped in a red font tag and rendered through Html.fromHtml.
                if (mTag == 2) {
                    stockNum.setVisibility(View.VISIBLE);
                    if (item.stock_qty < 0) {
                        stockNum.setText(showStockQty ? Html.fromHtml("库存：<font color= '#ff0000'>" + item.stock_qty + "</font>") : "库存：***");
                    } else {
                        stockNum.setText(showStockQty ? "库存：" + item.stock_qty : "库存：***");
                    }
                }
            }
        };
    }

    /**
     * mTransNo picks the branch label and is compared case-insensitively, so it must not be null.
     * MO and IO show d_branch_name as the receiving branch. MI shows branch_name and IQ shows
     * d_branch_name, both under the sending label. JO uses a loss label, PL hides the branch and
     * approval views, and any other code falls back to a shipping label with branch_name.
     */
    public CommonRecyclerAdapter<t_pm_sheet_master> getImAdapter(Context context, String mTransNo) {
        return new CommonRecyclerAdapter<t_pm_sheet_master>(context, R.layout.lv_sheet_master_item) {
            @Override
            public void convert(ViewHolder holder, t_pm_sheet_master sheet, int position) {
                TextView tvNo = (TextView) holder.getView(R.id.tv_sheet_no);
                TextView tvQty = (TextView) holder.getView(R.id.tv_qty);
                TextView tvApprove = (TextView) holder.getView(R.id.tv_approve);
                TextView tvBranch = (TextView) holder.getView(R.id.tv_send_branch);
                TextView tvOperId = (TextView) holder.getView(R.id.tv_oper_id);
                TextView tvOperDate = (TextView) holder.getView(R.id.tv_oper_date);
                tvNo.setText(sheet.sheet_no);
                tvQty.setText(String.format("商品数量：%s", sheet.total_qty));
                if (mTransNo.equalsIgnoreCase("MO")) {
                    tvBranch.setText(String.format("调入仓库：%s", sheet.d_branch_name));
                } else if (mTransNo.equalsIgnoreCase("MI")) {
                    tvBranch.setText(String.format("调出仓库：%s", sheet.branch_name));
                } else if (mTransNo.equalsIgnoreCase("IO")) {
                    tvBranch.setText(String.format("调入仓库：%s", sheet.d_branch_name));
                } else if (mTransNo.equalsIgnoreCase("IQ")) {
                    tvBranch.setText(String.format("调出仓库：%s", sheet.d_branch_name));
                } else if (mTransNo.equalsIgnoreCase("PL")) {
                    // mTransNo is fixed for the adapter, so every row takes this branch and the
                    // GONE view never has to be made visible again.
                    tvBranch.setVisibility(View.GONE);
                } else if (mTransNo.equalsIgnoreCase("JO")) {
                    tvBranch.setText(String.format("报损仓库：%s", sheet.branch_name));
                } else {
                    tvBranch.setText(String.format("发货仓库：%s", sheet.branch_name));
                }
                tvOperId.setText(String.format("操作员：%s", sheet.oper_id));
                tvOperDate.setText(String.format("制单时间：%s", sheet.oper_date));
                // Only "0" and "1" set the approval text. Any other value, or an empty one, leaves
                // the text empty.
                String approveStr = sheet.approve_flag;
                // The text is cleared first so that a reused holder does not keep the previous
                // row's approval label.
                tvApprove.setText("");
                if (mTransNo.equalsIgnoreCase("PL")) {
                    tvApprove.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(approveStr)) {
                    if (approveStr.equals("0")) {
                        tvApprove.setText("未审核");
                    } else if (approveStr.equals("1")) {
                        tvApprove.setText("已审核");
                    }
                }
            }
        };
    }

    /**
     * The flags are checked in order and the first true one wins: MO or IO gives a receiving
     * label, then MI, then RI, and the rest use a shipping label. Unlike the other sheet adapters,
     * total_qty here passes through formatDoubleValue.
     */
    public CommonRecyclerAdapter<t_pm_sheet_master> getWmAdapter(Context context, boolean isMO, boolean isIO, boolean isMI, boolean isRI, boolean isHideAddrTelPrice) {

        return new CommonRecyclerAdapter<t_pm_sheet_master>(context, R.layout.lv_pm_sheet_master_item) {

            @Override
            public void convert(ViewHolder holder, t_pm_sheet_master sheet, int position) {

                TextView tvNo = (TextView) holder.getView(R.id.tv_sheet_no);
                TextView tvQty = (TextView) holder.getView(R.id.tv_qty);
                TextView tvApprove = (TextView) holder.getView(R.id.tv_approve);
                TextView tvBranch = (TextView) holder.getView(R.id.tv_send_branch);
                TextView tvOperId = (TextView) holder.getView(R.id.tv_oper_id);
                TextView tvOperDate = (TextView) holder.getView(R.id.tv_oper_date);

                TextView tvAddress = (TextView) holder.getView(R.id.textViewAddress);
                TextView tvTel = (TextView) holder.getView(R.id.textViewTel);
                TextView tvMemo = (TextView) holder.getView(R.id.textViewMemo);
                LinearLayout layoutAddrTel = (LinearLayout) holder.getView(R.id.layout_addrtel);
                LinearLayout layoutMemo = (LinearLayout) holder.getView(R.id.layout_memo);

                TextView supcust_name = (TextView) holder.getView(R.id.tv_supcust_name);
                TextView tvIsReferenced = (TextView) holder.getView(R.id.tv_is_referenced);
                TextView tvStatus = (TextView) holder.getView(R.id.textViewStatus);

                tvNo.setText(sheet.sheet_no);
                tvQty.setText(String.format("商品数量：%s", ExtFunc.formatDoubleValue(sheet.total_qty)));

                if (isMO || isIO) {
                    tvBranch.setText(String.format("收货仓库：%s", sheet.branch_name));
                } else if (isMI) {
                    tvBranch.setText(String.format("调出仓库：%s", sheet.branch_name));
                } else if (isRI) {
                    tvBranch.setText(String.format("退货仓库：%s", sheet.branch_name));
                } else {
                    tvBranch.setText(String.format("发货仓库：%s", sheet.branch_name));
                }

                tvOperId.setText(String.format("操作员：%s", sheet.oper_id));
                tvOperDate.setText(String.format("制单时间：%s", sheet.oper_date));

                // The customer line is shown only when supcust_name is non-null and not blank.
                // Otherwise it is GONE, so it takes no space in the row.
                if (sheet.supcust_name != null && !TextUtils.isEmpty(sheet.supcust_name.trim())) {
                    supcust_name.setVisibility(View.VISIBLE);
                    supcust_name.setText(String.format("客户：%s", sheet.supcust_name));
                } else {
                    supcust_name.setVisibility(View.GONE);
                }

                String approveStr = sheet.approve_flag;
                tvApprove.setText("");
                if (!TextUtils.isEmpty(approveStr)) {
                    if (approveStr.equals("0")) {
                        tvApprove.setText("未审核");
                    } else if (approveStr.equals("1")) {
                        tvApprove.setText("已审核");
                    }
                }

                layoutAddrTel.setVisibility(View.VISIBLE);
                layoutMemo.setVisibility(View.GONE);

                layoutMemo.setVisibility(View.VISIBLE);
                tvMemo.setText(String.format("备注：%s", sheet.other1));
                // A status line appears only for MO sheets when ProductFunction.isOrderStatus() is
                // true; a null order_status shows as an empty value.
                if (isMO && ProductFunction.isOrderStatus()){
                    tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setText(String.format("状态：%s", sheet.order_status != null ? sheet.order_status : ""));
                }else{
                    tvStatus.setVisibility(View.GONE);
                }
                // A null address shows as an empty value after the label, so the label stays.
                tvAddress.setText(String.format("地址：%s", sheet.supcust_addr != null ? sheet.supcust_addr : ""));
                tvTel.setText(String.format("电话：%s", sheet.supcust_tel != null ? sheet.supcust_tel : "                  "));
                // The referenced marker shows only for "1", compared case-insensitively; a null
                // value hides it.
                if (sheet.is_referenced != null && sheet.is_referenced.equalsIgnoreCase("1")) {
                    tvIsReferenced.setVisibility(View.VISIBLE);
                } else {
                    tvIsReferenced.setVisibility(View.GONE);
                }
                // This runs after the texts are set and only hides. isHideAddrTelPrice is fixed
                // per adapter, so every row of one adapter gets the same visibility.
                if (isHideAddrTelPrice) {
                    tvTel.setVisibility(View.GONE);
                    tvAddress.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Sheet type 13 labels branch_name as a return warehouse, 17 as a restock warehouse, and any
     * other type as a shipping warehouse. Types 7 and 8 then overwrite that text with the supplier
     * name. For example, mSheetType 7 shows "供应商：" followed by supcust_name.
     */
    public CommonRecyclerAdapter<t_pm_sheet_master> getPmAdapter(Context context, int mSheetType) {
        return new CommonRecyclerAdapter<t_pm_sheet_master>(context, R.layout.lv_sheet_master_item) {
            @Override
            public void convert(ViewHolder holder, t_pm_sheet_master sheet, int position) {

                TextView tvNo = (TextView) holder.getView(R.id.tv_sheet_no);
                TextView tvQty = (TextView) holder.getView(R.id.tv_qty);
                TextView tvApprove = (TextView) holder.getView(R.id.tv_approve);
                TextView tvBranch = (TextView) holder.getView(R.id.tv_send_branch);
                TextView tvOperId = (TextView) holder.getView(R.id.tv_oper_id);
                TextView tvOperDate = (TextView) holder.getView(R.id.tv_oper_date);

                tvNo.setText(sheet.sheet_no);
                // Here the quantity is joined without formatting, so it shows exactly as total_qty
                // converts to a string.
                tvQty.setText("商品数量：" + sheet.total_qty);
                if (mSheetType == 13) {
                    tvBranch.setText("退货仓库：" + sheet.branch_name);
                } else if (mSheetType == 17) {
                    tvBranch.setText("补货仓库：" + sheet.branch_name);
                } else {
                    tvBranch.setText("发货仓库：" + sheet.branch_name);
                }
                if (mSheetType == 7 || mSheetType == 8) {
                    tvBranch.setText("供应商：" + sheet.supcust_name);
                }
                tvOperId.setText("操作员：" + sheet.oper_id);
                tvOperDate.setText("制单时间：" + sheet.oper_date);
                String approveStr = sheet.approve_flag;
                tvApprove.setText("");
                if (!TextUtils.isEmpty(approveStr)) {
                    if (approveStr.equals("0")) {
                        tvApprove.setText("未审核");
                    } else if (approveStr.equals("1")) {
                        tvApprove.setText("已审核");
                    }
                }

            }
        };
    }
}
