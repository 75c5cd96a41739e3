/*
 * Shows branches as rows with number, name and a checkbox, and writes each checkbox tap back into
 * that row's BranchInfo.isSelected. getView builds the holder and a single click listener once per
 * inflated row; the listener reads its BranchInfo from the checkbox tag, so it follows whichever
 * item the recycled row currently shows. setDatas does not notify the list, so callers refresh it
 * themselves.
 */
package com.taltetro.sheet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taltetro.data.BranchInfo;
import com.taltetro.mobilepos.R;

import java.util.List;

public class DistributionBranchInfoAdapter extends BaseAdapter {

    private String TAG = DistributionBranchInfoAdapter.class.getSimpleName();
    private List<BranchInfo> datas;
    private Context mContext;

    public DistributionBranchInfoAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<BranchInfo> getDatas() {
        return datas;
    }

    /**
     * No notifyDataSetChanged here; the caller must trigger the redraw after setting data.
     */
    public void setDatas(List<BranchInfo> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        viewHolder holder = null;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_distribution_branch_item, null);
            holder.mTvBranchNo = convertView.findViewById(R.id.tv_branch_no);
            holder.mTvBranchName = convertView.findViewById(R.id.tv_branch_name);
            holder.cbSelect = convertView.findViewById(R.id.cb_select);

            final viewHolder finalHolder = holder;
            // Created once per inflated row and never replaced, which is why it reads the item
            // from the tag instead of capturing one.
            holder.cbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BranchInfo branchInfo = (BranchInfo) finalHolder.cbSelect.getTag();
                    // By the time onClick runs the checkbox has already toggled, so isChecked
                    // gives the new state.
                    branchInfo.isSelected = ((CheckBox)view).isChecked();
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        BranchInfo data = datas.get(i);
        // The checkbox tag must follow the row's current item when the view is recycled
        holder.cbSelect.setTag(data);
        holder.mTvBranchNo.setText(data.branch_no);
        holder.mTvBranchName.setText(data.branch_name);
        // Restoring the tick from the model keeps a recycled row from showing the previous item's
        // selection.
        holder.cbSelect.setChecked(data.isSelected);

        return convertView;
    }

    /**
     * Plain holder filled by findViewById in getView, with no ButterKnife binding.
     */
    private class viewHolder {
        TextView mTvBranchNo;
        TextView mTvBranchName;
        CheckBox cbSelect;
    }
}
