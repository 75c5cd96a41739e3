/*
 * Binds color or size choices into numbered rows with a checkbox, choosing the item class by a
 * type code stored alongside the data. setTypeData appends the list through the parent's addData
 * and records the code; "00" makes convert treat every item as ColorType, any other value as
 * SizeData. Each checkbox click writes its checked state back into the item at that row, so the
 * selection lives in the data objects rather than the views.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.View;

import com.taltetro.data.ColorType;
import com.taltetro.data.SizeData;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;

import java.util.List;

/**
 * 颜色、尺码选择adapter
 */
public class TypeChoosenAdapter<T> extends CommonRecyclerAdapter {

    /**
     * Must be set through setTypeData before any row binds, because convert and the click handler
     * call equalsIgnoreCase on it.
     */
    private String type;
    public TypeChoosenAdapter(Context context, int layout) {
        super(context, layout);
    }

    public void setTypeData(List<T> data, String type) {
        super.addData(data);
        this.type = type;
    }
    @Override
    public void convert(ViewHolder holder, Object item, final int position) {
        // Row numbers start at 1, so position 0 shows "1".
        holder.setText(R.id.tv_type_column, "" + (position + 1));
        if(type.equalsIgnoreCase("00")) {
            ColorType data = (ColorType) item;
            holder.setText(R.id.tv_type, ""+data.getCode_id());
            holder.setText(R.id.tv_type_number, "" + data.getCode_name());
            holder.setChecked(R.id.cb_type,data.isSelected());
        }else {
            SizeData data = (SizeData) item;
            holder.setText(R.id.tv_type, "" + data.getCode_id());
            holder.setText(R.id.tv_type_number, "" + data.getCode_name());
            holder.setChecked(R.id.cb_type,data.isSelected());
        }
        holder.getView(R.id.cb_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(type.equalsIgnoreCase("00")) {
                    ColorType type =(ColorType)data.get(position);
                    type.setSelected(holder.isChecked(R.id.cb_type));
                }else {
                    SizeData data1 = (SizeData) data.get(position);
                    data1.setSelected(holder.isChecked(R.id.cb_type));
                }
            }
        });
    }
}
