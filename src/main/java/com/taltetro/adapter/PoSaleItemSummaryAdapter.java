/*
 * Shows purchase-summary rows as labelled text fields, one SummaryOfPurchasedGoods per position.
 * setDatas only stores the list and does not notify the view, so the caller triggers the refresh.
 * getView inflates a layout only when no view is recycled and keeps the child lookups in a holder
 * held as the view's tag.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.SummaryOfPurchasedGoods;
import com.taltetro.mobilepos.R;

import java.util.List;

public class PoSaleItemSummaryAdapter extends BaseAdapter {
    private Context context;
    private List<SummaryOfPurchasedGoods> datas;

    /**
     * Does not call notifyDataSetChanged; the list shows the new rows only after the caller
     * refreshes it.
     */
    public void setDatas(List<SummaryOfPurchasedGoods> datas) {
        this.datas = datas;
    }

    public List<SummaryOfPurchasedGoods> getDatas() {
        return datas;
    }

    public PoSaleItemSummaryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
         // A null list counts as empty, so the view asks for no rows.
         if(datas == null){
             return 0;

         }
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the summary row; the rows are reached through
        // getDatas.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is built only with a new view, and both paths read it back from the tag
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.frag_po_saleitem_summary, null);
            Holder holder = new Holder();
            holder.textViewOperNo = (TextView) convertView.findViewById(R.id.textViewOperNo);
            holder.textViewBrandName = (TextView) convertView.findViewById(R.id.textViewBrandName);
            holder.textViewClsName = (TextView) convertView.findViewById(R.id.textViewClsName);
            holder.textViewItemNo = (TextView) convertView.findViewById(R.id.textViewItemNo);
            holder.textViewItemName = (TextView) convertView.findViewById(R.id.textViewItemName);
            holder.textViewSaleQty = (TextView) convertView.findViewById(R.id.textViewSaleQty);
            holder.textViewGiveQty = (TextView) convertView.findViewById(R.id.textViewGiveQty);
            holder.textViewReturnQty = (TextView) convertView.findViewById(R.id.textViewReturnQty);
            holder.textViewGoodsUnit = (TextView) convertView.findViewById(R.id.textViewGoodsUnit);
            holder.textViewSaleAmount = (TextView) convertView.findViewById(R.id.textViewSaleAmount);
            convertView.setTag(holder);
        }
        Holder tag = (Holder) convertView.getTag();
        SummaryOfPurchasedGoods purchasedGoods = datas.get(position);
        // Each label is joined to the raw field value, so a null field shows as the text "null".
        tag.textViewOperNo.setText("主供应商：" + purchasedGoods.main_supcust);
        tag.textViewBrandName.setText("品牌：" + purchasedGoods.brand_name);
        tag.textViewClsName.setText("类别：" + purchasedGoods.item_clsno);
        tag.textViewItemNo.setText("货号：" + purchasedGoods.item_no);
        tag.textViewItemName.setText("品名：" + purchasedGoods.item_name);
        tag.textViewSaleQty.setText("采购数量：" + purchasedGoods.real_qty);
        tag.textViewGiveQty.setText("赠送数量：" + purchasedGoods.give_qty);
        tag.textViewReturnQty.setText("退货数量：" + purchasedGoods.return_qty);
        tag.textViewGoodsUnit.setText("规格：" + purchasedGoods.item_size);
        // Amount uses %.2f in the default locale, e.g. 7.5 shows as 7.50.
        tag.textViewSaleAmount.setText("销售金额：" + String.format("%.2f",purchasedGoods.sub_amt));

        return convertView;
    }

    /**
     * Child views looked up once per inflated row.
     */
    private class Holder {
        private TextView textViewOperNo;
        private TextView textViewBrandName;
        private TextView textViewClsName;
        private TextView textViewItemNo;
        private TextView textViewItemName;
        private TextView textViewSaleQty;
        private TextView textViewGiveQty;
        private TextView textViewReturnQty;
        private TextView textViewGoodsUnit;
        private TextView textViewSaleAmount;
    }
}
