/*
 * Checks 回款 end to end: a sale settled with 挂账 against customer C001 is found by its bill number
 * on the 回款 screen, collected with cash on a second payment screen, and the server's stored bill
 * and outstanding list are then checked. The second test seeds extra customers and checks how the
 * 挂账 customer picker pages and refreshes. setUp starts the app and logs in as 1002; the paging
 * test closes that app and replaces both app and main.
 */
package com.taltetro.sale;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.frags.QueryClientInfoFrag;
import com.taltetro.frags.Sale.HkQueryFrag;
import com.taltetro.frags.query.SelectClientFrag;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.PaymentActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;
import com.taltetro.util.BillNoUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 回款: a sale put on a customer's account (挂账) is found by its number and collected on the payment screen. */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobTest {
    private PosApp app;
    /**
     * Reassigned by the paging test after its restart, so helper calls must use the field rather
     * than a copy.
     */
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
    public void onAccountSaleIsCollected() throws Exception {
        // a sale of 5.5 put on the account of customer C001
        SaleScreens.open(main, "POS销售");
        SaleScreens.search(main, "6900000000031");
        Ui.waitUntil("crisps on the bill", () -> SaleScreens.qty() == 1);
        // Read before paying, because the current bill number moves on after settlement; reading
        // it again later gives the collection's own bill.
        String sold = BillNoUtil.getCurrentBillNo();
        PaymentActivity pay = SaleScreens.pay(main);
        SaleScreens.payWay(pay, "挂账");
        // The full 5.5 goes on account, so the whole bill is left to collect.
        SaleScreens.cash(pay, "5.5");
        QueryClientInfoFrag cust = SaleScreens.frag(pay, QueryClientInfoFrag.class);
        Ui.type((TextView) SaleScreens.view(cust, R.id.cust_no), "C001");
        Ui.idle(600);
        // Moving focus off the number field is what the test relies on to start the customer
        // lookup; the next line waits for the looked-up name.
        SaleScreens.view(cust, R.id.cust_name).requestFocus();
        Ui.waitUntil("customer looked up", () -> "街角便利店".contentEquals(((TextView) SaleScreens.view(cust, R.id.cust_name)).getText()));
        Ui.click(SaleScreens.view(cust, R.id.btn_confirm));
        Ui.confirm(Ui.waitSweetDialog("结账成功"));
        // Hands the payment result back to the main page so the next function can be opened.
        SaleScreens.finish(main, pay);

        SaleScreens.open(main, "回款");
        HkQueryFrag hk = SaleScreens.frag(main, HkQueryFrag.class);
        Ui.type((TextView) SaleScreens.view(hk, R.id.et_billno_phone), sold);
        // The idle lets the typed number settle in the field before the query reads it.
        Ui.idle(600);
        Ui.click(SaleScreens.view(hk, R.id.btn_query));
        RecyclerView bills = SaleScreens.view(hk, R.id.bill_list);
        Ui.waitUntil("bill listed", () -> bills.getAdapter().getItemCount() == 1);
        // List.contains matches whole texts, so label and name must appear as one string.
        assertTrue(SaleScreens.texts(hk).contains("客户名称：街角便利店"));
        assertTrue(SaleScreens.texts(hk).contains("5.5"));
        View row = bills.getChildAt(0);
        Ui.click(row);
        // Selecting the row and confirming starts a new PaymentActivity for the collection.
        Ui.click(SaleScreens.view(hk, R.id.btn_confirm));

        ActivityController<PaymentActivity> pc = Ui.startNext(PaymentActivity.class);
        PaymentActivity collect = pc.get();
        Ui.idle(50);
        java.util.List<String> texts = Ui.texts(collect.getWindow().getDecorView());
        // The amount due is formatted with two decimals and surrounding spaces, and must match
        // exactly.
        assertTrue(texts.toString(), texts.contains("￥ 5.50 "));
        // a collection cannot itself go on account
        assertTrue(SaleScreens.payWays(pay).contains("挂账"));
        // The first payment screen offered 挂账; the collection screen must not.
        assertTrue(SaleScreens.payWays(collect).toString(), !SaleScreens.payWays(collect).contains("挂账"));
        assertTrue(SaleScreens.payWays(collect).contains("人民币"));
        String collectBill = BillNoUtil.getCurrentBillNo();
        SaleScreens.payWay(collect, "人民币");
        SaleScreens.cash(collect, "10");
        Ui.confirm(Ui.waitSweetDialog("结账成功"));

        // Worked example: 10 is tendered against 5.50 due, so the first stored pay row is 10 and
        // the second is 4.5, the change.
        JSONArray pays = SaleScreens.storedBill(collectBill).getJSONObject("Data").getJSONArray("Paies");
        assertEquals(10, pays.getJSONObject(0).getDouble("pay_amount"), 0.001);
        assertEquals(4.5, pays.getJSONObject(1).getDouble("pay_amount"), 0.001);
        // nothing is left to collect on the bill
        JSONObject left = SaleScreens.call("call/Acount/QuerySalespeInfo", new JSONObject().put("flow_no", sold));
        // An empty Data array means the server lists no outstanding amount for the original bill.
        assertEquals(0, left.getJSONArray("Data").length());
    }

    /** 挂账's customer picker (选择客户): pulling down after two more pages lists page 1 once, not page 2 again. */
    @Test
    public void customerPickerRefreshListsTheFirstPageAgain() throws Exception {
        // The app from setUp is closed so a fresh one can start from a seed with more customers.
        app.close();
        // 45 customers: pages of 20, 20 and 5
        app = PosApp.startWithSeed(seed -> {
            // Adds 44 customers, C102 to C145, each flagged C.
            for (int i = 102; i <= 145; i++) {
                seed.getAsJsonArray("supcusts").add(com.google.gson.JsonParser.parseString(
                        "{\"supcust_no\":\"C" + i + "\",\"sup_name\":\"客户" + i + "\",\"supcust_flag\":\"C\"}"));
            }
        });
        main = app.loginAs("1002", "1234").get();
        SaleScreens.open(main, "POS销售");
        SaleScreens.search(main, "6900000000031");
        Ui.waitUntil("crisps on the bill", () -> SaleScreens.qty() == 1);
        PaymentActivity pay = SaleScreens.pay(main);
        SaleScreens.payWay(pay, "挂账");
        SaleScreens.cash(pay, "5.5");
        // The customer picker is reached from the 挂账 panel, the same path a cashier takes.
        Ui.click(SaleScreens.view(SaleScreens.frag(pay, QueryClientInfoFrag.class), R.id.select_cust));
        SelectClientFrag pick = SaleScreens.frag(pay, SelectClientFrag.class);
        Ui.click(SaleScreens.view(pick, R.id.ib_search));
        // XListView adds a header and a footer row
        ListView rows = SaleScreens.view(pick, R.id.lv_supcust_List);
        // 22 rows are 20 customers plus the header and footer; 42 and 47 follow the same rule for
        // 40 and 45.
        Ui.waitUntil("page 1", () -> rows.getAdapter().getCount() == 22);
        // Paging is driven by calling the list callbacks directly instead of scrolling.
        pick.onLoadMore();
        Ui.waitUntil("page 2", () -> rows.getAdapter().getCount() == 42);
        pick.onLoadMore();
        Ui.waitUntil("page 3", () -> rows.getAdapter().getCount() == 47);
        pick.onRefresh();
        // Waiting for any change first, then asserting 22, separates a slow reload from a wrong
        // one: appending page 2 again, or keeping the old rows, would not give 22.
        Ui.waitUntil("list reloaded", () -> rows.getAdapter().getCount() != 47);
        assertEquals(22, rows.getAdapter().getCount());
    }
}
