/*
 * Drives the POS sale screen end to end under Robolectric. Each test starts a fresh PosApp, logs
 * in as operator 1002 and opens POS销售; the app is closed after every test. A test adds goods with
 * SaleScreens.search and waits on SaleScreens.qty() for the bill to change. It then opens
 * PaymentActivity, picks a pay way, tenders an amount and confirms the SweetAlert dialog. Finally
 * it reads the stored bill back with SaleScreens.storedBill, using the bill number it captured
 * before the sale. The 银联云支付 tests read private fields of YLCPayFragment by reflection to watch
 * its polling state.
 */
package com.taltetro.sale;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.taltetro.dao.DbDao;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.frags.BargainingFrag;
import com.taltetro.frags.MemberManage.MemberQueryFragment;
import com.taltetro.frags.NumberInputFragment;
import com.taltetro.frags.OrderDiscountFrag;
import com.taltetro.frags.Payment.YLCPayFragment;
import com.taltetro.frags.Sale.BarcodeSelectDialogFragment;
import com.taltetro.frags.Sale.GoodDetailFragment;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.PaymentActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.printerstub.NetPrinterServer;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;
import com.taltetro.util.BillNoUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** POS销售: goods by barcode and by search, quantities, payment and settlement with the ERP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PosSaleJobTest {
    /**
     * Assigned anew in setUp for each test; every test shares the logged-in main page through this
     * field.
     */
    private PosApp app;
    private MainPageActivity main;

    @Before
    public void setUp() throws Exception {
        app = PosApp.start();
        main = app.loginAs("1002", "1234").get();
        // Every test in this class starts with the sale screen already open, so none of them opens
        // it again.
        SaleScreens.open(main, "POS销售");
    }

    @After
    public void tearDown() {
        // Runs after each test, including a failed one, so the PosApp started in setUp is always
        // closed.
        app.close();
    }

    @Test
    public void cashSaleWithChangeIsSettledAndNextBillFollows() throws Exception {
        // Read before any goods are added, so it names the bill this sale will be stored under;
        // the last assertions expect the counter to have moved on by exactly one.
        String bill = BillNoUtil.getCurrentBillNo();
        SaleScreens.search(main, "6900000000017");
        // qty() is the bill's total quantity rather than its line count: 1 after the first scan, 2
        // after the tea, 3 after the second tea.
        Ui.waitUntil("water on the bill", () -> SaleScreens.qty() == 1);
        SaleScreens.search(main, "绿茶");
        Ui.waitUntil("tea on the bill", () -> SaleScreens.qty() == 2);
        // the tea row now shows its quantity buttons: one more tea
        Ui.click(SaleScreens.searchRow(main, 0).findViewById(R.id.theAddButton));
        Ui.waitUntil("two teas", () -> SaleScreens.qty() == 3);
        // The sale screen shows the amount without decimals ("￥9"), while the pay screen shows the
        // same 9 as "￥ 9.00 ".
        assertEquals("￥9", ((TextView) Ui.view(main, R.id.theAmountTextView)).getText().toString());

        PaymentActivity pay = SaleScreens.pay(main);
        assertTrue(Ui.texts(pay.getWindow().getDecorView()).contains("￥ 9.00 "));
        SaleScreens.payWay(pay, "人民币");
        SaleScreens.cash(pay, "20");
        Ui.confirm(Ui.waitSweetDialog("结账成功"));
        Ui.waitUntil("payment screen closed", pay::isFinishing);

        // The stored bill keeps one entry per line, so two teas still make 2 Items.
        JSONObject stored = SaleScreens.storedBill(bill).getJSONObject("Data");
        JSONArray items = stored.getJSONArray("Items");
        assertEquals(2, items.length());
        JSONArray pays = stored.getJSONArray("Paies");
        assertEquals(20, pays.getJSONObject(0).getDouble("pay_amount"), 0.001);
        // The second Paies entry records 11, which is 20 tendered minus 9 due.
        assertEquals(11, pays.getJSONObject(1).getDouble("pay_amount"), 0.001);
        assertEquals(Long.parseLong(bill) + 1, Long.parseLong(BillNoUtil.getCurrentBillNo()));
        // Settling empties the sale screen's bill, so the next bill starts at quantity 0.
        assertEquals(0, SaleScreens.qty(), 0.001);
    }

    @Test
    public void cashTenderGivingChangeOfHundredIsRefusedAndSaleGoesOn() throws Exception {
        String bill = BillNoUtil.getCurrentBillNo();
        SaleScreens.search(main, "6900000000017");
        Ui.waitUntil("water on the bill", () -> SaleScreens.qty() == 1);
        PaymentActivity pay = SaleScreens.pay(main);
        SaleScreens.payWay(pay, "人民币");
        TextView tendered = Ui.view(pay, R.id.thePayAmtEditText);
        // Remembers the amount the field was prefilled with, so the test can check it is put back
        // after the refused entry.
        String due = tendered.getText().toString();
        // a longer amount than the one shown, giving change of 100 or more
        Ui.type(tendered, "200.00");
        Ui.waitToast("找零金额不能大于100");
        assertEquals(due, tendered.getText().toString());

        // A tender of 10 gives acceptable change. Only this tender reaches the stored bill, so its
        // first Paies entry is 10.
        SaleScreens.cash(pay, "10");
        Ui.confirm(Ui.waitSweetDialog("结账成功"));
        JSONArray pays = SaleScreens.storedBill(bill).getJSONObject("Data").getJSONArray("Paies");
        assertEquals(10, pays.getJSONObject(0).getDouble("pay_amount"), 0.001);
    }

    @Test
    public void saleRefusesWhatTheCodeRefuses() throws Exception {
        Ui.idle(600);
        // Paying with no goods on the bill is refused with a dialog rather than opening the pay
        // screen.
        Ui.click(main, R.id.thePayButton);
        Ui.confirm(Ui.waitSweetDialog("您还没有选择商品"));

        // A barcode that matches no goods gives a toast and leaves the bill unchanged.
        SaleScreens.search(main, "6900000000999");
        Ui.waitToast("未搜索到符合条件的商品");

        SaleScreens.search(main, "6900000000017");
        Ui.waitUntil("water on the bill", () -> SaleScreens.qty() == 1);
        // the row of an item already sold opens its line: minus below one is refused, delete removes it
        SaleScreens.tapSearchRow(main, 0);
        GoodDetailFragment line = SaleScreens.frag(main, GoodDetailFragment.class);
        // At quantity 1 the minus button would reach 0, which the line refuses with a dialog.
        Ui.click(SaleScreens.view(line, R.id.theDecButton));
        Ui.confirm(Ui.waitSweetDialog("商品数量不能小于或等于0"));
        Ui.click(SaleScreens.view(line, R.id.theDeleteButton));
        Ui.waitUntil("line removed", () -> SaleScreens.qty() == 0);

        SaleScreens.search(main, "6900000000017");
        Ui.waitUntil("water again", () -> SaleScreens.qty() == 1);
        PaymentActivity pay = SaleScreens.pay(main);
        SaleScreens.payWay(pay, "人民币");
        // 0.5 is less than the water's 2.00. It is recorded as a part payment, leaving 1.50 to
        // pay.
        SaleScreens.cash(pay, "0.5");
        // less than the total: the part is recorded, the bill stays open and cannot be left
        Ui.idle(600);
        // Once a part payment exists, back is refused: the dialog appears and the activity keeps
        // running, as the next asserts check.
        pay.onBackPressed();
        Ui.confirm(Ui.waitSweetDialog("已有付款记录，不允许退出"));
        assertTrue(Ui.texts(pay.getWindow().getDecorView()).contains("0.50"));
        assertTrue(!pay.isFinishing());
    }

    @Test
    public void weighedItemScannedAgainAddsTheKeyedWeight() throws Exception {
        // apples (400001) are sold by weight: each scan asks for the weight
        SaleScreens.search(main, "6900000000079");
        // A scan of a weighed item opens a NumberInputFragment dialog; the keyed number becomes
        // the quantity added.
        SaleScreens.keyIn(SaleScreens.dialogFrag(main, NumberInputFragment.class).getView(), "2");
        Ui.waitUntil("2 kg on the bill", () -> SaleScreens.qty() == 2);
        Ui.idle(600);
        // A second scan of the same weighed item adds to the existing line: 2 + 1.5 gives 3.5.
        SaleScreens.search(main, "6900000000079");
        SaleScreens.keyIn(SaleScreens.dialogFrag(main, NumberInputFragment.class).getView(), "1.5");
        Ui.waitUntil("3.5 kg on the bill", () -> SaleScreens.qty() == 3.5);
        // 34.3 over 3.5 kg is 9.8 per kg.
        assertEquals(34.3, SaleScreens.amount(), 0.001);
    }

    @Test
    public void cardAndCashPayOneBill() throws Exception {
        String bill = BillNoUtil.getCurrentBillNo();
        SaleScreens.search(main, "6900000000031");
        Ui.waitUntil("crisps on the bill", () -> SaleScreens.qty() == 1);
        PaymentActivity pay = SaleScreens.pay(main);
        // no card terminal on a generic device: the card number is keyed in
        SaleScreens.payWay(pay, "银行卡");
        // The card number is typed into the field; it is stored in the pay record's card_no.
        Ui.type(pay, R.id.theCardNoEditText, "6222020000001234");
        // 5 is paid by card first. Switching the pay way to 人民币 then pays the remaining 0.5 in
        // cash.
        SaleScreens.cash(pay, "5");
        Ui.idle(100);
        SaleScreens.payWay(pay, "人民币");
        SaleScreens.cash(pay, "0.5");
        Ui.confirm(Ui.waitSweetDialog("结账成功"));

        JSONArray pays = SaleScreens.storedBill(bill).getJSONObject("Data").getJSONArray("Paies");
        // Pay records are stored in the order they were made: the card entry (CRD) first, then
        // cash (RMB).
        assertEquals(2, pays.length());
        assertEquals("CRD", pays.getJSONObject(0).getString("pay_way"));
        assertEquals("6222020000001234", pays.getJSONObject(0).getString("card_no"));
        assertEquals(5, pays.getJSONObject(0).getDouble("pay_amount"), 0.001);
        assertEquals("RMB", pays.getJSONObject(1).getString("pay_way"));
        assertEquals(0.5, pays.getJSONObject(1).getDouble("pay_amount"), 0.001);
    }

    @Test
    public void receiptReachesTheNetworkPrinter() throws Exception {
        // NetPrinterServer writes every byte it receives into this temp file; port 0 lets it take
        // a free port, read back with port().
        java.nio.file.Path out = java.nio.file.Files.createTempFile("h10-receipt", ".bin");
        NetPrinterServer printer = NetPrinterServer.start(0, out);
        try {
            // The next three settings point the app's printer at the local server before the sale
            // is settled.
            SystemSettingUtils.setPrinterType(SystemSettingUtils.PrinterType.network);
            SystemSettingUtils.setNetworkPrinterAddress("127.0.0.1");
            SystemSettingUtils.setNetworkPrinterPort(printer.port());
            String bill = BillNoUtil.getCurrentBillNo();
            SaleScreens.search(main, "6900000000017");
            Ui.waitUntil("water on the bill", () -> SaleScreens.qty() == 1);
            PaymentActivity pay = SaleScreens.pay(main);
            SaleScreens.payWay(pay, "人民币");
            SaleScreens.cash(pay, "2");
            Ui.confirm(Ui.waitSweetDialog("结账成功"));
            // Printing runs after the settled dialog, so the test polls the file until the item
            // name appears. The bytes are read as GB2312.
            Ui.waitUntil("receipt printed", () -> new String(java.nio.file.Files.readAllBytes(out), "GB2312").contains("矿泉水550ml"));
            String receipt = new String(java.nio.file.Files.readAllBytes(out), "GB2312");
            // The receipt must carry the number of the bill just settled.
            assertTrue(receipt, receipt.contains(bill));
        } finally {
            // Stops the printer server even when an assertion fails, so its port is released.
            printer.stop();
        }
    }

    @Test
    public void memberByCardGetsMemberPriceAndPoints() throws Exception {
        String bill = BillNoUtil.getCurrentBillNo();
        SaleScreens.search(main, "6900000000017");
        Ui.waitUntil("water on the bill", () -> SaleScreens.qty() == 1);
        Ui.idle(600);
        Ui.click(main, R.id.theVipButton);
        MemberQueryFragment query = SaleScreens.frag(main, MemberQueryFragment.class);
        // 8000001 is the member card number; the same value comes back as the stored bill's
        // Point.card_id.
        Ui.type((TextView) SaleScreens.view(query, R.id.theMemberInputEditText), "8000001");
        Ui.click(SaleScreens.view(query, R.id.theQueryButton));
        // The query shows the member's name masked ("张*"); confirm only after it appears.
        Ui.waitUntil("member found", () -> SaleScreens.texts(query).contains("张*"));
        Ui.click(SaleScreens.view(query, R.id.theConfirmButton));
        Ui.waitUntil("member on the bill", () -> DbDao.getCurrentUseMember() != null);

        PaymentActivity pay = SaleScreens.pay(main);
        // the server prices the line at the member price
        assertTrue(Ui.texts(pay.getWindow().getDecorView()).contains("￥ 1.80 "));
        SaleScreens.payWay(pay, "人民币");
        SaleScreens.cash(pay, "1.8");
        Ui.confirm(Ui.waitSweetDialog("结账成功"));

        JSONObject stored = SaleScreens.storedBill(bill).getJSONObject("Data");
        assertEquals("8000001", stored.getJSONObject("Point").getString("card_id"));
        // vip_acc 1 is the points figure stored in the bill's Point entry for this sale.
        assertEquals(1, stored.getJSONObject("Point").getDouble("vip_acc"), 0.001);
        // Settling the bill detaches the member, so the next sale starts without one.
        assertEquals(null, DbDao.getCurrentUseMember());
    }

    @Test
    public void lineDiscountNeedsAnAuthorisedOperator() throws Exception {
        String bill = BillNoUtil.getCurrentBillNo();
        SaleScreens.search(main, "6900000000017");
        Ui.waitUntil("water on the bill", () -> SaleScreens.qty() == 1);
        SaleScreens.tapSearchRow(main, 0);
        GoodDetailFragment line = SaleScreens.frag(main, GoodDetailFragment.class);
        Ui.click(SaleScreens.view(line, R.id.theDiscountButton));
        OrderDiscountFrag discount = SaleScreens.frag(main, OrderDiscountFrag.class);
        // Tab 1 of the discount pager is the bargaining page; the loop below finds its
        // BargainingFrag among the pager's child fragments.
        androidx.viewpager.widget.ViewPager tabs = SaleScreens.view(discount, R.id.pager);
        tabs.setCurrentItem(1);
        // Gives the pager time to create the page's fragment before the child fragment list is
        // searched.
        Ui.idle(50);
        BargainingFrag bargain = null;
        for (androidx.fragment.app.Fragment f : discount.getChildFragmentManager().getFragments()) {
            if (f instanceof BargainingFrag) bargain = (BargainingFrag) f;
        }
        // Keys 1, dot, 5 and ok enter a bargained price of 1.5 for the line.
        for (int key : new int[]{R.id.btn_1, R.id.btn_dot, R.id.btn_5, R.id.btn_ok}) {
            Ui.click(SaleScreens.view(bargain, key));
        }
        // the cashier holds no discount grant: another operator authorises it
        Ui.confirm(Ui.waitSweetDialog("您没有折扣权限"));
        Ui.waitUntil("grant dialog", () -> Ui.view(main, R.id.et_operid) != null);
        // Operator 1003 signs in but lacks the grant, so it is refused with 无此操作权限 and the form
        // stays open for another try.
        Ui.type(main, R.id.et_operid, "1003");
        Ui.type(main, R.id.et_pwd, "5678");
        Ui.click(main, R.id.btn_ok);
        Ui.confirm(Ui.waitSweetDialog("无此操作权限"));
        // Operator 1001 holds the grant; the line is repriced to 1.5.
        Ui.type(main, R.id.et_operid, "1001");
        Ui.type(main, R.id.et_pwd, "1001");
        Ui.click(main, R.id.btn_ok);
        Ui.waitUntil("discounted", () -> SaleScreens.amount() == 1.5);
        Ui.idle(600);
        // Back closes the line detail so the pay button on the sale screen can be reached.
        main.onBackPressed();

        PaymentActivity pay = SaleScreens.pay(main);
        SaleScreens.payWay(pay, "人民币");
        SaleScreens.cash(pay, "1.5");
        Ui.confirm(Ui.waitSweetDialog("结账成功"));
        JSONObject item = SaleScreens.storedBill(bill).getJSONObject("Data").getJSONArray("Items").getJSONObject(0);
        // sale_price keeps the bargained 1.5, while source_price keeps the line's price before the
        // discount, 2.0.
        assertEquals(1.5, item.getDouble("sale_price"), 0.001);
        assertEquals(2.0, item.getDouble("source_price"), 0.001);
    }

    @Test
    public void wholeBillDiscountTakesOffOnlyTheDiscountableItem() throws Exception {
        SaleScreens.search(main, "6900000000017");
        Ui.waitUntil("water on the bill", () -> SaleScreens.qty() == 1);
        // 洗洁精1kg takes no discount (enable_discount 0)
        SaleScreens.search(main, "6900000000048");
        Ui.waitUntil("detergent on the bill", () -> SaleScreens.qty() == 2);
        PaymentActivity pay = SaleScreens.pay(main);
        Ui.idle(600);
        // The right-hand button opens a popup menu; its discount entry is found through
        // Robolectric's latest popup window.
        Ui.click(pay, R.id.theRightButton);
        Ui.click(org.robolectric.Shadows.shadowOf(pay.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_discount));
        OrderDiscountFrag discount = SaleScreens.frag(pay, OrderDiscountFrag.class);
        for (androidx.fragment.app.Fragment f : discount.getChildFragmentManager().getFragments()) {
            // Presses the 9 discount key on each DiscountFrag child of the discount fragment.
            if (f instanceof com.taltetro.frags.DiscountFrag) Ui.click(SaleScreens.view(f, R.id.btn_dis9));
        }
        Ui.confirm(Ui.waitSweetDialog("您没有折扣权限"));
        Ui.waitUntil("grant dialog", () -> Ui.view(pay, R.id.et_operid) != null);
        Ui.type(pay, R.id.et_operid, "1001");
        Ui.type(pay, R.id.et_pwd, "1001");
        Ui.click(pay, R.id.btn_ok);
        // 2.00 x 0.9 + 9.90
        Ui.waitUntil("discounted", () -> Math.abs(SaleScreens.amount() - 11.7) < 0.001);
        assertTrue(Ui.texts(pay.getWindow().getDecorView()).contains("￥ 11.70 "));
    }

    @Test
    public void serverUnreachableAtSettlementIsRetried() throws Exception {
        String bill = BillNoUtil.getCurrentBillNo();
        SaleScreens.search(main, "6900000000017");
        Ui.waitUntil("water on the bill", () -> SaleScreens.qty() == 1);
        PaymentActivity pay = SaleScreens.pay(main);
        SaleScreens.payWay(pay, "人民币");
        // Keeps the server's port so a new server can be started at the same address the app uses.
        int port = app.port();
        // The server is stopped after the pay way is chosen, so only the settlement call fails.
        app.server.stop();
        SaleScreens.cash(pay, "2");
        cn.pedant.SweetAlert.SweetAlertDialog retry = Ui.waitSweetDialog("未能确认是否已结账成功，请重试");
        // the bill cannot be checked on the server, so nothing was submitted yet
        assertEquals("", DbDao.getSysParms("GET_ACCOUNTSETTLE_NO"));
        com.taltetro.erpstub.ErpServer back = com.taltetro.erpstub.ErpServer.start(port, null);
        try {
            // Confirming the retry dialog sends the settlement again, now to the restarted server.
            Ui.confirm(retry);
            Ui.confirm(Ui.waitSweetDialog("结账成功"));
            // The stored bill holds the water's single line.
            assertEquals(1, SaleScreens.storedBill(bill).getJSONObject("Data").getJSONArray("Items").length());
        } finally {
            back.stop();
        }
    }

    /** The colour and size picker, restored by the system in a new process where its item is gone, closes instead of crashing. */
    @Test
    public void colourSizePickerRestoredInANewProcessCloses() throws Exception {
        // A plain AppCompatActivity hosts the picker, so nothing else in the app's screens is
        // involved.
        ActivityController<AppCompatActivity> before = Robolectric.buildActivity(AppCompatActivity.class).setup();
        GoodItemInfo shirt = new GoodItemInfo();
        shirt.item_name = "T恤";
        // newInstance fills the picker's static item list; the picker is shown without a listener.
        BarcodeSelectDialogFragment.newInstance(shirt, null).show(before.get().getSupportFragmentManager(), null);
        Ui.idle(50);
        Bundle state = new Bundle();
        // Pausing and stopping before saving state follows the order the system uses when it saves
        // a screen.
        before.pause().stop().saveInstanceState(state);
        // A round trip through a Parcel keeps only the saved state that can be written to a
        // parcel, as a new process would receive it.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        // the new process has not run newInstance, which keeps the item's list in a static field
        java.lang.reflect.Field list = BarcodeSelectDialogFragment.class.getDeclaredField("itemColorSizeList");
        list.setAccessible(true);
        list.set(null, null);
        // Building a new activity from the restored Bundle makes the fragment manager recreate the
        // picker from its saved state.
        ActivityController<AppCompatActivity> after = Robolectric.buildActivity(AppCompatActivity.class).setup(restored);
        Ui.idle(50);
        // No fragment is left, meaning the recreated picker dismissed itself.
        assertTrue(after.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    /**
     * 银联云支付 opened from the pay screen for a 2.00 bill. The pay way opens with the device's
     * merchant number stored; the pay host is not reached here, so a scanned code's trade is polled.
     */
    private YLCPayFragment openYlc() throws Exception {
        SaleScreens.search(main, "6900000000017");
        Ui.waitUntil("water on the bill", () -> SaleScreens.qty() == 1);
        PaymentActivity pay = SaleScreens.pay(main);
        // The trade is for an amount of 2 and takes the current bill number, "[]" and null.
        YLCPayFragment ylc = YLCPayFragment.newInstance(BillNoUtil.getCurrentBillNo(), 2, "[]", null);
        // The pay activity is set as the fragment's listener before the fragment is added, so
        // callbacks reach it from the start.
        ylc.setBaseFragmentListener(pay);
        pay.add(ylc);
        Ui.idle(50);
        // The merchant number is stored after the fragment is added and idled, but before any code
        // is scanned.
        DbDao.setSysParms("MchNo", "898000000000001");
        return ylc;
    }

    /** 银联云支付 polling the trade's state: leaving the screen stops the poll, coming back starts it again. */
    @Test
    public void ylcPollStopsWhileThePayScreenIsLeftAndStartsAgainOnReturn() throws Exception {
        YLCPayFragment ylc = openYlc();
        PaymentActivity pay = (PaymentActivity) ylc.getActivity();
        // A scanned payment code starts a trade; once the wait-for-payment dialog appears, the
        // state query is scheduled on mHandler.
        ylc.scannerResult("6200000000000000000");
        Ui.waitSweetDialog("等待用户支付");
        android.os.Handler handler = ReflectionHelpers.getField(ylc, "mHandler");
        Runnable poll = ReflectionHelpers.getField(ylc, "mQueryRunnable");
        androidx.fragment.app.FragmentManager fm = pay.getSupportFragmentManager();
        // Capping the lifecycle at STARTED pauses the fragment; its pending poll must be removed
        // from the handler.
        fm.beginTransaction().setMaxLifecycle(ylc, androidx.lifecycle.Lifecycle.State.STARTED).commitNow();
        assertFalse(handler.hasCallbacks(poll));
        // Lifting the cap back to RESUMED must post the poll again.
        fm.beginTransaction().setMaxLifecycle(ylc, androidx.lifecycle.Lifecycle.State.RESUMED).commitNow();
        assertTrue(handler.hasCallbacks(poll));
        // Removing the fragment must leave no poll behind.
        pay.remove(ylc);
        Ui.idle(50);
        assertFalse(handler.hasCallbacks(poll));
    }

    /** 银联云支付: a code read by the hardware scanner while the trade's state is polled starts no second trade. */
    @Test
    public void ylcScanWhileTheTradeIsPolledStartsNoSecondTrade() throws Exception {
        YLCPayFragment ylc = openYlc();
        ylc.scannerResult("6200000000000000000");
        Ui.waitSweetDialog("等待用户支付");
        // Keeps the request object of the polled trade; the same instance after a second scan
        // shows no new trade was built.
        Object polled = ReflectionHelpers.getField(ylc, "ylcHttpParams");
        ylc.scannerResult("6200000000000000001");
        assertSame(polled, ReflectionHelpers.getField(ylc, "ylcHttpParams"));
    }

    /** 银联云支付: a state query that does not reach the pay host is asked again instead of crashing the app. */
    @Test
    public void ylcStateQueryNotReachingThePayHostIsAskedAgain() throws Exception {
        YLCPayFragment ylc = openYlc();
        ylc.scannerResult("6200000000000000000");
        Ui.waitSweetDialog("等待用户支付");
        // The count reaching 1 shows the failed query was handled and counted rather than crashing
        // the app.
        Ui.waitUntil("first query answered", () -> (int) ReflectionHelpers.getField(ylc, "mQueryCount") == 1);
    }

    /** 银联云支付: once the poll of a camera-scanned code's trade gives up, the camera is on again for the next code. */
    @Test
    public void ylcCameraIsOnAgainWhenTheScannedTradeFails() throws Exception {
        // Registers a back-facing camera with ShadowCamera so the fragment's scanner can open one.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        YLCPayFragment ylc = openYlc();
        // The scanner view is the first child of theScanFrameLayout; it has child views only while
        // the camera is on.
        ViewGroup scanner = (ViewGroup) ((ViewGroup) ylc.getView().findViewById(R.id.theScanFrameLayout)).getChildAt(0);
        Ui.waitUntil("camera on", () -> scanner.getChildCount() > 0);
        ylc.handleResult(new Result("6200000000000000000", null, null, BarcodeFormat.QR_CODE));
        Ui.waitSweetDialog("等待用户支付");
        // After a scanned code starts a trade, the camera view is removed while the trade is
        // polled.
        assertEquals(0, scanner.getChildCount());
        // the state is asked 31 times, 5 s apart, before the poll gives up
        Ui.waitUntil("poll given up", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // mInQueryQueue turns false when the poll stops asking.
            return !(boolean) ReflectionHelpers.getField(ylc, "mInQueryQueue");
        });
        Ui.waitUntil("camera on again", () -> scanner.getChildCount() > 0);
    }
}
