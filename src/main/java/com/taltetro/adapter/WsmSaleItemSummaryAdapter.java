/*
 * Feeds a ListView with per-item sales summary rows (WsmSaleItemSummaryInfo), inflating
 * frag_wsm_saleitem_summary for each and filling ten labelled fields: salesman number, brand,
 * class name, item number and name, sold, given and returned quantities, unit, and amount.
 * setDatas hands the list in, getCount sizes the list view from it, and getView binds one entry
 * per position, reusing recycled rows through a Holder stored in the view's tag.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.WsmSaleItemSummaryInfo;
import com.taltetro.mobilepos.R;

import java.util.List;

public class WsmSaleItemSummaryAdapter extends BaseAdapter{
	private Context context;
	private List<WsmSaleItemSummaryInfo> datas;
	/**
	 * Caches the ten TextViews of one row so the lookups happen once per inflated view rather than
	 * on every bind.
	 */
	private class Holder{
		private TextView textViewOperNo,textViewBrandName,textViewClsName,textViewItemNo,
		textViewItemName,textViewSaleQty,textViewGiveQty,textViewReturnQty,textViewGoodsUnit,textViewSaleAmount;
	}
	
	/**
	 * Stores the list by reference without notifying observers; to refresh a shown list the caller
	 * follows this with notifyDataSetChanged.
	 */
	public void setDatas(List<WsmSaleItemSummaryInfo> datas) {
		this.datas = datas;
	}

	public List<WsmSaleItemSummaryInfo> getDatas() {
		return datas;
	}

	public WsmSaleItemSummaryAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, which keeps getView from being reached before data
		// arrives.
		return datas==null?0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.frag_wsm_saleitem_summary, null);
			Holder holder=new Holder();
			holder.textViewOperNo=(TextView) convertView.findViewById(R.id.textViewOperNo);
			holder.textViewBrandName=(TextView) convertView.findViewById(R.id.textViewBrandName);
			holder.textViewClsName=(TextView) convertView.findViewById(R.id.textViewClsName);
			holder.textViewItemNo=(TextView) convertView.findViewById(R.id.textViewItemNo);
			holder.textViewItemName=(TextView) convertView.findViewById(R.id.textViewItemName);
			holder.textViewSaleQty=(TextView) convertView.findViewById(R.id.textViewSaleQty);
			holder.textViewGiveQty=(TextView) convertView.findViewById(R.id.textViewGiveQty);
			holder.textViewReturnQty=(TextView) convertView.findViewById(R.id.textViewReturnQty);
			holder.textViewGoodsUnit=(TextView) convertView.findViewById(R.id.textViewGoodsUnit);
			holder.textViewSaleAmount=(TextView) convertView.findViewById(R.id.textViewSaleAmount);
			// Storing the holder in the tag is what lets the read just below work for recycled
			// views as well as new ones.
			convertView.setTag(holder);
		}
		Holder holder=(Holder) convertView.getTag();
		WsmSaleItemSummaryInfo data=datas.get(position);
		
		// The salesman-number label (业务员编号) is filled from order_man.
		holder.textViewOperNo.setText("业务员编号："+data.order_man);
		holder.textViewBrandName.setText("品牌："+data.brand_name);
		holder.textViewClsName.setText("类名："+data.item_clsname);
		holder.textViewItemNo.setText("货号："+data.item_no);
		holder.textViewItemName.setText("品名："+data.item_name);
		holder.textViewSaleQty.setText("销售数量："+data.real_qty);
		holder.textViewGiveQty.setText("赠送数量："+data.give_qty);
		holder.textViewReturnQty.setText("退货数量："+data.return_qty);
		holder.textViewGoodsUnit.setText("单位："+data.unit_no);
		// sub_amt is rounded to two decimals with %.2f, so 7 shows as 7.00 and 2.345 as 2.35.
		holder.textViewSaleAmount.setText("销售金额："+String.format("%.2f", data.sub_amt));
		
		return convertView;
	}

}
