/*
 * Renders the detail lines of a sheet in a list view, one row per t_pm_sheet_detail. Each row
 * shows the row number, code, name, unit, quantity, price and subtotal, plus optional stock,
 * batch, source-quantity, gift, memo, sub-number, shelf-location and case fields. The owner sets
 * the display state through the setters (trans_no, tempMaster, memo, extra, stock, grouping and
 * import flags, selected index). getView reads that state on every call, so a change shows only
 * after notifyDataSetChanged. Consecutive lines whose category numbers share no prefix get a
 * category header. A sheet type of "IQ" makes the quantity and subtotal use order_qty in place of
 * real_qty.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetro.commom.Log;
import com.taltetro.commom.ProductFunction;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GrantCheckUtil;

import java.util.List;

public class ImSheetDetailAdapter extends BaseAdapter {
    private String TAG = "PmSheetDetailAdapter";
    private Context mContext;
    private boolean mbStockQtyShow = false;//显示库存
    private boolean mExtraShow = false;//显示赠送数量
    private boolean mbByClass = true;//按类分组显示
    private boolean mbGrantPrice = true;//价格权限
    private boolean mMemoShow = false;//显示备注
    private List<t_pm_sheet_detail> datas;
    /**
     * -1 matches no position, so no row is highlighted until setSelectedIndex is called.
     */
    private int mSelectedIndex = -1;
    /**
     * Compared case-insensitively with "IQ" in getView; a null value is treated as not IQ.
     */
    private String trans_no;
    /**
     * Computed in setTrans_no; while false (including before setTrans_no is called), the price and
     * subtotal columns show "****".
     */
    private boolean checkPriceIo;
    /**
     * When true, lines with no source quantity are labelled "不在源单" instead of having the label
     * hidden.
     */
    private boolean isIntroduce = false;//导入
    private final boolean isShowItemNo;

    /**
     * 构造方法
     *
     * @param context
     */
    public ImSheetDetailAdapter(Context context) {
        mContext = context;
        // Read once here and kept final, so it picks whether item_no or item_subno is the fallback
        // code when the barcode is blank; a later settings change does not affect an existing
        // adapter.
        isShowItemNo = SystemSettingUtils.getIsSheetShowItemNoTrue();
    }

    public void setTempMaster(t_pm_sheet_master tempMaster) {
        this.tempMaster = tempMaster;
    }

    /**
     * Read only in getView: when its sheet_no starts with "IO" and its voucher_no starts with
     * "IQ", the source-quantity label and check icon are hidden on every row. Null skips that
     * check.
     */
    t_pm_sheet_master tempMaster;

    /**
     * 设置单据类型并检查价格权限
     *
     * @param trans_no
     */
    public void setTrans_no(String trans_no) {
        this.trans_no = trans_no;
        // The price permission is recomputed each time the sheet type changes, so the masking
        // follows the latest trans_no.
        checkPriceIo = GrantCheckUtil.checkPriceIo(trans_no);
    }

    /**
     * 设置是否显示备注和赠送数量
     *
     */
    public void setExtraShowShow(boolean isShow) {
        // When true, the gift quantity is shown even if it is zero, and without memo mode it also
        // controls the layout_extra row.
        this.mExtraShow = isShow;
    }

    /**
     * 设置是否显示备注
     *
     * @param isShow
     */
    public void setIsMemoShow(boolean isShow) {
        this.mMemoShow = isShow;
    }


    /**
     * 设置选择选项的索引
     *
     * @param iSelectedIndex
     */
    public void setSelectedIndex(int iSelectedIndex) {
        this.mSelectedIndex = iSelectedIndex;
    }

    public int getmSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * 设置库存是否显示 true:显示库存
     */
    public void setStockQtyShow(boolean isShow) {
        this.mbStockQtyShow = isShow;
    }

    public void setPriceGrant(boolean b) {
        mbGrantPrice = b;
    }

    public void setDatas(List<t_pm_sheet_detail> datas) {
        this.datas = datas;
    }

    public void setIsShowClss(boolean isShow) {
        this.mbByClass = isShow;
    }

    public List<t_pm_sheet_detail> getDatas() {
        return datas;
    }

    public void setIntroduce(boolean introduce) {
        isIntroduce = introduce;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list can be attached before setDatas is called.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        // The holder is created only with a freshly inflated row and stored as its tag; recycled
        // rows reuse it, so every field set below must be written on each call.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_sheet_detail_item, null);
            holder.tvRowId = (TextView) convertView.findViewById(R.id.tvRowId);
            holder.mTvItemNo = (TextView) convertView.findViewById(R.id.tv_item_no);
            holder.mTvQty = (TextView) convertView.findViewById(R.id.tv_qty);
            holder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.mTvSubMoney = (TextView) convertView.findViewById(R.id.tv_sub_money);
            holder.mTvItemName = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.mTvUnitNo = (TextView) convertView.findViewById(R.id.tv_unit_no);
            holder.tv_stock_txt = (TextView) convertView.findViewById(R.id.tv_stock_txt);
            holder.tv_stock_qty = (TextView) convertView.findViewById(R.id.tv_stock_qty);
            holder.tv_sym1 = (TextView) convertView.findViewById(R.id.tv_sym1);
            holder.tv_sym2 = (TextView) convertView.findViewById(R.id.tv_sym2);
            holder.tv_batch_number = (TextView) convertView.findViewById(R.id.tv_batch_number);
            holder.tv_order_qty = (TextView) convertView.findViewById(R.id.tv_order_qty);
            holder.layout_extra = (LinearLayout) convertView.findViewById(R.id.layout_extra);
            holder.tv_gift_qty = (TextView) convertView.findViewById(R.id.tv_gift_qty);
            holder.tv_meno = (TextView) convertView.findViewById(R.id.tv_meno);
            holder.tv_sub_no = (TextView) convertView.findViewById(R.id.tv_sub_no);
            holder.tv_kuwei_no = (TextView) convertView.findViewById(R.id.tv_kuwei_no);
            holder.sure = (ImageView) convertView.findViewById(R.id.sure);
            holder.tv_cls = (TextView) convertView.findViewById(R.id.tv_cls);
            holder.layout_large = (LinearLayout) convertView.findViewById(R.id.layout_large);
            holder.tv_large_qty = (TextView) convertView.findViewById(R.id.tv_large_qty);
            holder.tv_purchase_spec = (TextView) convertView.findViewById(R.id.tv_purchase_spec);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        final t_pm_sheet_detail detail = datas.get(position);
        // A header is hidden only when the current and previous category numbers, trimmed, are
        // prefixes of one another. For example, previous "01" and current "0102" share a group, so
        // the header is hidden; "01" then "02" shows a header. If either number is empty,
        // clsIsNull stays false and the header shows.
        if (mbByClass) {
            boolean clsIsNull = false;
            if (position > 0 && !TextUtils.isEmpty(detail.item_clsno) && !TextUtils.isEmpty(datas.get(position - 1).item_clsno)){
                // The longer number is tested against the shorter so the prefix check works in
                // either direction; for equal lengths, this reduces to testing that the two
                // strings are equal.
                if (detail.item_clsno.trim().length() > datas.get(position - 1).item_clsno.trim().length()){
                    clsIsNull = detail.item_clsno.trim().startsWith(datas.get(position - 1).item_clsno.trim());
                }else {
                    clsIsNull = datas.get(position - 1).item_clsno.trim().startsWith(detail.item_clsno.trim());
                }
            }

            if (position == 0 || !clsIsNull){
                holder.tv_cls.setVisibility(View.VISIBLE);
                // Empty name or number parts are left out, so a line with only item_clsno "05"
                // shows "类别：(05)".
                String clssName = TextUtils.isEmpty(detail.item_clsname) ? "" : detail.item_clsname.trim();
                String clssNo = TextUtils.isEmpty(detail.item_clsno) ? "" : "(" + detail.item_clsno.trim() +")";
                holder.tv_cls.setText("类别：" + clssName + clssNo);
            }else {
                holder.tv_cls.setVisibility(View.GONE);
            }
        } else {
            holder.tv_cls.setVisibility(View.GONE);
        }
        // The row number is 1-based.
        holder.tvRowId.setText(String.valueOf((position + 1)));

        // A non-blank barcode wins and is trimmed. Otherwise the fallback is item_no or
        // item_subno, depending on isShowItemNo, or an empty string.
        if(isShowItemNo)
            holder.mTvItemNo.setText(detail.item_barcode != null && !TextUtils.isEmpty(detail.item_barcode.trim()) ? detail.item_barcode.trim() : (TextUtils.isEmpty(detail.item_no) ? "" : detail.item_no.trim()));
        else
            holder.mTvItemNo.setText(detail.item_barcode != null && !TextUtils.isEmpty(detail.item_barcode.trim()) ? detail.item_barcode.trim() : (TextUtils.isEmpty(detail.item_subno) ? "" : detail.item_subno.trim()));

        // Name, colour and size are joined with spaces, and item_size is added in parentheses when
        // present. For example, "Shirt", "Red", "L" with size "500g" gives "Shirt Red L(500g)";
        // empty parts still leave their separating spaces.
        if (TextUtils.isEmpty(detail.item_size)) {

            holder.mTvItemName.setText(String.format("%s %s %s", TextUtils.isEmpty(detail.item_name) ? "" : detail.item_name.trim(),
                    TextUtils.isEmpty(detail.color_name) ? "" : detail.color_name,
                    TextUtils.isEmpty(detail.size_name) ? "" : detail.size_name));
        } else {
            holder.mTvItemName.setText(String.format("%s %s %s(%s)", TextUtils.isEmpty(detail.item_name) ? "" : detail.item_name.trim(),
                    TextUtils.isEmpty(detail.color_name) ? "" : detail.color_name,
                    TextUtils.isEmpty(detail.size_name) ? "" : detail.size_name,detail.item_size.trim()));
        }
        // Hidden when the batch number is null or blank.
        if (detail.batch_number != null && !TextUtils.isEmpty(detail.batch_number.trim())) {
            holder.tv_batch_number.setVisibility(View.VISIBLE);
            holder.tv_batch_number.setText(String.format("批次:%s", detail.batch_number.trim()));
        } else {
            holder.tv_batch_number.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(detail.unit_no)) {
            holder.mTvUnitNo.setText(detail.unit_no.trim());
        } else {
            holder.mTvUnitNo.setText("");
        }
        // Lines not tracked in stock show "不管库存", except after an offline login, where the stored
        // stock_qty is shown anyway.
        if (!detail.item_stock && !ApplicationContext.isOfflineLogin) {
            holder.tv_stock_qty.setText("不管库存");
        } else {
            holder.tv_stock_qty.setText(ExtFunc.formatDoubleValue(detail.stock_qty));
        }
        holder.mTvQty.setText(ExtFunc.formatDoubleValue4(detail.real_qty));
        holder.mTvPrice.setText(checkPriceIo ? ExtFunc.formatDoubleValue4(detail.valid_price) : "****");

        //计算小计金额
        double sub_money = 0;
        // The subtotal is price times order_qty for IQ sheets and price times real_qty otherwise,
        // rounded to 4 places. For example, valid_price 2.5 and real_qty 3 give 7.5.
        if (trans_no != null && trans_no.equalsIgnoreCase("IQ")){
            sub_money = ExtFunc.round(detail.valid_price * detail.order_qty,4);
        }else {
            sub_money = ExtFunc.round(detail.valid_price * detail.real_qty,4);
        }
        holder.mTvSubMoney.setText(checkPriceIo ? ExtFunc.formatDoubleValue4(sub_money) : "****");

        if (!mbStockQtyShow) {
            holder.tv_stock_txt.setVisibility(View.GONE);
            holder.tv_stock_qty.setVisibility(View.GONE);
        }
        // Both branches set a colour so a recycled row that was last selected is reset to white.
        if (position == mSelectedIndex) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        // An order_qty of zero or less means the line has no source quantity. With the import flag
        // set it is labelled in blue; otherwise the label and check icon are hidden.
        if (detail.order_qty <= 0) {
            if (isIntroduce){
                holder.sure.setVisibility(View.GONE);
                holder.tv_order_qty.setVisibility(View.VISIBLE);
                holder.tv_order_qty.setTextColor(mContext.getResources().getColor(R.color.blue));
                holder.tv_order_qty.setText("不在源单");
            }else {
                holder.tv_order_qty.setVisibility(View.GONE);
                holder.sure.setVisibility(View.GONE);
            }
        } else {
            holder.tv_order_qty.setVisibility(View.VISIBLE);
            // IQ sheets show the order quantity as a confirmed count with no check icon; the IQ
            // block further down then overwrites this text.
            if (trans_no != null && trans_no.equalsIgnoreCase("IQ")){
                holder.tv_order_qty.setText(String.format("确认数:%s", ExtFunc.formatDoubleValue4(detail.order_qty)));
                holder.sure.setVisibility(View.GONE);
            }else {
                // For other sheets the label colour compares the two quantities. For example,
                // order 10 with real 0 is grey, order 10 with real 10 is red with the check icon,
                // and order 10 with real 4 is blue.
                if (detail.real_qty == 0) {
                    holder.tv_order_qty.setTextColor(mContext.getResources().getColor(R.color.gray));
                    holder.tv_order_qty.setText(String.format("源单数:%s", ExtFunc.formatDoubleValue4(detail.order_qty)));
                    holder.sure.setVisibility(View.GONE);
                } else {
                    // The doubles are compared exactly, so the check icon appears only when
                    // real_qty equals order_qty to the last bit.
                    if (detail.order_qty == detail.real_qty) {
                        holder.tv_order_qty.setTextColor(mContext.getResources().getColor(R.color.red));
                        holder.tv_order_qty.setText(String.format("源单数:%s", ExtFunc.formatDoubleValue4(detail.order_qty)));
                        holder.sure.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_order_qty.setTextColor(mContext.getResources().getColor(R.color.blue));
                        holder.tv_order_qty.setText(String.format("源单数:%s", ExtFunc.formatDoubleValue4(detail.order_qty)));
                        holder.sure.setVisibility(View.GONE);
                    }
                }
            }
        }


        //IQ单据：数量列显示确认数
        if (trans_no != null && trans_no.equalsIgnoreCase("IQ")){
            // Runs after the block above and overrides it for IQ sheets. The quantity column shows
            // order_qty and the label shows real_qty as the source count. A real_qty of zero or
            // less is treated as a line not in the source.
            holder.mTvQty.setText(ExtFunc.formatDoubleValue4(detail.order_qty));
            if (detail.real_qty <= 0){
                if (isIntroduce){
                    holder.tv_order_qty.setVisibility(View.VISIBLE);
                    holder.tv_order_qty.setTextColor(mContext.getResources().getColor(R.color.blue));
                    holder.tv_order_qty.setText("不在源单");
                }else {
                    holder.tv_order_qty.setVisibility(View.GONE);
                    holder.sure.setVisibility(View.GONE);
                }
            }else {
                holder.tv_order_qty.setText(String.format("源单数:%s", ExtFunc.formatDoubleValue4(detail.real_qty)));
                holder.sure.setVisibility(View.GONE);
            }
        }

        // All four conditions must hold, and the null checks come first so startsWith is only
        // reached with both numbers present; it then hides what the earlier blocks showed.
        if (tempMaster != null && tempMaster.sheet_no != null && tempMaster.voucher_no != null && tempMaster.sheet_no.startsWith("IO") && tempMaster.voucher_no.startsWith("IQ")){
            holder.tv_order_qty.setVisibility(View.GONE);
            holder.sure.setVisibility(View.GONE);
        }

        //显示备注
        if (mMemoShow) {
            Log.debug("mExtraShow: " + mExtraShow);
            holder.layout_extra.setVisibility(View.VISIBLE);
            // The gift quantity is hidden only when the extra flag is off and gift_qty is zero or
            // less. For example, the flag off with gift_qty 2 still shows "赠送数量:2".
            if (!mExtraShow && detail.gift_qty <= 0) {
                holder.tv_gift_qty.setVisibility(View.GONE);
            } else {
                holder.tv_gift_qty.setVisibility(View.VISIBLE);
                holder.tv_gift_qty.setText(String.format("赠送数量:%s", ExtFunc.formatDoubleValue4(detail.gift_qty)));
            }
            // Visibility follows whether the memo is empty; the text is set either way, so a null
            // memo formats as "备注:null" but stays hidden.
            holder.tv_meno.setVisibility(TextUtils.isEmpty(detail.memo) ? View.GONE : View.VISIBLE);
            holder.tv_meno.setText(String.format("备注:%s", detail.memo));
        }else {
            // Without memo mode, the whole extra row follows mExtraShow and the gift text is
            // written unconditionally.
            holder.layout_extra.setVisibility(mExtraShow ? View.VISIBLE : View.GONE);
            holder.tv_gift_qty.setText(String.format("赠送数量:%s", ExtFunc.formatDoubleValue4(detail.gift_qty)));
            holder.tv_meno.setVisibility(View.GONE);
        }

        //自编码
        if (detail.item_subno != null && !TextUtils.isEmpty(detail.item_subno.trim())){
            // Shown when item_subno is non-blank; the label uses the untrimmed value.
            holder.tv_sub_no.setText(String.format("自编码:%s", detail.item_subno));
            holder.tv_sub_no.setVisibility(View.VISIBLE);
        }else {
            holder.tv_sub_no.setVisibility(View.GONE);
        }

        //指定产品显示货位
        if (ProductFunction.isProduct("27") || ProductFunction.isProduct("33") || ProductFunction.isProduct("9") || ProductFunction.isProduct("30")){
            // Only when any of the four listed product codes matches does the shelf label become
            // visible. place_no is trimmed and bracketed when present, and place_name is appended
            // as stored.
            String place_no = TextUtils.isEmpty(detail.place_no) ? "" : "[" + detail.place_no.trim() + "]";
            holder.tv_kuwei_no.setText("货架货位：" + detail.place_name + place_no);
            holder.tv_kuwei_no.setVisibility(View.VISIBLE);
        }

        //显示箱数和规格
        if (detail.purchase_spec > 1){
            // Case count and specification appear only when purchase_spec exceeds 1. For example,
            // spec 12 shows "箱数:" with large_qty and "规格:12".
            holder.layout_large.setVisibility(View.VISIBLE);
            holder.tv_large_qty.setText(String.format("箱数:%s",detail.large_qty));
            holder.tv_purchase_spec.setText(String.format("规格:%s",detail.purchase_spec));
        }else {
            holder.layout_large.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views as the convertView tag so recycled rows skip the findViewById
     * lookups.
     */
    private class viewHolder {
        LinearLayout layout_extra,layout_large;
        TextView tvRowId;
        TextView mTvItemNo;//条码
        TextView mTvQty;//数量
        TextView mTvPrice;//单价
        TextView mTvSubMoney;//小计金额
        TextView mTvItemName;//商品名称
        TextView mTvUnitNo;//单位
        TextView tv_stock_txt;//库存Txt
        TextView tv_stock_qty;//库存
        TextView tv_sym1;
        TextView tv_sym2;
        TextView tv_batch_number;//批次
        TextView tv_order_qty,//源单数
        tv_gift_qty,//赠送数量
        tv_meno,//备注
        tv_sub_no,//自编码
        tv_kuwei_no;//货架货位
        TextView tv_cls;
        TextView tv_large_qty;//箱数
        TextView tv_purchase_spec;//采购规格
        ImageView sure;
    }
}
