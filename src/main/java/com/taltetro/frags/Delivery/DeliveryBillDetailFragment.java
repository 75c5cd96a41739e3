/*
 * Shows the goods and total sale amount of one delivery bill and lets the user start paying it.
 * The bill and its item list must be set through the setters before the view is created, because
 * onCreateView reads them only once. Pressing pay pushes a DeliveryPayFragment that receives the
 * same bill and items. When that payment completes, this screen removes itself and then calls its
 * own CompleteBlock, so the screen that opened it can reload.
 */
package com.taltetro.frags.Delivery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taltetro.adapter.DeliveryBillDetailListViewAdapter;
import com.taltetro.data.DeliveryBill;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

public class DeliveryBillDetailFragment extends BaseFragment {

  /**
   * Callback that runs after the payment started from this screen has finished and this screen has
   * been removed.
   */
  public interface CompleteBlock {
    void didPaymentFinish();
  }

  private ArrayList<GoodItemInfo> goodItemInfos;
  private DeliveryBill bill;
  private CompleteBlock mCompleteBlock;

  public void setCompleteBlock(CompleteBlock completeBlock) {
    mCompleteBlock = completeBlock;
  }

  /**
   * Reads bill.sale_amt directly, so setBill must have been called before the pay button is
   * pressed.
   */
  private View.OnClickListener onPay = view -> {
    DeliveryPayFragment payFragment = DeliveryPayFragment.newInstance(bill.sale_amt);
    payFragment.setDeliveryBill(bill);
    payFragment.setGoodItemInfos(goodItemInfos);
    payFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
    // The screen removes itself before forwarding to mCompleteBlock, so the listener runs after
    // this screen is gone. The null check makes setCompleteBlock optional.
    payFragment.setCompleteBlock(() -> {
      mBaseFragmentListener.remove(DeliveryBillDetailFragment.this);
      if (mCompleteBlock != null) {
        mCompleteBlock.didPaymentFinish();
      }
    });
    mBaseFragmentListener.add(payFragment);
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_delivery_bill_detail, container, false);
    view.findViewById(R.id.theBackImageButton).setOnClickListener(v -> mBaseFragmentListener.remove(DeliveryBillDetailFragment.this));

    ListView listViewDetail = (ListView) view.findViewById(R.id.listViewDetail);
    // With no item list, the ListView gets no adapter and shows as empty.
    if (goodItemInfos != null) {
      listViewDetail.setAdapter(new DeliveryBillDetailListViewAdapter(getActivity(), goodItemInfos));
    }

    TextView mAmountTextView = (TextView) view.findViewById(R.id.textViewAmount);
    // A missing bill shows a fixed zero amount rather than failing; otherwise sale_amt goes
    // through ExtFunc.formatDoubleValue.
    if (bill != null) {
      mAmountTextView.setText(String.format("金额：￥%s", ExtFunc.formatDoubleValue(bill.sale_amt)));
    } else {
      mAmountTextView.setText("金额：￥0");
    }

    view.findViewById(R.id.buttonPay).setOnClickListener(onPay);
    return view;
  }

  public void setGoodItemInfos(ArrayList<GoodItemInfo> goodItemInfos) {
    this.goodItemInfos = goodItemInfos;
  }

  public void setBill(DeliveryBill bill) {
    this.bill = bill;
  }
}
