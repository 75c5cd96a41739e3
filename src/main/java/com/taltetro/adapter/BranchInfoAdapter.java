/*
 * Lists branches, number and name, in lv_branch_item rows. setDatas stores the caller's list, and
 * getDatas returns that same reference, so a position in the ListView maps straight to an entry in
 * it. getView binds rows through a viewHolder cached in each row's tag.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.BranchInfo;
import com.taltetro.mobilepos.R;

import java.util.List;

/**
 * 门店适配器
 */
public class BranchInfoAdapter extends BaseAdapter {

    private Context mContext;
    private List<BranchInfo> datas;

    public BranchInfoAdapter(Context context) {
        this.mContext = context;
    }

    public List<BranchInfo> getDatas() {
        // Returns the stored reference, which is null before setDatas. Changes made through it
        // show only after notifyDataSetChanged.
        return datas;
    }

    /**
     * Keeps the list by reference without refreshing; call notifyDataSetChanged afterwards.
     */
    public void setDatas(List<BranchInfo> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows.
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
        if (convertView == null) {
            vh = new viewHolder();
            // Inflated only when no recycled view is offered; recycled views bring their holder in
            // the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_branch_item, null);
            vh.mTvBranchNo = convertView.findViewById(R.id.tv_branch_no);
            vh.mTvBranchName = convertView.findViewById(R.id.tv_branch_name);
            convertView.setTag(vh);
        } else {
            vh = (viewHolder) convertView.getTag();
        }
        BranchInfo info = datas.get(position);
        // Both fields are set on every bind, so a recycled row never keeps the previous branch's
        // text.
        vh.mTvBranchNo.setText(info.branch_no);
        vh.mTvBranchName.setText(info.branch_name);
        return convertView;
    }

    /**
     * Holds the two TextViews of one row for reuse.
     */
    private class viewHolder {
        TextView mTvBranchNo;
        TextView mTvBranchName;
    }
}
