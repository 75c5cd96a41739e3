/*
 * Supplies rows of price adjustment bills to an adapter view, one row per entry of the list it is
 * given. getView reuses a recycled row when one is offered and reads its ViewHolder back from the
 * view's tag; otherwise it inflates a new row and binds a holder to it. Each row shows the bill
 * number, store, operator, the first ten characters of the operation date and an audit status. A
 * failure while filling a row shows an error dialog instead of propagating.
 */
package com.taltetro.sheet.BasePriceAdjustment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.mobilepos.R;
import com.taltetro.sheet.bean.PriceAdjustmentMasterModel;

import java.util.ArrayList;

public class BasePriceAdjustmentMasterAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list itself, not a copy; changes to it appear once the view is told to refresh.
     */
    private ArrayList<PriceAdjustmentMasterModel> mBills;

    public BasePriceAdjustmentMasterAdapter(Context ctx, ArrayList<PriceAdjustmentMasterModel> list) {
        mContext = ctx;
        mBills = list;
    }

    @Override
    public int getCount() {
        return mBills.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the model, so code that needs the bill must read it
        // from the list by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // Only this branch sets the tag, so the cast in the else branch holds as long as recycled
        // views all came from this adapter.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.cell_price_adjustment_master, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        try {
            PriceAdjustmentMasterModel model = mBills.get(position);
            holder.theBillNoTextView.setText(model.sheet_no);
            holder.theBranchTextView.setText(String.format("门店:%s", model.branch_no.trim()));
            holder.theOperTextView.setText(String.format("操作员:%s", model.oper_id.trim()));
            // substring(0, 10) keeps, for example, the first 10 characters of a 19-character
            // timestamp. Shorter text throws, and so does a null field, and both land in the
            // catch.
            holder.theOperateTimeTextView.setText(String.format("操作日期:%s", model.oper_date.substring(0, 10)));
            // Only the text "0", ignoring case, shows not audited (未审核); any other value shows
            // audited (已审核).
            holder.theAuditTextView.setText(model.approve_flag.equalsIgnoreCase("0") ? "未审核" : "已审核");
        } catch (Exception e) {
            e.printStackTrace();
            new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("程序异常")
                    .setContentText(e.getLocalizedMessage())
                    .show();
        }
        return view;
    }

    static class ViewHolder {
        @BindView(R.id.theBillNoTextView)
        TextView theBillNoTextView;
        @BindView(R.id.theBranchTextView)
        TextView theBranchTextView;
        @BindView(R.id.theOperTextView)
        TextView theOperTextView;
        @BindView(R.id.theOperateTimeTextView)
        TextView theOperateTimeTextView;
        @BindView(R.id.theAuditTextView)
        TextView theAuditTextView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
