/*
 * Runs the other sale modes through the same screens as the POS sale tests. There is 取单 (suspend a
 * bill, then recall and settle it), 预售 (a presale order saved on the server) and 不按单退货 (a return
 * without a receipt). Each test starts its own PosApp and logs in as 1002, but opens the function
 * it needs itself. Results are checked against the server with SaleScreens.call, or by reading the
 * stored bill.
 */
package com.taltetro.sale;

import android.widget.TextView;

import com.taltetro.frags.Sale.SaleFragment;
import com.taltetro.frags.SuspendQueryListFrag;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.PaymentActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.printer.SunmiPrinterW;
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

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 取单 (suspend and recall a bill), 预售 (presale order) and 不按单退货 (return without the receipt). */
@RunWith(RobolectricTestRunner.class)
public class SaleModesJobTest {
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
    public void suspendedBillIsRecalledAndSettled() throws Exception {
        // This test opens the sale screen itself, since setUp only logs in.
        SaleScreens.open(main, "POS销售");
        SaleScreens.search(main, "6900000000017");
        Ui.waitUntil("water on the bill", () -> SaleScreens.qty() == 1);
        SaleScreens.search(main, "6900000000024");
        Ui.waitUntil("tea on the bill", () -> SaleScreens.qty() == 2);
        // Suspending shows two dialogs in turn, the success notice and then the suspended bill's
        // number; each must be confirmed.
        Ui.click(main, R.id.theSuspendButton);
        Ui.confirm(Ui.waitSweetDialog("挂单成功，编号"));
        Ui.confirm(Ui.waitSweetDialog("挂单单号"));
        Ui.waitUntil("sale screen emptied", () -> SaleScreens.qty() == 0);
        // Leaves the sale screen so that 取单 can be opened from the main page.
        Ui.click(SaleScreens.view(SaleScreens.frag(main, SaleFragment.class), R.id.theBackImageButton));
        Ui.idle(50);

        SaleScreens.open(main, "取单");
        SuspendQueryListFrag list = SaleScreens.frag(main, SuspendQueryListFrag.class);
        assertTrue(SaleScreens.texts(list).contains("矿泉水550ml"));
        // theOkey recalls the listed bill into the sale screen with both of its lines.
        Ui.click(SaleScreens.view(list, R.id.theOkey));
        SaleFragment sale = SaleScreens.frag(main, SaleFragment.class);
        Ui.waitUntil("recalled lines", () -> SaleScreens.qty() == 2);
        // Water 2.00 plus tea 3.50 gives ￥5.5.
        assertEquals("￥5.5", ((TextView) SaleScreens.view(sale, R.id.theAmountTextView)).getText().toString());

        // Read after the recall, so it names the bill the recalled lines will be settled under.
        String bill = BillNoUtil.getCurrentBillNo();
        PaymentActivity pay = SaleScreens.pay(main);
        SaleScreens.payWay(pay, "人民币");
        SaleScreens.cash(pay, "5.5");
        Ui.confirm(Ui.waitSweetDialog("结账成功"));
        assertEquals(2, SaleScreens.storedBill(bill).getJSONObject("Data").getJSONArray("Items").length());
    }

    @Test
    public void presaleOrderIsSavedOnTheServer() throws Exception {
        SaleScreens.open(main, "预售");
        SaleFragment sale = SaleScreens.frag(main, SaleFragment.class);
        assertEquals("预售", ((TextView) SaleScreens.view(sale, R.id.theTitleTextView)).getText().toString());
        SaleScreens.search(main, "6900000000031");
        Ui.waitUntil("crisps on the order", () -> SaleScreens.qty() == 1);
        Ui.idle(600);
        // In 预售 mode the pay button saves the order instead of opening PaymentActivity.
        Ui.click(main, R.id.thePayButton);
        cn.pedant.SweetAlert.SweetAlertDialog done = Ui.waitSweetDialog("预售成功");
        // The order number is taken from the dialog text by removing the 预售单号： prefix.
        String sheetNo = done.getContentText().replace("预售单号：", "");
        Ui.confirm(done);
        Ui.waitUntil("order emptied", () -> SaleScreens.qty() == 0);

        // Looks the order up on the server by its number and the YS trans_no.
        JSONObject sheet = SaleScreens.call("call/PmSheet/SelectPmSheetSingle",
                new JSONObject().put("sheet_no", sheetNo).put("trans_no", "YS"));
        // Code 0 means the server found the order; the message shows the whole reply if not.
        assertEquals(sheet.toString(), 0, sheet.getInt("Code"));
        assertTrue(sheet.toString(), sheet.toString().contains("200001"));
    }

    @Test
    public void presaleReceiptOnSunmiPrinterBeforeItsServiceConnects() {
        SystemSettingUtils.setDeviceType(SystemSettingUtils.DeviceType.WOBOX);
        // The test passes if printing before the printer service connects throws nothing; the
        // sheet has no lines.
        new SunmiPrinterW(main).printBookSheet("PT0001", "2024-01-01 10:00", new ArrayList<>(), "1002", false);
    }

    @Test
    public void returnWithoutReceiptRefundsCashAndPutsStockBack() throws Exception {
        // Stock is read before the return so the increase of exactly one can be checked.
        double before = stock("100001");
        SaleScreens.open(main, "不按单退货");
        SaleFragment sale = SaleScreens.frag(main, SaleFragment.class);
        assertEquals("退货", ((TextView) SaleScreens.view(sale, R.id.theTitleTextView)).getText().toString());
        SaleScreens.search(main, "6900000000017");
        Ui.waitUntil("water on the return", () -> SaleScreens.qty() == 1);
        String bill = BillNoUtil.getCurrentBillNo();
        PaymentActivity pay = SaleScreens.pay(main);
        // A return shows a negative total on the pay screen, "￥ -2.00 ".
        assertTrue(Ui.texts(pay.getWindow().getDecorView()).contains("￥ -2.00 "));
        SaleScreens.payWay(pay, "人民币");
        // The cash field is prefilled with the refund, -2, so confirming pays it out without
        // typing an amount.
        assertEquals("-2", ((TextView) Ui.view(pay, R.id.thePayAmtEditText)).getText().toString());
        Ui.idle(600);
        Ui.click(pay, R.id.theConfirmButton);
        Ui.confirm(Ui.waitSweetDialog("结账成功"));

        JSONArray items = SaleScreens.storedBill(bill).getJSONObject("Data").getJSONArray("Items");
        // Returned lines are stored with sell_way B.
        assertEquals("B", items.getJSONObject(0).getString("sell_way"));
        // Returning one unit raises branch stock by 1.
        assertEquals(before + 1, stock("100001"), 0.001);
    }

    /** The branch stock of an item as the server prices it (call/ItemPrice/QueryRequest). */
    private static double stock(String itemNo) throws Exception {
        // Asks the price of one unit with no member; the first returned item carries stock_qty.
        JSONObject line = new JSONObject().put("item_no", itemNo).put("sale_qnty", 1);
        JSONObject answer = SaleScreens.call("call/ItemPrice/QueryRequest",
                new JSONObject().put("VipNo", "").put("Items", new JSONArray().put(line)));
        return answer.getJSONObject("Data").getJSONArray("Items").getJSONObject(0).getDouble("stock_qty");
    }
}
