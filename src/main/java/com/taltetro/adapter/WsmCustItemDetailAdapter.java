/*
 * Feeds a ListView with WsmCusItemDetailInfo rows, one frag_wsm_custitem_detail layout per row,
 * each field shown as a Chinese label followed by its value. The caller supplies the list through
 * setDatas, getCount reads its size, and getView binds the entry at the requested position,
 * reusing recycled rows through a Holder kept in the view's tag.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.WsmCusItemDetailInfo;
import com.taltetro.mobilepos.R;

import java.util.List;

public class WsmCustItemDetailAdapter extends BaseAdapter{
	private Context context;
	private List<WsmCusItemDetailInfo> datas;
	/**
	 * Caches a row's eight TextViews so findViewById runs only when a row is first inflated, not
	 * each time it is recycled.
	 */
	private class Holder{
		private TextView textViewSheetNo,textViewApproveFlag,textViewBranchNo,textViewSupNo,textViewItemNo,
		textViewItemName,textViewSaleQty,textViewSaleAmount;
	}
	
	/**
	 * Keeps the caller's list by reference and notifies no observers, so a caller that wants the
	 * visible list redrawn calls notifyDataSetChanged afterwards.
	 */
	public void setDatas(List<WsmCusItemDetailInfo> datas) {
		this.datas = datas;
	}

	public List<WsmCusItemDetailInfo> getDatas() {
		return datas;
	}

	public WsmCustItemDetailAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not asked for any row before setDatas
		// supplies data.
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
			convertView=LayoutInflater.from(context).inflate(R.layout.frag_wsm_custitem_detail, null);
			Holder holder=new Holder();
			holder.textViewSheetNo=(TextView) convertView.findViewById(R.id.textViewSheetNo);
			holder.textViewApproveFlag=(TextView) convertView.findViewById(R.id.textViewApproveFlag);
			holder.textViewBranchNo=(TextView) convertView.findViewById(R.id.textViewBranchNo);
			holder.textViewSupNo=(TextView) convertView.findViewById(R.id.textViewSupNo);
			holder.textViewItemNo=(TextView) convertView.findViewById(R.id.textViewItemNo);
			holder.textViewItemName=(TextView) convertView.findViewById(R.id.textViewItemName);
			holder.textViewSaleQty=(TextView) convertView.findViewById(R.id.textViewSaleQty);
			holder.textViewSaleAmount=(TextView) convertView.findViewById(R.id.textViewSaleAmount);
			convertView.setTag(holder);
		}
		Holder holder=(Holder) convertView.getTag();
		WsmCusItemDetailInfo data=datas.get(position);
		
		holder.textViewSheetNo.setText("单据编号："+data.sheet_no);
		// Only an approve_flag of exactly "1" shows as approved (已审核); any other value shows as
		// unapproved (未审核).
		holder.textViewApproveFlag.setText("审核状态："+(data.approve_flag.equals("1")?"已审核":"未审核"));
		holder.textViewBranchNo.setText("门店编号："+data.branch_no);
		holder.textViewSupNo.setText("客户编号："+data.supcust_no);
		holder.textViewItemNo.setText("货号："+data.item_no);
		holder.textViewItemName.setText("品名："+data.item_name);
		holder.textViewSaleQty.setText("销售数量："+data.real_qty);
		// %.2f rounds sub_amt to two decimals, so 12.5 shows as 12.50 and 3.456 as 3.46.
		holder.textViewSaleAmount.setText("销售金额："+String.format("%.2f", data.sub_amt));
		
		return convertView;
	}

}
