/*
 * Supplies a list-style view with rows of CH_Sheet_Different_Model, one inflated row layout per
 * entry. setDatas swaps the list and asks for a redraw. getView reuses a row passed in for
 * recycling by reading back the ViewHolder stored as its tag, or else inflates and tags a new one.
 * It then fills name, sub number, item number and difference quantity, and shows the barcode block
 * only for rows with a non-blank barcode. A null list counts as zero rows.
 */
package com.taltetro.sheet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetro.mobilepos.R;
import com.taltetro.sheet.bean.CH_Sheet_Different_Model;

import java.util.List;

// 差异处理适配器
public class ChSheetDifferentDealAdpter extends BaseAdapter {
    private Context mContext;
    private List<CH_Sheet_Different_Model> datas;

    /**
     * Keeps the caller's list object itself, so later edits to that list show only after another
     * notifyDataSetChanged.
     */
    public void setDatas(List<CH_Sheet_Different_Model> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<CH_Sheet_Different_Model> getDatas() {
        return this.datas;
    }

    /**
     * Fields are filled by ButterKnife.bind, so each annotated id has to exist in the row layout
     * inflated in getView.
     */
    static class ViewHolder {
        @BindView(R.id.tv_item_name)
        TextView tvItemName;
        @BindView(R.id.tv_sub_no)
        TextView tvSubNo;
        @BindView(R.id.tv_item_no)
        TextView tvItemNo;
        @BindView(R.id.tv_diff_qty)
        TextView tvDiffQty;
        @BindView(R.id.tv_item_barcode)
        TextView tvItemBarcode;
        @BindView(R.id.tv_produce_date)
        TextView tvProduceDate;
        @BindView(R.id.tv_valid_date)
        TextView tvValidDate;
        @BindView(R.id.layout_barcode_info)
        ConstraintLayout layoutBarcodeInfo;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }

    }


    public ChSheetDifferentDealAdpter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list shows nothing instead of failing before
        // setDatas is called.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // No null or range guard: the list view only asks for positions below getCount.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever setDatas supplies a different
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflating with a null parent means the row gets no layout params from the list view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_ch_sheet_different_deal_item_adapter, null);
            viewHolder = new ViewHolder(convertView);
            // Storing the holder as the tag lets the recycled branch below skip the view lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CH_Sheet_Different_Model rowData = datas.get(position);
        viewHolder.tvItemName.setText(rowData.item_name);
        viewHolder.tvSubNo.setText(rowData.item_subno);
        viewHolder.tvItemNo.setText(rowData.item_no);
        // String.valueOf turns the quantity into its default text form before display.
        viewHolder.tvDiffQty.setText(String.valueOf(rowData.diff_qty));

        // Null, empty and whitespace-only barcodes such as "  " all count as blank, because of the
        // trim before the emptiness check.
        if (rowData.item_barcode == null || TextUtils.isEmpty(rowData.item_barcode.trim())) {
            // Hiding the whole block matters for recycled rows that last showed an item with a
            // barcode; their old texts stay set but unseen.
            viewHolder.layoutBarcodeInfo.setVisibility(View.GONE);
        } else {
            // Visibility is set explicitly because a recycled row may arrive with the block
            // hidden.
            viewHolder.layoutBarcodeInfo.setVisibility(View.VISIBLE);
            viewHolder.tvItemBarcode.setText(rowData.item_barcode);
            viewHolder.tvProduceDate.setText(rowData.produce_date);
            viewHolder.tvValidDate.setText(rowData.valid_date);
        }

        return convertView;
    }
}
