/*
 * Drives the 权限设置 screen through the UI helpers: open it for operators or cashiers, pick an
 * account, toggle group or menu check boxes, then save and confirm. Each change is then proven by
 * reloading from the server, by copying to other accounts, or by logging in as that account and
 * being refused the function. The static layout and row helpers are reused by the other settings
 * tests to find list rows by their text. openOperatorGrants or openCashierGrants must run before
 * pickUser, because pickUser needs the et_userId field that they wait for.
 */
package com.taltetro.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.frags.permissionControl.MianPermissionFragment;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 权限设置: list the operators, pick one, change the grants, save on the server; the next login of that operator applies them. */
@RunWith(RobolectricTestRunner.class)
public class OperatorPermissionTest {
    private PosApp app;

    @Before
    public void setUp() throws Exception {
        app = PosApp.start();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** Lays a list out so that its rows exist as views. */
    static void layout(View v) {
        // Exact 1000 x 4000 px specs give the list a fixed size tall enough for many rows; without
        // a measure and layout pass, a list built off screen has no child views to search.
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1000, 4000);
    }

    /** The row (child view) of a list that shows this text. */
    static View row(ViewGroup list, String text) {
        // A RecyclerView only holds views near its scroll position, so it is scrolled to each
        // adapter position in turn; any other list gets a single pass over the rows that the fixed
        // 4000 px layout produced.
        int rows = list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount() : 1;
        for (int p = 0; p < rows; p++) {
            if (list instanceof RecyclerView) {
                ((RecyclerView) list).scrollToPosition(p);
            }
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Matches on any text inside the row, including nested views, and returns the
                // first child that shows it.
                if (Ui.texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        // The failure lists every text seen and the number of positions tried, e.g. "of 3" for a
        // three-item RecyclerView.
        throw new AssertionError("no row '" + text + "' in " + Ui.texts(list) + " of " + rows);
    }

    static void openOperatorGrants(MainPageActivity main) {
        PosApp.openFunction(main, "权限设置");
        // Cancelling the type dialog chooses operators; openCashierGrants confirms it instead.
        Ui.cancel(Ui.waitSweetDialog("选择设置类型"));   // 操作员
        // Ready once the user field exists and no dialog is showing, so clicks never land on a
        // screen still loading.
        Ui.waitUntil("operator list loaded", () -> Ui.view(main, R.id.et_userId) != null && Ui.showingDialogs().isEmpty());
    }

    static void pickUser(MainPageActivity main, String operId) {
        Ui.click(main, R.id.et_userId);
        Ui.waitUntil("user list", () -> Ui.view(main, R.id.userlist_recyclerview) != null);
        RecyclerView users = Ui.view(main, R.id.userlist_recyclerview);
        ListView groups = Ui.view(main, R.id.group_recyclerview);
        // each load of grants puts new rows in the list: wait for this account's, not the ones shown before
        Object shown = groups.getAdapter().getCount() > 0 ? groups.getAdapter().getItem(0) : null;
        Ui.click(row(users, operId));
        // Compares by reference with the first item captured before the click, so the wait ends
        // only when a different object sits at position 0. The previous account's grants are thus
        // never taken for this one's. If the list was empty, shown is null and any non-null first
        // item ends the wait.
        Ui.waitUntil("grants of " + operId, () -> groups.getAdapter().getCount() > 0 && groups.getAdapter().getItem(0) != shown);
    }

    @Test
    public void revokedMenuIsSavedAndDeniedAtNextLogin() throws Exception {
        // Edits 1003's grants while logged in as 1001, then logs in as 1003 to see them enforced.
        MainPageActivity main = app.loginAs("1001", "1001").get();
        openOperatorGrants(main);
        pickUser(main, "1003");
        ListView groups = Ui.view(main, R.id.group_recyclerview);
        // Clicking the group's name area, not its check box, shows that group's menus in
        // permissionExpandblelist.
        Ui.click(row(groups, "采购管理").findViewById(R.id.theCategoryNameConstraintLayout));
        ExpandableListView menus = Ui.view(main, R.id.permissionExpandblelist);
        CheckBox order = row(menus, "采购订单").findViewById(R.id.parent_checkbox);
        assertTrue("granted before", order.isChecked());
        Ui.click(order);
        // Unchecking one menu clears the group's box, while a sibling menu stays granted, as the
        // reload below shows.
        assertFalse(((CheckBox) row(groups, "采购管理").findViewById(R.id.theCategoryNameCheckBox)).isChecked());

        Ui.click(main, R.id.btn_query);
        Ui.confirm(Ui.waitSweetDialog("确定保存用户权限修改"));
        Ui.waitSweetDialog("更新权限成功");

        // 重置 reloads from the server: the change is stored there
        Ui.confirm(Ui.sweetDialog());
        Ui.click(main, R.id.btn_resever);
        // The reload replaces the rows, so the group is opened again before its menus are read;
        // 采购入库单 still checked shows that only the one menu was revoked.
        Ui.waitUntil("grants reloaded", () -> Ui.showingDialogs().isEmpty());
        Ui.click(row(groups, "采购管理").findViewById(R.id.theCategoryNameConstraintLayout));
        assertFalse(((CheckBox) row(menus, "采购订单").findViewById(R.id.parent_checkbox)).isChecked());
        assertTrue(((CheckBox) row(menus, "采购入库单").findViewById(R.id.parent_checkbox)).isChecked());

        // Returns to the login screen so that 1003 logs in fresh and gets the saved grants.
        app.launchLogin();
        MainPageActivity next = app.login("1003", "5678").get();
        PosApp.openFunction(next, "采购订单");
        Ui.waitSweetDialog("没有打开采购订单的权限");
    }

    static void openCashierGrants(MainPageActivity main) {
        PosApp.openFunction(main, "权限设置");
        Ui.confirm(Ui.waitSweetDialog("选择设置类型"));   // 收银员
        Ui.waitUntil("cashier list loaded", () -> Ui.view(main, R.id.et_userId) != null && Ui.showingDialogs().isEmpty());
        // The label confirms that the screen switched to cashiers; the same et_userId and list ids
        // serve both kinds.
        assertEquals("收银员编号", Ui.<android.widget.TextView>view(main, R.id.tv_userId_lab).getText().toString());
    }

    @Test
    public void shownGrantsAreCopiedToTheCheckedAccountsButNeverTo1001() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        openCashierGrants(main);
        pickUser(main, "1001");
        ListView groups = Ui.view(main, R.id.group_recyclerview);
        // Unchecking the group box clears every 会员管理 menu for the shown account; these are the
        // grants copied below.
        Ui.click(row(groups, "会员管理").findViewById(R.id.theCategoryNameCheckBox));   // the whole group off

        // The copy button is in MianPermissionFragment's own view; if several match, the last one
        // found is used.
        MianPermissionFragment screen = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MianPermissionFragment) {
                screen = (MianPermissionFragment) f;
            }
        }
        Ui.click(screen.getView().findViewById(R.id.ib_scan));   // 复制
        Ui.waitUntil("copy list", () -> Ui.view(main, R.id.all_select_cb) != null);
        RecyclerView users = Ui.view(main, R.id.userlist_recyclerview);
        assertEquals(2, users.getAdapter().getItemCount());   // 1002, 1009: 1001 is never a copy target
        Ui.click(row(users, "1002").findViewById(R.id.cb_user));
        Ui.click(row(users, "1009").findViewById(R.id.cb_user));
        Ui.click(main, R.id.sure_btn);
        // The confirm text names both checked accounts before anything is saved.
        Ui.confirm(Ui.waitSweetDialog("[1002  1009  ]"));
        Ui.waitSweetDialog("更新权限成功");
        Ui.confirm(Ui.sweetDialog());

