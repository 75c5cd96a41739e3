/*
 * Feeds a ListView with one row per receivable summary record: the customer with its number, then
 * three amounts at two decimals. setDatas stores the list, getCount reports 0 until a list is set,
 * and getView binds each record to a row. getView inflates lv_account_summary_item only when no
 * row is offered for reuse, and caches the four TextViews in a viewHolder kept as the view's tag
 * so later binds skip findViewById. The row position doubles as the item id.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.AccountSummaryInfo;
import com.taltetro.mobilepos.R;

import java.util.List;

/**
 * 应收账款汇总：每个客户一行，应收、已收、未收金额。
 */
public class AccountSummaryAdapter extends BaseAdapter {

    private Context mContext;
    private List<AccountSummaryInfo> datas;

    public AccountSummaryAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the list by reference without refreshing; call notifyDataSetChanged afterwards.
     */
    public void setDatas(List<AccountSummaryInfo> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows before setDatas has given
        // it data.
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
        // A null convertView means no row can be reused; otherwise the holder in its tag already
        // points at this layout's TextViews.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_account_summary_item, null);
            holder.mTvSupName = convertView.findViewById(R.id.tv_sup_name);
            holder.mTvShouldAmt = convertView.findViewById(R.id.tv_should_amt);
            holder.mTvAlreadyAmt = convertView.findViewById(R.id.tv_already_amt);
            holder.mTvAlreadyAmt2 = convertView.findViewById(R.id.tv_already_amt2);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        AccountSummaryInfo info = datas.get(position);
        // The customer number follows the name in parentheses, e.g. sup_name A and supcust_no 001
        // give 客户:A(001).
        holder.mTvSupName.setText("客户:" + info.sup_name + "(" + info.supcust_no + ")");
        // 金额可能为null，按0显示
        holder.mTvShouldAmt.setText("应收金额:" + String.format("%.2f", info.should_amt == null ? 0 : info.should_amt));
        // Each amount is tested for null before it is formatted, e.g. a null already_amt shows
        // 已收金额:0.00 and 12.5 shows 已收金额:12.50.
        holder.mTvAlreadyAmt.setText("已收金额:" + String.format("%.2f", info.already_amt == null ? 0 : info.already_amt));
        holder.mTvAlreadyAmt2.setText("未收金额:" + String.format("%.2f", info.already_amt2 == null ? 0 : info.already_amt2));
        return convertView;
    }

    /**
     * A row cache created once per inflated row and found again through the view's tag.
     */
    private class viewHolder {
        TextView mTvSupName;
        TextView mTvShouldAmt;
        TextView mTvAlreadyAmt;
        TextView mTvAlreadyAmt2;
    }
}
