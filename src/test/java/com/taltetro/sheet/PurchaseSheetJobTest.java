/*
 * Drives the purchase sheet screens of a logged-in MainPageActivity through SheetSteps. Each step
 * is checked against the on-screen text views and against the local sheet tables that DbDao reads.
 * setUp gives every test a fresh PosApp logged in as 1001 and tearDown closes it.
 * approvedPurchaseOrder builds, saves, lists, reopens and approves a PO and returns its number.
 * Two tests build on that helper, and the receipt test then brings that order into a PI sheet.
 * Every wait polls for a condition, because sheet headers, server lists and loaded sheets show up
 * only after the UI call has returned.
 */
package com.taltetro.sheet;


import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.BH.BHSheetCreateFrag;
import com.taltetro.sheet.BH.BHSheetFrag;
import com.taltetro.sheet.PO.PoSheetCreateFrag;
import com.taltetro.sheet.PO.PoSheetFrag;
import com.taltetro.sheet.PI.PiSheetCreateFrag;
import com.taltetro.sheet.PI.PiSheetFrag;
import com.taltetro.sheet.PM.PmIntroduceSheetFrag;
import com.taltetro.sheet.RO.ROSheetCreateFrag;
import com.taltetro.sheet.RO.ROSheetFrag;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Purchase sheets (Pm family): opened from the home page, made, saved to the ERP stand-in, listed, reopened, approved. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseSheetJobTest {
    private PosApp app;
    private MainPageActivity main;
    private SheetSteps ui;

    @Before
    public void setUp() throws Exception {
        // A new app per test, closed in tearDown, so each test starts from the home page.
        app = PosApp.start();
        main = app.loginAs("1001", "1001").get();
        ui = new SheetSteps(main);
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void purchaseOrderIsMadeSavedListedReopenedAndApproved() {
        // The helper ends with the approved, reopened order still on screen, which is why frag
        // finds it on the next line.
        String no = approvedPurchaseOrder("100001", "5");
        // an approved sheet takes no more lines
        PoSheetCreateFrag reopened = ui.frag(PoSheetCreateFrag.class);
        // Adding goods to the approved sheet must bring up the refusal dialog.
        Ui.click(reopened.getView().findViewById(R.id.btn_add_goods));
        Ui.waitSweetDialog("该单据已审核，不允许添加商品！");
        // An unchanged sheet number shows that the refusal did not clear or replace the reopened
        // sheet.
        assertEquals(no, SheetSteps.text(reopened, R.id.tv_sheet_no));
    }

    @Test
    public void receiptBroughtInFromTheOrderRaisesTheStock() {
        String po = approvedPurchaseOrder("100001", "5");
        // An approved sheet closes without asking. Backing out of its list then returns to the
        // home page so that open can start the receipt screen.
        ui.leaveSheet(ui.frag(PoSheetCreateFrag.class));
        Ui.click(ui.frag(PoSheetFrag.class).getView().findViewById(R.id.ib_back));

        ui.open("采购入库单");
        Ui.click(ui.frag(PiSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        PiSheetCreateFrag pi = ui.frag(PiSheetCreateFrag.class);
        // The PI header row exists only once the new sheet is set up, and 引单 needs that sheet.
        Ui.waitUntil("new PI header", () -> DbDao.queryPmSheetMaster(main, "PI") != null);
        ui.menu(pi, "引单");
        PmIntroduceSheetFrag intro = ui.frag(PmIntroduceSheetFrag.class);
        // The approved order is picked by its number from the list of sheets that can be brought
        // in.
        ui.clickRow(intro, R.id.xlv_master, po);
        Ui.confirm(Ui.waitSweetDialog("是否把引单商品直接引入？"));
        // the sheet takes the order's header on a worker thread after the lines are stored
        Ui.waitUntil("lines and header brought in", () -> DbDao.queryPmSheetDetail(main, "PI").size() == 1 && !intro.isAdded()
                && !SheetSteps.text(pi, R.id.tv_d_branch).isEmpty());
        // No supplier was picked on this sheet, so this one comes from the order.
        assertEquals("[S001]清泉饮品有限公司", SheetSteps.text(pi, R.id.tv_d_branch));
        // The line's real_qty is the order's 5.
        assertEquals(5.0, DbDao.queryPmSheetDetail(main, "PI").get(0).real_qty, 0.001);

        Ui.click(pi.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        Ui.waitSweetDialog("审核成功");
        // Approval numbers the sheet, so an empty field here would mean approval did not finish.
        assertTrue(SheetSteps.text(pi, R.id.tv_sheet_no).startsWith("PI"));

        // the order cannot be brought in twice, and the branch stock of 100001 went from 120 to 125
        Ui.confirm(Ui.sweetDialog());
        ui.menu(pi, "新建");
        // An empty number field shows the 新建 sheet replaced the approved one, so the second 引单
        // acts on an unnumbered sheet.
        Ui.waitUntil("new PI header", () -> DbDao.queryPmSheetMaster(main, "PI") != null && SheetSteps.text(pi, R.id.tv_sheet_no).isEmpty());
        ui.menu(pi, "引单");
        ui.clickRow(ui.frag(PmIntroduceSheetFrag.class), R.id.xlv_master, po);
        Ui.waitSweetDialog("该单已经被引用过，不允许重复引单！");
        Ui.confirm(Ui.sweetDialog());
        // Back from the picker, the sheet gets its own supplier before add goods is tapped.
        Ui.click(ui.frag(PmIntroduceSheetFrag.class).getView().findViewById(R.id.ib_back));
        ui.pickSupplier(ui.frag(PiSheetCreateFrag.class), "S001");
        Ui.click(pi.getView().findViewById(R.id.btn_add_goods));
        SheetAddGoodsFrag add = ui.frag(SheetAddGoodsFrag.class);
        Ui.type((TextView) add.getView().findViewById(R.id.et_search), "100001");
        Ui.click(add.getView().findViewById(R.id.ib_search));
        Ui.waitUntil("item on the form", () -> !SheetSteps.text(add, R.id.tv_item_name).isEmpty());
        // The form shows the stock with two decimals: 120 before the receipt plus 5 received gives
        // "125.00".
        assertEquals("125.00", SheetSteps.text(add, R.id.et_stock));
    }

    @Test
    public void returnSheetNeedsSupplierAndLinesAndCanBeDeleted() {
        ui.open("采购退货单");
        ROSheetFrag list = ui.frag(ROSheetFrag.class);
        Ui.click(list.getView().findViewById(R.id.tv_add_sheet));
        ROSheetCreateFrag ro = ui.frag(ROSheetCreateFrag.class);
        Ui.waitUntil("new RO header", () -> DbDao.queryPmSheetMaster(main, "RO") != null);

        // The checks come in order: add goods with no supplier, save with no supplier, then save
        // with a supplier but no lines. Each one has its own toast.
        Ui.click(ro.getView().findViewById(R.id.btn_add_goods));
        Ui.waitToast("请先选择选择供应商");
        Ui.click(ro.getView().findViewById(R.id.btn_save));
        Ui.waitToast("请选择供应商！");
        ui.pickSupplier(ro, "S002");
        Ui.click(ro.getView().findViewById(R.id.btn_save));
        Ui.waitToast("请添加商品！");

        ui.addItemByCode(ro, "200001", "3");
        Ui.click(ro.getView().findViewById(R.id.btn_save));
        Ui.waitToast("保存成功");
        String no = SheetSteps.text(ro, R.id.tv_sheet_no);
        // The number is passed as the assert message, so a failure shows what was actually there.
        assertTrue(no, no.startsWith("RO"));

        ui.menu(ro, "删单");
        // Deletion asks first and then reports success, and both dialogs need a tap.
        Ui.confirm(Ui.waitSweetDialog("确定要删除？"));
        Ui.confirm(Ui.waitSweetDialog("删除成功"));
        // The screen is cleared only after the success dialog is confirmed.
        Ui.waitUntil("sheet cleared", () -> SheetSteps.text(ro, R.id.tv_sheet_no).isEmpty());

        // the server no longer lists it
        ui.leaveSheet(ro);
        Ui.click(Ui.findText(main, "查单"));
        // The list's query with its default conditions finds nothing once the only sheet is
        // deleted.
        Ui.waitSweetDialog("当前条件没有查询到数据！");
    }

    @Test
    public void replenishmentSheetIsMadeForItsWarehouseAndApproved() {
        ui.open("采购补货单");
        Ui.click(ui.frag(BHSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        BHSheetCreateFrag bh = ui.frag(BHSheetCreateFrag.class);
        Ui.waitUntil("new BH header", () -> DbDao.queryPmSheetMaster(main, "BH") != null);
        // no supplier on a replenishment: the login branch is its warehouse
        assertEquals("[0001]总店", SheetSteps.text(bh, R.id.tv_branch));
        // Waiting on the detail table is needed because addItemByCode returns as soon as the add
        // form closes.
        ui.addItemByCode(bh, "300002", "50");
        Ui.waitUntil("line on the sheet", () -> DbDao.queryPmSheetDetail(main, "BH").size() == 1);
        Ui.click(bh.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        // The success dialog is confirmed here, unlike in the receipt test, where it is confirmed
        // later.
        Ui.confirm(Ui.waitSweetDialog("审核成功"));
        assertTrue(SheetSteps.text(bh, R.id.tv_sheet_no).startsWith("BH"));
    }

    /** 采购订单 from the home page: new sheet, supplier S001, one line by typed code, save, list, reopen, approve. */
    private String approvedPurchaseOrder(String code, String qty) {
        // This must start from the home page. It returns the saved number and leaves the approved
        // sheet open.
        ui.open("采购订单");
        PoSheetFrag list = ui.frag(PoSheetFrag.class);
        Ui.click(list.getView().findViewById(R.id.tv_add_sheet));
        PoSheetCreateFrag sheet = ui.frag(PoSheetCreateFrag.class);
        Ui.waitUntil("new PO header", () -> DbDao.queryPmSheetMaster(main, "PO") != null);

        ui.pickSupplier(sheet, "S001");
        assertEquals("[S001]清泉饮品有限公司", SheetSteps.text(sheet, R.id.tv_d_branch));
        ui.addItemByCode(sheet, code, qty);
        Ui.waitUntil("line on the sheet", () -> DbDao.queryPmSheetDetail(main, "PO").size() == 1);

        Ui.click(sheet.getView().findViewById(R.id.btn_save));
        Ui.waitToast("保存成功");
        // The number is given on save, so it is read only after the toast.
        String no = SheetSteps.text(sheet, R.id.tv_sheet_no);
        assertTrue(no, no.startsWith("PO"));

        // the list finds it on the server; reopening loads it back
        ui.leaveSheet(sheet);
        Ui.click(Ui.findText(main, "查单"));
        // clickRow keeps polling until the query's answer has filled the list with this row.
        ui.clickRow(list, R.id.xlv_master, no);
        PoSheetCreateFrag reopened = ui.frag(PoSheetCreateFrag.class);
        // The wait covers both the number and the supplier, so neither is read while the sheet is
        // half loaded.
        Ui.waitUntil("reopened " + no, () -> no.equals(SheetSteps.text(reopened, R.id.tv_sheet_no)) && !SheetSteps.text(reopened, R.id.tv_d_branch).isEmpty());
        assertEquals("[S001]清泉饮品有限公司", SheetSteps.text(reopened, R.id.tv_d_branch));
        // After reloading from the server, the local detail table holds exactly the one saved
        // line.
        assertEquals(1, DbDao.queryPmSheetDetail(main, "PO").size());

        Ui.click(reopened.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        // The success dialog is closed so the caller finds a usable sheet.
        Ui.confirm(Ui.waitSweetDialog("审核成功"));
        return no;
    }

    // ------------------------------------------------------------------ steps
}
