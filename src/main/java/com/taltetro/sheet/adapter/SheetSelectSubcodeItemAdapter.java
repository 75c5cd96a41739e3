/*
 * Shows one list row per SheetGoodItemInfo, with its code, its name plus size, its formatted sale
 * price and its unit. The caller hands over the list with setDatas, and getCount reads it on each
 * refresh. getCount treats a null list as empty, but getItem and getView read the list without a
 * null check. Rows are recycled through a view holder stored in each row view's tag, so the
 * findViewById lookups run only when a row view is first inflated.
 */
package com.taltetro.sheet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.List;

public class SheetSelectSubcodeItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<SheetGoodItemInfo> datas;

    public void setDatas(List<SheetGoodItemInfo> datas) {
        this.datas = datas;

    }

    public List<SheetGoodItemInfo> getDatas() {
        return datas;
    }

    public SheetSelectSubcodeItemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // With no list set, the count is 0, so the list view asks for no rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        // A new row view is inflated only when no recycled view is offered. Its four text views
        // are kept in a holder set as the tag, which the else branch reads back for reused rows.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_sheet_select_subcode_item_adapter, null);
            holder.mTvItemName = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.mTvItemNo = (TextView) convertView.findViewById(R.id.tv_item_no);
            holder.mTvSalePrice = (TextView) convertView.findViewById(R.id.tv_sale_price);
            holder.mTvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        SheetGoodItemInfo tempInfo = datas.get(position);
        // A single color/size entry shows that entry's barcode. With none, several, or a null
        // list, the item number is shown instead: for 3 entries, item_no is displayed.
        if (tempInfo.colorsizes != null && tempInfo.colorsizes.size() == 1) {
            holder.mTvItemNo.setText(tempInfo.colorsizes.get(0).item_barcode);
        } else {
            holder.mTvItemNo.setText(tempInfo.item_no);
        }

        if (TextUtils.isEmpty(tempInfo.item_size)) {
            holder.mTvItemName.setText(tempInfo.item_name);
        } else {
            // For example, name "Shirt" with size "L" shows "Shirt(L)".
            holder.mTvItemName.setText(tempInfo.item_name + "(" + tempInfo.item_size + ")");
        }

        holder.mTvSalePrice.setText(ExtFunc.formatDoubleValueEx(tempInfo.sale_price));
        if (!TextUtils.isEmpty(tempInfo.unit_no)) {
            // The unit is trimmed and given a leading slash, so " kg" shows "/kg". The empty
            // branch clears text left over from a recycled row.
            holder.mTvUnit.setText("/" + tempInfo.unit_no.trim());
        } else {
            holder.mTvUnit.setText("");
        }

        return convertView;
    }

    private class viewHolder {
        TextView mTvItemNo; //货号
        TextView mTvItemName; //品名
        TextView mTvSalePrice; //零售
        TextView mTvUnit; //计量单位

    }
}
