/*
 * Feeds a list view with t_jh_sheet_detail lines. Each row shows the item number, the item name
 * with its size, the destination branch name and number, and the source voucher number. The caller
 * hands over the list with setDatas and must refresh the list view itself, because the adapter
 * does not notify. Rows are recycled through a holder kept in each row view's tag, so inflation
 * and view lookups happen only when a row is first created.
 */
package com.taltetro.sheet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.mobilepos.R;
import com.taltetro.sheet.bean.t_jh_sheet_detail;

import java.util.List;

/**
 * 配货单选择子条码返回的商品细单列表适配器
 */

public class JhSheetSelectSubcodeItemAdapter extends BaseAdapter {

    private List<t_jh_sheet_detail> datas;

    private Context mContext;

    /**
     * Stores the reference as given, without copying or notifying. A null list makes getCount
     * return 0, so no row is drawn and getItem is never asked for one.
     */
    public void setDatas(List<t_jh_sheet_detail> details) {
        this.datas = details;
    }

    public List<t_jh_sheet_detail> getDatas() {
        return datas;
    }

    public JhSheetSelectSubcodeItemAdapter(Context context) {
        mContext = context;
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
        // A new row inflates the layout and caches its text views in the holder. A recycled row
        // takes the holder back from its tag.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_jh_sheet_select_subcode_item_adapter, null);
            holder.mTvItemName = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.mTvItemNo = (TextView) convertView.findViewById(R.id.tv_item_no);
            holder.tv_branch_name = (TextView) convertView.findViewById(R.id.tv_branch_name);
            holder.tv_branch_no = (TextView) convertView.findViewById(R.id.tv_branch_no);
            holder.tv_voucher_no = (TextView) convertView.findViewById(R.id.tv_voucher_no);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        t_jh_sheet_detail detail = datas.get(position);
        holder.mTvItemNo.setText(detail.item_no);
        // The size is appended in parentheses only when present. For example, item_name Shirt with
        // item_size L shows Shirt(L), while an empty or null size shows just Shirt.
        if (TextUtils.isEmpty(detail.item_size))
            holder.mTvItemName.setText(detail.item_name);
        else
            holder.mTvItemName.setText(detail.item_name + "(" + detail.item_size + ")");

        //显示专卖店铺信息与源单号
        holder.tv_branch_name.setText(detail.d_branch_name);
        // The branch number is wrapped in brackets, so 001 shows as [001].
        holder.tv_branch_no.setText("[" + detail.d_branch_no + "]");
        holder.tv_voucher_no.setText("源单:" + detail.voucher_no);

        return convertView;
    }

    private class viewHolder {
        TextView mTvItemName;
        TextView mTvItemNo;
        //专卖店铺信息与源单号
        TextView tv_branch_name;
        TextView tv_branch_no;
        TextView tv_voucher_no;
    }
}
