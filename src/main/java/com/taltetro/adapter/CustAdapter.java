/*
 * Shows CustInfo records as customer rows with labelled lines for number, name, contact, address
 * and phone. Rows are reused through a viewHolder kept in the view's tag. setDatas only stores the
 * list, so the caller refreshes the view. Optional text fields are trimmed and appended to their
 * label. An empty value leaves the label on its own.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.CustInfo;
import com.taltetro.mobilepos.R;

import java.util.List;

/**
 * 客户适配器
 */

public class CustAdapter extends BaseAdapter {

    private String TAG = "SupcustClientAdapter";
    private Context mContext;
    /**
     * Null until setDatas. getCount then returns zero so no row is drawn.
     */
    private List<CustInfo> datas;

    public CustAdapter(Context context) {
        this.mContext = context;
    }


    public void setDatas(List<CustInfo> datas) {
        this.datas = datas;
    }

    public List<CustInfo> getDatas() {
        return datas;
    }


    @Override
    public int getCount() {
        return (datas == null) ? 0 : datas.size();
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
        viewHolder vh;
        // Five text views are looked up once per new row and reused through the tag.
        if (convertView == null) {
            vh = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_supcust_client_item, null);
            vh.mTvSupcustNo = convertView.findViewById(R.id.tv_supcust_no);
            vh.mTvSupName = convertView.findViewById(R.id.tv_sup_name);
            vh.mTvSupMan = convertView.findViewById(R.id.tv_sup_man);
            vh.mCheckOutFlag = convertView.findViewById(R.id.tv_check_out_flag);
            vh.mCheckOutDay = convertView.findViewById(R.id.tv_check_out_day);
            convertView.setTag(vh);
        } else {
            vh = (viewHolder) convertView.getTag();
        }
        CustInfo mSupcustClient = datas.get(position);
        // Number and name are joined to their labels as they are, so a null field shows as the
        // text "null".
        vh.mTvSupcustNo.setText("编号：" + mSupcustClient.cust_no);
        vh.mTvSupName.setText("名称：" + mSupcustClient.cust_name);
        // The contact also treats the literal string "null" as missing. For example, "null" shows
        // "联系人：" alone, while "  abc " shows "联系人：abc".
        vh.mTvSupMan.setText((!TextUtils.isEmpty(mSupcustClient.cust_man) && !TextUtils.equals(mSupcustClient.cust_man, "null")) ? "联系人：" + mSupcustClient.cust_man.trim() : "联系人：");
        // The views named mCheckOutFlag and mCheckOutDay carry address and phone here. They check
        // only for empty, not for the "null" string.
        vh.mCheckOutFlag.setText(!TextUtils.isEmpty(mSupcustClient.cust_addr) ? "地址：" + mSupcustClient.cust_addr.trim() : "地址：");
        vh.mCheckOutDay.setText(!TextUtils.isEmpty(mSupcustClient.cust_tel) ? "电话：" + mSupcustClient.cust_tel.trim() : "电话：");
        return convertView;
    }

    private class viewHolder {
        TextView mTvSupcustNo;
        TextView mTvSupName;
        TextView mTvSupMan;
        TextView mCheckOutFlag;
        TextView mCheckOutDay;
    }
}
