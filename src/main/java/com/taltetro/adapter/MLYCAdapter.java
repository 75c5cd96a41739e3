/*
 * Renders a sales summary list from MLYCInfo records, with each row filling ten text views of the
 * spsale_summary layout. Each view gets a fixed label prefix and one field: name, item number,
 * quantity, amount, average cost, cost, supplier, date, profit and profit rate. The list is given
 * once at construction, and null means zero rows. Views are recycled through a holder stored in
 * the tag.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.MLYCInfo;
import com.taltetro.mobilepos.R;

import java.util.List;

public class MLYCAdapter extends BaseAdapter {
    private Context context;
    private List<MLYCInfo> items;

    public MLYCAdapter(Context context, List<MLYCInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as an Integer, not the MLYCInfo at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.spsale_summary, null);

            holder = new Holder();
            holder.textViewItemName = view.findViewById(R.id.textViewItemName);
            holder.textViewQty = view.findViewById(R.id.textViewQty);
            holder.textViewAmount = view.findViewById(R.id.textViewAmount);

            holder.textViewItemNo = view.findViewById(R.id.textViewItemNo);
            holder.textViewItemCls = view.findViewById(R.id.textViewItemCls);
            holder.textViewItemBrand = view.findViewById(R.id.textViewItemBrand);
            holder.ItemPrice = view.findViewById(R.id.ItemPrice);

            holder.textViewUnit = view.findViewById(R.id.textViewUnit);
            holder.textViewItemML = view.findViewById(R.id.textViewItemML);
            holder.textViewItemMLl = view.findViewById(R.id.textViewItemMLl);

            view.setTag(holder);
        }

        // The tag is read on both paths; for a fresh view it is the holder just stored above.
        holder = (Holder) view.getTag();

        MLYCInfo info = items.get(i);
        holder.textViewItemName.setText("名称：" + info.item_name);
        // item_no is trimmed, so it must be non-null, while the other fields are concatenated as
        // they are.
        holder.textViewItemNo.setText("货号：" + info.item_no.trim());
        // %.2f rounds to two decimals in the default locale, so 3.456 shows as "3.46".
        holder.textViewQty.setText("数量：" + String.format("%.2f", info.out_qty));
        holder.textViewAmount.setText("销售金额：" + String.format("%.2f", info.out_amt));
        holder.ItemPrice.setText("平均成本：" + String.format("%.2f", info.cost_price));
        // %s prints the value's default string form with no rounding, unlike the three fields
        // above.
        holder.textViewUnit.setText("销售成本：" + String.format("%s", info.avg_cost_amt));
        holder.textViewItemCls.setText("供应商：" + String.format("%s", info.main_supcust));
        holder.textViewItemML.setText("日期：" + String.format("%s", info.oper_date));
        // Both views are made visible on every bind, so they show even if the layout hides them by
        // default.
        holder.textViewItemML.setVisibility(View.VISIBLE);
        holder.textViewItemMLl.setVisibility(View.VISIBLE);
        holder.textViewItemMLl.setText("毛利：" + String.format("%s", info.avg_profit_amt));
        // The rate is multiplied by 100 and appended without formatting, unlike the two-decimal
        // fields.
        holder.textViewItemBrand.setText("毛利率：" + (info.avg_profit_rate * 100) + "%");

        return view;
    }

    /**
     * Caches all ten text views of the summary row.
     */
    private class Holder {
        private TextView textViewItemName;
        private TextView textViewQty;
        private TextView textViewAmount;

        private TextView textViewItemNo;
        private TextView textViewItemCls;
        private TextView textViewItemBrand;
        private TextView ItemPrice;
        private TextView textViewUnit;
        private TextView textViewItemML;
        private TextView textViewItemMLl;
    }
}
