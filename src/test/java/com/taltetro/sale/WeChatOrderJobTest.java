/*
 * Checks that a 微订单 order is settled once at the counter. The query screen must list exactly one
 * order from the typed start time, and opening it shows its goods and total. Introducing it starts
 * payment, and cash settles it. The stored bill must carry the order number and two lines. A
 * second settle request for the same order, built from those stored lines, must be refused with
 * 已结账.
 */
package com.taltetro.sale;

import android.widget.ListView;
import android.widget.TextView;

import com.taltetro.frags.wechatBill.BillGoodsFrag;
import com.taltetro.frags.wechatBill.BillListFrag;
import com.taltetro.frags.wechatBill.BillQueryActivity;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.PaymentActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;
import com.taltetro.util.BillNoUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 微订单: a mini-shop order the stand-in holds is listed, opened and settled at the counter, once. */
@RunWith(RobolectricTestRunner.class)
public class WeChatOrderJobTest {
    /**
     * The order number must appear in the list, on the stored bill and in the second settle
     * request.
     */
    private static final String ORDER = "W202601100001";
    private PosApp app;
    private MainPageActivity main;

    @Before
    public void setUp() throws Exception {
        app = PosApp.start();
        main = app.loginAs("1002", "1234").get();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void orderIsSettledOnceAtTheCounter() throws Exception {
        SaleScreens.open(main, "微订单");
        // This title starts BillQueryActivity instead of showing a fragment, so the test picks it
        // up with startNext.
        BillQueryActivity query = Ui.startNext(BillQueryActivity.class).get();
        Ui.type(query, R.id.et_start_time, "2026-01-01 00:00");
        Ui.idle(600);
        Ui.click(query, R.id.btn_query);
        BillListFrag list = SaleScreens.frag(query, BillListFrag.class);
        ListView orders = SaleScreens.view(list, R.id.lv_w_order);
        // Exactly one order must match the query from the typed start time.
        assertEquals(1, orders.getAdapter().getCount());
        assertTrue(SaleScreens.texts(list).toString(), SaleScreens.texts(list).toString().contains(ORDER));
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        BillGoodsFrag goods = SaleScreens.frag(query, BillGoodsFrag.class);
        assertEquals("总计：￥12.5", ((TextView) SaleScreens.view(goods, R.id.tv_total)).getText().toString());
        // The bill number is taken before btn_introduce, so storedBill later looks up the bill
        // that carries this order.
        String bill = BillNoUtil.getCurrentBillNo();
        Ui.click(SaleScreens.view(goods, R.id.btn_introduce));

        ActivityController<PaymentActivity> pc = Ui.startNext(PaymentActivity.class);
        PaymentActivity pay = pc.get();
        Ui.idle(50);
        // The payment screen shows the order total as ￥ 12.50 with its spaces. Cash of 12.5
        // settles it exactly.
        assertTrue(Ui.texts(pay.getWindow().getDecorView()).contains("￥ 12.50 "));
        SaleScreens.payWay(pay, "人民币");
        SaleScreens.cash(pay, "12.5");
        Ui.confirm(Ui.waitSweetDialog("结账成功"));

        JSONObject stored = SaleScreens.storedBill(bill).getJSONObject("Data");
        assertEquals(ORDER, stored.getString("wOrderNo"));
        assertEquals(2, stored.getJSONArray("Items").length());
        // the order is paid now: the server refuses to settle it a second time
        JSONObject again = new JSONObject().put("wOrderNo", ORDER).put("oper_flag", "A")
                .put("Items", stored.getJSONArray("Items")).put("Paies", new org.json.JSONArray());
        // The first line gets a new flow number, the stored bill's with 9 appended, so the second
        // settle does not reuse the stored flow number. The answer must still mention 已结账.
        again.getJSONArray("Items").getJSONObject(0).put("flow_no", bill + "9");
        JSONObject refused = SaleScreens.call("call/Acount/SettleRequest", again);
        assertTrue(refused.toString(), refused.toString().contains("已结账"));
    }
}
