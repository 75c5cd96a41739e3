/*
 * Lists operators, one row per Opers record, showing the operator name and the operator id in
 * square brackets. Each row's views are looked up once when the layout is inflated and kept in a
 * holder stored as the view tag. setDatas replaces the list and redraws straight away.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetro.data.Opers;
import com.taltetro.mobilepos.R;

import java.util.List;

public class OpersAdapter extends BaseAdapter {
    private Context mContext;
    private String TAG = "TypeAdapter";
    private List<Opers> datas;

    public OpersAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<Opers> list) {
        datas = list;
        // The redraw happens at once. A null list shows no rows, because getCount then returns 0.
        notifyDataSetChanged();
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
        // Inflates and caches views only for a new row. A recycled row reuses the holder from its
        // tag.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_opers_info, null);
            holder.branchName = (TextView) convertView.findViewById(R.id.branch_name);
            holder.branchNo = (TextView) convertView.findViewById(R.id.branch_no);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.root);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        final Opers opers = datas.get(position);
        holder.branchName.setText(opers.oper_name);
        // For example, operator id "1001" is shown as "[1001]".
        holder.branchNo.setText("[" + opers.oper_id + "]");
        return convertView;
    }


    private class viewHolder {
        TextView branchNo, branchName;
        RelativeLayout root;
    }
}
