/*
 * Shows suspended orders, one row per flow number string, each with the member linked to that
 * suspended order when there is one. Every bind looks up the member through
 * DbDao.getMemberInfoSuspend using that row's flow number. One stored position is treated as
 * selected and drawn with a light green background; all other rows are transparent.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltetro.dao.DbDao;
import com.taltetro.data.MemberInfo;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.List;

public class OrderSuspendListAdapter extends BaseAdapter {
    private Context mContext;
    private String TAG = OrderSuspendListAdapter.class.getSimpleName();
    private List<String> datas;
    /**
     * Index of the highlighted row. setPosition stores it without redrawing, so the highlight
     * moves only on the next redraw.
     */
    private int mPosition = 0;

    public OrderSuspendListAdapter(Context context) {
        this.mContext = context;
    }

    public List<String> getDatas() {
        return datas;
    }

    public void setDatas(List<String> datas) {
        // Does not call notifyDataSetChanged, so the list reflects the new data only on its next
        // redraw.
        this.datas = datas;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public int getPosition() {
        // Clamps the index to the last row. For example, a stored 5 with 3 items gives 2, and an
        // empty list gives -1.
        return mPosition < getCount() ? mPosition : getCount() - 1;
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
        View view;
        // A new row inflates the layout and caches its views in a holder stored as the tag. A
        // recycled row reuses both the view and the holder.
        if (convertView == null) {
            holder = new viewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.gv_ordersuspend_item, null);
            holder.tv_member_name = (TextView) view.findViewById(R.id.textview_member_name);
            holder.mTvFlowNo = (TextView) view.findViewById(R.id.tv_flow_no);
            holder.widget32 = (LinearLayout) view.findViewById(R.id.widget32);
            view.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
            view = convertView;
        }
        holder.mTvFlowNo.setText(datas.get(position));
        // Runs one database lookup per bound row. A null result hides the member line.
        MemberInfo memberInfo = DbDao.getMemberInfoSuspend(datas.get(position));
        if (memberInfo != null) {
            // The member name goes through ExtFunc.flatStrCenter2Start1 before the "会员：" prefix is
            // added.
            holder.tv_member_name.setText(String.format("会员：%s", ExtFunc.flatStrCenter2Start1(memberInfo.vip_name)));
            holder.tv_member_name.setVisibility(View.VISIBLE);
        } else {
            holder.tv_member_name.setVisibility(View.GONE);
        }
        // Both branches set the background, so a recycled row never keeps an old highlight.
        if (mPosition == position) {
            holder.widget32.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_green));
        } else {
            holder.widget32.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        }
        return view;
    }

    private class viewHolder {
        TextView mTvFlowNo, tv_member_name;
        LinearLayout widget32;
    }
}
