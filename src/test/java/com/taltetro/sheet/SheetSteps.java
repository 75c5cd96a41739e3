package com.taltetro.sheet;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.data.BranchInfo;
import com.taltetro.data.SupcustInfo;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.frags.query.QuerySupcustFrag;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.testsupport.Ui;
import com.taltetro.util.urlsession.WposHomePagerRect;

/** What a user does on the sheet screens (list, sheet, pickers, add-goods form), for the sheet job tests. */
final class SheetSteps {
    private final MainPageActivity main;

    SheetSteps(MainPageActivity main) {
        this.main = main;
    }

    public void leaveSheet(Fragment sheet) {
        Ui.click(sheet.getView().findViewById(R.id.ib_back));
        // an unapproved sheet asks first, an approved one closes at once
        Ui.waitUntil("sheet closing", () -> {
            if (Ui.sweetDialog() != null && Ui.dialogText(Ui.sweetDialog()).contains("退出单据编辑界面吗？")) {
                Ui.confirm(Ui.sweetDialog());
            }
            return !sheet.isAdded();
        });
    }

    /** Taps the row of this sheet number in a sheet list (a RecyclerView of lv_sheet_master_item rows). */
    public void clickRow(Fragment list, int listId, String sheetNo) {
        RecyclerView rv = list.getView().findViewById(listId);
        View[] row = new View[1];
        Ui.waitUntil("row " + sheetNo, () -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView t = rv.getChildAt(i).findViewById(R.id.tv_sheet_no);
                if (t != null && sheetNo.contentEquals(t.getText())) {
                    row[0] = rv.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        Ui.click(row[0]);
    }

    /** Opens the sheet's menu (top right) and taps the entry. */
    public void menu(Fragment sheet, String entry) {
        View button = sheet.getView().findViewById(R.id.tv_refresh);
        Ui.click(button != null ? button : sheet.getView().findViewById(R.id.ib_menu));
        Ui.waitUntil("menu entry " + entry, () -> Ui.findText(main, entry) != null);
        Ui.click(Ui.findText(main, entry));
    }

    public void open(String title) {
        new WposHomePagerRect().presentFunctionView(main, title, false, main, null, false);
        Ui.idle(50);
    }

    public <T extends Fragment> T frag(Class<T> type) {
        Ui.waitUntil(type.getSimpleName(), () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
            return f != null && f.getView() != null && !f.isHidden();
        });
        return type.cast(main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    public static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    public void pickSupplier(Fragment sheet, String supcustNo) {
        pickSupcust(sheet, QuerySupcustFrag.class, supcustNo);
    }

    /** The wholesale customer picker (QuerySupcustClientFrag) of a Wm sheet. */
    public void pickCustomer(Fragment sheet, String supcustNo) {
        pickSupcust(sheet, com.taltetro.frags.query.QuerySupcustClientFrag.class, supcustNo);
    }

    private void pickSupcust(Fragment sheet, Class<? extends Fragment> picker, String supcustNo) {
        Ui.click(sheet.getView().findViewById(R.id.ll_d_branch_no));
        Fragment q = frag(picker);
        Ui.type((TextView) q.getView().findViewById(R.id.et_search), supcustNo);
        Ui.click(q.getView().findViewById(R.id.ib_search));
        ListView lv = q.getView().findViewById(R.id.lv_supcust_List);
        // XListView adds a header and a footer: rows are there once the search's answer has come in.
        Ui.waitUntil("supplier rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object row = lv.getAdapter().getItem(i);
            if (row instanceof com.taltetro.data.SupcustInfo && supcustNo.equals(((SupcustInfo) row).supcust_no.trim())) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
                Ui.idle(50);
                return;
            }
        }
        throw new AssertionError("supplier " + supcustNo + " not listed");
    }

    public void addItemByCode(Fragment sheet, String code, String qty) {
        Ui.click(sheet.getView().findViewById(R.id.btn_add_goods));
        SheetAddGoodsFrag add = frag(SheetAddGoodsFrag.class);
        Ui.type((TextView) add.getView().findViewById(R.id.et_search), code);
        Ui.click(add.getView().findViewById(R.id.ib_search));
        Ui.waitUntil("item " + code + " on the form", () -> !text(add, R.id.tv_item_name).isEmpty());
        Ui.type((TextView) add.getView().findViewById(R.id.et_qty), qty);
        Ui.click(add.getView().findViewById(R.id.btn_confirm));
        Ui.waitUntil("add form closed", () -> add.getView() == null || add.isRemoving() || !add.isAdded());
    }

    /** The stock that the add-goods form of this sheet shows for the item, then back to the sheet. */
    public String stockOnForm(Fragment sheet, String code) {
        Ui.click(sheet.getView().findViewById(R.id.btn_add_goods));
        com.taltetro.sheet.SheetAddGoodsFrag add = frag(com.taltetro.sheet.SheetAddGoodsFrag.class);
        Ui.type((TextView) add.getView().findViewById(R.id.et_search), code);
        Ui.click(add.getView().findViewById(R.id.ib_search));
        Ui.waitUntil("item " + code + " on the form", () -> !text(add, R.id.tv_item_name).isEmpty());
        String stock = text(add, R.id.et_stock);
        Ui.click(add.getView().findViewById(R.id.ib_back));
        Ui.waitUntil("add form closed", () -> !add.isAdded());
        return stock;
    }

    /** PosApp.start() with the ERP stand-in's seed set to another product version (settings.product_ver). */
    public static com.taltetro.testsupport.PosApp startWithProduct(String productVer) throws Exception {
        return com.taltetro.testsupport.PosApp.startWithSeed(
                seed -> seed.getAsJsonObject("settings").addProperty("product_ver", productVer));
    }

    /** Opens the branch picker with this row of the sheet and taps the branch. */
    public void pickBranch(Fragment sheet, int rowId, String branchNo) {
        Ui.click(sheet.getView().findViewById(rowId));
        BranchSelectFrag b = frag(BranchSelectFrag.class);
        ListView lv = b.getView().findViewById(R.id.lv_branch);
        Ui.waitUntil("branch rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object row = lv.getAdapter().getItem(i);
            if (row instanceof BranchInfo && branchNo.equals(((BranchInfo) row).branch_no.trim())) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
                Ui.idle(50);
                return;
            }
        }
        throw new AssertionError("branch " + branchNo + " not listed");
    }

    /**
     * The handheld's built-in scanner: device type SQ51C (系统设置, 硬件), whose scanner service delivers each code
     * as a broadcast that BaseActivity registers for when the screen resumes.
     */
    public static void useBroadcastScanner(org.robolectric.android.controller.ActivityController<MainPageActivity> main) {
        com.taltetro.mobilepos.SystemSettingUtils.setDeviceType(com.taltetro.mobilepos.SystemSettingUtils.DeviceType.SQ51C);
        main.pause().resume();
    }

    /** A code read by the built-in scanner (see useBroadcastScanner), as its scanner service sends it. */
    public void scan(String code) {
        main.sendBroadcast(new android.content.Intent("android.intent.ACTION_DECODE_DATA").putExtra("barcode_string", code));
        Ui.idle(50);
    }

    /** Opens the department picker of a requisition sheet (KO) and taps the department. */
    public void pickDepartment(Fragment sheet, String deptNo) {
        Ui.click(sheet.getView().findViewById(R.id.ll_lY_branch));
        com.taltetro.frags.DepartmentSelectFrag d = frag(com.taltetro.frags.DepartmentSelectFrag.class);
        Ui.click(d.getView().findViewById(R.id.ib_search));
        ListView lv = d.getView().findViewById(R.id.lv_supcust_List);
        Ui.waitUntil("department rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object row = lv.getAdapter().getItem(i);
            if (row instanceof com.taltetro.data.DepartmentInfo && deptNo.equals(((com.taltetro.data.DepartmentInfo) row).dept_no.trim())) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                Ui.waitUntil("department picked", () -> !d.isAdded());
                return;
            }
        }
        throw new AssertionError("department " + deptNo + " not listed");
    }
}
