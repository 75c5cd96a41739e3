/*
 * Runs one offline wholesale order on product 9 under Robolectric. The test downloads all data
 * online and logs in offline, then makes an SS sheet with a customer and one line. The sheet's own
 * save keeps it locally under an SSTEMP number. It then logs back in online and uploads it from
 * the 数据上传 menu. Success means the local SS table is empty and the server's wholesale list shows
 * an SS number without TEMP.
 */
package com.taltetro.sheet;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.dao.DbDao;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.SS.SsSheetCreateFrag;
import com.taltetro.sheet.SS.SsSheetFrag;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;
import com.taltetro.util.SPUtil;
import com.taltetro.util.urlsession.WposHomePagerRect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A wholesale order (Wm family, product 9) made after an offline login: kept on the device by the wholesale
 * screen's own offline save, then uploaded by 数据上传 and listed by the server (the Pm family's way is in
 * OfflineSheetUploadTest).
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineWholesaleSheetTest {
    /**
     * Set inside the test rather than in setup, because the product must be chosen before the app
     * starts.
     */
    private PosApp app;

    @After
    public void tearDown() {
        // The null check covers a failure in startWithProduct, before app is assigned.
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void wholesaleOrderMadeOfflineIsKeptThenUploaded() throws Exception {
        app = SheetSteps.startWithProduct("9");
        ActivityController<MainPageActivity> online = app.loginAs("1001", "1001");
        MainPageActivity main = online.get();
        PosApp.openFunction(main, "数据下载");
        Ui.waitUntil("download menu", () -> Ui.findText(main, "全部数据下载") != null);
        Ui.click(((View) Ui.findText(main, "全部数据下载").getParent()).findViewById(R.id.btn_download));
        Ui.waitUntil("full download", () -> SPUtil.getBoolean("DownloadDataComplete", false), 30000);
        Ui.idle(300);
        main.onBackPressed();
        main.onBackPressed();
        Ui.confirm(Ui.waitSweetDialog("返回登录界面？"));
        app.returnToLogin(online);
        Ui.type(app.login, R.id.theUserNameEditText, "1001");
        Ui.type(app.login, R.id.thePasswdEditText, "1001");
        Ui.click(app.login, R.id.theOfflineLogin);
        // Offline login opens a new main page; the online controller is not used after
        // returnToLogin.
        ActivityController<MainPageActivity> offlineController = app.waitMainPage();
        MainPageActivity offline = offlineController.get();

        // 批发订单 as the offline home opens it: customer and item from the downloaded data
        SheetSteps ui = new SheetSteps(offline);
        new WposHomePagerRect().presentFunctionView(offline, "批发订单", false, offline, null, true);
        Ui.click(ui.frag(SsSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        SsSheetCreateFrag ss = ui.frag(SsSheetCreateFrag.class);
        // The local header row is awaited before the customer is picked.
        Ui.waitUntil("new SS header", () -> DbDao.queryPmSheetMaster(offline, "SS") != null);
        ui.pickCustomer(ss, "C001");
        // The customer is shown on the form as its code in brackets followed by more text, hence
        // the prefix match.
        Ui.waitUntil("customer shown", () -> SheetSteps.text(ss, R.id.tv_d_branch).startsWith("[C001]"));
        ui.addItemByCode(ss, "100002", "4");
        Ui.waitUntil("line on the sheet", () -> DbDao.queryPmSheetDetail(offline, "SS").size() == 1);
        Ui.click(ss.getView().findViewById(R.id.btn_save));
        // the row is written on a worker thread; the number is shown after, on the main thread
        Ui.waitUntil("kept on the device", () -> DownloadDataDbDao.query_t_pm_sheet_master("SS").size() == 1
                && !SheetSteps.text(ss, R.id.tv_sheet_no).isEmpty());
        String tempNo = SheetSteps.text(ss, R.id.tv_sheet_no);
        assertTrue(tempNo, tempNo.startsWith("SSTEMP"));

        // back online: 数据上传, the 批发订单 row's button
        ui.leaveSheet(ss);
        Ui.click(ui.frag(SsSheetFrag.class).getView().findViewById(R.id.ib_back));
        Ui.idle(100);
        offline.onBackPressed();
        Ui.confirm(Ui.waitSweetDialog("返回登录界面？"));
        app.returnToLogin(offlineController);
        MainPageActivity back = app.login("1001", "1001").get();
        PosApp.openFunction(back, "数据上传");
        // the 批发订单 row is below the first screenful of the menu: its row as the list makes it
        android.widget.ListView menu = back.findViewById(R.id.lv_menu);
        Ui.waitUntil("upload menu", () -> menu != null && menu.getAdapter() != null && menu.getAdapter().getCount() > 0);
        View row = null;
        for (int i = 0; i < menu.getAdapter().getCount() && row == null; i++) {
            View v = menu.getAdapter().getView(i, null, menu);
            row = Ui.findText(v, "批发订单") != null ? v : null;
        }
        Ui.click(row.findViewById(R.id.btn_download));
        Ui.waitSweetDialog("数据上传成功");
        // Success leaves no local SS master: the sheet now exists only on the server.
        assertEquals(0, DownloadDataDbDao.query_t_pm_sheet_master("SS").size());

        // the server's wholesale orders list it under a server number
        Ui.confirm(Ui.sweetDialog());
        SheetSteps online2 = new SheetSteps(back);
        online2.open("批发订单");
        SsSheetFrag list = online2.frag(SsSheetFrag.class);
        // This query button fills the server list that is scanned for the uploaded sheet's number.
        Ui.click(list.getView().findViewById(R.id.tv_query_sheet));
        RecyclerView rv = list.getView().findViewById(R.id.xlv_master);
        Ui.waitUntil("uploaded sheet listed", () -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView t = rv.getChildAt(i).findViewById(R.id.tv_sheet_no);
                if (t != null && t.getText().toString().startsWith("SS") && !t.getText().toString().contains("TEMP")) {
                    return true;
                }
            }
            return false;
        });
    }
}
