/*
 * A display-only list of goods lines (SheetGoodItemInfo) showing the name with an optional size,
 * the item number, the sale price and the unit. setDatas replaces the list and notifies, so the
 * ListView redraws at once. getView fills reused rows through a viewHolder tag. The plus and minus
 * buttons in the row layout are hidden on every bind and get no listeners, so rows cannot change
 * quantities.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.List;

public class SheetGoodsItemAdapter extends BaseAdapter {
    private String TAG = "SheetGoodsItemAdapter";
    private Context mContext;
    private List<SheetGoodItemInfo> datas;

    public SheetGoodsItemAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show only after another
     * notify.
     */
    public void setDatas(List<SheetGoodItemInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<SheetGoodItemInfo> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        // Inflate and look up the views only for a new row; reused rows take their holder from the
        // tag.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_goods_item, null);
            holder.mTvItemName = convertView.findViewById(R.id.tv_item_name);
            holder.mTvItemNo = convertView.findViewById(R.id.tv_item_no);
            holder.mTvSalePrice = convertView.findViewById(R.id.tv_sale_price);
            holder.mTvUnit = convertView.findViewById(R.id.tv_unit);
            holder.mIvSub = convertView.findViewById(R.id.iv_sub);
            holder.mTvNum = convertView.findViewById(R.id.tv_num);
            holder.mIvAdd = convertView.findViewById(R.id.iv_add);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        SheetGoodItemInfo sheetGoodItemInfo = datas.get(position);
        if (TextUtils.isEmpty(sheetGoodItemInfo.item_size)) {
            // A null name shows the placeholder whatever the size. Otherwise the size is appended
            // in parentheses only when it is non-empty, so item_size is trimmed only when it has
            // text. For example, "Tea " with size "1L" shows "Tea(1L)".
            holder.mTvItemName.setText(sheetGoodItemInfo.item_name != null ? sheetGoodItemInfo.item_name.trim() : "未获取到商品名称");
        } else {
            holder.mTvItemName
                    .setText(sheetGoodItemInfo.item_name != null ? sheetGoodItemInfo.item_name.trim() + "(" + sheetGoodItemInfo.item_size.trim() + ")" : "未获取到商品名称");
        }
        holder.mTvItemNo.setText(sheetGoodItemInfo.item_no);
        holder.mTvSalePrice.setText(ExtFunc.formatDoubleValue(sheetGoodItemInfo.sale_price));
        // The unit is trimmed before the empty check, so a whitespace-only unit counts as absent.
        // A present unit gets a leading slash, so "瓶" shows "/瓶" after the price.
        if (sheetGoodItemInfo.unit_no != null && !TextUtils.isEmpty(sheetGoodItemInfo.unit_no.trim())) {
            holder.mTvUnit.setText("/" + sheetGoodItemInfo.unit_no);
        } else {
            holder.mTvUnit.setText("");
        }
        // INVISIBLE rather than GONE keeps the buttons' space, so the layout matches the editable
        // lists that share the row design.
        holder.mIvSub.setVisibility(View.INVISIBLE);
        holder.mIvAdd.setVisibility(View.INVISIBLE);
        return convertView;
    }

    private class viewHolder {
        TextView mTvItemNo;
        TextView mTvItemName;
        TextView mTvSalePrice;
        ImageView mIvSub;
        TextView mTvNum;
        ImageView mIvAdd;
        TextView mTvUnit;
    }
}
