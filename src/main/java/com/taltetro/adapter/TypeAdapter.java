/*
 * Lists type records by id and name. In selection mode the user can tick types; the ticked set
 * lives in typeDataArrayList, and each toggle is written to the database through DbDao before the
 * list redraws. Rows whose type has child types show a sub-class button that hands the type to an
 * OnTypeSelectLitener. The setters for selection mode, sub-class spacing and white styling change
 * only later binds, and setDatas does not refresh on its own. Types are matched by type_id, not by
 * object identity.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetro.dao.DbDao;
import com.taltetro.data.TypeData;
import com.taltetro.interfaces.OnTypeSelectLitener;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;
import java.util.List;

public class TypeAdapter extends BaseAdapter {
    private String TAG = TypeAdapter.class.getSimpleName();

    private Context mContext;
    private List<TypeData> datas;
    private OnTypeSelectLitener onTypeClick;
    private boolean isSelectList;
    private boolean isSingleAndWhite;
    /**
     * Starts empty. setTypeDataArrayList replaces it with the caller's list, which setCheack then
     * adds to and removes from in place.
     */
    private  ArrayList<TypeData> typeDataArrayList=new ArrayList<>();
    private boolean isSelectSubClass;

    public TypeAdapter(Context mContext) {
        this.mContext = mContext;
    }


    public void  setTypeDataArrayList(ArrayList<TypeData> typeDataArrayList){
        this.typeDataArrayList=typeDataArrayList;
    }

 public void  setOnTypeClick(OnTypeSelectLitener onTypeSelectLitener){
        this.onTypeClick=onTypeSelectLitener;
 }

 public  void setIsSelectList(boolean IsSelectList){
        this.isSelectList=  IsSelectList;
 }

 public void setSingleAndWhite(boolean isSingleAndWhite){
        this.isSingleAndWhite=isSingleAndWhite;
 }

 public void  setIsSelectSubClass(boolean isSelectSubClass){
        this.isSelectSubClass=isSelectSubClass;
 }

 /**
  * Toggles one type. It finds the type in the selected list by type_id; if found it deletes the
  * database record and removes it from the list, otherwise it inserts it into both. It then
  * redraws so the checkboxes match. Example: with selected ids [A, B], toggling B leaves [A], and
  * toggling C then gives [A, C].
  */
 public  void setCheack(TypeData typeData){
        int index=-1;
        // The loop does not stop at a match, so with duplicate ids index ends on the last one and
        // only that entry is removed.
        for(int i=0;i<typeDataArrayList.size();i++){
            if(typeDataArrayList.get(i).type_id.equals(typeData.type_id)){
                index=i;
            }
        }
        if(index>-1){
            DbDao.deleteSheetSelectedType(typeData.type_id);
            typeDataArrayList.remove(index);
        }else{
            DbDao.insertSelectType(typeData);
            typeDataArrayList.add(typeData);
        }
        notifyDataSetChanged();

 }

    public List<TypeData> getDatas() {
        return datas;
    }

    public ArrayList<TypeData> getSelectDatas(){
        return typeDataArrayList;
    }

    public void setDatas(List<TypeData> datas) {
        this.datas = datas;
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        viewHolder holder = null;
        if (null == convertView) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_member_type_item, null);
            holder.mLinearLayout=(LinearLayout)convertView.findViewById(R.id.widget32);
            holder.mTvId = (TextView) convertView.findViewById(R.id.tv_id);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.checkbox_select=(CheckBox)convertView.findViewById(R.id.checkbox_select);
            holder.btn_subclass=convertView.findViewById(R.id.btn_subclass);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        final TypeData data = datas.get(position);
        String typeId=data.type_id;
       if(!TextUtils.isEmpty(typeId))
        holder.mTvId.setText(typeId.trim());

       String type_name=data.type_name;
       if(!TextUtils.isEmpty(type_name))
        holder.mTvName.setText(type_name.trim());

        // The checked state is worked out again from the selected list on each bind, because a
        // recycled checkbox may still hold another row's state.
        if(isSelectList){
            holder.checkbox_select.setVisibility(View.VISIBLE);

            boolean isCheack=false;
            for(TypeData typeData:typeDataArrayList){
                if(typeData.type_id.equals(data.type_id)){
                    isCheack=true;
                    break;
                }
            }

            holder.checkbox_select.setChecked(isCheack);
            // A click listener is used rather than a change listener, so the setChecked call above
            // does not fire a toggle.
            holder.checkbox_select.setOnClickListener((v)->{
                setCheack(data);
            });
        }else {
            holder.checkbox_select.setVisibility(View.GONE);
        }

        // Button states: children present means visible; with no children it is INVISIBLE in
        // sub-class mode, which keeps its space so rows stay aligned, and GONE otherwise.
        if(data.typeDataList!=null && data.typeDataList.size()>0){
            holder.btn_subclass.setVisibility(View.VISIBLE);
        }else {
            if(isSelectSubClass){
                holder.btn_subclass.setVisibility(View.INVISIBLE);
            }else {
                holder.btn_subclass.setVisibility(View.GONE);
            }
        }

        // Reset on every bind, so the callback receives this row's type even in a recycled view.
        holder.btn_subclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if(onTypeClick!=null) {
                onTypeClick.onTypeSelect(data);
            }
            }
        });

        // White single-column style hides the id, sets a white background with 5-pixel top and
        // bottom padding, and left-aligns the name; no branch restores the defaults.
        if(isSingleAndWhite){
            convertView.setBackgroundResource(R.drawable.selector_bk_white_lightgray_zero_corner);
            holder.mTvId.setVisibility(View.GONE);
            holder.mLinearLayout.setBackgroundColor(Color.WHITE);
            holder.mLinearLayout.setPadding(0,5,0,5);
            holder.mTvName.setGravity(Gravity.LEFT);

        }
        return convertView;
    }

    /**
     * Child views of one type row, stored as its tag.
     */
    private class viewHolder {
        LinearLayout mLinearLayout;
        TextView mTvId;
        TextView mTvName;
        CheckBox checkbox_select;
        Button btn_subclass;
    }
}
