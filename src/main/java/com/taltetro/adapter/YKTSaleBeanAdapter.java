/*
 * Shows card-payment records (YKTSaleBean) in a ListView, one lv_ykt_sale_item row each with
 * branch, card number, card type, flow number, amount, name and pay time. The caller sets the list
 * with setDatas; getCount, getItem and getView all read from that same list, and getView reuses
 * recycled rows by keeping a viewHolder in each view's tag.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.YKTSaleBean;
import com.taltetro.mobilepos.R;

import java.util.List;

public class YKTSaleBeanAdapter extends BaseAdapter {
    private Context mContext;
    private String TAG="YKTSaleBeanAdapter";
   private List<YKTSaleBean> datas;

    /**
     * Holds the caller's list by reference and does not notify observers, so redrawing a visible
     * list needs a notifyDataSetChanged call.
     */
    public void setDatas(List<YKTSaleBean> datas) {
        this.datas = datas;
    }

    public List<YKTSaleBean> getDatas() {
        return datas;
    }

    public YKTSaleBeanAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // Zero rows while no list is set, so getItem and getView are not reached with a null list.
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
        viewHolder holder;
        // A new row gets its holder filled with seven lookups; a recycled row takes the holder
        // already stored in its tag.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.lv_ykt_sale_item, null);
            holder.mTvBranchNo = (TextView) convertView
                    .findViewById(R.id.tv_branch_no);

            holder.mTvCardNo = (TextView) convertView.findViewById(R.id.tv_card_no);
            holder.mSaleId = (TextView) convertView.findViewById(R.id.tv_sale_id);
            holder.mSalePrice=(TextView)convertView.findViewById(R.id.tv_sale_price);
            holder.mMachineNo=(TextView)convertView.findViewById(R.id.tv_machine_no);
            holder.mDate=(TextView)convertView.findViewById(R.id.tv_date);
            holder.mCardType=(TextView)convertView.findViewById(R.id.tv_card_type);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        YKTSaleBean items = datas.get(position);
        holder.mTvBranchNo.setText("分店编码:" + items.getBranch_no());
        holder.mTvCardNo.setText("卡号:" + items.getCard_id());
        holder.mCardType.setText("卡类别："+items.getCard_type());
        holder.mSaleId.setText("单号：" + items.getFlow_no());
        // The amount is concatenated with no number formatting, so it prints as its own string
        // form, and any getter returning null prints as "null".
        holder.mSalePrice.setText("付款金额：" + items.getAmount());
        // The view held in mMachineNo (layout id tv_machine_no) gets the member name from
        // getVip_name under the label 姓名.
        holder.mMachineNo.setText("姓名:"+items.getVip_name());
        holder.mDate.setText("时间："+items.getPay_time());
        return convertView;
    }

    /**
     * Holds the seven TextViews of one row so getView binds without repeated findViewById calls.
     */
    private class viewHolder {
        TextView mTvBranchNo, mTvCardNo,mCardType, mSaleId, mSalePrice,mMachineNo,mDate;
    }
}
