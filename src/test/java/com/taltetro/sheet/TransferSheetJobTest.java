/*
 * Runs transfer flows between two branches through the sheet screens. Each test logs in at one
 * branch with loginAt, then creates, saves, reopens and approves a sheet there. switchTo then logs
 * in at the other branch, where a new incoming sheet takes the first sheet's lines through the 引单
 * menu and is approved. After each approval, a blank form of the same type is used only to read
 * the stock it shows for the item, which checks that stock moved. Every login replaces home, main
 * and ui, so fragments looked up before a switch belong to the previous activity. changeQty and
 * tickBranch act on list rows directly.
 */
package com.taltetro.sheet;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.DB.DbSheetCreateFrag;
import com.taltetro.sheet.DB.DbSheetFrag;
import com.taltetro.sheet.DI.DiSheetCreateFrag;
import com.taltetro.sheet.DI.DiSheetFrag;
import com.taltetro.sheet.DO.DoSheetCreateFrag;
import com.taltetro.sheet.DO.DoSheetFrag;
import com.taltetro.sheet.IM.ImIntroduceSheetFrag;
import com.taltetro.sheet.IM.ImSheetGoodsDetailFrag;
import com.taltetro.sheet.IO.IoSheetFrag;
import com.taltetro.sheet.IO.IoSheetOperaFrag;
import com.taltetro.sheet.IQ.IQSheetFrag;
import com.taltetro.sheet.IQ.IQSheetOperaFrag;
import com.taltetro.sheet.MO.MoSheetCreateFrag;
import com.taltetro.sheet.MO.MoSheetFrag;
import com.taltetro.sheet.PM.PmSheetGoodsDetailFrag;
import com.taltetro.sheet.YH.YhSheetCreateFrag;
import com.taltetro.sheet.YH.YhSheetFrag;
import com.taltetro.sheet.distributionPool.DistributionPoolCompleteFrag;
import com.taltetro.sheet.distributionPool.DistributionPoolEditFrag;
import com.taltetro.sheet.distributionPool.DistributionPoolSelectFrag;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Transfer sheets between two branches (DO/DI, DA, IO/IQ, the distribution pool): each made on the branch that
 * sends or asks, brought in (引单) on the other one after the device is switched to it, approved on the ERP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferSheetJobTest {
    private PosApp app;
    /**
     * Kept between logins because switchTo hands the current controller to returnToLogin before
     * replacing it.
     */
    private ActivityController<MainPageActivity> home;
    private MainPageActivity main;
    private SheetSteps ui;

    @After
    public void tearDown() {
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void transferOutIsBroughtInOnTheOtherBranchAndMovesTheStock() throws Exception {
        app = PosApp.start();
        loginAt("0002");
        ui.open("调拨出库");
        Ui.click(ui.frag(DoSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        DoSheetCreateFrag out = ui.frag(DoSheetCreateFrag.class);
        Ui.waitUntil("new DO header", () -> DbDao.queryPmSheetMaster(main, "DO") != null);
        // The sending branch is filled in from the login branch 0002 without being picked.
        assertEquals("[0002]配送中心", SheetSteps.text(out, R.id.tv_d_branch));
        ui.pickBranch(out, R.id.ll_branch_no, "0001");
        // an empty sheet is not approved
        Ui.click(out.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        Ui.confirm(Ui.waitSweetDialog("请添加商品"));
        ui.addItemByCode(out, "100001", "10");
        // The line is added with 10 and then changed to 8 through its line form, so the transfer
        // carries the edited quantity.
        changeQty(out, ImSheetGoodsDetailFrag.class, R.id.et_count_qty, "8");
        // The stored detail row is checked rather than the screen, which proves the edit reached
        // the database before the save.
        Ui.waitUntil("8 on the line", () -> DbDao.queryPmSheetDetail(main, "DO").get(0).real_qty == 8.0);
        Ui.click(out.getView().findViewById(R.id.btn_save));
        Ui.waitToast("保存成功");
        // A saved but unapproved sheet already has its DO number, which is used below to find it
        // in the list.
        String no = SheetSteps.text(out, R.id.tv_sheet_no);
        assertTrue(no, no.startsWith("DO"));

        // found again in the list of unapproved sheets, reopened and approved
        ui.leaveSheet(out);
        DoSheetFrag list = ui.frag(DoSheetFrag.class);
        // The not-approved filter is needed so the saved sheet is listed at all.
        Ui.click(list.getView().findViewById(R.id.rb_not_audited));
        ui.clickRow(list, R.id.xlv_master, no);
        DoSheetCreateFrag reopened = ui.frag(DoSheetCreateFrag.class);
        // Waiting until the reopened form shows the same number makes the approval act on this
        // sheet and not on an empty form.
        Ui.waitUntil("reopened " + no, () -> no.equals(SheetSteps.text(reopened, R.id.tv_sheet_no)));
        Ui.click(reopened.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        Ui.confirm(Ui.waitSweetDialog("审核成功"));
        ui.menu(reopened, "新建");
        // 新建 clears the sheet number; an empty number shows the form is fresh before a branch is
        // picked on it.
        Ui.waitUntil("new DO", () -> SheetSteps.text(reopened, R.id.tv_sheet_no).isEmpty());
        ui.pickBranch(reopened, R.id.ll_branch_no, "0001");
        // Stock of 100001 reported on the sending side after the 8 approved ones have gone out.
        assertEquals("472.00", ui.stockOnForm(reopened, "100001"));
        ui.leaveSheet(reopened);
        // Backing out to the home page is needed because switchTo presses back on the home page
        // and expects the return-to-login dialog.
        Ui.click(ui.frag(DoSheetFrag.class).getView().findViewById(R.id.ib_back));

        // branch 0001 brings the transfer in
        switchTo("0001");
        ui.open("调拨入库");
        Ui.click(ui.frag(DiSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        DiSheetCreateFrag in = ui.frag(DiSheetCreateFrag.class);
        Ui.waitUntil("new DI header", () -> DbDao.queryPmSheetMaster(main, "DI") != null);
        // 引单 opens a list of sheets the incoming one can take from; the row is chosen by the DO
        // number saved above.
        ui.menu(in, "引单");
        ImIntroduceSheetFrag intro = ui.frag(ImIntroduceSheetFrag.class);
        ui.clickRow(intro, R.id.xlv_master, no);
        Ui.confirm(Ui.waitSweetDialog("是否把引单商品直接引入？"));
        // Both conditions are awaited: one detail row exists, and the introduce screen has closed,
        // so the approval tap below reaches the DI form.
        Ui.waitUntil("lines brought in", () -> DbDao.queryPmSheetDetail(main, "DI").size() == 1 && !intro.isAdded());
        // The brought-in line carries the edited 8, not the 10 first typed.
        assertEquals(8.0, DbDao.queryPmSheetDetail(main, "DI").get(0).real_qty, 0.001);
        Ui.click(in.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        Ui.confirm(Ui.waitSweetDialog("审核成功"));
        assertTrue(SheetSteps.text(in, R.id.tv_sheet_no).startsWith("DI"));
        ui.menu(in, "新建");
        Ui.waitUntil("new DI", () -> SheetSteps.text(in, R.id.tv_sheet_no).isEmpty());
        // On the incoming form, 0002 goes in the field for the sending branch, whereas on DO the
        // other branch went in the receiving field.
        ui.pickBranch(in, R.id.ll_d_branch_no, "0002");
        // Stock of 100001 reported after the 8 are brought in on this branch.
        assertEquals("128.00", ui.stockOnForm(in, "100001"));
    }

    @Test
    public void transferRequestIsSentByTheOtherBranchThroughAWarehouseTransfer() throws Exception {
        // the transfer request (DA) is on the menus of products 27 and 33, which also have the warehouse transfer (IO)
        app = SheetSteps.startWithProduct("27");
        loginAt("0001");
        ui.open("调拨申请单");
        DbSheetFrag list = ui.frag(DbSheetFrag.class);
        Ui.click(list.getView().findViewById(R.id.tv_add_sheet));
        DbSheetCreateFrag da = ui.frag(DbSheetCreateFrag.class);
        Ui.waitUntil("new DA header", () -> DbDao.queryPmSheetMaster(main, "DA") != null);
        Ui.click(da.getView().findViewById(R.id.btn_add_goods));
        // Adding goods before the asking branch is chosen is refused with this toast.
        Ui.waitToast("请先选择要货门店(仓库)");
        ui.pickBranch(da, R.id.ll_branch_no, "0001");
        // 0001 asks and 0002 is asked; the assertion checks that the second pick is shown as the
        // sending side.
        ui.pickBranch(da, R.id.ll_d_branch_no, "0002");
        assertEquals("[0002]配送中心", SheetSteps.text(da, R.id.tv_d_branch));
        ui.addItemByCode(da, "100002", "6");
        // The request's line form is PmSheetGoodsDetailFrag, unlike DO's ImSheetGoodsDetailFrag,
        // which is why changeQty takes the form class as a parameter.
        changeQty(da, PmSheetGoodsDetailFrag.class, R.id.et_count_qty, "9");
        Ui.waitUntil("9 on the line", () -> DbDao.queryPmSheetDetail(main, "DA").get(0).real_qty == 9.0);
        Ui.click(da.getView().findViewById(R.id.btn_save));
        Ui.waitToast("保存成功");
        String no = SheetSteps.text(da, R.id.tv_sheet_no);
        assertTrue(no, no.startsWith("DA"));
        ui.leaveSheet(da);
        Ui.click(list.getView().findViewById(R.id.rb_not_audited));
        ui.clickRow(list, R.id.xlv_master, no);
        DbSheetCreateFrag reopened = ui.frag(DbSheetCreateFrag.class);
        Ui.waitUntil("reopened " + no, () -> no.equals(SheetSteps.text(reopened, R.id.tv_sheet_no)));
        // The reopened request still shows the asked branch, so the saved header kept it.
        assertEquals("[0002]配送中心", SheetSteps.text(reopened, R.id.tv_d_branch));
        Ui.click(reopened.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        Ui.confirm(Ui.waitSweetDialog("审核成功"));
        ui.leaveSheet(reopened);
        // The list fragment looked up before the sheet was opened is still the one on screen, so
        // its back button is used directly.
        Ui.click(list.getView().findViewById(R.id.ib_back));

        // the asked branch brings the request into a warehouse transfer to the asking one
        switchTo("0002");
        ui.open("转仓单");
        Ui.click(ui.frag(IoSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        IoSheetOperaFrag io = ui.frag(IoSheetOperaFrag.class);
        Ui.waitUntil("new IO header", () -> DbDao.queryPmSheetMaster(main, "IO") != null);
        ui.menu(io, "引单");
        ImIntroduceSheetFrag intro = ui.frag(ImIntroduceSheetFrag.class);
        // The approved DA number is what the warehouse transfer brings in.
        ui.clickRow(intro, R.id.xlv_master, no);
        Ui.confirm(Ui.waitSweetDialog("是否把引单商品直接引入？"));
        Ui.waitUntil("lines brought in", () -> DbDao.queryPmSheetDetail(main, "IO").size() == 1 && !intro.isAdded());
        // The request's quantity of 9 is carried over.
        assertEquals(9.0, DbDao.queryPmSheetDetail(main, "IO").get(0).real_qty, 0.001);
        // sent from the asked branch to the asking one
        assertEquals("[0002]配送中心", SheetSteps.text(io, R.id.tv_d_branch));
        // The receiving branch is filled in from the request without being picked.
        assertEquals("[0001]总店", SheetSteps.text(io, R.id.tv_branch));
        Ui.click(io.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        Ui.confirm(Ui.waitSweetDialog("审核成功"));
        assertTrue(SheetSteps.text(io, R.id.tv_sheet_no).startsWith("IO"));
        ui.menu(io, "新建");
        Ui.waitUntil("new IO", () -> SheetSteps.text(io, R.id.tv_sheet_no).isEmpty());
        ui.pickBranch(io, R.id.ll_enter_branch, "0001");
        // Stock of 100002 reported after the 9 approved ones are sent.
        assertEquals("291.00", ui.stockOnForm(io, "100002"));
    }

    @Test
    public void warehouseTransferIsConfirmedByTheReceivingBranch() throws Exception {
        // the transfer confirmation (IQ) is on the menu of product 16 alone
        app = SheetSteps.startWithProduct("16");
        loginAt("0002");
        ui.open("转仓单");
        IoSheetFrag list = ui.frag(IoSheetFrag.class);
        Ui.click(list.getView().findViewById(R.id.tv_add_sheet));
        IoSheetOperaFrag io = ui.frag(IoSheetOperaFrag.class);
        Ui.waitUntil("new IO header", () -> DbDao.queryPmSheetMaster(main, "IO") != null);
        assertEquals("[0002]配送中心", SheetSteps.text(io, R.id.tv_d_branch));
        Ui.click(io.getView().findViewById(R.id.btn_add_goods));
        // Adding goods before the receiving branch is chosen is refused with this toast.
        Ui.waitToast("请先选择调入门店(仓库)");
        ui.pickBranch(io, R.id.ll_enter_branch, "0001");
        ui.addItemByCode(io, "200001", "7");
        // The line is added with 7 and changed to 5.
        changeQty(io, ImSheetGoodsDetailFrag.class, R.id.et_count_qty, "5");
        Ui.waitUntil("5 on the line", () -> DbDao.queryPmSheetDetail(main, "IO").get(0).real_qty == 5.0);
        Ui.click(io.getView().findViewById(R.id.btn_save));
        Ui.waitToast("保存成功");
        String no = SheetSteps.text(io, R.id.tv_sheet_no);
        assertTrue(no, no.startsWith("IO"));
        ui.leaveSheet(io);
        Ui.click(list.getView().findViewById(R.id.rb_not_audited));
        ui.clickRow(list, R.id.xlv_master, no);
        IoSheetOperaFrag reopened = ui.frag(IoSheetOperaFrag.class);
        Ui.waitUntil("reopened " + no, () -> no.equals(SheetSteps.text(reopened, R.id.tv_sheet_no)));
        Ui.click(reopened.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        Ui.confirm(Ui.waitSweetDialog("审核成功"));
        ui.leaveSheet(reopened);
        Ui.click(list.getView().findViewById(R.id.ib_back));

        switchTo("0001");
        ui.open("转仓确认单");
        Ui.click(ui.frag(IQSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        IQSheetOperaFrag iq = ui.frag(IQSheetOperaFrag.class);
        Ui.waitUntil("new IQ header", () -> DbDao.queryPmSheetMaster(main, "IQ") != null);
        // Saving the empty confirmation sheet is refused with a dialog before anything is brought
        // in.
        Ui.click(iq.getView().findViewById(R.id.btn_save));
        Ui.confirm(Ui.waitSweetDialog("当前单据没有商品！"));
        ui.menu(iq, "引单");
        ImIntroduceSheetFrag intro = ui.frag(ImIntroduceSheetFrag.class);
        ui.clickRow(intro, R.id.xlv_master, no);
        Ui.confirm(Ui.waitSweetDialog("是否把引单商品直接引入？"));
        Ui.waitUntil("lines brought in", () -> DbDao.queryPmSheetDetail(main, "IQ").size() == 1 && !intro.isAdded());
        // The transfer's 5 arrive on the confirmation unchanged.
        assertEquals(5.0, DbDao.queryPmSheetDetail(main, "IQ").get(0).real_qty, 0.001);
        Ui.click(iq.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        Ui.confirm(Ui.waitSweetDialog("审核成功"));
        assertTrue(SheetSteps.text(iq, R.id.tv_sheet_no).startsWith("IQ"));
        // 45 + 5 on this branch
        ui.leaveSheet(iq);
        Ui.click(ui.frag(IQSheetFrag.class).getView().findViewById(R.id.ib_back));
        ui.open("转仓单");
        Ui.click(ui.frag(IoSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        IoSheetOperaFrag check = ui.frag(IoSheetOperaFrag.class);
        // This IO form is never saved or approved; it only serves to display the stock on this
        // branch.
        ui.pickBranch(check, R.id.ll_enter_branch, "0002");
        assertEquals("50.00", ui.stockOnForm(check, "200001"));
    }

    @Test
    public void distributionPoolMakesTheRequestedGoodsIntoADistributionOut() throws Exception {
        // the distribution pool is on the menu of product 17
        app = SheetSteps.startWithProduct("17");
        loginAt("0001");
        ui.open("要货单");
        YhSheetFrag requisitions = ui.frag(YhSheetFrag.class);
        Ui.click(requisitions.getView().findViewById(R.id.tv_add_sheet));
        YhSheetCreateFrag yh = ui.frag(YhSheetCreateFrag.class);
        Ui.waitUntil("new YH header", () -> DbDao.queryPmSheetMaster(main, "YH") != null);
        // The requisition asks warehouse 0002 for goods.
        ui.pickBranch(yh, R.id.ll_d_branch_no, "0002");
        ui.addItemByCode(yh, "100001", "12");
        Ui.waitUntil("line on the sheet", () -> DbDao.queryPmSheetDetail(main, "YH").size() == 1);
        Ui.click(yh.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        Ui.confirm(Ui.waitSweetDialog("审核成功"));
        // The approved requisition number is kept, so its row can be recognized in the pool by
        // "源单:" plus the number.
        String requisition = SheetSteps.text(yh, R.id.tv_sheet_no);
        ui.leaveSheet(yh);
        Ui.click(requisitions.getView().findViewById(R.id.ib_back));

        ui.open("配送池");
        DistributionPoolSelectFrag pool = ui.frag(DistributionPoolSelectFrag.class);
        // Going on without a distribution warehouse is refused with this dialog.
        Ui.click(pool.getView().findViewById(R.id.btn_next));
        Ui.confirm(Ui.waitSweetDialog("请先选择配送仓库！"));
        ui.pickBranch(pool, R.id.ll_d_branch_no, "0002");
        // every branch is in the range at first: all on, all off, then the asking branch alone
        Ui.click(pool.getView().findViewById(R.id.cb_branch_range_all));
        Ui.click(pool.getView().findViewById(R.id.cb_branch_range_all));
        Ui.click(pool.getView().findViewById(R.id.btn_next));
        Ui.confirm(Ui.waitSweetDialog("请先选择配送范围！"));
        tickBranch(pool, "0001");
        // Unified distribution is chosen; the finished screen later reports it as "方式:统配".
        Ui.click(pool.getView().findViewById(R.id.rb_unified_distribution));
        Ui.click(pool.getView().findViewById(R.id.btn_next));

        // the requested line, 10 of the 12 sent
        DistributionPoolEditFrag edit = ui.frag(DistributionPoolEditFrag.class);
        // The pool row appears only after the query, so this waits for the source sheet's label
        // before reading the row texts.
        Ui.waitUntil("pool line", () -> Ui.findText(main, "源单:" + requisition) != null);
        // The row shows the asking branch, the 12 requested and a stock of 480.
        assertTrue(Ui.texts(edit.getView()).toString(), Ui.texts(edit.getView()).containsAll(List.of("机构:0001", "要货数:12", "库存数:480")));
        Ui.click(edit.getView().findViewById(R.id.tv_real_qty));
        // The quantity tap opens an input that answerAdminCode fills with 10, replacing the
        // requested 12.
        PosApp.answerAdminCode(main, "10");
        Ui.click(edit.getView().findViewById(R.id.btn_next));
        DistributionPoolCompleteFrag done = ui.frag(DistributionPoolCompleteFrag.class);
        ListView sheets = done.getView().findViewById(R.id.lv_sheet);
        // One asking branch and one line yield exactly one generated sheet.
        assertEquals(1, sheets.getAdapter().getCount());
        // The finished list's items are ExecuteDistributionOfGoods; the first item's sheet_no is
        // the new distribution out.
        String mo = ((com.taltetro.sheet.bean.ExecuteDistributionOfGoods) sheets.getAdapter().getItem(0)).sheet_no;
        assertTrue(mo, mo.startsWith("MO"));
        assertTrue(Ui.texts(done.getView()).toString(), Ui.texts(done.getView()).containsAll(List.of("门店:0001", "方式:统配")));

        // the pool is empty now; the distribution out is listed with the changed quantity
        Ui.click(done.getView().findViewById(R.id.btn_exit));
        // Querying the pool again brings the no-data dialog, so the requisition has been used up.
        Ui.click(ui.frag(DistributionPoolSelectFrag.class).getView().findViewById(R.id.btn_next));
        Ui.confirm(Ui.waitSweetDialog("当前条件下未查询到数据！"));
        Ui.click(ui.frag(DistributionPoolSelectFrag.class).getView().findViewById(R.id.ib_back));
        ui.open("配送出库");
        MoSheetFrag list = ui.frag(MoSheetFrag.class);
        Ui.click(list.getView().findViewById(R.id.rb_not_audited));
        ui.clickRow(list, R.id.xlv_master, mo);
        MoSheetCreateFrag reopened = ui.frag(MoSheetCreateFrag.class);
        // Both the number and the single detail row are awaited, so real_qty below is read from
        // this sheet's loaded line.
        Ui.waitUntil("reopened " + mo, () -> mo.equals(SheetSteps.text(reopened, R.id.tv_sheet_no))
                && DbDao.queryPmSheetDetail(main, "MO").size() == 1);
        assertEquals(10.0, DbDao.queryPmSheetDetail(main, "MO").get(0).real_qty, 0.001);
    }

    // ------------------------------------------------------------------ steps

    /** Ticks the branch's box in the pool's range list. */
    private static void tickBranch(Fragment pool, String branchNo) {
        // Only child views currently laid out in the ListView are searched, matched by trimmed
        // branch number. An AssertionError is thrown when none matches, so a missing branch fails
        // the test here rather than at the next step.
        ListView lv = pool.getView().findViewById(R.id.lv_branch);
        Ui.waitUntil("range rows", () -> lv.getChildCount() > 0);
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView no = lv.getChildAt(i).findViewById(R.id.tv_branch_no);
            if (no != null && branchNo.equals(no.getText().toString().trim())) {
                Ui.click(lv.getChildAt(i).findViewById(R.id.cb_select));
                return;
            }
        }
        throw new AssertionError("branch " + branchNo + " not in the range list");
    }

    /** Taps the sheet's first line, types the quantity into this field of its line form and confirms. */
    private void changeQty(Fragment sheet, Class<? extends Fragment> form, int field, String qty) {
        // Tapping the first line opens the given line form. The quantity is typed and confirmed,
        // and the method returns only once the form has been removed.
        ListView lv = sheet.getView().findViewById(R.id.lv_sheet_goods);
        Ui.waitUntil("a line", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        // The click uses a view built from the adapter at position 0 together with the adapter's
        // id, so it works regardless of which row views are already drawn.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, lv.getAdapter().getItemId(0));
        Fragment f = ui.frag(form);
        Ui.type((TextView) f.getView().findViewById(field), qty);
        Ui.click(f.getView().findViewById(R.id.btn_confirm));
        // Waiting for the form to be removed keeps the following steps from running while it still
        // covers the sheet.
        Ui.waitUntil("line form closed", () -> !f.isAdded());
    }

    /** Login screen, this device registered for POS 01 of the branch, operator 1001 logged in. */
    private void loginAt(String branch) throws Exception {
        // Binding picks the branch the session works on before logging in; the controller is kept
        // so switchTo can leave it.
        app.openLogin();
        app.bindQuick(branch);
        home = app.login("1001", "1001");
        main = home.get();
        ui = new SheetSteps(main);
    }

    /** Back to the login screen (the home page's back key), the device bound to the other branch, logged in again. */
    private void switchTo(String branch) throws Exception {
        // The home page's back key asks "返回登录界面？". Confirming it and calling returnToLogin with
        // the old controller leads back to login, where the device is bound to the other branch.
        // New home, main and ui replace the old ones, so earlier fragment references must not be
        // used after this.
        main.onBackPressed();
        Ui.confirm(Ui.waitSweetDialog("返回登录界面？"));
        app.returnToLogin(home);
        app.bindQuick(branch);
        home = app.login("1001", "1001");
        main = home.get();
        ui = new SheetSteps(main);
    }
}
