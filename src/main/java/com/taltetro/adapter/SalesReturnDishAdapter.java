/*
 * Lists sale flow lines for a return. Each row shows the item name with colour, size and a
 * highlighted price, the quantity value, and a return quantity field. Tapping the return field
 * does not edit it in place. The EditText and the row index are passed to ActionBlock, and the
 * caller decides what happens next. Fields are enabled only for lines whose re_qty is above zero.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.taltetro.data.SaleFlow;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.NumberInputFilter;

import java.util.ArrayList;

public class SalesReturnDishAdapter extends BaseAdapter {


    private Context mContext;
    private ArrayList<SaleFlow> mSaleFlows;
    /**
     * Called on each tap of a return field. It is used without a null check, so it must be
     * non-null.
     */
    private ActionBlock mActionBlock;

    public SalesReturnDishAdapter(Context mContext, ArrayList<SaleFlow> saleFlows, ActionBlock actionBlock) {
        this.mContext = mContext;
        this.mSaleFlows = saleFlows;
        this.mActionBlock = actionBlock;
    }

    @Override
    public int getCount() {
        return mSaleFlows.size();
    }

    @Override
    public Object getItem(int position) {
        return mSaleFlows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_sales_return_listview, null);
            holder = new Holder();
            holder.theDishNameTextView = (TextView)convertView.findViewById(R.id.theDishNameTextView);
            holder.theSaleQtyTextView = (TextView)convertView.findViewById(R.id.theSaleQtyTextView);
            holder.theReturnQtyEditText = (EditText) convertView.findViewById(R.id.theReturnQtyEditText);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The list entry is used directly, and the next line writes back into it.
        SaleFlow flow = mSaleFlows.get(position);
        String dishNameAttach = "";
        // A null item_name is replaced with "" in the model itself. This lets the concatenation
        // below never produce the text "null".
        flow.item_name = (flow.item_name == null) ? "" : flow.item_name;
        dishNameAttach += " ￥" + ExtFunc.formatDoubleValueEx(flow.sale_price);
        String dishName = flow.item_name;
        // Colour and size are added only when they are non-empty, each after a space. For "Tee",
        // "Red" and "M", the name becomes "Tee Red M".
        if (!TextUtils.isEmpty(flow.color_name)) {
            dishName += " " + flow.color_name;
        }
        if (!TextUtils.isEmpty(flow.size_name)) {
            dishName += " " + flow.size_name;
        }
        SpannableString nameSpan = new SpannableString(dishName + dishNameAttach);
        ForegroundColorSpan orangeSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorAccent));
        // The accent colour covers only the appended price text. It runs from the end of the name
        // to the end of the string, so in "Tee Red M ￥x" only " ￥x" is coloured.
        nameSpan.setSpan(orangeSpan, dishName.length(), nameSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.theDishNameTextView.setText(nameSpan);
        holder.theSaleQtyTextView.setText(ExtFunc.formatDoubleValue(flow.re_qty));
        holder.theReturnQtyEditText.setText(ExtFunc.formatDoubleValue(flow.return_qty));
        // Enabling is set in both branches because recycled views keep their earlier enabled
        // state.
        if (flow.re_qty > 0d) {
            holder.theReturnQtyEditText.setEnabled(true);
        } else {
            holder.theReturnQtyEditText.setEnabled(false);
        }
        // The row index is stored on the field so the shared click listener can read the row that
        // is currently bound, not the one that was bound when the view was created.
        holder.theReturnQtyEditText.setTag(position);
        // Filters are replaced on every bind, so each view holds exactly one NumberInputFilter no
        // matter how often it is recycled.
        holder.theReturnQtyEditText.setFilters(new InputFilter[]{new NumberInputFilter()});
        holder.theReturnQtyEditText.setOnClickListener(view -> {
            EditText returnQtyEditText = (EditText)view;
            int theIndex = (Integer) returnQtyEditText.getTag();
            mActionBlock.onReturnQtyEdit(returnQtyEditText, theIndex);
        });

        return convertView;
    }

    class Holder {
        TextView theDishNameTextView;
        TextView theSaleQtyTextView;
        EditText theReturnQtyEditText;
    }

    public interface ActionBlock {
        /**
         * Receives the tapped field and its row position. The implementation decides how to
         * collect and apply the return quantity.
         */
        void onReturnQtyEdit(EditText edittext, int position);
    }
}
