/*
 * BaseAdapter that draws sheet detail rows into a list, reusing row views through a viewHolder
 * kept in each view's tag. The caller supplies the list with setDatas and moves the highlight with
 * setSelectedIndex. isIntroduce changes how rows without a source quantity look. Each getView call
 * sets every field and visibility, because recycled views still carry the previous row's state.
 * The item code shown depends on the batch number, the barcode and a system setting read once when
 * the adapter is built.
 */
package com.taltetro.sheet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.util.ExtFunc;

import java.util.List;

/**
 * 单据明细
 */
public class ChSheetDetailAdapter extends BaseAdapter {
    private String TAG = ChSheetDetailAdapter.class.getSimpleName();
    private Context mContext;
    private List<t_pm_sheet_detail> datas;
    /**
     * -1 means no row is highlighted; it is compared with the position in getView.
     */
    private int mSelectedIndex = -1;  // 选中项
    /**
     * When true, rows with order_qty <= 0 show a blue marker text instead of hiding the source
     * quantity line.
     */
    private boolean isIntroduce = false;
    /**
     * Read once in the constructor, so a changed setting applies only to a new adapter.
     */
    private boolean isShowItemNo;//是否显示货号根据参数

    public ChSheetDetailAdapter(Context context) {
        this.mContext = context;
        isShowItemNo = SystemSettingUtils.getIsSheetShowItemNoTrue();
    }

    public void setIntroduce(boolean introduce) {
        isIntroduce = introduce;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int mSelectedIndex) {
        this.mSelectedIndex = mSelectedIndex;
    }

    public void setDatas(List<t_pm_sheet_detail> datas) {
        // Stores the list reference as given; the caller must notify the adapter after changing
        // it.
        this.datas = datas;
    }

    public List<t_pm_sheet_detail> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn before setDatas.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder viewholder = null;

        // Inflates and looks up views only when there is no recycled view; otherwise the cached
        // holder is read from the tag.
        if (convertView == null) {
            viewholder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.lv_ch_sheet_detail_item, null);
            viewholder.tvRowId = (TextView) convertView
                    .findViewById(R.id.tvRowId);
            viewholder.mTvItemNo = (TextView) convertView
                    .findViewById(R.id.tv_item_no);
            viewholder.mTvQty = (TextView) convertView
                    .findViewById(R.id.tv_qty);

