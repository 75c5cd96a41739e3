/*
 * Lists the goods of a sheet's item picker, one row per SheetGoodItemInfo in datas, with name,
 * number, price and a supplier notice. getView binds each row. It also reads the row's check state
 * from DbDao every time, so the selected-items table, not the adapter, holds the selection. A
 * click on the check box either hands the row to the parent AdapterView's own item click or
 * deletes the item from the table. It then tells the CheckListener and rebinds every visible row,
 * so the box shows what the table now holds.
 */
package com.taltetro.sheet.selectitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.taltetro.dao.DbDao;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.List;

/**
 * 单据选商品列表：勾选框表示商品已在已选商品表（t_sheet_select_item）中。
 * Checking a row runs the list's own item click, so the page's checks (batch, mixed goods,
 * colour/size, supplier) decide whether it is added; unchecking removes the item from the table.
 * Purchase sheets (PO, PI, RO) show the purchase price, the others the sale price; with a
 * supplier given, goods of another main supplier are marked.
 */
public class SheetSelectItemAdapter extends BaseAdapter {

    private Context mContext;
    private String mSheetType;
    private String mSupCustNo;
    /**
     * Held by reference and may be null until setDatas; getCount reports 0 then, so getItem and
     * getView are only reached with a list set.
     */
    private List<SheetGoodItemInfo> datas;
    private CheckListener mCheckListener;

    public SheetSelectItemAdapter(Context context, String sheetType, String supCustNo) {
        this.mContext = context;
        this.mSheetType = sheetType;
        this.mSupCustNo = supCustNo;
    }

    /**
     * Keeps the list by reference without refreshing; call notifyDataSetChanged afterwards.
     */
    public void setDatas(List<SheetGoodItemInfo> datas) {
        this.datas = datas;
    }

    public void setCheckListener(CheckListener checkListener) {
        this.mCheckListener = checkListener;
    }

    private boolean isPurchaseSheet() {
        return "PO".equals(mSheetType) || "PI".equals(mSheetType) || "RO".equals(mSheetType);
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final viewHolder holder;
        // Recycled rows reuse the holder kept in the tag, so the view lookups run once per
        // inflated row.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_sheet_select_item, null);
            holder.mCbSelect = convertView.findViewById(R.id.cb_select);
            holder.mTvItemName = convertView.findViewById(R.id.tv_item_name);
            holder.mTvItemNo = convertView.findViewById(R.id.tv_item_no);
            holder.mTvSalePrice = convertView.findViewById(R.id.tv_sale_price);
            holder.mTvSupNotice = convertView.findViewById(R.id.tv_sup_notice);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        final SheetGoodItemInfo info = datas.get(position);
        // Final copy for the click lambda, since convertView is reassigned above and cannot be
        // captured.
        final View rowView = convertView;

        // Example: item_name " Cola " and item_size "500ml" give "Cola(500ml)"; a size of only
        // spaces adds nothing.
        String name = TextUtils.isEmpty(info.item_name) ? "未获取到商品名称" : info.item_name.trim();
        if (!TextUtils.isEmpty(info.item_size) && !TextUtils.isEmpty(info.item_size.trim())) {
            name += "(" + info.item_size.trim() + ")";
        }
        holder.mTvItemName.setText(name);
        holder.mTvItemNo.setText(info.item_no);
        // A unit_no of "瓶" appends "/瓶" after the price text; a null or blank unit appends
        // nothing.
        String unit = (info.unit_no != null && !TextUtils.isEmpty(info.unit_no.trim())) ? "/" + info.unit_no.trim() : "";
        if (isPurchaseSheet()) {
            holder.mTvSalePrice.setText("进价：" + ExtFunc.formatDoubleValue(info.price) + unit);
        } else {
            holder.mTvSalePrice.setText("售价：" + ExtFunc.formatDoubleValue(info.sale_price) + unit);
        }
        // The notice needs a non-blank supplier and a non-null main_supcust that differs from it,
        // ignoring case and surrounding spaces. A null main_supcust shows no notice, but a blank
        // one with a supplier given does.
        if (mSupCustNo != null && !TextUtils.isEmpty(mSupCustNo.trim()) && info.main_supcust != null
                && !mSupCustNo.trim().equalsIgnoreCase(info.main_supcust.trim())) {
            holder.mTvSupNotice.setVisibility(View.VISIBLE);
            holder.mTvSupNotice.setText("非本供应商商品");
        } else {
            holder.mTvSupNotice.setVisibility(View.GONE);
        }

        // Read from the table on every bind, so a recycled row never keeps another item's check;
        // this is one query per row shown.
        holder.mCbSelect.setChecked(DbDao.ExistsSheetSelectedItem(info.item_no));
        // Set again on every bind so the lambda captures this row's position and info rather than
        // those of the row it was recycled from.
        holder.mCbSelect.setOnClickListener(v -> {
            boolean isCheck = holder.mCbSelect.isChecked();
            if (isCheck) {
                // 走列表的点击流程添加，添加成功后列表刷新时显示勾选
                holder.mCbSelect.setChecked(false);
                if (parent instanceof AdapterView) {
                    // ListView counts its header views in item-click positions, so position 0 with
                    // one header is clicked as 1. The id passed is the plain adapter position,
                    // matching getItemId.
                    int headers = parent instanceof ListView ? ((ListView) parent).getHeaderViewsCount() : 0;
                    ((AdapterView<?>) parent).performItemClick(rowView, position + headers, position);
                }
            } else {
                DbDao.deleteSheetSelectedItem(info.item_no);
            }
            // isCheck is the box state right after the tap, that is what the user asked for, not
            // whether the add succeeded.
            if (mCheckListener != null) {
                mCheckListener.onCheck(position, isCheck);
            }
            // Rebinds all rows so every box shows the table's state after the add or delete.
            notifyDataSetChanged();
        });
        return convertView;
    }

    private class viewHolder {
        CheckBox mCbSelect;
        TextView mTvItemName;
        TextView mTvItemNo;
        TextView mTvSalePrice;
        TextView mTvSupNotice;
    }

    public interface CheckListener {
        void onCheck(int position, boolean isCheck);
    }
}
