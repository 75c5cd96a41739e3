/*
 * Supplies grid cells for a list of function items. Each cell shows the item's icon and name, and
 * its background is coloured by matching the item name against a fixed set of labels. Three
 * constructors choose between the top-row cell layout, a fixed row height, or a height taken from
 * the parent grid. getView recycles cells through a holder stored as the view's tag. Inflation and
 * view lookup therefore happen once per cell, while image, text, height and colour are reapplied
 * on every call.
 */
package com.taltetro.frags.Home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetro.commom.Utils;
import com.taltetro.data.FunctionItem;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Constant;

import java.util.ArrayList;

public class HomePageGridViewAdapter extends BaseAdapter {

    /**
     * When true, cells use the top layout and keep their inflated height; when false, getView
     * forces a height on each cell.
     */
    private boolean mIsTopView = false;
    private Context mContext;
    /**
     * Row height in pixels; zero or less makes getView use a third of the parent's height instead.
     */
    private int mItemHeight;
    private ArrayList<FunctionItem> mFunctionItems;

    HomePageGridViewAdapter(Context context , ArrayList<FunctionItem> functionItems){
        mContext = context;
        mFunctionItems = functionItems;
        mItemHeight = 0;
    }

    HomePageGridViewAdapter(Context context , ArrayList<FunctionItem> functionItems , int itemHeight){
        mContext = context;
        mFunctionItems = functionItems;
        mItemHeight = itemHeight;
    }

    HomePageGridViewAdapter(Context context , ArrayList<FunctionItem> functionItems , boolean isTopView){
        mIsTopView = isTopView;
        mContext = context;
        mFunctionItems = functionItems;
        mItemHeight = 0;
    }

    @Override
    public int getCount() { return mFunctionItems.size(); }

    @Override
    public Object getItem(int i) { return i; }

    @Override
    public long getItemId(int i) { return i; }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Without a recycled view, the layout chosen by mIsTopView is inflated and its holder is
        // stored as the tag; a recycled view is expected to carry that tag already.
        if (convertView == null) {
            if (mIsTopView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_home_gridview_top , parent , false);
            }else{
                convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_home_gridview , parent , false);
            }
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        FunctionItem functionItem = mFunctionItems.get(i);
        // The icon's resource id is resolved from the item's image name through
        // Utils.getDrawResourceID.
        holder.theImageView.setImageResource(Utils.getDrawResourceID(functionItem.imageStr , mContext));
        holder.theTextView.setText(functionItem.itemName);

        if(!mIsTopView){
            // Example: with mItemHeight 0 and a 600-pixel-tall parent, each cell is 200 pixels
            // tall; with mItemHeight 150, each cell is 150 pixels whatever the parent's size.
            int itemHeight = mItemHeight > 0 ? mItemHeight : parent.getHeight() / 3;
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , itemHeight));
        }

        String name = functionItem.itemName;
        // Maps the item name to a type code for the colour switch below. Names matching no case
        // keep -1, and so does the POS label when Constant.isDefault() is false; both get no
        // colour change.
        int type = -1;
        switch(name){
            case "盘点":
                type = 5;
                break;
            case "盘点管理":
                type = 1;
                break;
            case "采购":
                type = 4;
                break;
            case "配送":
                type = 6;
                break;
            case "单据管理":
                type = 2;
                break;
            case "商品查询":
                type = 3;
                break;
            case "POS销售":
                if (Constant.isDefault()){
                    type = 0;
                }else{
                    type = -1;
                }
                break;
            case "批发":
                type = 7;
                break;
            default:
                break;
        }
        // Codes 5, 4, 6 and 7 set both a colour and a drawable on the extra view. Codes 1, 2 and 0
        // set only a colour, and code 3 sets a colour only when Constant.isDefault() is true.
        switch (type) {
            case 5:
                holder.ll_layout.setBackgroundColor(Color.parseColor("#fff9f0d6"));
                if (holder.view != null) {
                    holder.view.setBackgroundResource(R.drawable.top_view2);
                }
                break;
            case 1:
                holder.ll_layout.setBackgroundColor(Color.parseColor("#669FEF"));
                break;
            case 2:
                holder.ll_layout.setBackgroundColor(Color.parseColor("#FABD2F"));
                break;
            case 3:
                if (Constant.isDefault()){
                    holder.ll_layout.setBackgroundColor(Color.parseColor("#25D4AB"));
                }
                break;
            case 4:
                holder.ll_layout.setBackgroundColor(Color.parseColor("#ffe8e2fd"));
                if (holder.view != null) {
                    holder.view.setBackgroundResource(R.drawable.top_view1);
                }
                break;
            case 6:
                holder.ll_layout.setBackgroundColor(Color.parseColor("#ffe4f7e5"));
                if (holder.view != null) {
                    holder.view.setBackgroundResource(R.drawable.top_view3);
                }
                break;
            case 7:
                holder.ll_layout.setBackgroundColor(Color.parseColor("#fff9dedc"));
                if (holder.view != null) {
                    holder.view.setBackgroundResource(R.drawable.top_view4);
                }
                break;
            case 0:
                holder.ll_layout.setBackgroundColor(Color.parseColor("#F16A73"));
                break;
        }

        return convertView;
    }

    /**
     * Holds the four cell views. ButterKnife.bind fills them from the annotated ids, which both
     * cell layouts must contain.
     */
    static class ViewHolder{
        @BindView(R.id.theImageView) ImageView theImageView;
        @BindView(R.id.theTextView) TextView theTextView;
        @BindView(R.id.ll_layout) LinearLayout ll_layout;
        @BindView(R.id.view) View view;

        ViewHolder(View view){
            ButterKnife.bind(this , view);
        }
    }
}
