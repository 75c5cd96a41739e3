/*
 * Runs the wholesale chain end to end through the screens. An SS order for customer C001 with 6 of
 * item 100001 is audited, an SO sale brings that order in and is collected in cash, and an RI
 * return brings the sale in. The sheet number read after each audit is the key for the next
 * sheet's bring-in list, so the three steps must run in this order. Stock is checked on a fresh
 * form of the same sheet type: 120 before, 114 after the sale and 120 after the return.
 */
package com.taltetro.sheet;

import android.widget.ListView;

import com.taltetro.dao.DbDao;
import com.taltetro.frags.Payment.CashPayFragment;
import com.taltetro.frags.Payment.WmPaymentFragment;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.RI.RiSheetCreateFrag;
import com.taltetro.sheet.RI.RiSheetFrag;
import com.taltetro.sheet.SO.SoSheetCreateFrag;
import com.taltetro.sheet.SO.SoSheetFrag;
import com.taltetro.sheet.SS.SsSheetCreateFrag;
import com.taltetro.sheet.SS.SsSheetFrag;
import com.taltetro.sheet.WM.WmIntroduceSheetFrag;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Wholesale sheets (Wm family): order, sale brought in from it and collected in cash, return brought in from the sale. */
@RunWith(RobolectricTestRunner.class)
public class WholesaleSheetJobTest {
    private PosApp app;
    private MainPageActivity main;
    private SheetSteps ui;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own in-process server and app state. loginAs then goes through the
        // login screen, quick bind and login to the home page.
        app = PosApp.start();
        main = app.loginAs("1001", "1001").get();
        ui = new SheetSteps(main);
    }

    @After
    public void tearDown() {
        // Stops the server and clears the database handle count that would otherwise carry into
        // the next test.
        app.close();
    }

    @Test
    public void orderSaleCollectedInCashAndReturnMoveTheStock() {
        ui.open("批发订单");
        Ui.click(ui.frag(SsSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        SsSheetCreateFrag ss = ui.frag(SsSheetCreateFrag.class);
        // The save check below runs only once the new SS header row exists in the local database.
        Ui.waitUntil("new SS header", () -> DbDao.queryPmSheetMaster(main, "SS") != null);
        // Saving before a customer is chosen is refused with a toast, not a dialog.
        Ui.click(ss.getView().findViewById(R.id.btn_save));
        Ui.waitToast("请先选择客户");
        ui.pickCustomer(ss, "C001");
        // The branch field shows the chosen customer as "[C001]..." once the pick has gone
        // through.
        Ui.waitUntil("customer shown", () -> SheetSteps.text(ss, R.id.tv_d_branch).startsWith("[C001]"));
        ui.addItemByCode(ss, "100001", "6");
        Ui.waitUntil("line on the sheet", () -> DbDao.queryPmSheetDetail(main, "SS").size() == 1);
        // Audit asks for confirmation and then reports success; both dialogs are confirmed in
        // turn.
        Ui.click(ss.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        Ui.confirm(Ui.waitSweetDialog("审核成功"));
        // The number is assigned by the audit, so it is read here and used below to find this
        // order in the SO bring-in list.
        String order = SheetSteps.text(ss, R.id.tv_sheet_no);
        assertTrue(order, order.startsWith("SS"));
        ui.leaveSheet(ss);
        Ui.click(ui.frag(SsSheetFrag.class).getView().findViewById(R.id.ib_back));

        ui.open("批发销售单");
        Ui.click(ui.frag(SoSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        SoSheetCreateFrag so = ui.frag(SoSheetCreateFrag.class);
        Ui.waitUntil("new SO header", () -> DbDao.queryPmSheetMaster(main, "SO") != null);
        ui.menu(so, "引单");
        ui.clickRow(ui.frag(WmIntroduceSheetFrag.class), R.id.xlv_master, order);
        Ui.confirm(Ui.waitSweetDialog("是否把引单商品直接引入？"));
        Ui.waitUntil("lines brought in", () -> DbDao.queryPmSheetDetail(main, "SO").size() == 1);
        // Bringing the order in copies its quantity, so the single SO line carries all 6.
        assertEquals(6.0, DbDao.queryPmSheetDetail(main, "SO").get(0).real_qty, 0.001);

        Ui.click(so.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        // Auditing a sale asks at once whether to collect; confirming opens the wholesale payment
        // page.
        Ui.confirm(Ui.waitSweetDialog("是否收款"));
        String sale = SheetSteps.text(so, R.id.tv_sheet_no);
        assertTrue(sale, sale.startsWith("SO"));
        WmPaymentFragment pay = ui.frag(WmPaymentFragment.class);
        ListView ways = pay.getView().findViewById(R.id.thePaymentListView);
        Ui.waitUntil("pay ways", () -> ways.getAdapter() != null && ways.getAdapter().getCount() > 0);
        // texts returns whole strings, so contains needs the exact text including its spaces: 9.00
        // due for the 6 units.
        assertTrue(Ui.texts(pay.getView()).contains("￥ 9.00 "));
        // Stays -1 if no row mentions the cash way; the loop keeps the last matching row.
        int rmb = -1;
        for (int i = 0; i < ways.getAdapter().getCount(); i++) {
            if (Ui.texts(ways.getAdapter().getView(i, null, ways)).contains("人民币")) {
                rmb = i;
            }
        }
        assertTrue("cash among the pay ways", rmb >= 0);
        // Taps the cash row, passing its position also as the id, which brings up the cash payment
        // screen.
        ways.performItemClick(ways.getAdapter().getView(rmb, null, ways), rmb, rmb);
        CashPayFragment cash = ui.frag(CashPayFragment.class);
        assertTrue(Ui.texts(cash.getView()).contains("应收金额: ￥9"));
        Ui.idle(600); // the pay screens take no second tap within half a second (LimitClickUtils)
        Ui.click(cash.getView().findViewById(R.id.theConfirmButton));
        Ui.confirm(Ui.waitSweetDialog("结账成功"));
        // Done once the payment fragment is detached.
        Ui.waitUntil("payment page closed", () -> !pay.isAdded());
        // collected in full: a second collection is refused
        Ui.idle(600);
        // Collecting again after full payment is refused with an error dialog, which is then
        // dismissed.
        ui.menu(so, "收款");
        Ui.confirm(Ui.waitSweetDialog("是否收款"));
        Ui.waitSweetDialog("付款金额不能小于0");
        Ui.confirm(Ui.sweetDialog());

        // the sale took 6 from the branch (120 - 6)
        ui.menu(so, "新建");
        // "新建" clears the form; an empty sheet number shows that the new SO is ready.
        Ui.waitUntil("new SO", () -> SheetSteps.text(so, R.id.tv_sheet_no).isEmpty());
        ui.pickCustomer(so, "C001");
        Ui.waitUntil("customer shown", () -> SheetSteps.text(so, R.id.tv_d_branch).startsWith("[C001]"));
        // The stock shown for 100001 on a new form after the audited sale is 120 - 6 = 114.00.
        assertEquals("114.00", ui.stockOnForm(so, "100001"));
        ui.leaveSheet(so);
        Ui.click(ui.frag(SoSheetFrag.class).getView().findViewById(R.id.ib_back));

        // the return brought in from the sale puts the 6 back
        ui.open("批发退货单");
        Ui.click(ui.frag(RiSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        RiSheetCreateFrag ri = ui.frag(RiSheetCreateFrag.class);
        Ui.waitUntil("new RI header", () -> DbDao.queryPmSheetMaster(main, "RI") != null);
        ui.menu(ri, "引单");
        // The sale number read above selects the SO in the return's bring-in list.
        ui.clickRow(ui.frag(WmIntroduceSheetFrag.class), R.id.xlv_master, sale);
        Ui.confirm(Ui.waitSweetDialog("是否把引单商品直接引入？"));
        Ui.waitUntil("lines brought in", () -> DbDao.queryPmSheetDetail(main, "RI").size() == 1);
        Ui.click(ri.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        Ui.confirm(Ui.waitSweetDialog("审核成功"));
        assertTrue(SheetSteps.text(ri, R.id.tv_sheet_no).startsWith("RI"));
        ui.menu(ri, "新建");
        Ui.waitUntil("new RI", () -> SheetSteps.text(ri, R.id.tv_sheet_no).isEmpty());
        ui.pickCustomer(ri, "C001");
        Ui.waitUntil("customer shown", () -> SheetSteps.text(ri, R.id.tv_d_branch).startsWith("[C001]"));
        // The return puts the 6 back: 114 + 6 = 120.00, the starting stock.
        assertEquals("120.00", ui.stockOnForm(ri, "100001"));
    }
}
