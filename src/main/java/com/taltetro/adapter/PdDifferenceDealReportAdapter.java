/*
 * Shows stock-count difference rows (t_im_check_sum). Each row has a row number, a checkbox, an
 * item code, the name with size and colour, the stock quantity, the counted quantity and the
 * difference. On every bind the checkbox state is derived from process_status. User toggles are
 * reported through OnCheckListener with the row position, and the adapter never writes back to the
 * item. So unless the listener's owner updates process_status, a toggled box returns to its old
 * state when the row is redrawn. setIsApproved disables every checkbox.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taltetro.data.t_im_check_sum;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.util.ExtFunc;

import java.util.List;

/**
 * 功能描述：盘点差异处理ListView的适配器
 */
public class PdDifferenceDealReportAdapter extends BaseAdapter {

    public interface OnCheckListener {
        /**
         * position is the adapter position of the toggled row, and isCheck is the new checked
         * state.
         */
        void onCheck(int position, boolean isCheck);
    }

    private String TAG = "PdDifferenceDealReportAdapter";

    private Context mContext;

    private List<t_im_check_sum> datas;

    private OnCheckListener mOnCheckListener;

    /**
     * This flag is read at bind time, so the list must be redrawn after it changes for the
     * checkboxes to pick it up.
     */
    private boolean isApproved = false;

    public PdDifferenceDealReportAdapter(Context context, OnCheckListener onCheckListener) {
        this.mContext = context;
        this.mOnCheckListener = onCheckListener;
    }

    public void setIsApproved(boolean isApproved) {
        this.isApproved = isApproved;
    }

    public void setDatas(List<t_im_check_sum> datas) {
        this.datas = datas;
    }

    public List<t_im_check_sum> getDatas() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;

        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_pd_difference_deal_item, null);
            holder.mTvRowNum = (TextView) convertView.findViewById(R.id.tvRowNum);
            holder.mCbCheck = (CheckBox) convertView.findViewById(R.id.cb_check);
            holder.mTvItemNo = (TextView) convertView.findViewById(R.id.tv_item_no);
            holder.mTvItemName = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.mTvStockNo = (TextView) convertView.findViewById(R.id.tv_stock_qty);
            holder.mTvPdQty = (TextView) convertView.findViewById(R.id.tv_pd_qty);
            holder.mTvDiffQty = (TextView) convertView.findViewById(R.id.tv_diff_qty);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder)convertView.getTag();
        }

        holder.mCbCheck.setEnabled(!isApproved);
        t_im_check_sum item = datas.get(position);
        String processStatus = item.process_status;
        // The listener is cleared before setChecked. Otherwise restoring the state of a recycled
        // view would fire onCheck through the listener left from a previous bind, with that bind's
        // position.
        holder.mCbCheck.setOnCheckedChangeListener(null);

        // Only a status whose trimmed value is "1" checks the box. Null, empty, the literal text
        // "null" and any other value leave it unchecked. For example, " 1 " checks the box and "2"
        // does not.
        if (!TextUtils.isEmpty(processStatus))
        {
            if (!processStatus.trim().equals("null"))
            {
                if (processStatus.trim().equals("1"))
                {
                    holder.mCbCheck.setChecked(true);
                }else {
                    holder.mCbCheck.setChecked(false);
                }
            }
            else {
                holder.mCbCheck.setChecked(false);
            }
        }
        else {
            holder.mCbCheck.setChecked(false);
        }

        // Row numbers are shown one-based, so position 0 displays "1".
        holder.mTvRowNum.setText(String.format("%d", position + 1));

        // A non-empty barcode always wins. Otherwise the system setting chooses between item_no
        // and item_subno.
        if(SystemSettingUtils.getIsSheetShowItemNoTrue()) {//货号
            holder.mTvItemNo.setText(TextUtils.isEmpty(item.item_barcode) ? item.item_no : item.item_barcode);
        } else {//子货号
            holder.mTvItemNo.setText(TextUtils.isEmpty(item.item_barcode) ? item.item_subno : item.item_barcode);
        }

        String itemName = item.item_name;
        // Size and colour are appended only when they are non-empty. For example, name "Shirt",
        // size "L" and an empty colour give "Shirt L".
        itemName = itemName + (TextUtils.isEmpty(item.size_name) ? "" : " " + item.size_name);
        itemName = itemName + (!TextUtils.isEmpty(item.color_name) ? " " + item.color_name : "");
        holder.mTvItemName.setText(itemName);
        holder.mTvStockNo.setText(ExtFunc.formatDoubleValue(item.stock_qty));
        holder.mTvPdQty.setText(ExtFunc.formatDoubleValue(item.check_qty));
        holder.mTvDiffQty.setText(ExtFunc.formatDoubleValue(item.balance_qty));

        // A new listener is attached on each bind and captures this bind's position. It is
        // attached after setChecked, so only later user changes reach onCheck.
        holder.mCbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public synchronized void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (mOnCheckListener != null) {
                    mOnCheckListener.onCheck(position, isChecked);
                }
            }
        });

        return convertView;
    }

    private class viewHolder {
        TextView    mTvRowNum;
        CheckBox    mCbCheck;
        TextView    mTvItemNo;
        TextView    mTvItemName;
        TextView    mTvStockNo;
        TextView    mTvPdQty;
        TextView    mTvDiffQty;
    }
}
