/*
 * Binds GoodItemInfo rows to recycled list rows and shows item number, name, price and unit. The
 * mode tag given at construction decides whether each row also shows add/subtract buttons with a
 * quantity, or a stock figure that depends on a permission check. setInCodeView turns on gift
 * markers and original prices, and setSaleWay decides whether quantities show as negative returns.
 * Taps on the add and subtract buttons go through onAddOrSubClick to the OnAddSubListener,
 * together with the mode tag and the row position, so the listener makes the quantity changes.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltetro.commom.Utils;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.interfaces.OnAddSubListener;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.List;

public class GoodsItemAdapter extends BaseAdapter {
    private String TAG = "GoodsItemAdapter";

    private Context mContext;
    private List<GoodItemInfo> datas;
    /**
     * Mode tag: 1 and 2 hide the add/subtract buttons and 2 also shows stock; any other value
     * shows the buttons and the quantity. The tag is also passed back to the listener on every
     * click.
     */
    private int mTag;
    private OnAddSubListener mOnAddSubListener;
    private String mSaleWay = "A"; //销售方式（A：销售 B：退货）
    private boolean inCodeView = false; //为true时显示赠品标记和原价

    public GoodsItemAdapter(Context context,OnAddSubListener addSubListener,int tag) {
        this.mContext = context;
        this.mOnAddSubListener = addSubListener;
        this.mTag = tag;
    }

    public void setDatas(List<GoodItemInfo> data) {
        this.datas = data;
    }

    public List<GoodItemInfo> getDatas() {
        return datas;
    }

    public boolean isInCodeView() {
        return inCodeView;
    }

    public void setInCodeView(boolean inCodeView) {
        this.inCodeView = inCodeView;
    }

    public void setSaleWay(String saleWay) {
        this.mSaleWay = saleWay;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached to a list before setDatas is
        // called.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        viewHolder holder;
        // A row is inflated once and its child views are cached in a viewHolder stored as the
        // view's tag. A recycled row keeps its old texts and visibility, so every branch below
        // must set each view it relies on.
        if(convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_goods_item,null);
            holder.mTvItemName = (TextView)convertView.findViewById(R.id.tv_item_name);
            holder.mTvItemNo = (TextView)convertView.findViewById(R.id.tv_item_no);
            holder.mTvSalePrice = (TextView)convertView.findViewById(R.id.tv_sale_price);

            holder.mTvUnit = (TextView)convertView.findViewById(R.id.tv_unit);
            holder.mIvSub = (ImageView)convertView.findViewById(R.id.iv_sub);
            holder.mTvNum = (TextView)convertView.findViewById(R.id.tv_num);
            holder.mIvAdd = (ImageView)convertView.findViewById(R.id.iv_add);
            holder.mTvSourcePrice = (TextView)convertView.findViewById(R.id.tv_source_price);
            holder.mStockNum = (TextView)convertView.findViewById(R.id.stock_num);//库存
            convertView.setTag(holder);
        }
        else{
            holder = (viewHolder)convertView.getTag();
        }


        GoodItemInfo itemInfo = datas.get(position);

        holder.mTvItemNo.setText(itemInfo.item_no);
        // sell_way is read only when code view is on, and it must be non-null then. A gift row
        // such as sell_way "c" shows price 0 and a gift prefix instead of sale_price.
        if(isInCodeView() && itemInfo.sell_way.equalsIgnoreCase("C")){//赠送方式
            holder.mTvItemName.setText("[赠]" + itemInfo.item_name);
            holder.mTvSalePrice.setText("0");
        }
        else {
            holder.mTvItemName.setText(itemInfo.item_name);
            holder.mTvSalePrice.setText(
                        ExtFunc.formatDoubleValue(itemInfo.sale_price));
        }
        // unit_no must be non-null. It is trimmed only for the emptiness test: "kg" shows "/kg",
        // and "  " shows nothing.
        if(!TextUtils.isEmpty(itemInfo.unit_no.trim())) {
            holder.mTvUnit.setText("/" + itemInfo.unit_no);
        }
        else{
            holder.mTvUnit.setText("");
        }

        // The original price shows only for gifts or for markdowns. For example, source 10 and
        // sale 8 shows the formatted 10, while source 8 and sale 8 leaves the text empty.
        if(isInCodeView() && (itemInfo.sell_way.equalsIgnoreCase("C") ||
             itemInfo.source_price > itemInfo.sale_price)) {//赠送或降价时显示原价
            holder.mTvSourcePrice.setText(String.format("(原价:￥%s)",
                    ExtFunc.formatDoubleValue(itemInfo.source_price)));
        }
        else{
            holder.mTvSourcePrice.setText("");
        }


        // A new listener is attached on each bind so its captured index matches the row this
        // recycled view now shows. One class serves both buttons and tells them apart by view id.
        holder.mIvSub.setOnClickListener(new onAddOrSubClick(position));
        holder.mIvAdd.setOnClickListener(new onAddOrSubClick(position));

        // In modes 1 and 2, mTvNum is never set here, and stock visibility is set only in mode 2.
        if(mTag == 1 || mTag == 2){ //隐藏加减按钮
            holder.mIvSub.setVisibility(View.INVISIBLE);
            holder.mIvAdd.setVisibility(View.INVISIBLE);
            if(mTag == 2) {//显示库存
                holder.mStockNum.setVisibility(View.VISIBLE);
                // Negative stock is drawn in red through Html.fromHtml. In both branches the
                // figure is masked as "***" when hasMenuGrant("F012",14) is false.
                if(itemInfo.stock_qty < 0) {
                    holder.mStockNum.setText(Utils.hasMenuGrant("F012",14)==true ? Html.fromHtml("库存："+ "<font color= '#ff0000'>" + itemInfo.stock_qty + "</font>")
                            : "库存：***");
                }else {
                    holder.mStockNum.setText(Utils.hasMenuGrant("F012",14)==true ? "库存：" + itemInfo.stock_qty
                            : "库存：***");
                }
            }
        }
        else{
            // With a quantity of zero, only the add button is shown, so the first tap can only
            // add.
            if(itemInfo.sale_qnty == 0) {
                holder.mIvSub.setVisibility(View.INVISIBLE);
                holder.mIvAdd.setVisibility(View.VISIBLE);
                holder.mTvNum.setVisibility(View.INVISIBLE);
            }
            else {
                holder.mTvNum.setVisibility(View.VISIBLE);
                // When isFreshCode is 1, the quantity still shows but both buttons are hidden, so
                // its quantity cannot be stepped.
                if(itemInfo.isFreshCode != 1) { //如果是生鲜条码，则增加和减少按钮不可用
                    holder.mIvSub.setVisibility(View.VISIBLE);
                    holder.mIvAdd.setVisibility(View.VISIBLE);
                } else {
                    holder.mIvSub.setVisibility(View.INVISIBLE);
                    holder.mIvAdd.setVisibility(View.INVISIBLE);
                }

                // "A" shows the formatted quantity and "B" prefixes it with "-", so 2 shows as -2.
                // Any other sale way leaves the recycled text in place.
                if (mSaleWay.equals("A")) //销售
                    holder.mTvNum.setText(ExtFunc.formatDoubleValue(itemInfo.sale_qnty));
                else if (mSaleWay.equals("B")) //退货
                    holder.mTvNum.setText("-" + ExtFunc.formatDoubleValue(itemInfo.sale_qnty));
            }
        }

        return convertView;
    }
    /**
     * Caches one inflated row's child views. It is stored as the row's tag so rebinding skips
     * findViewById.
     */
    private class viewHolder{
        TextView mTvItemName;
        TextView mTvItemNo;
        TextView mTvSalePrice;
        TextView mTvUnit;
        ImageView mIvSub;
        TextView mTvNum;
        ImageView mIvAdd;
        TextView mTvSourcePrice;
        TextView mStockNum; //库存
    }

    /**
     * Remembers the row index at bind time. A click does nothing when no listener was given or
     * when the view id is neither button.
     */
    class onAddOrSubClick implements View.OnClickListener {
        private int index;

        public onAddOrSubClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_add:
                    if(mOnAddSubListener != null){
                        mOnAddSubListener.add(mTag,index);
                    }
                    break;
                case R.id.iv_sub:
                    if(mOnAddSubListener != null){
                        mOnAddSubListener.sub(mTag,index);
                    }
                    break;
            }
        }

    }

}
