/*
 * Supplies the rows of the customer chooser dialog in SecondaryFragment, showing each record's
 * name, customer number and phone number in three text views. Rows are recycled: a new view is
 * inflated only when convertView is null, and its ViewHolder, bound through ButterKnife, is kept
 * in the view's tag for reuse.
 */
package com.taltetro.frags.Sale;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetro.data.SecondaryLoginInfo;
import com.taltetro.mobilepos.R;

import java.util.List;

public class SecondaryInfoAdapter  extends BaseAdapter {

    private Context context;

    /**
     * The list passed in is kept as given, and position indexes into it directly, so getItem and
     * getView follow its order.
     */
    private List<SecondaryLoginInfo> payflows;

    public SecondaryInfoAdapter(Activity context, List<SecondaryLoginInfo> payflows) {
        this.context = context;
        this.payflows = payflows;
    }

    @Override
    public int getCount() {
        return payflows.size();
    }

    @Override
    public Object getItem(int position) {
        return payflows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, since the records are not given a separate key here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView =  LayoutInflater.from(context).inflate(R.layout.adapter_vipinfo, parent,  false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SecondaryLoginInfo payflow = payflows.get(position);
        holder.thePayNameTextView.setText(payflow.getCus_name());
        // The view named for an amount shows the customer number, and the one named delete shows
        // the phone number.
        holder.thePayAmountTextView.setText(payflow.getCust_no());
        holder.delete.setText(payflow.getTel_no());
        return convertView;
    }

    static class ViewHolder {

        @BindView(R.id.thePayNameTextView) TextView thePayNameTextView;
        @BindView(R.id.thePayAmountTextView) TextView thePayAmountTextView;
        @BindView(R.id.delete) TextView delete;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
