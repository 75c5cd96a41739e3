/*
 * Shows the colour and size variants of one item as ListView rows, each with a checkbox, the
 * barcode, colour and size, and the formatted stock. The adapter keeps no check state of its own:
 * every bind recomputes it from the caller's selected-lines list. A checkbox click passes the
 * row's variant to the ActionBlock to add or delete it, then redraws all rows so they match
 * whatever the caller's list now holds. getItem assumes setDatas has supplied a list.
 */
package com.taltetro.sheet.selectitem;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taltetro.data.ItemColorSize;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.List;

/**
 * 单据选商品：货号下的颜色尺码列表，勾选/取消勾选一个规格时通知ActionBlock增删。
 * A row is checked while the select list holds an entry with its barcode (compared ignoring
 * case), so the check marks always follow the caller's list. Tapping the row toggles it too.
 */
public class SheetSelectColorSizesItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<ItemColorSize> datas;
    private List<SheetGoodItemInfo> selectList;
    private ActionBlock actionBlock;

    public SheetSelectColorSizesItemAdapter(Context context) {
        this.mContext = context;
    }

    public void setActionBlock(ActionBlock actionBlock) {
        this.actionBlock = actionBlock;
    }

    /**
     * Keeps the list by reference. The rows look the same for every sheet type.
     */
    public void setDatas(List<ItemColorSize> datas, String sheetType) {
        this.datas = datas;
    }

    /**
     * The caller's list of selected lines, read on every bind to show the check marks.
     */
    public void setSelectList(List<SheetGoodItemInfo> selectList) {
        this.selectList = selectList;
    }

    /**
     * Scans the whole list on every bind. A selected line with a null barcode is skipped, and a
     * variant with a null barcode never matches because equalsIgnoreCase(null) returns false.
     */
    private boolean isSelected(ItemColorSize info) {
        if (selectList == null) {
            return false;
        }
        for (SheetGoodItemInfo item : selectList) {
            if (item.item_barcode != null && item.item_barcode.equalsIgnoreCase(info.item_barcode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing.
        return (datas == null) ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so the same variant gets a new id when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final viewHolder vh;
        if (convertView == null) {
            vh = new viewHolder();
            // The row is inflated without a parent, so the layout_ attributes on the row's root
            // are ignored.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_sheet_select_colorsizes_item, null);
            vh.mCbSelect = convertView.findViewById(R.id.cb_select);
            vh.mTvItemNo = convertView.findViewById(R.id.tv_item_no);
            vh.mTvItemColor = convertView.findViewById(R.id.tv_item_color);
            vh.mTvStockQty = convertView.findViewById(R.id.tv_stock_qty);
            // The row's variant is read from the tag, which follows the row when it is recycled.
            vh.mCbSelect.setOnClickListener(v -> {
                ItemColorSize info = (ItemColorSize) vh.mCbSelect.getTag();
                if (actionBlock != null) {
                    // By the time this listener runs the box has already toggled, so checked means
                    // the user has just selected this variant.
                    if (vh.mCbSelect.isChecked()) {
                        actionBlock.add(info);
                    } else {
                        actionBlock.delete(info);
                    }
                }
                // Redraws every row from selectList. If actionBlock is null or does not change the
                // list, the box returns to its earlier state on this redraw.
                notifyDataSetChanged();
            });
            // A tap anywhere on the row acts like a tap on the checkbox: it toggles the box and
            // runs the listener above.
            convertView.setOnClickListener(v -> vh.mCbSelect.performClick());
            convertView.setTag(vh);
        } else {
            vh = (viewHolder) convertView.getTag();
        }
        ItemColorSize bean = datas.get(position);
        // The tag is reset on every bind, so the listener set once at inflate time always sees the
        // variant at the current position.
        vh.mCbSelect.setTag(bean);
        vh.mCbSelect.setChecked(isSelected(bean));
        vh.mTvItemNo.setText(bean.item_barcode);
        // A null colour or size appears as the text null, because of string concatenation.
        vh.mTvItemColor.setText(bean.color_name + "  " + bean.size_name);
        vh.mTvStockQty.setText("库存：" + ExtFunc.formatDoubleValue(bean.stock_qty));
        return convertView;
    }

    private class viewHolder {
        CheckBox mCbSelect;
        TextView mTvItemNo;
        TextView mTvItemColor;
        TextView mTvStockQty;
    }

    /**
     * Extends Parcelable like the fragment's own ActionBlock.
     */
    public interface ActionBlock extends Parcelable {
        /**
         * Called with the row's variant when its box becomes checked. The check mark only stays if
         * this adds a line with the same barcode to the list given to setSelectList.
         */
        void add(ItemColorSize info);

        void delete(ItemColorSize info);
    }
}
