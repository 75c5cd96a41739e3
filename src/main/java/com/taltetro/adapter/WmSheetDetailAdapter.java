/*
 * Binds the product lines of a sales sheet into ListView rows showing code, name, quantity, price,
 * amount, stock, batch, gift quantity, memo, source-order quantity and case packing. Flags for
 * stock visibility, price permission, selected row and source-order mode are stored by setters and
 * applied on the next getView; none of the setters calls notifyDataSetChanged, so the caller must
 * refresh the list after changing them or the data. getView inflates lv_sheet_detail_item once per
 * recycled view, caches children in a viewHolder tag, and sets both states of the batch,
 * source-order and packing views so a recycled row does not keep another row's look there.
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

import com.taltetro.commom.ProductFunction;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.util.ExtFunc;

import java.util.List;

/**
 * @Desc:零售(销售)货品清单adapter
 */
public class WmSheetDetailAdapter extends BaseAdapter {
    private String TAG = "WmSheetDetailAdapter";
    private Context mContext;
    private List<t_pm_sheet_detail> datas;
    /**
     * When false, the stock label and value are removed from the layout.
     */
    private boolean mbStockQtyShow = false;   // 是否允许显示库存
    /**
     * When false, price and amount show "***".
     */
    private boolean mbGrantPrice = true; // 是否有查看价格权限
    /**
     * Read once from SystemSettingUtils in the constructor; chooses item_no over item_subno as the
     * fallback code.
     */
    boolean isShowItemNo; //是否显示货号
    /**
     * -1 highlights no row, since positions start at 0.
     */
    private int mSelectedIndex = -1; // 列表货品选中项目
    /**
     * Source-order mode: when true, lines with no source quantity are labeled "不在源单" instead of
     * hiding the label.
     */
    private boolean isIntroduce;

    public WmSheetDetailAdapter(Context context) {
        mContext = context;
        isShowItemNo = SystemSettingUtils.getIsSheetShowItemNoTrue();
    }

    public void setStockQtyShow(boolean value) {
        mbStockQtyShow = value;
    }

    public void setPriceGrant(boolean value) {
        mbGrantPrice = value;
    }

    public int getmSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Only stores the index; the highlight moves once the list is redrawn.
     */
    public void setSelectedIndex(int mSelectedIndex) {
        this.mSelectedIndex = mSelectedIndex;
    }

    public void setDatas(List<t_pm_sheet_detail> datas) {
        this.datas = datas;
    }

    public List<t_pm_sheet_detail> getDatas() {
        return datas;
    }

    public void setIntroduce(boolean introduce) {
        isIntroduce = introduce;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        viewHolder holder;
        if (view == null) {
            holder = new viewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.lv_sheet_detail_item, null);
            holder.tvRowId = (TextView) view.findViewById(R.id.tvRowId);
            holder.mTvItemNo = (TextView) view.findViewById(R.id.tv_item_no);
            holder.mTvQty = (TextView) view.findViewById(R.id.tv_qty);
            holder.mTvPrice = (TextView) view.findViewById(R.id.tv_price);
            holder.mTvSubMoney = (TextView) view.findViewById(R.id.tv_sub_money);
            holder.mTvItemName = (TextView) view.findViewById(R.id.tv_item_name);
            holder.mTvUnitNo = (TextView) view.findViewById(R.id.tv_unit_no);
            holder.tv_stock_txt = (TextView) view.findViewById(R.id.tv_stock_txt);
            holder.tv_stock_qty = (TextView) view.findViewById(R.id.tv_stock_qty);
            holder.tv_sym1 = (TextView) view.findViewById(R.id.tv_sym1);
            holder.tv_sym2 = (TextView) view.findViewById(R.id.tv_sym2);
            holder.layout_extra = view.findViewById(R.id.layout_extra);
            holder.tv_gift_qty = view.findViewById(R.id.tv_gift_qty);
            holder.tv_meno = view.findViewById(R.id.tv_meno);
            holder.tv_batch_number = view.findViewById(R.id.tv_batch_number);
            holder.tv_order_qty = view.findViewById(R.id.tv_order_qty);
            holder.sure = view.findViewById(R.id.sure);
            holder.layout_large = view.findViewById(R.id.layout_large);
            holder.tv_large_qty = view.findViewById(R.id.tv_large_qty);
            holder.tv_purchase_spec = view.findViewById(R.id.tv_purchase_spec);
            view.setTag(holder);
        } else {
            holder = (viewHolder) view.getTag();
        }

        t_pm_sheet_detail detail = datas.get(position);
        holder.tvRowId.setText(String.valueOf(position+1));
        if(isShowItemNo) {
            // The code is the trimmed barcode when it has non-blank text; otherwise the trimmed
            // item_no (item_subno in the other branch), or "" when that is null or empty. A
            // barcode of "  " trims to empty and falls through.
            String itemNo = detail.item_barcode!=null&&!TextUtils.isEmpty(detail.item_barcode.trim()) ? detail.item_barcode.trim() : (TextUtils.isEmpty(detail.item_no)?"":detail.item_no.trim());
            holder.mTvItemNo.setText(itemNo);
        }else{
            String itemNo = detail.item_barcode!=null&&!TextUtils.isEmpty(detail.item_barcode.trim()) ? detail.item_barcode.trim() : (TextUtils.isEmpty(detail.item_subno)?"":detail.item_subno.trim());
            holder.mTvItemNo.setText(itemNo);
        }
        // Name, color and size names are joined by spaces, with item_size added in parentheses
        // when present, so "A", "B", "C", "D" gives "A B C(D)"; empty parts leave blank slots
        // between the spaces.
        if(TextUtils.isEmpty(detail.item_size)) {//没有尺寸信息
            String name = String.format("%s %s %s", TextUtils.isEmpty(detail.item_name) ? "" : detail.item_name.trim(), TextUtils.isEmpty(detail.color_name) ? "" : detail.color_name
                    , TextUtils.isEmpty(detail.size_name) ? "" : detail.size_name);
            holder.mTvItemName.setText(name);
        }else{
            String name = String.format("%s %s %s(%s)", TextUtils.isEmpty(detail.item_name) ? "" : detail.item_name.trim(), TextUtils.isEmpty(detail.color_name)
                    ? "" : detail.color_name, TextUtils.isEmpty(detail.size_name) ? "" : detail.size_name, detail.item_size.trim());
            holder.mTvItemName.setText(name);
        }
        // The batch label appears only for a non-blank batch number and is removed otherwise.
        if(detail.batch_number != null && !TextUtils.isEmpty(detail.batch_number.trim())) {
            holder.tv_batch_number.setVisibility(View.VISIBLE);
            holder.tv_batch_number.setText(String.format("批次:%s", detail.batch_number.trim()));
        }else{
            holder.tv_batch_number.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(detail.unit_no)) {
            holder.mTvUnitNo.setText(detail.unit_no.trim());
        } else {
            holder.mTvUnitNo.setText("");
        }

