/*
 * Shows a paged list of delivery bills that grows by pull-to-load-more and is reloaded from page
 * one on start and after a payment. All loading goes through query, which reads the shared
 * currentPageIndex. Page 1 replaces the list and later pages are appended to it. The bills list is
 * handed to the adapter once, so changing it and calling notifyDataSetChanged updates the view.
 * Tapping a bill fetches its item detail and pushes a DeliveryBillDetailFragment. When that bill's
 * payment completes, its callback resets this screen to page 1.
 */
package com.taltetro.frags.Delivery;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.DeliveryBillListViewAdapter;
import com.taltetro.data.DeliveryBill;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.util.DateUtil;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;

public class DeliveryBillFragment extends BaseToolBarFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
  /**
   * 1-based page number of the next or current request; resetting it to 1 makes query replace the
   * list instead of appending.
   */
  private int currentPageIndex = 1;
  private XListView listViewDetail;
  private DeliveryBillListViewAdapter deliveryBillListViewAdapter;
  /**
   * The same instance is given to the adapter in initialize, so it must be changed in place, never
   * reassigned.
   */
  private ArrayList<DeliveryBill> bills = new ArrayList<>();

  @Override
  public void setRootView() {
    setContentView(R.layout.fragment_delivery_bill);
    setTitle("外送单");
    // Assumes the host activity is a MainPageActivity; any other host fails on this cast when back
    // is pressed.
    setIvBack(view -> ((MainPageActivity) getActivity()).attachMainPageFragment());
  }

  @Override
  public void initialize() {
    listViewDetail = (XListView) view.findViewById(R.id.listViewDetail);
    listViewDetail.setXListViewListener(this);
    // Pull-down refresh is off, so onRefresh is not reached by pulling the list; reloads come from
    // initData and from a completed payment.
    listViewDetail.setPullRefreshEnable(false);
    listViewDetail.setOnItemClickListener(this);

    deliveryBillListViewAdapter = new DeliveryBillListViewAdapter(getActivity(), bills);
    listViewDetail.setAdapter(deliveryBillListViewAdapter);
  }

  @Override
  public void initData() {
    currentPageIndex = 1;
    query();
  }

  @Override
  public void onResume() {
    // Only calls super, so returning to this screen does not reload the list by itself.
    super.onResume();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // the list's header row takes position 0
    int index = position - 1;
    // Tapping position 3 gives index 2, the third bill. The header at position 0 gives -1, and a
    // footer row past the last bill gives an index of bills.size() or more; both are skipped.
    if (index >= 0 && index < bills.size()) {
      DeliveryBill bill = bills.get(index);
      // The dialog is dismissed first in the callback, whether the detail query succeeded or
      // failed.
      SweetAlertDialog progressDialog = new SweetProgressDialog().show(getActivity(), "请稍候");
      GeneralQuery.deliveryBillDetailQuery(getActivity(), new Handler(), bill.flow_no, (success, goodItemInfos, errorMessage) -> {
        progressDialog.dismiss();
        if (!success) {
          new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
              .setTitleText("查询外送单明细失败")
              .setContentText(errorMessage)
              .setConfirmText("确定")
              .show();
        } else {
          DeliveryBillDetailFragment detailFragment = new DeliveryBillDetailFragment();
          detailFragment.setBill(bill);
          detailFragment.setGoodItemInfos(goodItemInfos);
          detailFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
          // Once the bill has been paid, the list is reloaded from the first page so the whole
          // list reflects the payment.
          detailFragment.setCompleteBlock(() -> {
            currentPageIndex = 1;
            query();
          });
          mBaseFragmentListener.add(detailFragment);
        }
      });
    }
  }

  @Override
  public void onRefresh() {
    currentPageIndex = 1;
    query();
  }

  @Override
  public void onLoadMore() {
    // The page number is advanced before the request and is kept for a retry on failure.
    currentPageIndex += 1;
    query();
  }

  private void query() {

    // Only a first-page load shows the blocking progress dialog; a load-more runs without one, and
    // the callback null-checks it.
    SweetAlertDialog progressDialog = currentPageIndex == 1 ? new SweetProgressDialog().show(getActivity(), "请稍候") : null;
    GeneralQuery.deliveryBillQuery(getActivity(), new Handler(), currentPageIndex, (success, list, errorMessage) -> {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      if (!success) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
            .setTitleText("外送单查询失败")
            .setContentText(errorMessage)
            .setCancelText("取消")
            .setCancelClickListener(alertDialog -> {
              alertDialog.dismiss();
              // Cancelling gives up the failed page, so the next load-more asks for it again.
              if (currentPageIndex > 1) {
                currentPageIndex -= 1;
              }
            })
            .setConfirmText("重试")
            .setConfirmClickListener(alertDialog -> {
              alertDialog.dismiss();
              // A retry leaves currentPageIndex unchanged, so the same page is requested again.
              query();
            })
            .show();

      } else {
        // a short page means there is nothing more to load
        if (list.size() < 20) {
          // The page size is taken as 20. A page of 13 turns load-more off, and a page of 20 keeps
          // it on. If the last page holds exactly 20 bills, the next request returns fewer and
          // then turns load-more off.
          listViewDetail.setPullLoadEnable(false);
        } else {
          listViewDetail.setPullLoadEnable(true);
        }
        listViewDetail.setRefreshTime(DateUtil.getTodayTime());
        if (currentPageIndex == 1) {
          // For example, a refresh after three pages clears all 60 bills before adding the new
          // first page, while a load-more of page 2 appends after the existing 20.
          bills.clear();
        }
        bills.addAll(list);
        // The adapter holds the same list object, so this call is all that is needed to redraw the
        // new rows.
        deliveryBillListViewAdapter.notifyDataSetChanged();
      }
    });

  }
}