            viewholder.mTvItemName = (TextView) convertView
                    .findViewById(R.id.tv_item_name);
            viewholder.mTvUnitNo = (TextView) convertView
                    .findViewById(R.id.tv_unit_no);
            viewholder.layout_extra = (LinearLayout) convertView
                    .findViewById(R.id.layout_extra);
            viewholder.tv_meno = (TextView) convertView
                    .findViewById(R.id.tv_meno);
            viewholder.tv_batch_number = (TextView) convertView
                    .findViewById(R.id.tv_batch_number);
            viewholder.tv_order_qty = (TextView) convertView
                    .findViewById(R.id.tv_order_qty);
            viewholder.tv_sub_no = (TextView) convertView
                    .findViewById(R.id.tv_sub_no);
            viewholder.sure = (ImageView) convertView
                    .findViewById(R.id.sure);
            viewholder.layout_large = (LinearLayout) convertView
                    .findViewById(R.id.layout_large);
            viewholder.tv_large_qty = (TextView) convertView
                    .findViewById(R.id.tv_large_qty);
            viewholder.tv_purchase_spec = (TextView) convertView
                    .findViewById(R.id.tv_purchase_spec);
            convertView.setTag(viewholder);
        } else {
            viewholder = (viewHolder) convertView.getTag();
        }

        t_pm_sheet_detail data = datas.get(position);

        // 1.序号
        String rowId = String.valueOf(position + 1);
        viewholder.tvRowId.setText(rowId);
        //2.商品名称
        if (TextUtils.isEmpty(data.item_size)) {
            viewholder.mTvItemName.setText(String.format("%s %s %s",
                    TextUtils.isEmpty(data.item_name) ? "" : data.item_name.trim(),
                    TextUtils.isEmpty(data.color_name) ? "" : data.color_name,
                    TextUtils.isEmpty(data.size_name) ? "" : data.size_name));
        } else {
            viewholder.mTvItemName.setText(String.format("%s %s %s(%s)",
                    TextUtils.isEmpty(data.item_name) ? "" : data.item_name.trim(),
                    TextUtils.isEmpty(data.color_name) ? "" : data.color_name,
                    TextUtils.isEmpty(data.size_name) ? "" : data.size_name, data.item_size.trim()));
        }

        //3.单位
        if (!TextUtils.isEmpty(data.unit_no)) {
            viewholder.mTvUnitNo.setText(data.unit_no.trim());
        } else {
            viewholder.mTvUnitNo.setText("");
        }

        // 4.商品货号
        if (data.batch_number != null && !TextUtils.isEmpty(data.batch_number.trim())) {
            viewholder.tv_batch_number.setVisibility(View.VISIBLE);
            viewholder.tv_batch_number.setText(String.format("批次:%s", data.batch_number.trim()));
            if (isShowItemNo) {//货号
                viewholder.mTvItemNo.setText(!TextUtils.isEmpty(data.item_no) ?
                        data.item_no.trim() : "");
            } else {//自编码
                viewholder.mTvItemNo.setText(!TextUtils.isEmpty(data.item_subno) ?
                        data.item_subno.trim() : "");
            }
        } else {
            viewholder.tv_batch_number.setVisibility(View.GONE);
            if (isShowItemNo) {//货号
                viewholder.mTvItemNo.setText(data.item_barcode != null && !TextUtils.isEmpty(data.item_barcode.trim()) ? data.item_barcode.trim() :
                        !TextUtils.isEmpty(data.item_no) ? data.item_no.trim() : "");
            } else {//自编码
                viewholder.mTvItemNo.setText(data.item_barcode != null && !TextUtils.isEmpty(data.item_barcode.trim()) ? data.item_barcode.trim() :
                        !TextUtils.isEmpty(data.item_subno) ? data.item_subno.trim() : "");
            }
        }

        // 5.数量
        viewholder.mTvQty.setText(ExtFunc.formatDoubleValue4(data.real_qty));
        // The background is set on every call, so a recycled view never keeps another row's
        // highlight.
        if (position == mSelectedIndex) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        // 6.备注
        if (TextUtils.isEmpty(data.memo)) {
            viewholder.layout_extra.setVisibility(View.GONE);
        } else {
            viewholder.layout_extra.setVisibility(View.VISIBLE);
            viewholder.tv_meno.setText(String.format("备注:%s", data.memo));
        }

        // 8.源单数
        if (data.order_qty <= 0) {
            if (isIntroduce) {
                viewholder.tv_order_qty.setVisibility(View.VISIBLE);
                viewholder.tv_order_qty.setTextColor(mContext.getResources().getColor(R.color.blue));
                viewholder.tv_order_qty.setText("不在源单");
                viewholder.sure.setVisibility(View.GONE);
            } else {
                viewholder.tv_order_qty.setVisibility(View.GONE);
                viewholder.sure.setVisibility(View.GONE);
            }
        } else {
            viewholder.tv_order_qty.setVisibility(View.VISIBLE);
            if (data.real_qty == 0) {
                viewholder.tv_order_qty.setTextColor(mContext.getResources().getColor(R.color.gray));
                viewholder.tv_order_qty.setText(String.format("源单数:%s", ExtFunc.formatDoubleValue4(data.order_qty)));
                viewholder.sure.setVisibility(View.GONE);
            } else if (data.order_qty == data.real_qty) {
                viewholder.tv_order_qty.setTextColor(mContext.getResources().getColor(R.color.red));
                viewholder.tv_order_qty.setText(String.format("源单数:%s", ExtFunc.formatDoubleValue4(data.order_qty)));
                viewholder.sure.setVisibility(View.VISIBLE);
            } else {
                viewholder.tv_order_qty.setTextColor(mContext.getResources().getColor(R.color.blue));
                viewholder.tv_order_qty.setText(String.format("源单数:%s", ExtFunc.formatDoubleValue4(data.order_qty)));
                viewholder.sure.setVisibility(View.GONE);
            }

        }
        // The sub number line shows the untrimmed value whenever it is not blank.
        if (data.item_subno != null && !TextUtils.isEmpty(data.item_subno.trim())) {
            viewholder.tv_sub_no.setText(String.format("自编码:%s", data.item_subno));
            viewholder.tv_sub_no.setVisibility(View.VISIBLE);
        } else {
            viewholder.tv_sub_no.setVisibility(View.GONE);
        }
        // The case line appears only when purchase_spec is above 1. For example, spec 12 with
        // large_qty 2 shows case count 2 and spec 12; large_qty is printed as stored and not
        // computed here.
        if (data.purchase_spec > 1) {
            viewholder.layout_large.setVisibility(View.VISIBLE);
            viewholder.tv_large_qty.setText(String.format("箱数:%s", data.large_qty));
            viewholder.tv_purchase_spec.setText(String.format("规格:%s", data.purchase_spec));
        } else {
            viewholder.layout_large.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the looked-up child views of one row so that findViewById runs only when a view is
     * inflated.
     */
    private class viewHolder {
        TextView tvRowId, mTvItemNo, mTvQty, mTvItemName, mTvUnitNo, tv_meno, tv_batch_number, tv_order_qty, tv_sub_no,
                tv_large_qty, tv_purchase_spec;
        LinearLayout layout_extra, layout_large;
        ImageView sure;
    }

}