        /** 是否管理库存 **/
        if (detail.item_stock) {
            holder.tv_stock_qty.setText(mbStockQtyShow ? ExtFunc.formatDoubleValue(detail.stock_qty) : "***");
        } else {
            holder.tv_stock_qty.setText("不管理库存");
        }

        holder.mTvQty.setText(ExtFunc.formatDoubleValue4(detail.real_qty));
        holder.mTvPrice.setText(mbGrantPrice ? ExtFunc.formatDoubleValue4(detail.valid_price) : "***");

        // The computed amount is price times quantity passed to ExtFunc.round with 4; price 2.5
        // and quantity 3 give 7.5.
        double dMoney = detail.valid_price * detail.real_qty;
        dMoney = ExtFunc.round(dMoney, 4);
        /**账若存在单品折扣则以此金额显示**/
        if (detail.sub_amt > 0) {
            holder.mTvSubMoney.setText(mbGrantPrice ? ExtFunc.formatDoubleValue4(detail.sub_amt) : "***");
        } else {
            holder.mTvSubMoney.setText(mbGrantPrice ? ExtFunc.formatDoubleValue4(dMoney) : "***");
        }

        //判断是否需要隐藏stocktxt及stockQty信息
        if(!mbStockQtyShow) {
            holder.tv_stock_txt.setVisibility(View.GONE);
            holder.tv_stock_qty.setVisibility(View.GONE);
        }

        // The background is set both ways on every bind so a recycled view does not keep an old
        // highlight.
        if (position == mSelectedIndex) {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
        } else {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        // 显示赠送与备注
        holder.layout_extra.setVisibility(ProductFunction.displayGiftQtyAndMeno() ? View.VISIBLE : View.GONE);
        holder.tv_gift_qty.setText(String.format("赠送数量:%s", ExtFunc.formatDoubleValue4(detail.gift_qty)));
        holder.tv_meno.setText(String.format("备注:%s", detail.memo));
        //源单信息
        if (detail.order_qty <= 0){
            if(isIntroduce){
                holder.tv_order_qty.setVisibility(View.VISIBLE);
                holder.tv_order_qty.setTextColor(mContext.getResources().getColor(R.color.blue));
                holder.tv_order_qty.setText("不在源单");
                holder.sure.setVisibility(View.GONE);
            }else {
                holder.tv_order_qty.setVisibility(View.GONE);
                holder.sure.setVisibility(View.GONE);
            }
        }else {
            holder.tv_order_qty.setVisibility(View.VISIBLE);
            if(detail.real_qty == 0){
                holder.tv_order_qty.setTextColor(mContext.getResources().getColor(R.color.gray));
                holder.tv_order_qty.setText(String.format("源单数:%s", ExtFunc.formatDoubleValue4(detail.order_qty)));
                holder.sure.setVisibility(View.GONE);
            }else if(detail.order_qty == detail.real_qty){
                holder.tv_order_qty.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.tv_order_qty.setText(String.format("源单数:%s", ExtFunc.formatDoubleValue4(detail.order_qty)));
                holder.sure.setVisibility(View.VISIBLE);
            }else {
                holder.tv_order_qty.setTextColor(mContext.getResources().getColor(R.color.blue));
                holder.tv_order_qty.setText(String.format("源单数:%s", ExtFunc.formatDoubleValue4(detail.order_qty)));
                holder.sure.setVisibility(View.GONE);
            }
        }

        //采购规格
        if (detail.purchase_spec > 1){
            holder.layout_large.setVisibility(View.VISIBLE);
            holder.tv_large_qty.setText(String.format("箱数:%s", detail.large_qty));
            holder.tv_purchase_spec.setText(String.format("规格:%s", detail.purchase_spec));
        }else {
            holder.layout_large.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Child views looked up once per inflated row and stored as its tag, so rebinding skips
     * findViewById.
     */
    private class viewHolder {
        TextView tvRowId;
        TextView mTvItemNo;
        TextView mTvQty;
        TextView mTvPrice;
        TextView mTvSubMoney;
        TextView mTvItemName;
        TextView mTvUnitNo;
        TextView tv_sym1;
        TextView tv_sym2;
        TextView tv_stock_txt;
        TextView tv_stock_qty;
        LinearLayout layout_extra;
        TextView tv_gift_qty;
        TextView tv_meno;
        TextView tv_batch_number;
        TextView tv_order_qty;
        ImageView sure;
        //采购规格
        LinearLayout layout_large;
        TextView tv_large_qty;
        TextView tv_purchase_spec;
    }
}
