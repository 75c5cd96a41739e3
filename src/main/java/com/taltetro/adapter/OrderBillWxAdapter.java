/*
 * Shows OrderBillWeiXin records in a list, one row per bill. Each row shows the sheet number,
 * orderer, phone, operation date, payment type and status, deal time, card id and address. The
 * nine TextViews are looked up once when a row is inflated and kept in a holder stored as the view
 * tag. They are then refilled from the bill at that position on every bind.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.OrderBillWeiXin;
import com.taltetro.mobilepos.R;

import java.util.List;

public class OrderBillWxAdapter extends BaseAdapter {
    private Context mContext;
    private String TAG = OrderBillWxAdapter.class.getSimpleName();
    private List<OrderBillWeiXin> datas;

    public OrderBillWxAdapter(Context context) {
        this.mContext = context;
    }

    public List<OrderBillWeiXin> getDatas() {
        return datas;
    }

    public void setDatas(List<OrderBillWeiXin> datas) {
        // Does not call notifyDataSetChanged, so the list reflects the new data only on its next
        // redraw.
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // The null-safe count lets the adapter be attached before any data arrives. getItem and
        // getView are only reached for positions below this count.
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
        // A new row inflates the bill layout and caches its views. A recycled row takes the cached
        // holder from its tag.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_sale_order_bill_wx_item, null);
            holder.mTvSheetNo = (TextView) convertView.findViewById(R.id.tv_sheet_no);
            holder.mTvOrderMan = (TextView) convertView.findViewById(R.id.tv_order_man);
            holder.mTvOrderTel = (TextView) convertView.findViewById(R.id.tv_order_tel);
            holder.mTvOperDate = (TextView) convertView.findViewById(R.id.tv_oper_date);
            holder.mTvPayTypeName = (TextView) convertView.findViewById(R.id.tv_pay_type_name);
            holder.mTvPayStatusName = (TextView) convertView.findViewById(R.id.tv_pay_status_name);
            holder.mTvDealTime = (TextView) convertView.findViewById(R.id.tv_dealtime);
            holder.mTvCardId = (TextView) convertView.findViewById(R.id.tv_card_id);
            holder.mTvAddr = (TextView) convertView.findViewById(R.id.tv_addr);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // Every field is set on every bind, so a recycled row never keeps text from an earlier
        // bill.
        OrderBillWeiXin orderBill = datas.get(position);
        holder.mTvSheetNo.setText(orderBill.sheet_no);
        holder.mTvOrderMan.setText(orderBill.orderman);
        holder.mTvOrderTel.setText(orderBill.ordertel);
        holder.mTvOperDate.setText(orderBill.oper_date);
        holder.mTvPayTypeName.setText(orderBill.pay_typeName);
        holder.mTvPayStatusName.setText(orderBill.paystatusName);
        holder.mTvDealTime.setText(orderBill.dealtime);
        holder.mTvCardId.setText(orderBill.card_id);
        holder.mTvAddr.setText(orderBill.address);
        return convertView;
    }

    private class viewHolder {
        TextView mTvSheetNo, mTvOrderMan, mTvOrderTel, mTvOperDate, mTvDealTime, mTvCardId, mTvAddr;
        TextView mTvPayTypeName, mTvPayStatusName;
    }
}
