/*
 * Opens 外送 for operator 1002, opens the listed delivery bill, and pays for it on delivery. The
 * payment list's row 1 is WeChat and is refused; row 0 is Alipay and opens AlipayFragmentV1. The
 * server is told to accept a pay code, and that code is then delivered as the handheld scanner's
 * broadcast. The paid bill must then disappear from the list when it is shown again.
 */
package com.taltetro.sale;

import android.widget.ListView;
import android.widget.TextView;

import com.taltetro.frags.Delivery.DeliveryBillDetailFragment;
import com.taltetro.frags.Delivery.DeliveryBillFragment;
import com.taltetro.frags.Delivery.DeliveryPayFragment;
import com.taltetro.frags.Payment.AlipayFragmentV1;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 外送: the branch's delivery bills are listed and opened; paying on delivery offers the mobile pay ways: WeChat, which
 * the back office has not set up, refuses with the code's own message; Alipay (set up in the mobile pay settings)
 * takes the customer's pay code from the handheld's scanner, and the paid bill leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryJobTest {
    private PosApp app;
    private MainPageActivity main;

    @Before
    public void setUp() throws Exception {
        app = PosApp.start();
        // the handheld's scanner (SQ51C: its scans arrive as a broadcast)
        com.taltetro.dao.DbDao.setSysParms("deviceType", "19");
        main = app.loginAs("1002", "1234").get();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void deliveryBillIsListedOpenedAndPaidOnDelivery() throws Exception {
        SaleScreens.open(main, "外送");
        DeliveryBillFragment list = SaleScreens.frag(main, DeliveryBillFragment.class);
        ListView bills = SaleScreens.view(list, R.id.listViewDetail);
        Ui.waitUntil("bill listed", () -> SaleScreens.texts(list).toString().contains("WS202601100001"));
        // the list's header row takes position 0
        Ui.idle(600);
        // A null view is enough for performItemClick; position 1 is the first bill.
        bills.performItemClick(null, 1, 1);
        DeliveryBillDetailFragment detail = SaleScreens.frag(main, DeliveryBillDetailFragment.class);
        // The whole-number amount ￥9 is shown exactly as the detail screen formats it.
        assertEquals("金额：￥9", ((TextView) SaleScreens.view(detail, R.id.textViewAmount)).getText().toString());
        assertTrue(SaleScreens.texts(detail).contains("绿茶500ml"));
        Ui.click(SaleScreens.view(detail, R.id.buttonPay));
        DeliveryPayFragment pay = SaleScreens.frag(main, DeliveryPayFragment.class);
        ListView ways = SaleScreens.view(pay, R.id.thePaymentListView);
        assertTrue(SaleScreens.texts(pay).toString(), SaleScreens.texts(pay).contains("支付宝"));
        // Row 1 is WeChat, which must be refused; row 0, Alipay, is then chosen.
        ways.performItemClick(ways.getAdapter().getView(1, null, ways), 1, 1);
        Ui.confirm(Ui.waitSweetDialog("后台未启用微信付款功能"));
        ways.performItemClick(ways.getAdapter().getView(0, null, ways), 0, 0);
        SaleScreens.frag(main, AlipayFragmentV1.class);
        // Registering the code as confirmed before scanning it lets the payment query succeed on
        // its first answer.
        app.server.payerConfirms("281234567890123456");
        // The scan arrives as a broadcast with the code in barcode_string, which is how this
        // device type delivers scans.
        main.sendBroadcast(new android.content.Intent("android.intent.ACTION_DECODE_DATA").putExtra("barcode_string", "281234567890123456"));
        Ui.confirm(Ui.waitSweetDialog("收款成功"));
        // The list is only re-read once it has resumed, after the payment screens close.
        Ui.waitUntil("paid bill leaves the list", () -> list.isResumed() && !SaleScreens.texts(list).toString().contains("WS202601100001"));
    }
}
