/*
 * Drives a two-level permission list where each group is a menu and each child a column whose
 * grant string is "1" for granted and "0" otherwise. A group's isChecked means every column in it
 * is granted: ticking a group sets all its columns, and toggling a column recomputes its group's
 * flag through thirdListCheckNotify. After either change towListCheckNotify tells the
 * NotifyTopList listener whether every group is checked, along with the topParentPos given to
 * setData, so an outer list can keep its own tick in step.
 */
package com.taltetro.frags.permissionControl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetro.commom.ProductFunction;
import com.taltetro.frags.permissionControl.bean.t_ipad_pos_menu;
import com.taltetro.frags.permissionControl.bean.t_ipad_pos_menu_column;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionExpandableListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<t_ipad_pos_menu> t_ipad_pos_menus = new ArrayList<> ();
    /**
     * Index of this list within an outer list; it is only passed back through NotifyTopList.
     */
    private int topParentPos;

    public List<t_ipad_pos_menu> getData() {
        return t_ipad_pos_menus;
    }

    /**
     * The list is kept by reference, so grant and isChecked changes land in the caller's objects.
     */
    public void setData(List<t_ipad_pos_menu> data, int topParentPos) {
        this.t_ipad_pos_menus = data;
        this.topParentPos = topParentPos;
        notifyDataSetChanged ();
    }

    @Override
    public int getGroupCount() {
        return t_ipad_pos_menus.size ();
    }

    @Override
    public int getChildrenCount(int i) {
        // Assumes every menu has a non-null column_list; the group checkbox handler is the only
        // place that checks for null.
        return t_ipad_pos_menus.get (i).column_list.size ();
    }

    @Override
    public Object getGroup(int i) {
        return t_ipad_pos_menus.get (i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return t_ipad_pos_menus.get (i).column_list.get (i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from (parent.getContext ()).inflate (R.layout.permission_partent_item, parent, false);
            groupViewHolder = new GroupViewHolder ();
            groupViewHolder.tvTitle = (TextView) convertView.findViewById (R.id.label_group_normal);
            groupViewHolder.parent_checkbox = (CheckBox) convertView.findViewById (R.id.parent_checkbox);
            // Created once per inflated group row; it reads the bean from the checkbox tag, which
            // getGroupView resets to the current group on every call, so a recycled row acts on
            // the group it now shows.
            groupViewHolder.parent_checkbox.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    t_ipad_pos_menu bean = (t_ipad_pos_menu) groupViewHolder.parent_checkbox.getTag ();
                    CheckBox checkBox = (CheckBox) view;
                    bean.isChecked = checkBox.isChecked ();
                    if (bean.column_list != null) {
                        for (int m = 0; m < bean.column_list.size (); m++) {
                            // Copies the group tick to every column, e.g. ticking a group with
                            // grants "0","1","0" makes all three "1"; unticking makes them all
                            // "0". The redraw is skipped when the group has no column list, but
                            // the top listener is still told.
                            bean.column_list.get (m).grant = checkBox.isChecked () ? "1" : "0";
                        }
                        notifyDataSetChanged ();
                    }
                    towListCheckNotify();
                }
            });
            convertView.setTag (groupViewHolder);
            groupViewHolder.parent_checkbox.setTag (t_ipad_pos_menus.get (groupPosition));
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag ();
            ((GroupViewHolder) convertView.getTag ()).parent_checkbox.setTag (t_ipad_pos_menus.get (groupPosition));
        }
        // An exception while filling the row is printed and the partly filled row is still
        // returned.
        try {
            groupViewHolder.tvTitle.setText (t_ipad_pos_menus.get (groupPosition).menu_name);
            groupViewHolder.parent_checkbox.setChecked (t_ipad_pos_menus.get (groupPosition).isChecked);
        } catch (Exception e) {
            e.printStackTrace ();
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from (parent.getContext ()).inflate (R.layout.permission_child_item, parent, false);
            childViewHolder = new ChildViewHolder ();
            childViewHolder.tvTitle = (TextView) convertView.findViewById (R.id.expand_child);
            childViewHolder.child_checkBox = (CheckBox) convertView.findViewById (R.id.child_checkbox);
            childViewHolder.item_view = (RelativeLayout) convertView.findViewById (R.id.item_view);
            // Tapping the row and tapping the checkbox both flip the column's grant between "0"
            // and "1"; the group is then found by bean.parentPos, which must hold this column's
            // group index.
            childViewHolder.item_view.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    t_ipad_pos_menu_column bean = (t_ipad_pos_menu_column) childViewHolder.child_checkBox.getTag ();
                    // Any value other than "0" counts as granted here and becomes "0".
                    bean.grant = bean.grant.equalsIgnoreCase ("0") ? "1" : "0";
                    thirdListCheckNotify (bean.parentPos, bean.grant.equalsIgnoreCase ("1"));
                }
            });
            childViewHolder.child_checkBox.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    t_ipad_pos_menu_column bean = (t_ipad_pos_menu_column) childViewHolder.child_checkBox.getTag ();
                    bean.grant = bean.grant.equalsIgnoreCase ("0") ? "1" : "0";
                    thirdListCheckNotify (bean.parentPos, bean.grant.equalsIgnoreCase ("1"));
                }
            });
            convertView.setTag (childViewHolder);
            childViewHolder.child_checkBox.setTag (t_ipad_pos_menus.get (groupPosition).column_list.get (childPosition));
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag ();
            ((ChildViewHolder) convertView.getTag ()).child_checkBox.setTag (t_ipad_pos_menus.get (groupPosition).column_list.get (childPosition));
        }
        try {
            // For this operator type, columns 11, 12 and 13 of menu D002 show fixed Chinese labels
            // in place of their column_name; other columns and other menus use column_name
            // unchanged.
            if (ProductFunction.isCfcOper () == true) {
                if (t_ipad_pos_menus.get (groupPosition).menu_id.equals ("D002")) {
                    String id = t_ipad_pos_menus.get (groupPosition).column_list.get (childPosition).column_id;
                    String title = t_ipad_pos_menus.get (groupPosition).column_list.get (childPosition).column_name;
                    switch (id) {
                        case "11":
                            title = "初盘";
                            break;
                        case "12":
                            title = "复盘";
                            break;
                        case "13":
                            title = "抽盘";
                            break;
                    }
                    childViewHolder.tvTitle.setText (title);
                } else {
                    childViewHolder.tvTitle.setText (t_ipad_pos_menus.get (groupPosition).column_list.get (childPosition).column_name);
                }
            } else {
                childViewHolder.tvTitle.setText (t_ipad_pos_menus.get (groupPosition).column_list.get (childPosition).column_name);
            }
            // The box is ticked only when grant is "1", ignoring case; a null grant throws and is
            // caught below, leaving the box in its recycled state.
            childViewHolder.child_checkBox.setChecked (t_ipad_pos_menus.get (groupPosition).column_list.get (childPosition).grant.equalsIgnoreCase ("1"));
        } catch (Exception e) {
            e.printStackTrace ();
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    static class GroupViewHolder {
        TextView tvTitle;
        CheckBox parent_checkbox;
    }

    static class ChildViewHolder {
        TextView tvTitle;
        CheckBox child_checkBox;
        RelativeLayout item_view;
    }

    /**
     * Recomputes one group's flag after a column changed: turning a column off always clears the
     * group, while turning one on sets the group only if no column in it has grant "0". For
     * example grants "1","1","0" with the third turned on become all "1", so isChecked becomes
     * true. The list is then redrawn and the top listener told.
     */
    private void thirdListCheckNotify(final int groupPosition, boolean isCheck) {
        if (isCheck) {
            boolean allItemChecked = true;
            for (t_ipad_pos_menu_column tt : t_ipad_pos_menus.get (groupPosition).column_list) {
                if (tt.grant.equalsIgnoreCase ("0")) {
                    allItemChecked = false;
                    break;
                }
            }
            t_ipad_pos_menus.get (groupPosition).isChecked = allItemChecked;
        } else {
            t_ipad_pos_menus.get (groupPosition).isChecked = false;
        }
        this.notifyDataSetChanged ();
        towListCheckNotify();
    }

    /**
     * Does nothing without a listener; otherwise it reports true only when every group is checked,
     * which includes an empty list.
     */
    private void towListCheckNotify() {
        if (notifyTopList != null) {
            boolean allChecked = true;
            for (t_ipad_pos_menu t : t_ipad_pos_menus) {
                if (t.isChecked == false) {
                    allChecked = false;
                    break;
                }
            }
            notifyTopList.notity (allChecked, topParentPos);
        }
    }

    public interface NotifyTopList {
        /**
         * Receives the all-groups-checked result first and the topParentPos from setData second.
         */
        public void notity(boolean quanxuan, int topParentPos);
    }

    NotifyTopList notifyTopList;

    public void setNotify(NotifyTopList notifyTopList) {
        this.notifyTopList = notifyTopList;
    }
}
