/*
 * Lists packing-box numbers as single-choice rows in a popup and highlights and checks the row
 * whose index equals selectPos. Tapping a row sets selectPos, redraws the list and then passes the
 * index to the registered ItemClickListener, so the highlight has moved before the listener runs.
 * selectPos starts at -1, meaning nothing is chosen. It can also be set from outside through
 * setSelectPos, which redraws as well, as does setDatas.
 */
package com.taltetro.sheet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.taltetro.mobilepos.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分货封箱选择装箱号的时候 弹窗显示的装箱号的列表适配器
 */
public class JhSheetSletctPackgateAdapter extends BaseAdapter {


    //选中的第几个
    public int selectPos = -1;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    //<editor-fold desc="子项目点击事件">
    private ItemClickListener mItemClickListener;
    //</editor-fold>

    private List<String> Datas = new ArrayList<>();

    private Context mContext;


    public List<String> getDatas() {
        return Datas;
    }

    public int getSelectPos() {
        return selectPos;
    }

    /**
     * Any int is accepted. A value outside 0..count-1, such as -1, leaves every row unhighlighted
     * and unchecked.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    public JhSheetSletctPackgateAdapter(Context context) {
        mContext = context;
    }


    /**
     * Keeps the given list itself rather than a copy. Null is allowed and gives an empty list
     * view.
     */
    public void setDatas(List<String> datas) {
        Datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Datas == null ? 0 : Datas.size();
    }

    @Override
    public Object getItem(int position) {
        return Datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            //ListView的缓存Item
            holder = new ViewHolder();
            //将布局实例化为一个View
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_jh_sheet_select_packgate_item, null);
            //实例化布局文件控件
            //单选框
            holder.theSelectPackCheckBox = (CheckBox) convertView.findViewById(R.id.theSelectPackCheckBox);
            //装箱号
            holder.theSelectPackTextView = (TextView) convertView.findViewById(R.id.theSelectPackTextView);
            //条目
            holder.theCategoryNameConstraintLayout = (ConstraintLayout) convertView.findViewById(R.id.theCategoryNameConstraintLayout);

            convertView.setTag(holder);
            // The checkbox tag carries the row's box-number string and is reset on every bind.
            // Without that, a recycled row's checkbox would keep the string of the row it showed
            // before.
            holder.theSelectPackCheckBox.setTag(Datas.get(position));
        } else {
            holder = (ViewHolder) convertView.getTag();
            ((ViewHolder) convertView.getTag()).theSelectPackCheckBox.setTag(Datas.get(position));
        }

        holder.theSelectPackTextView.setText(Datas.get(position));

        // Highlight colour and check state are worked out again on every bind, so a recycled row
        // drops an earlier selection and gets the plain white background back.
        if (selectPos == position) {
            holder.theCategoryNameConstraintLayout.setBackgroundColor(Color.parseColor("#B2E7FF"));
        } else {
            holder.theCategoryNameConstraintLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        //设置单选框的选中状态
        holder.theSelectPackCheckBox.setChecked((selectPos == position));

        // A new listener is attached on each bind so that it captures this bind's position. A
        // recycled row therefore reports its current index, not the one it was created for.
        holder.theCategoryNameConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPos = position;
                notifyDataSetChanged();
                if (mItemClickListener != null)
                    mItemClickListener.onItemClick(position);
            }
        });

        return convertView;
    }

    //<editor-fold desc="子条目点击事件">
    public interface ItemClickListener {
        //点击条目
        void onItemClick(int position);

        void onItemCheck(int position, boolean isChecked);
    }
    //</editor-fold>

    //<editor-fold desc="view组件">
    static class ViewHolder {
        //单选框
        CheckBox theSelectPackCheckBox;
        //装箱号
        TextView theSelectPackTextView;
        //条目
        ConstraintLayout theCategoryNameConstraintLayout;
    }
    //</editor-fold>
}
