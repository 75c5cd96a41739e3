/*
 * Backs a list of menu groups, each row showing a name, a checkbox and a selected or unselected
 * look. The checkbox writes isCheaked on the item and reports onItemCheck; tapping the row moves
 * the single selection, tracked by selectPos and each item's isSlected, and reports onItemClick.
 * Rows are recycled, so the holder's position and the checkbox tag are refreshed on every getView,
 * and the listeners set at inflation read them.
 */
package com.taltetro.frags.permissionControl.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.taltetro.frags.permissionControl.bean.t_ipad_pos_grant;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;
import java.util.List;

public class MenuGroupsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Index of the row whose isSlected is true; it starts at 0 and is not reset by setDatas, so it
     * must stay below the size of any new list.
     */
    public int selectPos = 0;
    private List<t_ipad_pos_grant> Datas = new ArrayList<> ();

    public void setOnItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    private ItemClickListener mItemClickListener;

    public MenuGroupsAdapter(Context context) {
        mContext = context;
    }

    public interface ItemClickListener {
        void onItemClick(int position);

        void onItemCheck(int position, boolean isCheck);

    }

    public void setDatas(List<t_ipad_pos_grant> datas) {
        // The list is kept by reference, so checkbox and selection changes made here are visible
        // to whoever passed it in.
        this.Datas = datas;
        notifyDataSetChanged ();
    }

    public List<t_ipad_pos_grant> getDatas() {
        return Datas;
    }


    @Override
    public int getCount() {
        // A null list counts as empty; getItem has no such guard.
        return Datas == null ? 0 : Datas.size ();
    }

    @Override
    public Object getItem(int i) {
        return Datas.get (i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder ();
            view = LayoutInflater.from (mContext).inflate (R.layout.cell_permission_item_categories, null);
            holder.theCategoryNameCheckBox = (CheckBox) view.findViewById (R.id.theCategoryNameCheckBox);
            holder.theCategoryNameTextView = (TextView) view.findViewById (R.id.theCategoryNameTextView);
            holder.theCategoryNameImageView = view.findViewById (R.id.theCategoryNameImageView);
            holder.theCategoryNameConstraintLayout = view.findViewById (R.id.theCategoryNameConstraintLayout);
            // Created once per inflated row; it uses holder.position, which getView updates on
            // each reuse, so it writes to the item the row currently shows.
            holder.theCategoryNameCheckBox.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    t_ipad_pos_grant bean = (t_ipad_pos_grant) holder.theCategoryNameCheckBox.getTag ();
                    CheckBox ck = (CheckBox) view;
                    bean.isCheaked = ck.isChecked ();
                    // The tag and the list entry are normally the same object, so this second
                    // write matters only if the tag points elsewhere.
                    Datas.get (holder.position).isCheaked = ck.isChecked ();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemCheck (holder.position, ck.isChecked ());
                    }
                }
            });
            view.setTag (holder);
            holder.theCategoryNameCheckBox.setTag (Datas.get (position));
        } else {
            holder = (ViewHolder) view.getTag ();
            ((ViewHolder) view.getTag ()).theCategoryNameCheckBox.setTag (Datas.get (position));
        }
        holder.position = position;
        holder.theCategoryNameTextView.setText (Datas.get (position).menu_name);
        // isSlected picks the highlight background and icon for the current row.
        if (!Datas.get (position).isSlected) {
            holder.theCategoryNameConstraintLayout.setBackgroundColor (Color.WHITE);
            holder.theCategoryNameImageView.setImageResource (R.mipmap.ic_ddm_l);
        } else {
            holder.theCategoryNameConstraintLayout.setBackgroundColor (Color.parseColor ("#B2E7FF"));
            holder.theCategoryNameImageView.setImageResource (R.mipmap.ic_ddm_s);
        }
        holder.theCategoryNameCheckBox.setChecked (Datas.get (position).isCheaked);
        holder.theCategoryNameConstraintLayout.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                // Clears the old selection before setting the new one, e.g. with selectPos 2 a tap
                // on row 5 sets item 2 false, selectPos 5 and item 5 true. The adapter does not
                // refresh itself here, so the new colours appear only when the list next redraws.
                Datas.get (selectPos).isSlected = false;
                selectPos = position;
                Datas.get (position).isSlected = true;
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick (position);
                }
            }
        });
        return view;
    }

    static class ViewHolder {
        int position;
        CheckBox theCategoryNameCheckBox;
        TextView theCategoryNameTextView;
        ImageView theCategoryNameImageView;
        ConstraintLayout theCategoryNameConstraintLayout;
    }

}
