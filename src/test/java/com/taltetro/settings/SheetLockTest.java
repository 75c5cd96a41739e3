/*
 * Covers the 单据锁定 screen. The 引单锁定 switches are toggled, saved and checked in local storage
 * through SheetLockSettingSpUtils, then cleared locally so that a later login must bring them back
 * from the server. A purchase order locked on the server for another operator and POS must be
 * listed on the 本单解锁 page, unlocked there, and then lockable by someone else. page and settingsRow
 * search the fragment managers for shown fragments, and rows are found with
 * OperatorPermissionTest.row and layout.
 */
package com.taltetro.settings;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.commom.SheetLockSettingSpUtils;
import com.taltetro.data.LockSheetRequest;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.LockManager.InstructionSheetLockSheetSettingsFrag;
import com.taltetro.sheet.LockManager.OrgSheetLockSettingsFrag;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;
import com.taltetro.util.SheetActions;
import com.taltetro.util.urlsession.URLSession;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 单据锁定: the 引单锁定 switches per sheet type are saved on the server and come back at login; locked sheets are listed and unlocked. */
@RunWith(RobolectricTestRunner.class)
public class SheetLockTest {
    private PosApp app;

    @Before
    public void setUp() throws Exception {
        app = PosApp.start();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** The shown page of the lock screen: OrgType true is 本单解锁, false 引单解锁. */
    static OrgSheetLockSettingsFrag page(MainPageActivity main, boolean orgType) {
        // the tab pages live in the lock screen's child fragment manager
        List<Fragment> pages = new ArrayList<>();
        // Only added hosts are asked for their child manager, since getChildFragmentManager throws
        // on a fragment that is not attached.
        for (Fragment host : main.getSupportFragmentManager().getFragments()) {
            if (host.isAdded()) {
                pages.addAll(host.getChildFragmentManager().getFragments());
            }
        }
        for (Fragment f : pages) {
            // A page counts only once it has a view, so a tab not yet created is skipped and
            // callers retry through waitUntil; both tabs are the same class, told apart by the
            // OrgType argument.
            if (f instanceof OrgSheetLockSettingsFrag && f.getView() != null
                    && f.getArguments().getBoolean("OrgType") == orgType) {
                return (OrgSheetLockSettingsFrag) f;
            }
        }
        // null means the page is not shown yet; callers wait on it rather than fail.
        return null;
    }

    static View settingsRow(MainPageActivity main, String menuName) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // null means the settings fragment is not shown, while a missing menu name makes row
            // throw an AssertionError.
            if (f instanceof InstructionSheetLockSheetSettingsFrag && f.getView() != null) {
                return OperatorPermissionTest.row(f.getView().findViewById(R.id.theRecyclerView), menuName);
            }
        }
        return null;
    }

    static void openLockSettings(MainPageActivity main) {
        PosApp.openFunction(main, "单据锁定");
        Ui.waitUntil("引单解锁 page", () -> page(main, false) != null && Ui.showingDialogs().isEmpty());
        View button = page(main, false).getView().findViewById(R.id.btn_setting_sheet_lock);
        // The settings button must be visible on the 引单解锁 page for this login before it is
        // clicked.
        assertEquals(View.VISIBLE, button.getVisibility());
        Ui.click(button);
        Ui.waitUntil("lock settings", () -> settingsRow(main, "采购入库单") != null);
    }

    @Test
    public void introduceLockSwitchIsSavedAndReturnedAtNextLogin() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        // PI starts unlocked, so the click below turns it on rather than off.
        assertFalse(SheetLockSettingSpUtils.getIsInstructionSheetLock("PI"));
        openLockSettings(main);
        CheckBox pi = settingsRow(main, "采购入库单").findViewById(R.id.cb_select);
        assertFalse(pi.isChecked());
        Ui.click(pi);
        Ui.click(main, R.id.btn_save);
        Ui.waitToast("设置保存成功");
        assertTrue(SheetLockSettingSpUtils.getIsInstructionSheetLock("PI"));
        // Only the clicked sheet type changes; RO stays off.
        assertFalse(SheetLockSettingSpUtils.getIsInstructionSheetLock("RO"));

        SheetLockSettingSpUtils.saveSheetLockListJSon("[]");   // the next login brings the list from the server
        app.launchLogin();
        // A different account still gets PI on after logging in, so the setting is not kept per
        // operator.
        MainPageActivity next = app.login("1002", "1234").get();
        // Login stores the list in the background, so this polls until PI reads true again.
        Ui.waitUntil("settings stored at login", () -> SheetLockSettingSpUtils.getIsInstructionSheetLock("PI"));
        openLockSettings(next);
        assertTrue(((CheckBox) settingsRow(next, "采购入库单").findViewById(R.id.cb_select)).isChecked());
    }

    @Test
    public void sheetLockedOnAnotherPosIsListedAndUnlocked() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        // a purchase order saved and opened for editing by operator 1002 on POS 02
        JSONObject body = new JSONObject().put("master", new JSONObject().put("sheet_no", "TEMP").put("trans_no", "PO")
                .put("branch_no", PosApp.BRANCH).put("supcust_no", "S001").put("oper_id", "1002"))
                .put("detail", new JSONArray().put(new JSONObject().put("item_no", "100001").put("real_qty", 5)));
        // Single-element arrays let the callbacks store results, because lambdas can only capture
        // effectively final locals.
        JSONObject[] saved = new JSONObject[1];
        Handler h = new Handler(Looper.getMainLooper());
        // Saves with sheet_no TEMP; the number actually used is read from Data.master.sheet_no in
        // the reply.
        URLSession.shareInstance().startPostTaskWithEncrypt(ApplicationContext.getLongWebApi("call/PmSheet/SavePmSheet"),
                body, main, h, false, (code, data, msg) -> saved[0] = data);
        Ui.waitUntil("sheet saved", () -> saved[0] != null);
        String sheetNo = saved[0].getJSONObject("Data").getJSONObject("master").getString("sheet_no");
        LockSheetRequest lock = new LockSheetRequest();
        lock.sheet_no = sheetNo;
        lock.lock_status = "1";
        // The oper_id and PosId set here are what the listed row must show as 操作员 and Pos机号.
        lock.oper_id = "1002";
        lock.PosId = "02";
        boolean[] locked = new boolean[1];
        SheetActions.shareInstance(main, h).SheetOperateLock(lock, (ok, data, code) -> locked[0] = ok);
        Ui.waitUntil("sheet locked", () -> locked[0]);

        PosApp.openFunction(main, "单据锁定");
        Ui.waitUntil("本单解锁 list", () -> page(main, true) != null && Ui.showingDialogs().isEmpty());
        RecyclerView list = page(main, true).getView().findViewById(R.id.rv_sheet);
        Ui.waitUntil("locked sheet listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        View row = OperatorPermissionTest.row(list, "单号: " + sheetNo);
        assertTrue(Ui.texts(row).toString(), Ui.texts(row).contains("操作员: 1002") && Ui.texts(row).contains("Pos机号: 02"));
        // The sheet is locked but not introduced into another sheet, so the 引单解锁 list stays empty.
        RecyclerView introduced = page(main, false).getView().findViewById(R.id.rv_sheet);
        OperatorPermissionTest.layout(introduced);
        assertEquals(0, introduced.getAdapter().getItemCount());

        Ui.click(row.findViewById(R.id.btn_unlock));
        // Unlocking removes the row once the server call completes.
        Ui.waitUntil("row removed", () -> list.getAdapter().getItemCount() == 0);
        // the server has it unlocked: another operator may now lock it
        lock.oper_id = "1003";
        boolean[] relocked = new boolean[1];
        SheetActions.shareInstance(main, h).SheetOperateLock(lock, (ok, data, code) -> relocked[0] = ok);
        Ui.waitUntil("locked by 1003", () -> relocked[0]);
    }
}
