/*
 * Queries sales totals per salesman for a day range and a salesman text, and lists them with a
 * final total row. The begin and end fields start at today's date and are set through date
 * pickers. The query button, or the search key on the salesman field, sends the three texts to
 * GeneralQuery.saleManBusinessQuery. A successful reply replaces details and sets hasQuery, and
 * the inner Adapter derives every row from those two fields.
 */
package com.taltetro.frags;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.data.SaleManBusinessQueryResponse;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.DateTimePickerDlg;

import java.util.ArrayList;

public class SaleManBusinessQueryFragment extends BaseFragment {

    EditText theBeginTimeEditText;
    Button theQueryButton;
    EditText theEndTimeEditText;
    EditText theSaleManEditText;
    ListView theDetailListView;
    Adapter adapter;
    ArrayList<SaleManBusinessQueryResponse> details = new ArrayList<>();
    /**
     * False until the first successful query; while false the list has no rows, and afterwards it
     * always has at least one.
     */
    boolean hasQuery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_sale_man_business_query, container, false);
        theBeginTimeEditText = contentView.findViewById(R.id.theBeginTimeEditText);
        theQueryButton = contentView.findViewById(R.id.theQueryButton);
        theEndTimeEditText = contentView.findViewById(R.id.theEndTimeEditText);
        theSaleManEditText = contentView.findViewById(R.id.theSaleManEditText);
        theDetailListView = contentView.findViewById(R.id.theDetailListView);

        //have today
        theBeginTimeEditText.setText(ExtFunc.getFormatDateString("yyyy-MM-dd"));
        theBeginTimeEditText.setOnClickListener(pickBeginTime);

        theEndTimeEditText.setText(ExtFunc.getFormatDateString("yyyy-MM-dd"));
        theEndTimeEditText.setOnClickListener(pickEndTime);

        theQueryButton.setOnClickListener(query);
        // The keyboard's search action runs the same query as the button; returning false still
        // lets the editor's default handling run.
        theSaleManEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                theQueryButton.performClick();
            }
            return false;
        });

        contentView.findViewById(R.id.theBackImageButton).setOnClickListener(v -> {
            mBaseFragmentListener.remove(this);
        });
        adapter = new Adapter();
        theDetailListView.setAdapter(adapter);
        return contentView;
    }

    private View.OnClickListener pickBeginTime = v -> {
        // A new picker, built with DateTimePickerDlg.sdf2, is made on each tap and writes back
        // only to its own field.
        DateTimePickerDlg dialog = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf2);
        dialog.setOnDateTimeChangeListener(date -> theBeginTimeEditText.setText(date));
        dialog.show();
    };

    private View.OnClickListener pickEndTime = v -> {
        DateTimePickerDlg dialog = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf2);
        dialog.setOnDateTimeChangeListener(date -> theEndTimeEditText.setText(date));
        dialog.show();
    };

    private View.OnClickListener query = v -> {
        // The progress dialog is shown before the fields are read and dismissed first in the
        // callback on both outcomes.
        SweetAlertDialog pDialog = new SweetProgressDialog().show(getActivity(), "请稍后...");
        String beginTime = theBeginTimeEditText.getText().toString();
        String endTime = theEndTimeEditText.getText().toString();
        String saleMan = theSaleManEditText.getText().toString();
        GeneralQuery.saleManBusinessQuery(getActivity(), new Handler(), beginTime, endTime,saleMan, (success, response, message) -> {
            pDialog.dismiss();
            if (!success) {
                // On failure, details and hasQuery keep their earlier values and only an alert
                // with the returned message appears.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("查询失败")
                        .setContentText(message)
                        .setConfirmText("确定").show();
            } else {
                hasQuery = true;
                // The previous results are replaced, not extended, before the list is told to
                // redraw.
                details.clear();
                details.addAll(response);
                adapter.notifyDataSetChanged();
            }
        });
    };

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra row after the data rows holds the total, or the no-data text when details
            // is empty; for example, 3 salesmen give 4 rows and an empty reply gives 1.
            return hasQuery ? details.size() + 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            // The position itself is returned; getView reads details directly instead of using
            // this.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The holder is built once per inflated view and kept in its tag, so recycled
                // views skip the findViewById lookups.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_saleman_business_query, null);
                Holder holder = new Holder();
                holder.textViewSaleMan = convertView.findViewById(R.id.textViewSaleMan);
                holder.textViewSaleAmount = convertView.findViewById(R.id.textViewSaleAmount);
                convertView.setTag(holder);
            }
            Holder holder = (Holder) convertView.getTag();
            if (position < details.size()) {
                SaleManBusinessQueryResponse response = details.get(position);
                // Data rows show the salesman code in parentheses before the name.
                holder.textViewSaleMan.setText("("+response.sale_man+")"+response.sale_name);
                holder.textViewSaleAmount.setText(ExtFunc.formatDoubleValue(response.sale_money));
            }else if (details.size() > 0){
                // The total row takes total_money from the first response rather than adding up
                // sale_money across the rows.
                SaleManBusinessQueryResponse response = details.get(0);
                holder.textViewSaleMan.setText("合计");
                holder.textViewSaleAmount.setText(ExtFunc.formatDoubleValue(response.total_money));
            }else {
                if (!hasQuery)holder.textViewSaleMan.setText("");
                else {
                    holder.textViewSaleMan.setText("查询无数据");
                }
                holder.textViewSaleAmount.setText("");
            }
            return convertView;
        }

        private class Holder {
            TextView textViewSaleMan;
            TextView textViewSaleAmount;
        }
    }
}
