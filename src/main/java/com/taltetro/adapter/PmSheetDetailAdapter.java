/*
 * Binds a list of sheet-detail rows to recycled list-item views, one row per position. The
 * constructor reads two settings once. The setters only store display flags, and getView reads
 * them on every bind, so a flag change shows once the list next redraws. Only setDatas calls
 * notifyDataSetChanged. For each row, getView can hide the category header when the class code
 * prefix-matches the previous row's, masks prices when they are not granted, and picks the
 * subtotal source. It also colours the source-order quantity by how the real quantity compares to
 * it.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetro.dao.DbDao;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.util.ExtFunc;

import java.util.List;

/**
 * 单据明细容器
 */
public class PmSheetDetailAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Rows to show, kept by reference; null is allowed and makes getCount report 0.
	 */
	private List<t_pm_sheet_detail> datas;

	private String TAG = "PmSheetDetailAdapter";

	//是否显示本店库存
	private boolean mbStockQtyShow = false;
	//控制金额
	private boolean mbGrantPrice = true;
	//是否显示类别
	private boolean mbByClass = true;
	//选中位置
	private int mSelectedIndex = -1;
	//是否为引进
	private boolean isIntroduce = false;

	// 是否显示其他信息
	private boolean mExtraShow = false;

	//是否只显示备注
	private boolean mOnlyMemoShow = false;

	/**
	 * Read once in the constructor; when true the code field falls back to item_no, otherwise to
	 * item_subno.
	 */
	boolean isShowItemNo ;

	public void setIntroduce(boolean introduce) {
		isIntroduce = introduce;
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}
	/**
	 * Does not notify the list, so the grey highlight moves only when rows are next rebound; -1
	 * matches no position.
	 */
	public void setSelectedIndex(int mSelectedIndex) {
		this.mSelectedIndex = mSelectedIndex;
	}

	/**
	 * System parameter read once at construction with an empty default; only "Y" lets getView show
	 * the stored sub_amt for PI and RO rows.
	 */
	private final String isGetPriceForAll;

	/**
	 * Like the other flag setters here, this only stores the value; rows pick it up on their next
	 * getView.
	 */
	public void setStockQtyShow(boolean mbStockQtyShow) {
		this.mbStockQtyShow = mbStockQtyShow;
	}


	public void setPriceGrant(boolean grantPrice) {
		this.mbGrantPrice = grantPrice;
	}

	public void setIsShowClss(boolean isShowClss) {
		this.mbByClass = isShowClss;
	}

	/**
	 * Stores the caller's list itself, so later edits to that list appear on the next rebind;
	 * unlike the flag setters it refreshes the view at once.
	 */
	public void setDatas(List<t_pm_sheet_detail> datas) {
		this.datas = datas;
		this.notifyDataSetChanged();
	}


	public List<t_pm_sheet_detail> getDatas() {
		return datas;
	}

	public void setExtraShowShow(boolean mExtraShow) {
		this.mExtraShow = mExtraShow;
	}
	
	public void setIsOnlyMemoShow(boolean mOnlyMemoShow){
		this.mOnlyMemoShow = mOnlyMemoShow;
	}

	/**
	 * Both settings are cached here, so later changes to them are not seen by this adapter
	 * instance.
	 */
	public PmSheetDetailAdapter(Context mContext) {
		this.mContext = mContext;
		isShowItemNo = SystemSettingUtils.getIsSheetShowItemNoTrue();
		isGetPriceForAll = DbDao.getSysParms("IsGetPriceForAll","");

	}

	@Override
	public int getCount() {
		if (datas == null) {
			return 0;
		}
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id names a slot, not a particular detail row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated only when none is recycled; child lookups are cached in a holder
		// stored as the view's tag and reused on later binds.
		viewHolder holder = null;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lv_sheet_detail_item, null);
			holder.tvRowId = (TextView) convertView.findViewById(R.id.tvRowId);
			holder.mTvItemNo = (TextView) convertView
					.findViewById(R.id.tv_item_no);
			holder.mTvQty = (TextView) convertView.findViewById(R.id.tv_qty);
			holder.mTvPrice = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.mTvSubMoney = (TextView) convertView
					.findViewById(R.id.tv_sub_money);
			holder.mTvItemName = (TextView) convertView
					.findViewById(R.id.tv_item_name);
			holder.mTvUnitNo = (TextView) convertView
					.findViewById(R.id.tv_unit_no);
			holder.tv_stock_txt = (TextView) convertView
					.findViewById(R.id.tv_stock_txt);
			holder.tv_stock_qty = (TextView) convertView
					.findViewById(R.id.tv_stock_qty);
			holder.tv_sym1 = (TextView) convertView.findViewById(R.id.tv_sym1);
			holder.tv_sym2 = (TextView) convertView.findViewById(R.id.tv_sym2);
			// 扩展信息
			holder.layout_extra = (LinearLayout) convertView
					.findViewById(R.id.layout_extra);
			holder.tv_gift_qty = (TextView) convertView
					.findViewById(R.id.tv_gift_qty);
			holder.tv_meno = (TextView) convertView.findViewById(R.id.tv_meno);
			holder.tv_batch_number = (TextView) convertView
					.findViewById(R.id.tv_batch_number);
			holder.tv_order_qty = (TextView) convertView.findViewById(R.id.tv_order_qty);
			holder.tv_sub_no = (TextView) convertView.findViewById(R.id.tv_sub_no);
			holder.tv_cls = (TextView) convertView.findViewById(R.id.tv_cls);
			holder.sure = (ImageView) convertView.findViewById(R.id.sure);
			//箱信息
			holder.layout_large = (LinearLayout) convertView.findViewById(R.id.layout_large);
			holder.tv_large_qty = (TextView) convertView.findViewById(R.id.tv_large_qty);
			holder.tv_purchase_spec = (TextView) convertView.findViewById(R.id.tv_purchase_spec);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		t_pm_sheet_detail bean = datas.get(position);

		boolean isDuplicate = false;
		if (mbByClass) {
			//检查类别是否与上一条同属一类
			if (position > 0 && !TextUtils.isEmpty(bean.item_clsno)
					&& !TextUtils.isEmpty(datas.get(position - 1).item_clsno)) {

				// Whichever code is longer must start with the shorter one. Example: previous
				// "01", current "0101" gives a duplicate and the header is hidden. Previous
				// "0102", current "01" also hides it. "01" vs "02" has equal length, takes the
				// else branch, fails startsWith, and shows the header.
				if (bean.item_clsno.trim().length() > datas
						.get(position - 1).item_clsno.trim().length()){
					isDuplicate = bean.item_clsno.trim().startsWith(datas
									.get(position - 1).item_clsno.trim());
				}else {
					isDuplicate = datas.get(position - 1).item_clsno.trim()
							.startsWith(bean.item_clsno.trim());
				}
			}
			// Row 0, and any row where either class code is empty, always shows the header because
			// isDuplicate stays false.
			if (position != 0 && isDuplicate) {
				holder.tv_cls.setVisibility(View.GONE);
			} else {
				holder.tv_cls.setVisibility(View.VISIBLE);
				// Header reads name then code in parentheses; an empty name or code contributes
				// nothing.
				String cls_name = TextUtils.isEmpty(bean.item_clsname) ? ""
						: bean.item_clsname.trim();
				String cls_no = TextUtils.isEmpty(bean.item_clsno) ? ""
						: "(" + bean.item_clsno.trim() + ")";
				holder.tv_cls.setText("类别：" + cls_name + cls_no);
			}
		} else {
			holder.tv_cls.setVisibility(View.GONE);
		}

		holder.tvRowId.setText(String.valueOf(position+1));

		String color_name = "";
		String size_name = "";
		String item_name = "";

		// Name line is name, colour and size separated by spaces; a non-empty item_size is
		// appended in parentheses, and empty parts still leave their spaces.
		if(TextUtils.isEmpty(bean.item_size)){
			item_name = TextUtils.isEmpty(bean.item_name) ? "" : bean.item_name.trim();
			color_name = TextUtils.isEmpty(bean.color_name) ? "" : bean.color_name;
			size_name = TextUtils.isEmpty(bean.size_name) ? "" : bean.size_name;
			String tempItemName = String.format("%s %s %s", item_name, color_name, size_name);
			holder.mTvItemName.setText(tempItemName);
		}else{
			item_name = TextUtils.isEmpty(bean.item_name) ? "" : bean.item_name.trim();
			color_name = TextUtils.isEmpty(bean.color_name) ? "" : bean.color_name;
			size_name = TextUtils.isEmpty(bean.size_name) ? "" : bean.size_name;
			String item_size = bean.item_size.trim();// 规格
			String tempItemName = String.format("%s %s %s(%s)", item_name, color_name, size_name, item_size);
			holder.mTvItemName.setText(tempItemName);
		}

		// 单位
		if (!TextUtils.isEmpty(bean.unit_no)) {
			holder.mTvUnitNo.setText(bean.unit_no.trim());
		} else {
			holder.mTvUnitNo.setText("");
		}

		// 货号
		if (bean.batch_number == null || TextUtils.isEmpty(bean.batch_number.trim())) {
			// With no batch, the code field prefers a non-blank barcode and falls back to item_no
			// or item_subno by isShowItemNo, or empty text.
			holder.tv_batch_number.setVisibility(View.GONE);

			if (isShowItemNo){
				holder.mTvItemNo.setText((bean.item_barcode == null || TextUtils.isEmpty(bean.item_barcode.trim())) ? (!TextUtils.isEmpty(bean.item_no) ? bean.item_no.trim() : "") : bean.item_barcode.trim());
			}else {
				holder.mTvItemNo.setText((bean.item_barcode == null ||TextUtils.isEmpty(bean.item_barcode.trim())) ? (!TextUtils.isEmpty(bean.item_subno) ? bean.item_subno.trim() : "") : bean.item_barcode.trim());
			}
		} else {
			// With a batch, the barcode is skipped and the batch number gets its own field.
			holder.tv_batch_number.setVisibility(View.VISIBLE);
			holder.tv_batch_number.setText(String.format("批次:%s", bean.batch_number.trim()));

			if (isShowItemNo){
				holder.mTvItemNo.setText(!TextUtils.isEmpty(bean.item_no) ? bean.item_no.trim() : "");
			}else {
				holder.mTvItemNo.setText(!TextUtils.isEmpty(bean.item_subno) ? bean.item_subno.trim() : "");
			}
		}

		//库存数量
		holder.tv_stock_qty.setText(ExtFunc.formatDoubleValue(bean.stock_qty));
		// 数量
		holder.mTvQty.setText(ExtFunc.formatDoubleValue4(bean.real_qty));
		// Without price grant both price and subtotal show *** and no subtotal is computed.
		if (!mbGrantPrice) {
			// 不显示价格
			holder.mTvPrice.setText("***");
			holder.mTvSubMoney.setText("***");
		} else {
			// 价格
			holder.mTvPrice.setText(ExtFunc.formatDoubleValue4(bean.valid_price));
			// Computed subtotal is price times real quantity rounded to 4 decimals, e.g. 2.5 × 3 =
			// 7.5.
			double sub = ExtFunc.round(bean.valid_price * bean.real_qty, 4);

			if (bean != null) {
				if (bean.sub_amt > 0) {
					// The stored sub_amt replaces the computed subtotal only when it is positive,
					// trans_no is PI or RO, and the parameter is "Y"; every other case shows the
					// computed value.
					if ((TextUtils.equals("PI", bean.trans_no) ||
							TextUtils.equals("RO", bean.trans_no))
							&& TextUtils.equals("Y", isGetPriceForAll)) {
						holder.mTvSubMoney.setText(ExtFunc.formatDoubleValue4(bean.sub_amt));
					}else {
						holder.mTvSubMoney.setText(ExtFunc.formatDoubleValue4(sub));
					}
				}else {
					holder.mTvSubMoney.setText(ExtFunc.formatDoubleValue4(sub));
				}
			}else {
				holder.mTvSubMoney.setText(ExtFunc.formatDoubleValue4(sub));
			}
		}

		// Turning stock display off hides both the label and the value.
		if (!mbStockQtyShow) {
			holder.tv_stock_txt.setVisibility(View.GONE);
			holder.tv_stock_qty.setVisibility(View.GONE);
		} else {
			holder.tv_stock_txt.setText("本店库存:");
		}
		// A row whose item_stock is false shows the unmanaged-stock text; otherwise the quantity,
		// or *** when stock display is off.
		if (bean.item_stock) {
			holder.tv_stock_qty.setText(mbStockQtyShow ? ExtFunc
					.formatDoubleValue(bean.stock_qty) : "***");
		} else {
			holder.tv_stock_qty.setText("不管理库存");
		}


		// Every row sets its background, because a recycled view would otherwise keep a previous
		// row's highlight.
		if (position == mSelectedIndex) {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.light_grey));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
		}
		//扩展信息
		if(mOnlyMemoShow){//只显示备注
			// Memo-only mode hides gift quantity and collapses the whole extra block when the memo
			// is empty.
			holder.tv_gift_qty.setVisibility(View.GONE);
			if(TextUtils.isEmpty(bean.memo)){
				holder.layout_extra.setVisibility(View.GONE);
				holder.tv_meno.setVisibility(View.GONE);
			}else{
				holder.layout_extra.setVisibility(View.VISIBLE);
				holder.tv_meno.setVisibility(View.VISIBLE);
				holder.tv_meno.setText(String.format("备注:%s", bean.memo));
			}
		}else{
			// Outside memo-only mode the block follows mExtraShow, with gift quantity to 4
			// decimals and the memo printed as is.
			holder.layout_extra.setVisibility(mExtraShow ? View.VISIBLE
					: View.GONE);
			holder.tv_gift_qty.setText(String.format("赠送数量:%s",
					ExtFunc.formatDoubleValue4(bean.gift_qty)));
			holder.tv_meno.setText(String.format("备注:%s", bean.memo));
		}

		// flag marks an introduced sheet: the row's sheet_no or the adapter-wide voucher number
		// starts with YX.
		boolean flag = false;
		// 引进单号以YX开头
		if((!TextUtils.isEmpty(bean.sheet_no) && bean.sheet_no.startsWith("YX"))  || (!TextUtils.isEmpty(voucher_no) && voucher_no.startsWith("YX"))){
			flag = true;
		}
		// 源单数
		if(bean.order_qty <= 0){
			// A row with no source quantity gets the blue not-in-source note only in introduce
			// mode and only when flag is false.
			if (isIntroduce && !flag){
				holder.tv_order_qty.setVisibility(View.VISIBLE);
				holder.tv_order_qty.setTextColor(mContext.getResources().getColor(R.color.blue));
				holder.tv_order_qty.setText("不在源单");
				holder.sure.setVisibility(View.GONE);
			}else {
				holder.tv_order_qty.setVisibility(View.GONE);
				holder.sure.setVisibility(View.GONE);
			}
		} else {
			holder.tv_order_qty.setVisibility(View.VISIBLE);
			// Colour shows progress against the source quantity: zero real quantity is grey, exact
			// equality is red with the check mark, anything else is blue. Example: order 10, real
			// 10 gives red plus check; order 10, real 4 gives blue.
			if (bean.real_qty == 0){
				holder.tv_order_qty.setTextColor(mContext.getResources().getColor(R.color.gray));
				holder.tv_order_qty.setText(String.format("源单数:%s", ExtFunc.formatDoubleValue4(bean.order_qty)));
				holder.sure.setVisibility(View.GONE);
			} else if (bean.order_qty == bean.real_qty) {
				holder.tv_order_qty.setTextColor(mContext.getResources().getColor(R.color.red));
				holder.tv_order_qty.setText(String.format("源单数:%s", ExtFunc.formatDoubleValue4(bean.order_qty)));
				holder.sure.setVisibility(View.VISIBLE);
			} else {
				holder.tv_order_qty.setTextColor(mContext.getResources().getColor(R.color.blue));
				holder.tv_order_qty.setText(String.format("源单数:%s", ExtFunc.formatDoubleValue4(bean.order_qty)));
				holder.sure.setVisibility(View.GONE);
			}
		}

		//自编码

		if (bean.item_subno != null && !TextUtils.isEmpty(bean.item_subno.trim())) {
			// Shown only when the sub-number is non-blank; the text itself is not trimmed.
			holder.tv_sub_no.setText(String.format("自编码:%s", bean.item_subno));
			holder.tv_sub_no.setVisibility(View.VISIBLE);
		} else {
			holder.tv_sub_no.setVisibility(View.GONE);
		}
		
		// Box info appears only for a purchase spec above 1, e.g. spec 12 shows the box count and
		// 12.
		if(bean.purchase_spec > 1) {
			//箱信息
			holder.layout_large.setVisibility(View.VISIBLE);
			holder.tv_large_qty.setText(String.format("箱数:%s", bean.large_qty));
			holder.tv_purchase_spec.setText(String.format("规格:%s", bean.purchase_spec));
		} else {
			holder.layout_large.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Empty until setvoucherNo is called, so until then only each row's own sheet_no can set flag;
	 * the value applies to every row.
	 */
	private String voucher_no = "";
	public void setvoucherNo(String voucher_no) {
		this.voucher_no = voucher_no;
	}

	/**
	 * Cached child views of one inflated row, kept in the row view's tag.
	 */
	private class viewHolder {
		TextView tvRowId, mTvItemNo, mTvQty, mTvPrice, mTvSubMoney, mTvUnitNo,
				mTvItemName, tv_stock_txt, tv_stock_qty, tv_sym1, tv_sym2,tv_gift_qty;
		LinearLayout layout_extra,layout_large;
		TextView tv_meno, tv_batch_number, tv_order_qty, tv_sub_no, tv_cls,tv_large_qty,tv_purchase_spec;
		ImageView sure;
	}
}
