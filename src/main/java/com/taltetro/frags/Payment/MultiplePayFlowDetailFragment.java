/*
 * Shows the pay-flow records stored for the current bill and one pay way in a list, lets the user
 * pick a row, and hands add or delete requests back to the caller through an ActionBlock.
 * newInstance packs the pay way and the Parcelable callback into the arguments, and onCreateView
 * unpacks them, loads the records and wires the buttons. Taps on the list update selectIndex,
 * which the delete handler reads. Add and delete both remove this fragment first and then call the
 * callback.
 */
package com.taltetro.frags.Payment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.MultiplePayFlowListViewAdapter;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.data.PayFlow;
import com.taltetro.mobilepos.R;
import com.taltetro.util.BillNoUtil;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

public class MultiplePayFlowDetailFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreateView; the add and delete handlers call it.
     */
    private ActionBlock actionBlock;
    /**
     * Position of the last tapped row. It starts at 0 to match the adapter's initial highlight, so
     * delete acts on the first record if nothing was tapped.
     */
    private int selectIndex;
    private ArrayList<PayFlow> payFlows;
    private MultiplePayFlowListViewAdapter listViewAdapter;
    private String payWay;

    public MultiplePayFlowDetailFragment() {

    }

    /**
     * The callback must be Parcelable, which ActionBlock guarantees by extending it, so that it
     * can be stored in the arguments Bundle.
     */
    static public MultiplePayFlowDetailFragment newInstance(String payWay, ActionBlock actionBlock) {
        Bundle args = new Bundle();
        args.putString("payWay", payWay);
        args.putParcelable("actionBlock", actionBlock);
        MultiplePayFlowDetailFragment detailFragment = new MultiplePayFlowDetailFragment();
        detailFragment.setArguments(args);

        return detailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cash_coupon_pay_flow, container, false);
        Bundle b = getArguments();
        if (b != null) {
            payWay = b.getString("payWay");
            actionBlock = b.getParcelable("actionBlock");
        }
        ImageButton backImageButton = view.findViewById(R.id.theBackImageButton);
        ListView listView = view.findViewById(R.id.theDetailListView);
        Button addButton = view.findViewById(R.id.buttonAdd);
        Button deleteButton = view.findViewById(R.id.buttonDelete);

        backImageButton.setOnClickListener((v) -> {
            mBaseFragmentListener.remove(this);
        });
        addButton.setOnClickListener(onAdd);
        deleteButton.setOnClickListener(onDelete);
        String billNo = BillNoUtil.getCurrentBillNo();
        // Records are fetched once per view creation, for the bill that BillNoUtil reports as
        // current. The list is never reloaded after add or delete because the fragment removes
        // itself instead.
        payFlows = DatabaseManager.getPayFlows(billNo, payWay);
        listViewAdapter = new MultiplePayFlowListViewAdapter(getActivity(), payFlows);
        listViewAdapter.setSelectIndex(0);
        listView.setAdapter(listViewAdapter);
        listView.setOnItemClickListener(onItemClick);
        return view;
    }

    private View.OnClickListener onAdd = view -> {
        mBaseFragmentListener.remove(this);
        actionBlock.onAdd();
    };

    private View.OnClickListener onDelete = view -> {

        // With an empty list the size is 0, so the default index 0 fails this check. An error
        // dialog then asks for a row instead of get throwing.
        int index = selectIndex;
        if (index >= payFlows.size()) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("请选择一行记录")
                    .setConfirmText("确定")
                    .show();
            return;
        }
        // The fragment is removed before the callback runs, and only the flow_id of the selected
        // record is passed on.
        mBaseFragmentListener.remove(this);
        actionBlock.onDelete(payFlows.get(index).flow_id);
    };

    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The adapter highlight and selectIndex are updated together so that the highlighted
            // row is the one delete acts on.
            listViewAdapter.setSelectIndex(position);
            listViewAdapter.notifyDataSetChanged();
            selectIndex = position;

        }
    };


    /**
     * Implemented by the caller. onDelete receives the flow_id of the chosen record, and onAdd
     * takes no data.
     */
    interface ActionBlock extends Parcelable {

        void onDelete(int flowId);
        void onAdd();

    }

}
