/*
 * Hosts PaymentFragment for either a sales order or a repayment query and reports back to the
 * caller through the activity result. onCreate picks the fragment factory by which extra was
 * passed. An ActionBlock turns the fragment's cancel-payment, cancel-bill and finish events into
 * results whose gotoSaleView and goHkView flags tell MainPageActivity which screen to show next.
 * Leaving by cancel is refused while PaymentViewModel's shared pay flows hold any non-change
 * payment. Every path that finishes the activity frees that shared state right after.
 */
package com.taltetro.mobilepos;

import android.content.Intent;
import android.os.Bundle;

import com.taltetro.commom.Log;
import com.taltetro.data.AcountQuerySalespeResponse;
import com.taltetro.data.OrderBillWeiXin;
import com.taltetro.data.PayFlow;
import com.taltetro.db.DbLog;
import com.taltetro.frags.Payment.PaymentFragment;
import com.taltetro.frags.Payment.PaymentViewModel;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.view.BaseActivity;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

public class PaymentActivity extends BaseActivity {
    /**
     * Masked to the low 8 bits so the code falls in 0 to 255; for example a hashCode of 0x1234ABCD
     * gives 0xCD, which is 205. It is computed once, so caller and receiver compare the same value
     * within one run.
     */
    public static final int requestCode = PaymentActivity.class.hashCode() & 0xff;
    /**
     * Non-null when the caller passed a repayment query response; it also sets the goHkView flag
     * on every result.
     */
    private AcountQuerySalespeResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment);


        PaymentFragment paymentFragment = null;
        response = getIntent().getParcelableExtra("AcountQuerySalespeResponse");
        // A response extra selects the repayment factory and is logged against the current bill
        // number; otherwise the order bill extra, which may be null, goes to the ordinary factory.
        if(response!=null){
            Log.debug("PaymentActivity--newInstance1");
            DbLog.writeLog("回款单处理",BillNoUtil.getCurrentBillNo(),response.toString());
            paymentFragment = PaymentFragment.newInstance1(response);
        }else {
            Log.debug("PaymentActivity--newInstance");
            paymentFragment = PaymentFragment.newInstance((OrderBillWeiXin) getIntent().getParcelableExtra("orderBillWeiXin"));
        }

       
        paymentFragment.setBaseFragmentListener(this);
        paymentFragment.setActionBlock(new PaymentFragment.ActionBlock() {
            // 取消付款
            @Override
            public void didPayCanceled() {
                // The result, with back set to true, is stored before onPayCancel, which may still
                // refuse to finish; it is only delivered once the activity actually finishes.
                Intent intent = new Intent();
                intent.putExtra("gotoSaleView",getIntent().getParcelableExtra("orderBillWeiXin")==null);
                intent.putExtra("goHkView",response==null);
                intent.putExtra("back",true);
                setResult(RESULT_CANCELED, intent);
                onPayCancel();
            }
            // 取消开单
            @Override
            public void didBillCanceled() {
                // 使用完成后注意释放静态实例
                Intent intent = new Intent();
                // No back flag here, so for a plain sale MainPageActivity treats the return as
                // fresh and, with sale way B, clears the sale flow.
                intent.putExtra("gotoSaleView",getIntent().getParcelableExtra("orderBillWeiXin")==null);
                intent.putExtra("goHkView",response==null);
                setResult(RESULT_CANCELED, intent);
                PaymentActivity.this.finish();
                PaymentViewModel.freeStaticFieldMemory();
            }
            // 完成付款
            @Override
            public void didPayFinished() {
                // 使用完成后注意释放静态实例
                Intent intent = new Intent();
                intent.putExtra("gotoSaleView",getIntent().getParcelableExtra("orderBillWeiXin")==null);
                intent.putExtra("goHkView",response==null);
                // RESULT_OK with the same routing flags; for a plain sale MainPageActivity reopens
                // the sale screen, and with sale way B that clears the finished sale.
                setResult(RESULT_OK, intent);
                PaymentActivity.this.finish();
                PaymentViewModel.freeStaticFieldMemory();
            }
        });
        replace(paymentFragment);
    }

    /**
     * Walks the shared pay flows and stops at the first whose pay_way is not CHG. Any such row
     * blocks the exit with an alert. A null list, an empty one, or one with only change rows lets
     * the activity finish.
     */
    private void onPayCancel() {
        ArrayList<PayFlow> array = PaymentViewModel.shareInstance().getPayFlows();
        boolean hasPayFlow = false;
        if (array != null) {
            for (PayFlow payFlowTemp : array) {
                //已有非找零的付款记录，不允许退出
                if (!payFlowTemp.pay_way.equalsIgnoreCase("CHG")) {
                    hasPayFlow = true;
                    break;
                }
            }
        }

        if (hasPayFlow) {
            AlertDialogUtils.show(PaymentActivity.this, "已有付款记录，不允许退出");
        } else {
            // 使用完成后注意释放静态实例
            PaymentActivity.this.finish();
            PaymentViewModel.freeStaticFieldMemory();
        }
    }

    @Override
    public void onBackPressed() {
        // LimitClickUtils.isFastClick(500) throttles repeated presses so a quick double tap does
        // not pop twice or cancel twice.
        if (LimitClickUtils.isFastClick(500)){
            return;
        }
        // Fragments pushed over PaymentFragment are popped first; only when one is left does the
        // key act as a payment cancel, setting the same result as didPayCanceled.
        if (mFragmentStack.size() > 1) {
            BaseFragment topFragment = mFragmentStack.get(mFragmentStack.size() - 1);
            this.remove(topFragment);
        } else {
            Intent intent = new Intent();
            intent.putExtra("gotoSaleView",getIntent().getParcelableExtra("orderBillWeiXin")==null);
            intent.putExtra("goHkView",response==null);
            intent.putExtra("back",true);
            setResult(RESULT_CANCELED, intent);
            onPayCancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

}
