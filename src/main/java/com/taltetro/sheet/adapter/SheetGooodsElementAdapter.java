/*
 * Lists sheet goods lines with an editable quantity per row and writes each edit straight back
 * into the matching SheetGoodItemInfo.real_qty. The caller therefore reads edited quantities from
 * the same list it passed to setDatas. Each row's EditText carries its current list index in its
 * tag, and one TextWatcher per created row uses that tag to find the item to update. Neither
 * setDatas nor setSelectMode refreshes the list, so the caller calls notifyDataSetChanged after
 * them.
 */
package com.taltetro.sheet.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.List;

/**
 * 单据商品明细列表适配器，数量输入框修改后同步到对应数据
 */

public class SheetGooodsElementAdapter extends BaseAdapter {

    private List<SheetGoodItemInfo> datas;

    private Context mContext;

    private boolean isSelectMode = false;

    private static final String TAG = SheetGooodsElementAdapter.class.getSimpleName();

    public void setSelectMode(boolean isSelectMode) {
        this.isSelectMode = isSelectMode;
    }

    public SheetGooodsElementAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<SheetGoodItemInfo> datas) {
        this.datas = datas;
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
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_sheet_goods_element_item, null);
            holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.tv_item_no = (TextView) convertView.findViewById(R.id.tv_item_no);
            holder.tv_item_subno = (TextView) convertView.findViewById(R.id.tv_item_subno);
            holder.tv_unit_no = (TextView) convertView.findViewById(R.id.tv_unit_no);
            holder.et_valide_qty = (EditText) convertView.findViewById(R.id.et_valide_qty);

            // The watcher is registered only once per created row. It reaches the holder through
            // this final copy and finds the item by tag instead of capturing a position.
            final viewHolder rowHolder = holder;

            holder.et_valide_qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // The tag holds the index of the row currently bound to this view, which
                        // getView sets before filling in the text.
                        int index = (int) rowHolder.et_valide_qty.getTag();
                        String valide_qty_string = s.toString();

                        // Empty text, such as a box cleared mid-edit, leaves real_qty unchanged.
                        // Any exception in this handler is printed and the edit is dropped.
                        if (!TextUtils.isEmpty(valide_qty_string)) {
                            SheetGoodItemInfo itemInfo = datas.get(index);
                            itemInfo.real_qty = ExtFunc.parseDouble(valide_qty_string);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // The tag must be updated before the setText below, because setText fires
        // afterTextChanged. With the old tag, a recycled row would write this row's quantity into
        // the item it showed before.
        holder.et_valide_qty.setTag(position);
        SheetGoodItemInfo itemInfo = datas.get(position);
        holder.tv_item_name.setText(itemInfo.item_name);
        holder.tv_item_no.setText(itemInfo.item_no);
        holder.tv_item_subno.setText(itemInfo.item_subno);
        holder.tv_unit_no.setText(itemInfo.unit_no);
        // This setText also runs the watcher, which parses the formatted text back into the same
        // item's real_qty.
        holder.et_valide_qty.setText(ExtFunc.formatDoubleValue(itemInfo.real_qty));

        // Visibility is set in both branches on every bind, so recycled rows follow the current
        // mode. INVISIBLE keeps the space the views take, so the row layout does not shift.
        if (isSelectMode) {
            holder.et_valide_qty.setVisibility(View.INVISIBLE);
            holder.tv_unit_no.setVisibility(View.INVISIBLE);
        } else {
            holder.et_valide_qty.setVisibility(View.VISIBLE);
            holder.tv_unit_no.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class viewHolder {
        TextView tv_item_name;
        TextView tv_item_no;
        TextView tv_item_subno;
        EditText et_valide_qty;
        TextView tv_unit_no;
    }
}
