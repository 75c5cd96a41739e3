/*
 * Walks the distribution sheets through SheetSteps. A 要货单 (YH) needs a sending branch before goods
 * can be added; it is approved and reopens from the approved list with its branch and quantity. A
 * 配送出库 (MO) and 配送入库 (MI) pair changes the stock shown on the MI form. A failed refresh leaves a
 * saved MO unchanged. Every test logs in as 1001 in setUp, and each sheet is checked both on
 * screen and in the local sheet tables through DbDao.
 */
package com.taltetro.sheet;

import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.MI.MiSheetCreateFrag;
import com.taltetro.sheet.MI.MiSheetFrag;
import com.taltetro.sheet.MO.MoSheetCreateFrag;
import com.taltetro.sheet.MO.MoSheetFrag;
import com.taltetro.sheet.YH.YhSheetCreateFrag;
import com.taltetro.sheet.YH.YhSheetFrag;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Distribution sheets (Im family): out to another branch and in from it, saved and approved on the ERP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DistributionSheetJobTest {
    private PosApp app;
    private MainPageActivity main;
    private SheetSteps ui;

    @Before
    public void setUp() throws Exception {
        app = PosApp.start();
        main = app.loginAs("1001", "1001").get();
        // Every test acts on this one main page, and ui wraps it so the steps can find fragments
        // and lists.
        ui = new SheetSteps(main);
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void requisitionToTheCentreIsSavedApprovedAndListed() {
        ui.open("要货单");
        YhSheetFrag list = ui.frag(YhSheetFrag.class);
        Ui.click(list.getView().findViewById(R.id.tv_add_sheet));
        YhSheetCreateFrag yh = ui.frag(YhSheetCreateFrag.class);
        // Waits for the local YH header row before touching the form.
        Ui.waitUntil("new YH header", () -> DbDao.queryPmSheetMaster(main, "YH") != null);
        assertEquals("[0001]总店", SheetSteps.text(yh, R.id.tv_branch));
        Ui.click(yh.getView().findViewById(R.id.btn_add_goods));
        // Adding goods with no sending branch chosen is refused with a toast.
        Ui.waitToast("请先选择发货门店(仓库)");
        ui.pickBranch(yh, R.id.ll_d_branch_no, "0002");
        assertEquals("[0002]配送中心", SheetSteps.text(yh, R.id.tv_d_branch));
        ui.addItemByCode(yh, "100001", "12");
        Ui.waitUntil("line on the sheet", () -> DbDao.queryPmSheetDetail(main, "YH").size() == 1);
        Ui.click(yh.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        Ui.confirm(Ui.waitSweetDialog("审核成功"));
        // Read after approval and used below to find the sheet in the approved list.
        String no = SheetSteps.text(yh, R.id.tv_sheet_no);
        assertTrue(no, no.startsWith("YH"));

        // the list of approved requisitions has it
        ui.leaveSheet(yh);
        Ui.click(list.getView().findViewById(R.id.rb_audited));
        ui.clickRow(list, R.id.xlv_master, no);
        YhSheetCreateFrag reopened = ui.frag(YhSheetCreateFrag.class);
        Ui.waitUntil("reopened " + no, () -> no.equals(SheetSteps.text(reopened, R.id.tv_sheet_no)));
        assertEquals("[0002]配送中心", SheetSteps.text(reopened, R.id.tv_d_branch));
        // Reopening loads the sheet into the local tables, so the detail row holds the 12 entered.
        assertEquals(12.0, DbDao.queryPmSheetDetail(main, "YH").get(0).real_qty, 0.001);
    }

    @Test
    public void distributionOutAndInMoveTheBranchStock() {
        ui.open("配送出库");
        Ui.click(ui.frag(MoSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        MoSheetCreateFrag mo = ui.frag(MoSheetCreateFrag.class);
        Ui.waitUntil("new MO header", () -> DbDao.queryPmSheetMaster(main, "MO") != null);
        Ui.click(mo.getView().findViewById(R.id.btn_add_goods));
        // For MO the branch required first is the receiving one, picked through ll_branch_no.
        Ui.waitToast("请先选择调入门店(仓库)");
        ui.pickBranch(mo, R.id.ll_branch_no, "0002");
        assertEquals("[0002]配送中心", SheetSteps.text(mo, R.id.tv_branch));
        ui.addItemByCode(mo, "100001", "10");
        Ui.waitUntil("line on the sheet", () -> DbDao.queryPmSheetDetail(main, "MO").size() == 1);
        Ui.click(mo.getView().findViewById(R.id.btn_save));
        Ui.waitToast("保存成功");
        assertTrue(SheetSteps.text(mo, R.id.tv_sheet_no).startsWith("MO"));
        Ui.click(mo.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        Ui.confirm(Ui.waitSweetDialog("审核成功"));
        ui.leaveSheet(mo);
        Ui.click(ui.frag(MoSheetFrag.class).getView().findViewById(R.id.ib_back));

        ui.open("配送入库");
        Ui.click(ui.frag(MiSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        MiSheetCreateFrag mi = ui.frag(MiSheetCreateFrag.class);
        Ui.waitUntil("new MI header", () -> DbDao.queryPmSheetMaster(main, "MI") != null);
        // the stock sent out is gone from this branch
        ui.pickBranch(mi, R.id.ll_d_branch_no, "0002");
        // The form shows 100001's stock after the approved MO of 10.
        assertEquals("110.00", ui.stockOnForm(mi, "100001"));
        ui.addItemByCode(mi, "100002", "4");
        Ui.waitUntil("line on the sheet", () -> DbDao.queryPmSheetDetail(main, "MI").size() == 1);
        Ui.click(mi.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        Ui.confirm(Ui.waitSweetDialog("审核成功"));
        assertTrue(SheetSteps.text(mi, R.id.tv_sheet_no).startsWith("MI"));

        // the goods received are on this branch: a new sheet's form shows 60 + 4
        ui.menu(mi, "新建");
        // A new sheet has an empty number, which shows the form was reset before the branch is
        // picked again.
        Ui.waitUntil("new MI", () -> SheetSteps.text(mi, R.id.tv_sheet_no).isEmpty());
        ui.pickBranch(mi, R.id.ll_d_branch_no, "0002");
        assertEquals("64.00", ui.stockOnForm(mi, "100002"));
    }

    @Test
    public void failedRefreshKeepsTheSavedSheet() {
        ui.open("配送出库");
        Ui.click(ui.frag(MoSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        MoSheetCreateFrag mo = ui.frag(MoSheetCreateFrag.class);
        Ui.waitUntil("new MO header", () -> DbDao.queryPmSheetMaster(main, "MO") != null);
        ui.pickBranch(mo, R.id.ll_branch_no, "0002");
        ui.addItemByCode(mo, "100001", "10");
        Ui.waitUntil("line on the sheet", () -> DbDao.queryPmSheetDetail(main, "MO").size() == 1);
        Ui.click(mo.getView().findViewById(R.id.btn_save));
        Ui.waitToast("保存成功");
        String no = SheetSteps.text(mo, R.id.tv_sheet_no);

        // the server can't be reached: the refresh fails and the sheet stays as it was
        app.server.stop();
        ui.menu(mo, "刷新");
        // Any sweet dialog counts as the error; its text is not checked.
        Ui.waitUntil("refresh error", () -> Ui.sweetDialog() != null);
        assertEquals(no, SheetSteps.text(mo, R.id.tv_sheet_no));
        // The local tables also keep the saved number and the 10 entered.
        assertEquals(no, DbDao.queryPmSheetMaster(main, "MO").sheet_no);
        assertEquals(10.0, DbDao.queryPmSheetDetail(main, "MO").get(0).real_qty, 0.001);
    }
}
