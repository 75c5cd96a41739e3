/*
 * Binds stock-count detail rows (t_im_check_detail) to list rows. Each row shows a row number,
 * item code, built-up name, unit, stock quantity, counted quantity, optional batch, and plus/minus
 * icons. The caller supplies the list through setDatas and must refresh the list view itself;
 * getView reads the list directly by position. Taps on the icons are not handled here but
 * forwarded, with the row position, to the OnAddSubListener given at construction. The row chosen
 * through setSelectedIndex is painted light grey, and every other row white.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.data.t_im_check_detail;
import com.taltetro.interfaces.OnAddSubListener;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.util.ExtFunc;

import java.util.List;

public class PdSheetGoodsAdapter extends BaseAdapter{
    private String TAG = "PdSheetGoodsAdapter";
    private Context mContext;
    private List<t_im_check_detail> datas;
    /**
     * -1 matches no position, so no row is highlighted until a selection is set.
     */
    private int mSelectedIndex = -1;//选中的行号
    /**
     * Read once in the constructor, so a change in the grant only takes effect in a new adapter.
     */
    private boolean mStockQtyFlag =true;
    /**
     * May be null, in which case icon taps do nothing.
     */
    private OnAddSubListener mOnAddSubListener;
    private boolean isScannerMode = false;

    public PdSheetGoodsAdapter(Context context, OnAddSubListener onAddSubListener) {
        this.mContext = context;
        this.mOnAddSubListener = onAddSubListener;
        mStockQtyFlag = Utils.hasMenuGrant("D003",14);//如果没有权限看库存数则显示***
    }

    public boolean getScannerMode() {
        return isScannerMode;
    }

    public void setScannerMode(boolean scannerMode) {
        isScannerMode = scannerMode;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
    }

    public void setDatas(List<t_im_check_detail> datas) {
        this.datas = datas;
    }

    public List<t_im_check_detail> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached to a list view before any
        // data arrives.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        if(convertView == null){
            holder = new viewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // The layout is chosen only when a view is first inflated; a recycled view keeps its
            // layout, so both layouts must contain every id looked up below.
            if (ProductFunction.isScannerEnable()){
                convertView = inflater.inflate(R.layout.lv_pd_goods_srcan_item,null);
            }
            else {
                convertView = inflater.inflate(R.layout.lv_pd_goods_item,null);
            }
            holder.tvRowId=(TextView)convertView.findViewById(R.id.tvRowId);
            holder.mTvItemNo = (TextView)convertView.findViewById(R.id.tv_item_no);
            holder.mTvItemName = (TextView)convertView.findViewById(R.id.tv_item_name);
            holder.mTvUnit = (TextView)convertView.findViewById(R.id.tv_unit);
            holder.mTvStockQty = (TextView)convertView.findViewById(R.id.tv_stock_qty);
            holder.mIvSub =(ImageView) convertView.findViewById(R.id.iv_sub);
            holder.mTvNum = (TextView)convertView.findViewById(R.id.tv_num);
            holder.mIvAdd = (ImageView)convertView.findViewById(R.id.iv_add);
            holder.tv_batch_number = (TextView)convertView.findViewById(R.id.tv_batch_number);
            convertView.setTag(holder);
        }else{
            holder = (viewHolder)convertView.getTag();
        }
        t_im_check_detail detail = datas.get(position);
        // The barcode is shown only for rows that have a barcode and no batch number. For example,
        // barcode "6901" with an empty batch shows "6901", while the same row with batch "B1"
        // shows item_no or item_subno, depending on the sheet setting.
        if (!TextUtils.isEmpty(detail.item_barcode) && TextUtils.isEmpty(detail.batch_number)) {
            holder.mTvItemNo.setText(detail.item_barcode);
        }
        else {
            if (SystemSettingUtils.getIsSheetShowItemNoTrue()) {//实际
                holder.mTvItemNo.setText(detail.item_no);
            }
            else {
                holder.mTvItemNo.setText(detail.item_subno);
            }
        }
        holder.tvRowId.setText(String.valueOf(position + 1) + " ");
        String itemName = detail.item_name;
        // Optional parts are appended only when non-empty: name "Shirt", size "M", colour "Red"
        // and item_size "170" give "Shirt M Red(170)"; with only item_size set it gives
        // "Shirt(170)".
        itemName += TextUtils.isEmpty(detail.size_name) ? "" :  " " + detail.size_name;
        itemName += TextUtils.isEmpty(detail.color_name) ? "" :  " " + detail.color_name;
        itemName += TextUtils.isEmpty(detail.item_size) ? "" :  "(" + detail.item_size + ")";
        holder.mTvItemName.setText(itemName);
        if(!TextUtils.isEmpty(detail.unit_no)){
            holder.mTvUnit.setText(detail.unit_no.trim());
        }else{
            holder.mTvUnit.setText("");
        }
        holder.mTvStockQty.setText(mStockQtyFlag? ExtFunc.formatDoubleValue(detail.stock_qty):"***");
        holder.mTvNum.setText(ExtFunc.formatDoubleValue4(detail.real_qty));
        // A new listener is attached on each bind so that a recycled row reports its current
        // position, not the position it was created for.
        holder.mIvSub.setOnClickListener(new onAddOrSubClick(position));
        holder.mIvAdd.setOnClickListener(new onAddOrSubClick(position));
        holder.mIvAdd.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the minus icon's space, so the quantity text does not shift at zero.
        // Both branches set visibility because the view may be recycled from a row with a
        // different quantity.
        if (detail.real_qty==0) {
            holder.mIvSub.setVisibility(View.INVISIBLE);
        }
        else {
            holder.mIvSub.setVisibility(View.VISIBLE);
        }

        // Both branches set visibility so a recycled view never shows another row's batch; GONE
        // removes the line entirely.
        if (detail.batch_number!=null && !TextUtils.isEmpty(detail.batch_number.trim())) {
            holder.tv_batch_number.setVisibility(View.VISIBLE);
            holder.tv_batch_number.setText(String.format("批次:%s",detail.batch_number.trim()));
        }
        else {
            holder.tv_batch_number.setVisibility(View.GONE);
        }

        // Both branches set the background so a recycled view does not keep the highlight of the
        // row it last showed.
        if (position == mSelectedIndex) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
        }
        else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    class onAddOrSubClick implements View.OnClickListener {
        private int index = 0;

        public onAddOrSubClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // One listener class serves both icons by dispatching on the clicked view's id; the
            // first argument passed to the listener is always 0.
            switch (v.getId()) {
                case R.id.iv_add:
                    if (mOnAddSubListener != null) {
                        mOnAddSubListener.add(0, index);
                    }
                    break;
                case R.id.iv_sub:
                    if (mOnAddSubListener != null) {
                        mOnAddSubListener.sub(0, index);
                    }
                    break;
            }
        }
    }

    /**
     * Kept in the row's tag, so findViewById runs once per inflated view rather than on every
     * bind.
     */
    private class viewHolder{
        TextView tvRowId;
        TextView mTvItemNo;
        TextView mTvItemName;
        TextView mTvUnit;
        TextView mTvStockQty;
        ImageView mIvSub;
        TextView mTvNum;
        ImageView mIvAdd;
        TextView tv_batch_number;
    }
}
