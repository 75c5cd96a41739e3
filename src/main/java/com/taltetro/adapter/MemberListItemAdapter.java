/*
 * Lists members with one row each, showing name, card number and mobile number. Each value is
 * passed through an ExtFunc helper and prefixed with a label by String.format. The data arrives
 * through setDatas, and a null list gives zero rows. Views are recycled with their lookups held in
 * a holder stored as the tag.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.MemberInfo;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.List;

public class MemberListItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<MemberInfo> datas;

    public void setDatas(List<MemberInfo> datas) {
        this.datas = datas;
    }

    public List<MemberInfo> getDatas() {
        return datas;
    }

    public MemberListItemAdapter(Context ctx) {
        this.mContext = ctx;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the adapter can be attached before data is set.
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
        View view;
        if (convertView == null) {
            holder = new viewHolder();
            // Only a newly inflated view gets its text views looked up; recycled views reuse the
            // tagged holder.
            view = LayoutInflater.from(mContext).inflate(R.layout.lv_members_item, null);
            holder.mTvItemColor = view.findViewById(R.id.tv_item_color);
            holder.mTvItemSize = view.findViewById(R.id.tv_item_size);
            holder.mTvItemNo = view.findViewById(R.id.tv_item_no);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (viewHolder) view.getTag();
        }

        MemberInfo info = datas.get(position);
        // The view IDs do not match their content: the size view gets the member name, the color
        // view gets the card, and the number view gets the mobile. The name uses
        // flatStrCenter2Start1, while card and mobile use flatStrCenter2Start.
        holder.mTvItemSize.setText(String.format("会员名:%s", ExtFunc.flatStrCenter2Start1(info.vip_name)));
        holder.mTvItemColor.setText(String.format("会员卡:%s", ExtFunc.flatStrCenter2Start(info.card_id)));
        holder.mTvItemNo.setText(String.format("手机:%s", ExtFunc.flatStrCenter2Start(info.mobile)));
        return view;
    }

    /**
     * Holds the three text views of a member row.
     */
    private class viewHolder {
        TextView mTvItemColor;
        TextView mTvItemSize;
        TextView mTvItemNo;
    }
}
