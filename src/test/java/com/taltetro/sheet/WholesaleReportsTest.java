/*
 * Makes one approved wholesale sale of six 矿泉水550ml to C001 without collecting payment, then opens
 * entries of the 批发查询 menu and checks that the receivables and goods reports show it. openReport
 * opens the menu and clicks the row whose NavigationItem name matches the label. texts lays the
 * report out at a fixed size before collecting its visible strings, and waitText polls them until
 * a fragment of text appears. setUp logs in with the default product; the product-10 test closes
 * that app and starts its own, which tearDown then closes.
 */
package com.taltetro.sheet;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.taltetro.data.NavigationItem;
import com.taltetro.frags.ActualMasterPaymentSummaryFragment;
import com.taltetro.frags.WholesaleQueryFragment;
import com.taltetro.frags.WsmCusItemDetailFragment;
import com.taltetro.frags.WsmSaleItemSummaryFragment;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.SO.SoSheetCreateFrag;
import com.taltetro.sheet.SO.SoSheetFrag;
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
 * 批发查询 after an approved wholesale sale that was not collected: 应收账款汇总 shows the customer's
 * outstanding amount, 商品批发汇总 and 批发销售明细 the goods sold.
 */
@RunWith(RobolectricTestRunner.class)
public class WholesaleReportsTest {
    private PosApp app;
    private MainPageActivity main;
    private SheetSteps ui;

    @Before
    public void setUp() throws Exception {
        app = PosApp.start();
        main = app.loginAs("1001", "1001").get();
        ui = new SheetSteps(main);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * The menu is reopened for each report, so the row lookup always starts from a fresh 批发查询
     * screen. Rows that are not NavigationItem are skipped, and an unknown label fails with an
     * AssertionError.
     */
    private void openReport(String label) {
        ui.open("批发查询");
        WholesaleQueryFragment menu = ui.frag(WholesaleQueryFragment.class);
        ListView list = menu.getView().findViewById(R.id.lv_menu);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NavigationItem && label.equals(((NavigationItem) item).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // A short idle lets the click be handled before ui.frag looks for the report
                // fragment.
                Ui.idle(50);
                return;
            }
        }
        throw new AssertionError("no entry " + label + " in 批发查询");
    }

    private static void waitText(Fragment f, String text) {
        Ui.waitUntil("'" + text + "' on " + f.getClass().getSimpleName(), () -> texts(f).stream().anyMatch(t -> t.contains(text)));
    }

    private static List<String> texts(Fragment f) {
        View root = f.getView();
        // Measuring and laying out at exactly 1080 by 4000 makes list rows exist with their texts
        // before they are read; the large height leaves room for many rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return Ui.texts(root);
    }

    /** 批发销售单 to C001: six 矿泉水550ml, approved, not collected. */
    private void uncollectedSale() {
        ui.open("批发销售单");
        Ui.click(ui.frag(SoSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        SoSheetCreateFrag so = ui.frag(SoSheetCreateFrag.class);
        Ui.waitUntil("new SO header", () -> com.taltetro.dao.DbDao.queryPmSheetMaster(main, "SO") != null);
        ui.pickCustomer(so, "C001");
        Ui.waitUntil("customer shown", () -> SheetSteps.text(so, R.id.tv_d_branch).startsWith("[C001]"));
        ui.addItemByCode(so, "100001", "6");
        Ui.waitUntil("line on the sheet", () -> com.taltetro.dao.DbDao.queryPmSheetDetail(main, "SO").size() == 1);
        Ui.click(so.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        // products that collect on a wholesale sale ask 是否收款; the others only tell of the approval
        Ui.waitUntil("approved", () -> Ui.sweetDialog() != null && Ui.dialogText(Ui.sweetDialog()).matches(".*(是否收款|审核成功).*"));
        // Cancelling the collect question leaves the sale uncollected; otherwise the dialog is
        // only the approval notice and is confirmed.
        if (Ui.dialogText(Ui.sweetDialog()).contains("是否收款")) {
            Ui.cancel(Ui.sweetDialog());
        } else {
            Ui.confirm(Ui.sweetDialog());
        }
        ui.leaveSheet(so);
        // Backing out of the list returns to the home page, where openReport starts.
        Ui.click(ui.frag(SoSheetFrag.class).getView().findViewById(R.id.ib_back));
    }

    @Test
    public void uncollectedWholesaleSaleShowsInTheReports() {
        uncollectedSale();

        openReport("应收账款汇总");
        ActualMasterPaymentSummaryFragment receivables = ui.frag(ActualMasterPaymentSummaryFragment.class);
        Ui.click(receivables.getView().findViewById(R.id.btn_query));
        // Waiting for the customer name shows the query finished before the amounts are read.
        waitText(receivables, "街角便利店");
        // six bottles at the wholesale price 1.50, nothing collected
        List<String> shown = texts(receivables);
        // The expected strings are 6 × 1.50 = 9.00 receivable, 0.00 collected and 9.00
        // outstanding.
        assertTrue(shown.toString(), shown.contains("应收金额:9.00") && shown.contains("已收金额:0.00") && shown.contains("未收金额:9.00"));

        openReport("商品批发汇总");
        WsmSaleItemSummaryFragment items = ui.frag(WsmSaleItemSummaryFragment.class);
        Ui.click(items.getView().findViewById(R.id.btn_query));
        waitText(items, "矿泉水550ml");

        openReport("批发销售明细");
        WsmCusItemDetailFragment lines = ui.frag(WsmCusItemDetailFragment.class);
        Ui.click(lines.getView().findViewById(R.id.btn_query));
        waitText(lines, "矿泉水550ml");
    }

    /** Product 10: 批发客户应收款单明细 lists the uncollected sale by its sheet, computed from the stored sheets. */
    @Test
    public void receivableDetailOfProduct10ListsTheUncollectedSale() throws Exception {
        // The app started in setUp is closed first, so that only the product-10 app stays open for
        // tearDown to close.
        app.close();
        app = SheetSteps.startWithProduct("10");
        main = app.loginAs("1001", "1001").get();
        ui = new SheetSteps(main);
        uncollectedSale();
        openReport("批发客户应收款单明细");
        com.taltetro.frags.WmActualDetailFragment detail = ui.frag(com.taltetro.frags.WmActualDetailFragment.class);
        // This report's query button has its own id, unlike btn_query on the other reports.
        Ui.click(detail.getView().findViewById(R.id.theQueryButton));
        waitText(detail, "街角便利店");
        List<String> shown = texts(detail);
        // A row must name the customer and a sheet numbered from "SO", and the same 9.00 must show
        // as both the receivable and the outstanding amount.
        assertTrue(shown.toString(), shown.contains("客户:C001") && shown.stream().anyMatch(t -> t.startsWith("单号:SO")) && shown.contains("应收金额:9.00") && shown.contains("未收金额:9.00"));
    }
}
