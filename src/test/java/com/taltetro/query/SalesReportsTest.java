/*
 * Checks the business-query reports after cash sales made through Screens.sellForCash, comparing
 * each report screen's visible texts with totals the server computes from the stored sales. Each
 * test logs in, sells, then opens report entries by label through openEntry; some restart the app
 * with another product version first, because the 业务查询 sub-menu offers different entries per
 * version. The reconciliation test points the app's network printer at a local NetPrinterServer
 * that writes what it receives to a temp file, which printed() decodes. The last test fills the
 * day-pay-detail adapter directly, with no server or screen involved.
 */
package com.taltetro.query;

import android.widget.ListView;


import com.taltetro.data.NavigationItem;
import com.taltetro.frags.BranchStockQueryFragment;
import com.taltetro.frags.BusinessQueryFragment;
import com.taltetro.frags.CashierCheckFragment;
import com.taltetro.frags.ClsBrandSaleSummaryFragment;
import com.taltetro.frags.GrossProfiReportFrag;
import com.taltetro.frags.QuerySaleItemFrag;
import com.taltetro.frags.QueryTodayReceiveFrag;
import com.taltetro.frags.SaleManBusinessQueryFragment;
import com.taltetro.frags.SaleQueryFrag;
import com.taltetro.frags.YhSummaryFragment;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.printerstub.NetPrinterServer;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;
import com.taltetro.mobilepos.SystemSettingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 业务查询 and its sub-menu after a cash sale: 收银对账 (query, print, reconcile, which moves the next
 * period's start past the sale), 销售查询, 门店毛利报表, 营业员销售查询 and 商品销售汇总 show what the
 * stand-in computes from its stored sales. Product 13 shows more of the sub-menu: 商品对账, 商品类别对账,
 * 商品畅销排行 and 门店库存查询; product 10 the brand and class summaries.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesReportsTest {
    /**
     * Replaced by the product-version tests after they close the one from setUp, so tearDown
     * always closes the current instance.
     */
    private PosApp app;
    private NetPrinterServer printer;
    private Path out;

    @Before
    public void setUp() throws Exception {
        app = PosApp.start();
        out = Files.createTempFile("h14-cashier-check", ".bin");
        // Port 0 lets the system pick a free port; the reconciliation test reads the real one back
        // with port() when it sets up the app's printer.
        printer = NetPrinterServer.start(0, out);
    }

    @After
    public void tearDown() {
        // Both resources are created in setUp for every test, so both are released here even in
        // tests that never print.
        printer.stop();
        app.close();
    }

    /** Opens a sub-menu entry of 业务查询 by its label. */
    private static void openEntry(MainPageActivity main, String label) {
        // The menu is reopened on each call, so entries can be opened one after another from any
        // screen. Rows are searched on the adapter rather than on the list's child views, so
        // entries not yet laid out are still found; only NavigationItem rows whose name equals the
        // label match, and the first match is clicked.
        PosApp.openFunction(main, "业务查询");
        BusinessQueryFragment menu = Screens.frag(main, BusinessQueryFragment.class);
        ListView list = Screens.view(menu, R.id.lv_menu);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NavigationItem && label.equals(((NavigationItem) item).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // The short idle lets the click push the entry's screen before the caller looks it
                // up.
                Ui.idle(50);
                return;
            }
        }
        // An unknown label, or one the current product version lacks, fails the test here instead
        // of timing out later.
        throw new AssertionError("no entry " + label + " in 业务查询");
    }

    private String printed() throws Exception {
        // Decoded as GB2312 so Chinese labels such as 合计 compare as text. The whole file is read
        // on each call, so waitUntil polling sees bytes the printer writes later.
        return new String(Files.readAllBytes(out), "GB2312");
    }

    @Test
    public void cashierReconciliationQueriesPrintsAndCloses() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        // The printer settings must be in place before the print button is pressed; loopback and
        // the server's port send the receipt to the local printer server.
        SystemSettingUtils.setPrinterType(SystemSettingUtils.PrinterType.network);
        SystemSettingUtils.setNetworkPrinterAddress("127.0.0.1");
        SystemSettingUtils.setNetworkPrinterPort(printer.port());
        // The same barcode is scanned twice and 10 is tendered; the report shows the sale total of
        // 4.0 under 人民币, not the tendered 10, so each unit is 2.0.
        Screens.sellForCash(main, "10", "6900000000017", "6900000000017");

        openEntry(main, "收银对账");
        CashierCheckFragment check = Screens.frag(main, CashierCheckFragment.class);
        // the screen opens on today 00:00 to 23:59; the server's period (first sale to now) replaces it, at any hour
        Ui.waitUntil("period from the server", () -> !(Screens.<android.widget.TextView>view(check, R.id.theBeginTimeEditText)
                .getText().toString().endsWith("00:00") && Screens.<android.widget.TextView>view(check, R.id.theEndTimeEditText)
                .getText().toString().endsWith("23:59")));
        // theCheckButton1 only queries the period; theCheckButton further down performs the
        // reconciliation.
        Screens.click(check, R.id.theCheckButton1);
        Screens.waitText(check, "合计  4.0");
        assertTrue(Screens.texts(check).toString(), Screens.texts(check).contains("人民币  1.0  4.0"));

        Screens.click(check, R.id.thePrintButton);
        // Printing goes over a socket, so the test polls the output file instead of reading it
        // once.
        Ui.waitUntil("reconciliation printed", () -> printed().contains("合计  4.0"));

        Screens.click(check, R.id.theCheckButton);
        Ui.confirm(Ui.waitSweetDialog("对账成功!"));
        // The pause separates the reconciliation from the next query, whose period must start
        // after the reconciled sale.
        Ui.idle(1200);
        Screens.click(check, R.id.theCheckButton1);
        // Once reconciled, the next period starts past the sale, so the same query now totals 0.0.
        Screens.waitText(check, "合计  0.0");
    }

    @Test
    public void salesQueriesShowTheStoredSale() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        // Two different items, 2.0 and 3.5, for a bill of 5.5, the figure the following screens
        // show.
        Screens.sellForCash(main, "10", "6900000000017", "6900000000024");

        openEntry(main, "销售查询");
        SaleQueryFrag today = Screens.frag(main, SaleQueryFrag.class);
        Screens.waitText(today, "￥5.5");
        Screens.click(today, R.id.rl_today_receive);
        Screens.waitText(Screens.frag(main, QueryTodayReceiveFrag.class), "人民币");

        openEntry(main, "门店毛利报表");
        GrossProfiReportFrag profit = Screens.frag(main, GrossProfiReportFrag.class);
        Screens.click(profit, R.id.tv_query);
        // 5.50 sold at a cost of 0.80 + 1.90: 2.80 gross profit
        Screens.waitText(profit, "￥2.8");

        openEntry(main, "营业员销售查询");
        SaleManBusinessQueryFragment saleMan = Screens.frag(main, SaleManBusinessQueryFragment.class);
        Screens.click(saleMan, R.id.theQueryButton);
        Screens.waitText(saleMan, "5.5");

        openEntry(main, "商品销售汇总");
        YhSummaryFragment items = Screens.frag(main, YhSummaryFragment.class);
        Screens.click(items, R.id.theRightButton);
        Screens.waitText(items, "绿茶500ml");
    }

    @Test
    public void itemAndClassReconciliationRankingAndBranchStockOfProduct13() throws Exception {
        app.close();
        // The product version is part of the seed, so the app must be started again before login
        // for the sub-menu to change.
        app = Screens.startWithProduct("13");
        MainPageActivity main = app.loginAs("1001", "1001").get();
        Screens.sellForCash(main, "10", "6900000000017", "6900000000024");

        openEntry(main, "商品对账");
        CashierCheckFragment items = Screens.frag(main, CashierCheckFragment.class);
        // Only the begin time is awaited here; once the server's period arrives it no longer ends
        // in 00:00.
        Ui.waitUntil("period start from the server", () -> !Screens.<android.widget.TextView>view(items, R.id.theBeginTimeEditText)
                .getText().toString().endsWith("00:00"));
        Screens.click(items, R.id.theCheckButton1);
        Screens.waitText(items, "合计  5.5");
        // Screens.texts returns whole strings and contains needs an exact match: one 绿茶500ml for
        // 3.5 out of the 5.5 total.
        assertTrue(Screens.texts(items).toString(), Screens.texts(items).contains("绿茶500ml  1.0  3.5"));

        openEntry(main, "商品类别对账");
        CashierCheckFragment classes = Screens.frag(main, CashierCheckFragment.class);
        Ui.waitUntil("period start from the server", () -> !Screens.<android.widget.TextView>view(classes, R.id.theBeginTimeEditText)
                .getText().toString().endsWith("00:00"));
        Screens.click(classes, R.id.theCheckButton1);
        // Both items fall in 饮料: quantity 2.0 and amount 5.5 on one row.
        Screens.waitText(classes, "饮料  2.0  5.5");

        openEntry(main, "商品畅销排行");
        QuerySaleItemFrag best = Screens.frag(main, QuerySaleItemFrag.class);
        Screens.click(best, R.id.tv_query);
        Screens.waitText(best, "矿泉水550ml");

        openEntry(main, "门店库存查询");
        BranchStockQueryFragment stock = Screens.frag(main, BranchStockQueryFragment.class);
        Screens.type(stock, R.id.theInputEditText, "100001");
        Screens.click(stock, R.id.theQueryButton);
        Screens.waitText(stock, "配送中心");
    }

    @Test
    public void brandAndClassSummariesOfProduct10() throws Exception {
        app.close();
        app = Screens.startWithProduct("10");
        MainPageActivity main = app.loginAs("1001", "1001").get();
        Screens.sellForCash(main, "10", "6900000000017", "6900000000024");

        openEntry(main, "品牌销售汇总");
        ClsBrandSaleSummaryFragment brands = Screens.frag(main, ClsBrandSaleSummaryFragment.class);
        Screens.click(brands, R.id.theQueryButton);
        Screens.waitText(brands, "[B01]清泉");
        // Summaries format with two decimals, so the 5.5 sale appears as 5.50; the match is
        // against a whole visible text.
        assertTrue(Screens.texts(brands).toString(), Screens.texts(brands).contains("5.50"));

        openEntry(main, "大类销售汇总");
        ClsBrandSaleSummaryFragment classes = Screens.frag(main, ClsBrandSaleSummaryFragment.class);
        Screens.click(classes, R.id.theQueryButton);
        Screens.waitText(classes, "[01]食品");
        assertTrue(Screens.texts(classes).toString(), Screens.texts(classes).contains("2.00"));
    }

    @Test
    public void dayPayDetailRowShowsThePayWay() {
        com.taltetro.adapter.SaleDayPayDetailAdapter adapter =
                new com.taltetro.adapter.SaleDayPayDetailAdapter(org.robolectric.RuntimeEnvironment.getApplication());
        com.taltetro.data.PayDetail pay = new com.taltetro.data.PayDetail();
        pay.flow_no = "0001010001";
        pay.sell_way = "A";
        pay.pay_name = "现金";
        pay.pay_amount = 5.5;
        adapter.setDatas(java.util.Collections.singletonList(pay));
        // A null parent is enough for the adapter to inflate and fill its row.
        android.view.View row = adapter.getView(0, null, null);
        assertEquals("现金", ((android.widget.TextView) row.findViewById(R.id.tv_pay_way)).getText().toString());
        // The amount is prefixed with ￥ and keeps the double's own form, 5.5 with no trailing
        // zero.
        assertEquals("￥5.5", ((android.widget.TextView) row.findViewById(R.id.tv_pay_amt)).getText().toString());
    }
}
