/*
 * Runs loss (JO) and own-use requisition (KO) sheets under Robolectric, each test on a freshly
 * started product. Each test makes a sheet and meets its guard dialogs. It adds one item, approves
 * the sheet, opens a new sheet from the menu and reads the item's stock on the form to see the
 * approved quantity taken out. loginOnProduct must run first, since it sets the app, main page and
 * steps that approve and the tests use.
 */
package com.taltetro.sheet;

import androidx.fragment.app.Fragment;

import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.JO.JOSheetFrag;
import com.taltetro.sheet.JO.JOSheetOperaFrag;
import com.taltetro.sheet.KO.KOSheetFrag;
import com.taltetro.sheet.KO.KOSheetOperaFrag;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Loss (JO) and own-use requisition (KO) sheets, on the products whose menus hold them: made, approved, stock taken out. */
@RunWith(RobolectricTestRunner.class)
public class OtherStockSheetJobTest {
    /**
     * Set by loginOnProduct; may stay null if startup fails, which tearDown allows for.
     */
    private PosApp app;
    private MainPageActivity main;
    private SheetSteps ui;

    /** The ERP stand-in set to this product version, and operator 1001 logged in. */
    private void loginOnProduct(String productVer) throws Exception {
        app = SheetSteps.startWithProduct(productVer);
        main = app.loginAs("1001", "1001").get();
        ui = new SheetSteps(main);
    }

    @After
    public void tearDown() {
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void lossSheetNeedsLinesAndTakesStockOut() throws Exception {
        // the loss sheet is on the menus of products 9, 30 and 31 (ProductFunction.isSheetJOEnable); 9 asks for no department
        loginOnProduct("9");
        ui.open("报损单");
        Ui.click(ui.frag(JOSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        JOSheetOperaFrag jo = ui.frag(JOSheetOperaFrag.class);
        Ui.waitUntil("new JO header", () -> DbDao.queryPmSheetMaster(main, "JO") != null);
        // Saving with no lines is refused with 请添加商品, and adding goods before a warehouse is
        // picked is refused with 请先选择仓库.
        Ui.click(jo.getView().findViewById(R.id.btn_save));
        Ui.confirm(Ui.waitSweetDialog("请添加商品"));
        Ui.click(jo.getView().findViewById(R.id.btn_add_goods));
        Ui.confirm(Ui.waitSweetDialog("请先选择仓库"));
        ui.pickBranch(jo, R.id.ll_send_branch, "0001");
        // Stock of 300001 is 18.00 before the sheet; approving 2 out of it leaves 16.00, read
        // later on a new sheet.
        assertEquals("18.00", ui.stockOnForm(jo, "300001"));
        ui.addItemByCode(jo, "300001", "2");
        approve(jo, "JO");
        assertTrue(SheetSteps.text(jo, R.id.tv_sheet_no).startsWith("JO"));
        ui.menu(jo, "新建");
        // 新建 clears the number, so the warehouse has to be picked again before stock is read.
        Ui.waitUntil("new JO", () -> SheetSteps.text(jo, R.id.tv_sheet_no).isEmpty());
        ui.pickBranch(jo, R.id.ll_send_branch, "0001");
        assertEquals("16.00", ui.stockOnForm(jo, "300001"));
    }

    @Test
    public void requisitionForOwnUseNeedsADepartmentAndTakesStockOut() throws Exception {
        // the requisition (KO) is on the menus of products 27, 33 (as KO) and 14 (as OO)
        loginOnProduct("27");
        ui.open("领用单");
        Ui.click(ui.frag(KOSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        KOSheetOperaFrag ko = ui.frag(KOSheetOperaFrag.class);
        Ui.waitUntil("new KO header", () -> DbDao.queryPmSheetMaster(main, "KO") != null);
        // A KO sheet asks for a department before goods can be added.
        Ui.click(ko.getView().findViewById(R.id.btn_add_goods));
        Ui.confirm(Ui.waitSweetDialog("请先选择部门"));
        ui.pickDepartment(ko, "01");
        ui.addItemByCode(ko, "300001", "3");
        approve(ko, "KO");
        assertTrue(SheetSteps.text(ko, R.id.tv_sheet_no).startsWith("KO"));
        ui.menu(ko, "新建");
        Ui.waitUntil("new KO", () -> SheetSteps.text(ko, R.id.tv_sheet_no).isEmpty());
        ui.pickDepartment(ko, "01");
        // After 3 approved out of the department, a fresh sheet shows 15.00 for 300001.
        assertEquals("15.00", ui.stockOnForm(ko, "300001"));
    }

    /**
     * Waits for exactly one local detail line of transNo, then audits and confirms both the
     * question and the success dialog.
     */
    private void approve(Fragment sheet, String transNo) {
        Ui.waitUntil("line on the sheet", () -> DbDao.queryPmSheetDetail(main, transNo).size() == 1);
        Ui.click(sheet.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        Ui.confirm(Ui.waitSweetDialog("审核成功"));
    }
}
