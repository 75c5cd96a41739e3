/*
 * Binds price-adjustment sheet detail rows (t_pm_sheet_detail) to list rows. Each row shows a row
 * number, item code, built-up name, optional batch, unit and one numeric column. The sheet type
 * given at construction decides whether that column shows real_qty with its unit or sub_amt with
 * no unit. The item-number setting is read once in the constructor. The row chosen through
 * setSelectedIndex is painted light grey and the rest white; data comes from setDatas, and the
 * caller refreshes the view.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.util.ExtFunc;

import java.util.List;

/**
 * 商品价格调整和编辑明细
 */
public class PlSheetDetailAdapter extends BaseAdapter{
    private String TAG = "PlSheetDetailAdapter";
    private Context mContext;
    private List<t_pm_sheet_detail> datas;
    /**
     * -1 matches no position, so nothing is highlighted until a selection is set.
     */
    private int mSelectedIndex = -1;//选中的行号
    private int mSheetType;
    /**
     * Cached at construction, so a later change to the setting only shows in a new adapter.
     */
    private boolean isShowItemNo;
    public PlSheetDetailAdapter(Context context, int sheetType) {
        this.mContext = context;
        this.mSheetType = sheetType;
        isShowItemNo = SystemSettingUtils.getIsSheetShowItemNoTrue();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
    }

    public void setDatas(List<t_pm_sheet_detail> datas) {
        this.datas = datas;
    }

    public List<t_pm_sheet_detail> getDatas() {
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
        if(convertView == null){
            holder = new viewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.lv_sheet_detail_item_pl,null);
            holder.tvRowId=(TextView)convertView.findViewById(R.id.tvRowId);
            holder.mTvItemNo = (TextView)convertView.findViewById(R.id.tv_item_no);
            holder.mTvQty = (TextView)convertView.findViewById(R.id.tv_qty);
            holder.mTvItemName = (TextView)convertView.findViewById(R.id.tv_item_name);
            holder.mTvUnitNo = (TextView)convertView.findViewById(R.id.tv_unit_no);
            holder.tv_batch_number = (TextView)convertView.findViewById(R.id.tv_batch_number);
            convertView.setTag(holder);
        }else{
            holder = (viewHolder)convertView.getTag();
        }
        t_pm_sheet_detail detail = datas.get(position);
        // Row numbers are 1-based, so position 0 shows "1".
        holder.tvRowId.setText(String.valueOf(position+1));

        // Rows with a batch never show the barcode; they show item_no or item_subno according to
        // isShowItemNo. Rows without a batch prefer a non-blank trimmed barcode and otherwise fall
        // back to that same choice. A missing code shows as empty text.
        if (detail.batch_number!=null && !TextUtils.isEmpty(detail.batch_number.trim())) {
            holder.tv_batch_number.setVisibility(View.VISIBLE);
            holder.tv_batch_number.setText(String.format("批次:%s",detail.batch_number.trim()));
            if (isShowItemNo) {
                holder.mTvItemNo.setText(TextUtils.isEmpty(detail.item_no) ? "" : detail.item_no.trim());
            }
            else {
                holder.mTvItemNo.setText(TextUtils.isEmpty(detail.item_subno) ? "" : detail.item_subno.trim());
            }
        }
        else {
            holder.tv_batch_number.setVisibility(View.GONE);
            if (isShowItemNo) {//实际
                // A blank barcode counts as missing after trimming: barcode "  " with isShowItemNo
                // true and item_no "A01 " shows "A01".
                holder.mTvItemNo.setText(detail.item_barcode!=null &&
                        !TextUtils.isEmpty(detail.item_barcode.trim())? detail.item_barcode.trim() :
                        TextUtils.isEmpty(detail.item_no) ? "" : detail.item_no.trim());
            }
            else {
                holder.mTvItemNo.setText(detail.item_barcode!=null &&
                        !TextUtils.isEmpty(detail.item_barcode.trim())? detail.item_barcode.trim() :
                        TextUtils.isEmpty(detail.item_subno) ? "" : detail.item_subno.trim());

            }
        }
        // The format always inserts the separating spaces, so empty parts leave extra spaces. Name
        // "Tea" with no colour or size gives "Tea  ", and adding item_size "500g" gives "Tea
        // (500g)".
        if (TextUtils.isEmpty(detail.item_size)) {
            holder.mTvItemName.setText(String.format("%s %s %s",
                    (TextUtils.isEmpty(detail.item_name) ?  "" : detail.item_name.trim()),
                    (TextUtils.isEmpty(detail.color_name) ? "" :  detail.color_name),
                    (TextUtils.isEmpty(detail.size_name) ?  "" : detail.size_name)));
        }
        else {
            holder.mTvItemName.setText(String.format("%s %s %s(%s)",
                    (TextUtils.isEmpty(detail.item_name) ?  "" : detail.item_name.trim()),
                    (TextUtils.isEmpty(detail.color_name) ? "" :  detail.color_name),
                    (TextUtils.isEmpty(detail.size_name) ?  "" : detail.size_name),detail.item_size.trim()));
        }

        // sheet type 24 shows the amount instead of unit and quantity
        if(mSheetType == 24){
            // The unit is left empty because the column then holds an amount, not a quantity in a
            // unit.
            holder.mTvUnitNo.setText("");
            holder.mTvQty.setText(ExtFunc.formatDoubleValue4(detail.sub_amt));
        }
        else {
            // Both branches set the unit text so a recycled view never keeps another row's unit.
            if(!TextUtils.isEmpty(detail.unit_no)){
                holder.mTvUnitNo.setText(detail.unit_no.trim());
            }else{
                holder.mTvUnitNo.setText("");
            }
            holder.mTvQty.setText(ExtFunc.formatDoubleValue4(detail.real_qty));
        }

        // Both branches set the background so a recycled view does not carry over the previous
        // row's highlight.
        if (position == mSelectedIndex) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
        }
        else{
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    /**
     * Kept in the row's tag, so child views are looked up once per inflated row.
     */
    private class viewHolder{
        TextView tvRowId;
        TextView mTvItemNo;
        TextView mTvQty;
        TextView mTvItemName;
        TextView mTvUnitNo;
        TextView tv_batch_number;

    }
}
