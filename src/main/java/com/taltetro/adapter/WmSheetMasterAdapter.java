/*
 * Shows a list of sheet master records as ListView rows, one record per row, reusing inflated rows
 * through a holder stored in each view's tag. Callers hand over the record list with setDatas and
 * set the mode flags before the list is drawn. getView reads those flags on every bind to choose
 * the label on the branch line, whether an order status line appears, and whether phone and
 * address are hidden. Each row shows sheet number, quantity, operator, date and memo, and may also
 * show customer name, approval text and a referenced marker.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.commom.ProductFunction;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.List;

public class WmSheetMasterAdapter extends BaseAdapter {
	private String TAG = "WmSheetMasterAdapter";
	private List<t_pm_sheet_master> datas;
	/**
	 * Mode flags, all false by default and read on each bind; the branch label checks MO or IO
	 * first, then MI, then RI, and falls back to the sending-warehouse label.
	 */
	private boolean isMO = false;
	private boolean isIO = false;
	private boolean isMI = false;
	private boolean isRI = false;
	private boolean isDI = false;
	/**
	 * When true, getView hides the phone and address lines.
	 */
	private boolean isIntroduce = false;
	private Context mContext;
	
	public WmSheetMasterAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Keeps the list reference as given; the adapter does not notify the view itself, so callers
	 * trigger a refresh after changing it.
	 */
	public void setDatas(List<t_pm_sheet_master> datas) {
		this.datas = datas;
	}

	public List<t_pm_sheet_master> getDatas() {
		return datas;

	}
	public void setRI(boolean isRI) {
		this.isRI = isRI;
	}
	public void setMO(boolean isMO) {
		this.isMO = isMO;
	}
	public void setMI(boolean isMI) {
		this.isMI = isMI;
	}
	public void setDI(boolean isDI) {
		this.isDI = isDI;
	}
	public void setIntroduce(boolean isIntroduce) {
		this.isIntroduce = isIntroduce;
	}

	@Override
	public int getCount() {
		// A list that was never set counts as zero rows, so the ListView simply shows nothing.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		View view;
		// Only a fresh row is inflated and has its views looked up; a recycled row gets its cached
		// holder back from the tag, so every field below must be reset on each bind.
		if (convertView == null) {
			holder = new viewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.lv_pm_sheet_master_item, null);
			holder.mTvSheetNo = (TextView) view.findViewById(R.id.tv_sheet_no);
			holder.mTvQty = (TextView) view.findViewById(R.id.tv_qty);
			holder.mTvApprove = (TextView) view.findViewById(R.id.tv_approve);
			holder.mTvSendBranch = (TextView) view
					.findViewById(R.id.tv_send_branch);
			holder.mTvOperId = (TextView) view.findViewById(R.id.tv_oper_id);
			holder.mTvOperDate = (TextView) view.findViewById(R.id.tv_oper_date);
			holder.textViewAddress = ((TextView) view.findViewById(R.id.textViewAddress));
			holder.textViewTel = (TextView) view.findViewById(R.id.textViewTel);
			holder.textViewMemo = (TextView) view.findViewById(R.id.textViewMemo);
			holder.layout_addrtel = view.findViewById(R.id.layout_addrtel);
			holder.layout_memo = view.findViewById(R.id.layout_memo);
			holder.mTv_supcust_name = (TextView) view
					.findViewById(R.id.tv_supcust_name);
			holder.mTvIsReferenced = (TextView) view.findViewById(R.id.tv_is_referenced);
			holder.mTvStatus = (TextView) view.findViewById(R.id.textViewStatus);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (viewHolder) view.getTag();
		}
		t_pm_sheet_master item = datas.get(position);//求取 t_pm_sheet_master 的值
		holder.mTvSheetNo.setText(item.sheet_no);
		holder.mTvQty.setText(String.format("商品数量："+"%s", ExtFunc.formatDoubleValue(item.total_qty)));
		// Example: with isMI and isRI both true, the MI branch wins and the row shows the
		// transfer-out warehouse label.
		if (isMO || isIO) {
			holder.mTvSendBranch.setText(String.format("收货仓库："+"%s", item.branch_name));
		} else if (isMI) {
			holder.mTvSendBranch.setText(String.format("调出仓库："+"%s", item.branch_name));
		} else if (isRI){
			holder.mTvSendBranch.setText(String.format("退货仓库："+"%s", item.branch_name));
		} else {
			holder.mTvSendBranch.setText(String.format("发货仓库："+"%s", item.branch_name));
		}
		holder.mTvOperId.setText(String.format("操作员："+"%s", item.oper_id));
		holder.mTvOperDate.setText(String.format("制单时间："+"%s", item.oper_date));
		// A name made only of spaces trims to empty and hides the customer line, just as null
		// does.
		if (item.supcust_name == null || TextUtils.isEmpty(item.supcust_name.trim())) {
			holder.mTv_supcust_name.setVisibility(View.GONE);
		} else {
			holder.mTv_supcust_name.setVisibility(View.VISIBLE);
			holder.mTv_supcust_name.setText(String.format("客户："+"%s", item.supcust_name));
		}
		String approve_flag = item.approve_flag;
		// Only "0" and "1" set the text; any other value, or an empty one, leaves the text empty.
		holder.mTvApprove.setText("");
		if (!TextUtils.isEmpty(approve_flag)) {
			if (approve_flag.equals("0")) {
				holder.mTvApprove.setText("未审核");
			} else if (approve_flag.equals("1")) {
				holder.mTvApprove.setText("已审核");
			}
		}
		
		holder.layout_addrtel.setVisibility(View.VISIBLE);
		holder.layout_memo.setVisibility(View.GONE);
		holder.layout_memo.setVisibility(View.VISIBLE);
		holder.textViewMemo.setText(String.format("备注："+"%s", item.other1));
		// The status line appears only in MO mode when ProductFunction.isOrderStatus() is true; a
		// null status prints the label with nothing after it.
		if (isMO && ProductFunction.isOrderStatus()) {
			holder.mTvStatus.setVisibility(View.VISIBLE);
			String order_status = "";
			if (item.order_status != null) {
				order_status = item.order_status;
			}
			holder.mTvStatus.setText(String.format("状态："+"%s", order_status));
		} else {
			holder.mTvStatus.setVisibility(View.GONE);
		}
		holder.textViewAddress.setText(String.format("地址："+"%s", item.supcust_addr != null ? item.supcust_addr: ""));
		holder.textViewTel.setText(String.format("电话："+"%s", item.supcust_tel != null ? item.supcust_tel : "                  "));
		// Only a value of "1", in any case, shows the referenced marker; null or any other value
		// hides it, and both branches set visibility so recycled rows stay correct.
		if ((item.is_referenced != null) && (item.is_referenced.equalsIgnoreCase("1"))) {
			holder.mTvIsReferenced.setVisibility(View.VISIBLE);
		} else {
			holder.mTvIsReferenced.setVisibility(View.GONE);
		}
		// Phone and address are hidden here only when introduce mode is on; this branch never
		// makes them visible again.
		if (isIntroduce) {
			holder.textViewTel.setVisibility(View.GONE);
			holder.textViewAddress.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Caches one row's child views so getView does not repeat findViewById on recycled rows.
	 */
	private class viewHolder {
		TextView mTvSheetNo;
		TextView mTvQty;
		TextView mTvApprove;
		TextView mTvSendBranch;
		TextView mTvOperId;
		TextView mTvOperDate;
		TextView textViewAddress;
		TextView textViewTel;
		TextView textViewMemo;
		View layout_addrtel;
		View layout_memo;
		TextView mTv_supcust_name;
		TextView mTvIsReferenced;
		TextView mTvStatus;
	}
	
	public void setIO(boolean IO) {
		isIO = IO;
	}
}
