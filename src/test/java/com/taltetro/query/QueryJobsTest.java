/*
 * Drives two query screens through the UI after logging in as operator 1001. The stock test first
 * backs out of the camera scanner that the stock screen opens on. It then types an item code,
 * searches, and reads the branch rows from the laid-out screen texts. An unknown code must raise
 * the screen's dialog. The promotion test searches an item that has no promotion and waits for the
 * toast.
 */
package com.taltetro.query;

import com.taltetro.frags.ScanCodeFragment;
import com.taltetro.frags.query.QueryStockFrag;
import com.taltetro.frags.report.SpecialSaleReportFragment;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * 库存查询: the stock of an item in every branch, as the stand-in holds it; an unknown code gets the
 * screen's message. 促销查询: an item that no approved promotion names gets the screen's message.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryJobsTest {
    private PosApp app;

    @Before
    public void setUp() throws Exception {
        // Each test gets a freshly started app and server, so data written by one test never
        // reaches the next.
        app = PosApp.start();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void stockQueryShowsEveryBranch() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        PosApp.openFunction(main, "库存查询");
        QueryStockFrag stock = Screens.frag(main, QueryStockFrag.class);
        // the screen opens the camera scanner first; the user backs out of it and types the code
        Screens.frag(main, ScanCodeFragment.class);
        // Backing out closes the scanner; the stock screen must be visible again before its fields
        // are used.
        main.onBackPressed();
        Ui.waitUntil("stock screen shown", () -> !stock.isHidden());
        Screens.type(stock, R.id.et_search, "6900000000024");
        Screens.click(stock, R.id.ib_search);
        // Waiting for the last branch code "0002" ensures that both rows are rendered before they
        // are read.
        Ui.waitUntil("branch rows", () -> Screens.texts(stock).contains("0002"));
        List<String> texts = Screens.texts(stock);
        // 绿茶500ml: 60 in the shop 0001, 300 in the distribution centre 0002 (seed stock)
        int shop = texts.indexOf("0001");
        int centre = texts.indexOf("0002");
        // Screens.texts returns texts in layout order, so the stock follows its branch code.
        // startsWith lets "60" pass however many decimals the screen prints.
        assertTrue(texts.toString(), shop >= 0 && texts.get(shop + 1).startsWith("60"));
        assertTrue(texts.toString(), centre >= 0 && texts.get(centre + 1).startsWith("300"));

        Screens.type(stock, R.id.et_search, "NOSUCH");
        Screens.click(stock, R.id.ib_search);
        // An unknown code gives a SweetAlert dialog, whereas the promotion screen below answers
        // with a toast.
        Ui.waitSweetDialog("没有查询到商品！");
    }

    @Test
    public void promotionQueryOfAnItemWithoutPromotion() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        PosApp.openFunction(main, "促销查询");
        SpecialSaleReportFragment report = Screens.frag(main, SpecialSaleReportFragment.class);
        Screens.type(report, R.id.et_search, "100001");
        Screens.click(report, R.id.ib_search);
        Ui.waitToast("当前商品查无促销");
    }
}
