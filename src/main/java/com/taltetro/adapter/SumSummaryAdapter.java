/*
 * Shows one sales summary record per row as eight labelled text fields: name, item number,
 * quantity, amount, unit price, size, brand and category. The list is fixed at construction and
 * read directly by getView, and getCount treats a null list as empty. Quantity, amount and price
 * are printed with two decimals.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.SumSummaryInfo;
import com.taltetro.mobilepos.R;

import java.util.List;

public class SumSummaryAdapter extends BaseAdapter {
    private Context context;
    private List<SumSummaryInfo> items;

    public SumSummaryAdapter(Context context, List<SumSummaryInfo> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int index) {
        // Returns the position itself, not the record; callers who need the record must index the
        // list they passed in.
        return index;
    }

    public long getItemId(int id) {
        return id;
    }

    public View getView(int id, View view, ViewGroup viewGroup) {
        if(view==null){
            // A row is inflated only when none is recycled, and its holder is stored as the tag so
            // the lookup after this block works on both paths.
            view= LayoutInflater.from(context).inflate(R.layout.spsale_summary,null);
            Holder holder = new Holder();
            holder.textViewItemName=(TextView)view.findViewById(R.id.textViewItemName);
            holder.textViewQty=(TextView)view.findViewById(R.id.textViewQty);
            holder.textViewAmount=(TextView)view.findViewById(R.id.textViewAmount);
            holder.textViewItemNo=(TextView)view.findViewById(R.id.textViewItemNo);
            holder.textViewItemCls=(TextView)view.findViewById(R.id.textViewItemCls);
            holder.textViewItemBrand=(TextView)view.findViewById(R.id.textViewItemBrand);
            holder.ItemPrice=(TextView)view.findViewById(R.id.ItemPrice);
            holder.textViewUnit=(TextView)view.findViewById(R.id.textViewUnit);
            view.setTag(holder);
        }
        // Both paths meet here, because a fresh row already carries the tag set just above.
        Holder holder=(Holder)view.getTag();
        SumSummaryInfo forecast = items.get(id);
        holder.textViewItemName.setText("名称："+forecast.item_name);
        holder.textViewItemNo.setText("货号：" + forecast.item_no);
        // "%.2f" uses the default locale, so 3.5 shows as 3.50, and some locales print a comma as
        // the decimal separator.
        holder.textViewQty.setText("数量：" + String.format("%.2f",forecast.sale_qty));
        holder.textViewAmount.setText("金额：" + String.format("%.2f",forecast.sale_amt));
        holder.ItemPrice.setText("单价：" + String.format("%.2f",forecast.sale_price));
        // A missing size, or the literal text "null" in the data, shows as an empty value after
        // the label.
        String size=TextUtils.isEmpty(forecast.item_size) || TextUtils.equals("null",forecast.item_size)?"":forecast.item_size;
        holder.textViewUnit.setText("规格："+size);
        // Brand and category are not checked, so a null value prints as the text "null" after its
        // label.
        holder.textViewItemBrand.setText("品牌："+forecast.pp_name);
        holder.textViewItemCls.setText("类别："+forecast.item_clsname);
        return view;
    }


    /**
     * Views of one row, found once when it is inflated.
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
    }
}
