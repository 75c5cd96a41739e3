/*
 * A presale order made by scanning one barcode on the 预售 screen is traced through both presale
 * queries. The sheet number from the success dialog is the key linking them. 预售查询 finds the
 * order's item by that number and answers an unknown number with 查询无数据. 预售单查询 lists the order for
 * its default dates, and deleting its row leaves no data.
 */
package com.taltetro.query;

import android.view.View;
import android.widget.ListView;

import com.taltetro.frags.PresellBillQueryFragment;
import com.taltetro.frags.PresellQueryFragment;
import com.taltetro.frags.Sale.SaleFragment;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** 预售查询 finds a presale order made on the 预售 screen by its number; 预售单查询 lists it for the dates and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class PresaleQueryTest {
    private PosApp app;

    @Before
    public void setUp() throws Exception {
        app = PosApp.start();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void presaleOrderIsQueriedListedAndDeleted() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        PosApp.openFunction(main, "预售");
        Screens.frag(main, SaleFragment.class);
        Screens.scanOnSale(main, "6900000000031");
        // Waits until one unit is on the order before paying.
        Ui.waitUntil("crisps on the order", () -> Screens.billQty() == 1);
        // A 600 ms pause lets the bill settle before pay is tapped.
        Ui.idle(600);
        Ui.click(main, R.id.thePayButton);
        SweetAlertDialog done = Ui.waitSweetDialog("预售成功");
        // The sheet number is the dialog text with the 预售单号： prefix removed and spaces trimmed.
        String sheetNo = done.getContentText().replace("预售单号：", "").trim();
        Ui.confirm(done);

        PosApp.openFunction(main, "预售查询");
        PresellQueryFragment query = Screens.frag(main, PresellQueryFragment.class);
        Screens.type(query, R.id.theInputEditText, sheetNo);
        Screens.click(query, R.id.theQueryButton);
        Screens.waitText(query, "薯片原味70g");

        // YS-NONE matches no order, so the query answers with the empty-result dialog.
        Screens.type(query, R.id.theInputEditText, "YS-NONE");
        Screens.click(query, R.id.theQueryButton);
        Ui.confirm(Ui.waitSweetDialog("查询无数据"));

        PosApp.openFunction(main, "预售单查询");
        PresellBillQueryFragment bills = Screens.frag(main, PresellBillQueryFragment.class);
        // The query runs with the screen's own date range, which must include today's order.
        Screens.click(bills, R.id.theQueryButton);
        Screens.waitText(bills, sheetNo);
        ListView list = Screens.view(bills, R.id.theDetailListView);
        // The first child is the only row, the new order.
        View row = list.getChildAt(0);
        Ui.click(row.findViewById(R.id.delete));
        // Once the only order is deleted, the list reloads empty and shows 查询无数据.
        Ui.waitSweetDialog("查询无数据");
    }
}
