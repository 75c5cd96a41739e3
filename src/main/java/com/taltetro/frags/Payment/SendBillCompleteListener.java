/*
 * Ends the payment once a bill send completes. onComplete ignores its arguments and calls the
 * owning PaymentFragment's didPayFinished, while onAdjustSaleFlows does nothing.
 */
package com.taltetro.frags.Payment;

import com.taltetro.frags.Sale.SalePresenter;

class SendBillCompleteListener implements SalePresenter.CompleteListener {

    final PaymentMenuListener menuListener;

    SendBillCompleteListener(PaymentMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onComplete(boolean complete, Boolean alreadyComplete, String viaPointName) {
        menuListener.fragment.mActionBlock.didPayFinished();
    }

    @Override
    public void onAdjustSaleFlows(boolean adjust) {

    }


}
