/*
 * Shows presell query lines as numbered rows with code, name and formatted quantity, reading the
 * caller's list directly. It has no grouping, header or delete handling, and it reuses row views
 * through a tagged Holder.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.PresellQueryModel;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.ArrayList;

public class PresellQueryListViewAdapter extends BaseAdapter {

	/**
	 * Caller-owned list held by reference. Any change to it shows only after the caller calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<PresellQueryModel> models;

	Context context;

	public PresellQueryListViewAdapter(Context context,
			ArrayList<PresellQueryModel> models) {
		super();
		this.context = context;
		this.models = models;
	}

	public int getCount() {
		return models.size();
	}

	public Object getItem(int position) {
		return models.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is inflated only when convertView is null. Otherwise the Holder stored in its tag
	 * is reused, and every bound field is overwritten, so no stale text is left behind.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cell_presell_query, null);
			holder = new Holder();
			holder.textViewRow = (TextView) convertView
					.findViewById(R.id.textViewRow);
			holder.textViewGoodName = (TextView) convertView
					.findViewById(R.id.textViewGoodName);
			holder.textViewGoodCode = (TextView) convertView
					.findViewById(R.id.textViewGoodCode);
			holder.textViewGoodQty = (TextView) convertView
					.findViewById(R.id.textViewGoodQty);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PresellQueryModel model = models.get(position);
		// Row numbers are 1-based: position 0 shows "1".
		holder.textViewRow.setText(String.valueOf(position + 1));
		holder.textViewGoodCode.setText(model.item_no);
		// Unlike the bill variant, the name is shown as stored, without trimming or a null check.
		holder.textViewGoodName.setText(model.item_name);
		holder.textViewGoodQty
				.setText(ExtFunc.formatDoubleValue(model.sale_qnty));
		return convertView;
	}

	class Holder {
		TextView textViewRow;
		TextView textViewGoodName;
		TextView textViewGoodCode;
		TextView textViewGoodQty;
	}

}
