/*
 * Builds the stock-count module menu from NavigationItem entries. An entry whose ID is -1 becomes
 * a disabled group header, and any other entry becomes a menu row with a title, a left icon and a
 * right-hand action image. Two switches keyed on the item's display name pick the icon and whether
 * the action image shows: the first maps the name to a local code, and the second maps that code
 * to resources. Tapping the action image passes the item's name to PdMenuClickLisner.onAdd. Names
 * outside the table fall back to the item's own resource ID.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltetro.data.NavigationItem;
import com.taltetro.mobilepos.R;

import java.util.List;

/**
 * 功能描述：盘点模块菜单Adapter
 */
public class PdMenuAdapter extends BaseAdapter {

    public interface PdMenuClickLisner {
        /**
         * menuName is the display name of the row whose action image was tapped.
         */
        void onAdd(String menuName);
    }

    private String TAG = "PdMenuAdapter";

    private Context mContext;
    private PdMenuClickLisner pdMenuClickLisner;

    private List<NavigationItem> datas;

    public PdMenuAdapter(Context context) {
        this.mContext = context;
    }

    public void setPdMenuClickLisner(PdMenuClickLisner pdMenuClickLisner) {
        this.pdMenuClickLisner = pdMenuClickLisner;
    }

    public void setDatas(List<NavigationItem> datas) {
        this.datas = datas;
    }

    public List<NavigationItem> getDatas() {
        return datas;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's ID. An ID of -1 marks a header, and both isEnabled and
        // getView check for it.
        return datas.get(position).getID();
    }

    @Override
    public boolean isEnabled(int position) {
        if (datas.get(position).getID() == -1) {
            return false;
        }
        return true;
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;

        if (getItemViewType(position) == -1) {
            // Header rows are inflated fresh on every bind and never reuse convertView.
            return LayoutInflater.from(mContext).inflate(R.layout.cell_listview_group, null);
        } else {
            if (convertView == null) {
                holder = new viewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.pd_menu_item, null);
                holder.mPdTitle = (TextView) convertView.findViewById(R.id.pd_title);
                holder.mPdAdd = (ImageView) convertView.findViewById(R.id.pd_add);
                holder.mPdIcon = (ImageView) convertView.findViewById(R.id.pd_icon);
                // The layout's original action drawable is saved once at inflation. A later bind
                // can then restore it after the recycled view has shown the arrow image.
                holder.mAddDrawable = holder.mPdAdd.getDrawable();
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
        }

        NavigationItem item = datas.get(position);

        // The click listener is replaced on every bind and captures this row's item, so a recycled
        // view reports the current name rather than an earlier one.
        holder.mPdAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pdMenuClickLisner != null) {
                    pdMenuClickLisner.onAdd(item.getName());
                }
            }
        });
        holder.mPdTitle.setText(item.getName());

        // 检查item.name, 根据情况显示不同的图标
        int iconID = -1;
        // Each known menu name maps to a local code from 0 to 13, and any other name maps to -1.
        switch (item.getName())
        {
            case "快速盘点单":
                iconID = 7;
                break;
            case "供应商查询":
                iconID = 9;
                break;
            case "预盘单":
                iconID = 1;
                break;
            case "日清商品盘点":
                iconID = 8;
                break;
            case "客户查询":
                iconID = 10;
                break;
            case "库存查询":
                iconID = 13;
                break;
            case "最近盘点":
                iconID = 4;
                break;
            case "盘点差异":
                iconID = 2;
                break;
            case "盘点录入":
                iconID = 3;
                break;
            case "盘点报表":
                iconID = 5;
                break;
            case "盘点申请":
                iconID = 0;
                break;
            case "要货汇总":
                iconID = 11;
                break;
            case "采购汇总":
                iconID = 12;
                break;
            case "库存调整单":
                iconID = 6;
                break;
            default:
                iconID = -1;
                break;
        }

        // These two resets undo a previous row's state on a recycled view: the icon is made
        // visible again and the action image goes back to its original drawable. Each case below
        // then sets its own visibility.
        holder.mPdIcon.setVisibility(View.VISIBLE);
        holder.mPdAdd.setImageDrawable(holder.mAddDrawable);
        // Codes 0, 2, 4 and 5 show an icon and hide the action image. Codes 1, 3, 6, 7 and 8 show
        // both the icon and the action image. Codes 9 to 13 hide the icon and put the arrow image
        // in the action slot. For example, "库存查询" maps to 13, which shows no icon and shows the
        // arrow.
        switch (iconID) {
            case 0:
                holder.mPdIcon.setImageResource(R.mipmap.pd_menu_new);
                holder.mPdAdd.setVisibility(View.GONE);
                break;
            case 1:
                holder.mPdIcon.setImageResource(R.mipmap.ypd);
                holder.mPdAdd.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.mPdIcon.setImageResource(R.mipmap.pd_menu_difference);
                holder.mPdAdd.setVisibility(View.GONE);
                break;
            case 3:
                holder.mPdIcon.setImageResource(R.mipmap.pd_menu_entering);
                holder.mPdAdd.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.mPdIcon.setImageResource(R.mipmap.pd_menu_recently);
                holder.mPdAdd.setVisibility(View.GONE);
                break;
            case 5:
                holder.mPdIcon.setImageResource(R.mipmap.pd_menu_sheet);
                holder.mPdAdd.setVisibility(View.GONE);
                break;
            case 6:
                holder.mPdIcon.setImageResource(R.mipmap.kctzd);
                holder.mPdAdd.setVisibility(View.VISIBLE);
                break;
            case 7:
                holder.mPdIcon.setImageResource(R.mipmap.wkspd);
                holder.mPdAdd.setVisibility(View.VISIBLE);
                break;
            case 8:
                holder.mPdIcon.setImageResource(R.mipmap.ic_rq1);
                holder.mPdAdd.setVisibility(View.VISIBLE);
                break;
            case 9:
                holder.mPdIcon.setVisibility(View.GONE);
                holder.mPdAdd.setImageResource(R.mipmap.icon_right);
                holder.mPdAdd.setVisibility(View.VISIBLE);
                break;
            case 10:
                holder.mPdIcon.setVisibility(View.GONE);
                holder.mPdAdd.setImageResource(R.mipmap.icon_right);
                holder.mPdAdd.setVisibility(View.VISIBLE);
                break;
            case 11:
                holder.mPdIcon.setVisibility(View.GONE);
                holder.mPdAdd.setImageResource(R.mipmap.icon_right);
                holder.mPdAdd.setVisibility(View.VISIBLE);
                break;
            case 12:
                holder.mPdIcon.setVisibility(View.GONE);
                holder.mPdAdd.setImageResource(R.mipmap.icon_right);
                holder.mPdAdd.setVisibility(View.VISIBLE);
                break;
            case 13:
                holder.mPdIcon.setVisibility(View.GONE);
                holder.mPdAdd.setImageResource(R.mipmap.icon_right);
                holder.mPdAdd.setVisibility(View.VISIBLE);
                break;
            default:
                // Unmatched names, code -1, use the item's own resource ID as the icon and keep
                // the original action image visible.
                holder.mPdIcon.setImageResource(item.getResID());
                holder.mPdAdd.setVisibility(View.VISIBLE);
                break;
        }

        return convertView;
    }


    private class viewHolder {
        TextView mPdTitle;
        ImageView mPdAdd;
        ImageView mPdIcon;
        Drawable mAddDrawable;
    }
}
