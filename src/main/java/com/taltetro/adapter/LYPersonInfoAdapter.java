/*
 * Lists LYPerson records, one row per person, putting oper_id in the first text view and oper_name
 * in the second of the lv_department_item layout. The data arrives through setDatas, and a null
 * list shows no rows. Row views are recycled, with their view lookups cached in a holder stored as
 * the view's tag.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.LYPerson;
import com.taltetro.mobilepos.R;

import java.util.List;

public class LYPersonInfoAdapter extends BaseAdapter {
    private String TAG = "BranchInfoAdapter";
    private Context mContext;

    private List<LYPerson> datas;

    public LYPersonInfoAdapter(Context ctx) {
        this.mContext = ctx;
    }

    public List<LYPerson> getDatas() {
        return datas;
    }

    public void setDatas(List<LYPerson> datas) {
        this.datas = datas;
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter works before setDatas is called.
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
            // Only fresh views get a holder; a recycled view supplies its holder through the tag.
            view = LayoutInflater.from(mContext).inflate(R.layout.lv_department_item, null);

            holder.mTvBranchNo = (TextView) view.findViewById(R.id.tv_branch_no);
            holder.mTvBranchName = (TextView) view.findViewById(R.id.tv_branch_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (viewHolder) view.getTag();
        }

        LYPerson person = datas.get(position);

        // Both fields are passed straight to setText without trimming or formatting.
        holder.mTvBranchNo.setText(person.oper_id);
        holder.mTvBranchName.setText(person.oper_name);

        return view;
    }

    /**
     * Caches the two text views so that rebinding a recycled row skips findViewById.
     */
    private class viewHolder {
        TextView mTvBranchNo;
        TextView mTvBranchName;
    }

}
