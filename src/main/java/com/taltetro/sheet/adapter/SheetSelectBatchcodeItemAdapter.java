/*
 * Lists the stock batches of an item, one row per t_im_barcode_stock, showing the batch code,
 * stock quantity, production date and valid date, each after its label. The stock figure is shown
 * only when GrantCheckUtil.checkStockQtyGrant accepts the transaction code given to the
 * constructor; otherwise it is masked as ***. setDatas only stores the list, so the caller
 * refreshes the list view.
 */
package com.taltetro.sheet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.t_im_barcode_stock;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GrantCheckUtil;

import java.util.List;

public class SheetSelectBatchcodeItemAdapter extends BaseAdapter {

    private List<t_im_barcode_stock> datas;
    private Context mContext;
    private String mTransNo;

    public void setDatas(List<t_im_barcode_stock> datas) {
        this.datas = datas;
    }

    public List<t_im_barcode_stock> getDatas() {
        return datas;
    }

    /**
     * transNo is kept for the grant check run on every row bind and cannot be changed afterwards.
     */
    public SheetSelectBatchcodeItemAdapter(Context context, String transNo) {
        mContext = context;
        mTransNo = transNo;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_sheet_select_batchcode_item_adapter, null);
            holder.mTvBatchNumber = convertView.findViewById(R.id.tv_batch_number);
            holder.mTvStockQty = convertView.findViewById(R.id.tv_stock_qty);
            holder.mTvProductDate = convertView.findViewById(R.id.tv_product_date);
            holder.mTvValidDate = convertView.findViewById(R.id.tv_valid_date);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        t_im_barcode_stock barcode = datas.get(position);
        // A null entry skips binding and leaves the row's existing text in place.
        if (barcode != null) {
            // A null or empty string shows as nothing after its label; other values are trimmed,
            // so a batch code with trailing spaces shows without them.
            holder.mTvBatchNumber.setText("批次:" + (TextUtils.isEmpty(barcode.item_barcode) ? "" : barcode.item_barcode.trim()));
            // The grant is checked again for each row bind, so what is shown follows the current
            // result of checkStockQtyGrant for mTransNo.
            holder.mTvStockQty.setText(GrantCheckUtil.checkStockQtyGrant(mTransNo) ? "库存：" + ExtFunc.formatDoubleValueEx(barcode.stock_qty) : "库存：***");
            holder.mTvProductDate.setText("生产日期:" + (TextUtils.isEmpty(barcode.produce_date) ? "" : barcode.produce_date.trim()));
            holder.mTvValidDate.setText("有效日期:" + (TextUtils.isEmpty(barcode.valid_date) ? "" : barcode.valid_date.trim()));
        }

        return convertView;
    }

    private class viewHolder {
        TextView mTvBatchNumber;
        TextView mTvStockQty;
        TextView mTvProductDate;
        TextView mTvValidDate;
    }
}