        pickUser(main, "1002");
        Ui.click(row(groups, "会员管理").findViewById(R.id.theCategoryNameConstraintLayout));
        ExpandableListView menus = Ui.view(main, R.id.permissionExpandblelist);
        // The menus list fills only after the group click is handled, so it is laid out again on
        // every poll until 会员查询 appears.
        Ui.waitUntil("会员管理 menus", () -> {
            layout(menus);
            return Ui.texts(menus).contains("会员查询");
        });
        assertFalse(((CheckBox) row(menus, "会员查询").findViewById(R.id.parent_checkbox)).isChecked());
        // Other groups are copied as shown: 采购管理 stays granted for 1002.
        assertTrue(((CheckBox) row(groups, "采购管理").findViewById(R.id.theCategoryNameCheckBox)).isChecked());
        pickUser(main, "1009");
        assertFalse(((CheckBox) row(groups, "会员管理").findViewById(R.id.theCategoryNameCheckBox)).isChecked());
    }

    @Test
    public void cashierGrantsApplyToTheCashierLogin() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        openCashierGrants(main);
        pickUser(main, "1002");
        ExpandableListView menus = Ui.view(main, R.id.permissionExpandblelist);
        Ui.click(row(menus, "开单销售").findViewById(R.id.parent_checkbox));
        Ui.click(main, R.id.btn_query);
        Ui.confirm(Ui.waitSweetDialog("确定保存用户权限修改"));
        Ui.confirm(Ui.waitSweetDialog("更新权限成功"));
        pickUser(main, "1001");   // grants belong to one account
        // 1001's 开单销售 is still checked, so saving 1002 left the other account untouched.
        assertTrue(((CheckBox) row(menus, "开单销售").findViewById(R.id.parent_checkbox)).isChecked());

        app.launchLogin();
        MainPageActivity cashier = app.login("1002", "1234").get();
        PosApp.openFunction(cashier, "POS销售");
        Ui.waitSweetDialog("您没有开单销售权限");
    }

    @Test
    public void ownGrantsTakeEffectAtOnce() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        openOperatorGrants(main);
        pickUser(main, "1001");
        ListView groups = Ui.view(main, R.id.group_recyclerview);
        Ui.click(row(groups, "采购管理").findViewById(R.id.theCategoryNameConstraintLayout));
        // Revokes 采购订单 from the logged-in account itself; saving then shows a warning dialog about
        // 1001 before the usual success.
        Ui.click(row(Ui.view(main, R.id.permissionExpandblelist), "采购订单").findViewById(R.id.parent_checkbox));
        Ui.click(main, R.id.btn_query);
        Ui.confirm(Ui.waitSweetDialog("1001有所有权限"));
        Ui.confirm(Ui.waitSweetDialog("更新权限成功"));
        // Polls until hasMenuGrant("B001", 1) turns false locally; the open in the same session
        // must then be refused without logging in again.
        Ui.waitUntil("local grants updated", () -> !com.taltetro.commom.Utils.hasMenuGrant("B001", 1));
        PosApp.openFunction(main, "采购订单");
        Ui.waitSweetDialog("没有打开采购订单的权限");
    }
}
