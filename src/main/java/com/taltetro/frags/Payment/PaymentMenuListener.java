/*
 * Handles the order-detail popup menu for a PaymentFragment, reading the fragment's activity and
 * popup fields directly. Each action closes the popup after starting its work.
 */
package com.taltetro.frags.Payment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.frags.Sale.SalePresenter;
import com.taltetro.view.OrderDetailPopWindow;

class PaymentMenuListener implements OrderDetailPopWindow.OnMenuListener {

    final PaymentFragment fragment;

    PaymentMenuListener(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDiscount() {
        fragment.onDiscountClicked();
        fragment.mOrderDetailPopWindow.dismiss();
    }

    @Override
    public void onSuspend() {

        // The popup is dismissed as soon as this dialog is shown, not on confirm. Only the confirm
        // button sends the bill with true, and SendBillCompleteListener then reports completion
        // back through this listener's fragment.
        new SweetAlertDialog(fragment.mActivity, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("转到Windows前台POS结账？")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {

                    sweetAlertDialog.dismiss();
                    SalePresenter.getInstance().sendBill(true, fragment.getActivity(), new SendBillCompleteListener(this));
                })
                .show();
        fragment.mOrderDetailPopWindow.dismiss();

    }

    @Override
    public void onCiceroni() {
        SalePresenter.getInstance().onCiceroniClick(fragment.getActivity());
        fragment.mOrderDetailPopWindow.dismiss();
    }

}
