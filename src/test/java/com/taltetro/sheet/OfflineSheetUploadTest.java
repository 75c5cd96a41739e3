/*
 * Runs the offline-sheet upload flow under Robolectric for purchase orders, pre-count sheets and
 * stocktake count sheets. Each test downloads all data online and logs in offline. It makes sheets
 * that are kept in local tables under TEMP numbers, then logs back in online and presses the 数据上传
 * row for that sheet kind. Every test shares one PosApp, started in setUp and closed in tearDown.
 * downloadThenLoginOffline must come before any offline screen, and backOnline hands the offline
 * controller back to the login screen. An upload counts as done when the local table for that kind
 * is empty and the server's list shows a number without TEMP.
 */
package com.taltetro.sheet;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.dao.DbDao;
import com.taltetro.data.CrSheetApproveRequest;
import com.taltetro.data.CrSheetSaveRequest;
import com.taltetro.data.CrSheetSelResponseSingle;
import com.taltetro.data.PdSheetApproveRequest;
import com.taltetro.data.PdSheetSaveRequest;
import com.taltetro.data.t_im_check_detail;
import com.taltetro.data.t_im_check_init;
import com.taltetro.data.t_im_check_master;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.frags.query.QueryGoodsFrag;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.ApSheetFrag;
import com.taltetro.sheet.PD.ApSheetListFrag;
import com.taltetro.sheet.PD.PdSheetDetailFrag;
import com.taltetro.sheet.PD.PdSheetListFrag;
import com.taltetro.sheet.PD.PdSheetNoListFrag;
import com.taltetro.sheet.PD.PdSheetNoSelectFrag;
import com.taltetro.sheet.PO.PoSheetCreateFrag;
import com.taltetro.sheet.PO.PoSheetFrag;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;
import com.taltetro.util.DateUtil;
import com.taltetro.util.GuidUtil;
import com.taltetro.util.PdActions;
import com.taltetro.util.SPUtil;
import com.taltetro.util.urlsession.WposHomePagerRect;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 数据上传: sheets made after an offline login are uploaded by UploadTask once online (kept while the server cannot be reached or when it refuses them, with its message), and the server lists them under its own numbers. */
@RunWith(RobolectricTestRunner.class)
public class OfflineSheetUploadTest {
    /**
     * Harness for one test, replaced in setUp and closed in tearDown; the private steps use its
     * login activity, port and login helpers.
     */
    private PosApp app;

    @Before
    public void setUp() throws Exception {
        app = PosApp.start();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void purchaseOrderMadeOfflineIsUploadedAndListedByTheServer() throws Exception {
        ActivityController<MainPageActivity> offlineController = downloadThenLoginOffline(app.loginAs("1001", "1001"));
        MainPageActivity offline = offlineController.get();

        // the offline item query reads the downloaded data: the extra barcode names its item
        SheetSteps ui = new SheetSteps(offline);
        new WposHomePagerRect().presentFunctionView(offline, "商品查询", false, offline, null, true);
        QueryGoodsFrag query = ui.frag(QueryGoodsFrag.class);
        Ui.type((TextView) query.getView().findViewById(R.id.et_search), "6900000000062");
        Ui.click(query.getView().findViewById(R.id.ib_search));
        // All texts under the query view are joined with "|" so the item name matches wherever the
        // result row shows it.
        Ui.waitUntil("offline item found", () -> String.join("|", Ui.texts(query.getView())).contains("矿泉水550ml"));
        Ui.click(query.getView().findViewById(R.id.ib_back));
        // The next function is opened only after the query fragment is detached.
        Ui.waitUntil("query closed", () -> !query.isAdded());

        // 采购订单 offline, as the offline home opens it: supplier and item from the downloaded data
        new WposHomePagerRect().presentFunctionView(offline, "采购订单", false, offline, null, true);
        Ui.click(ui.frag(PoSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        PoSheetCreateFrag sheet = ui.frag(PoSheetCreateFrag.class);
        // The header row written locally when the form opens is awaited before supplier, branch
        // and line are set.
        Ui.waitUntil("new PO header", () -> DbDao.queryPmSheetMaster(offline, "PO") != null);
        ui.pickSupplier(sheet, "S001");
        ui.pickBranch(sheet, R.id.ll_branch_no, "0001"); // the downloaded branches that take purchase orders
        ui.addItemByCode(sheet, "100001", "3");
        Ui.click(sheet.getView().findViewById(R.id.btn_save));
        Ui.waitToast("保存成功!");
        String tempNo = SheetSteps.text(sheet, R.id.tv_sheet_no);
        // An offline save gives a TEMP number; the final list check tells an uploaded sheet by a
        // number that lacks TEMP.
        assertTrue(tempNo, tempNo.startsWith("POTEMP"));
        // This single local PO master row is what a successful upload must remove.
        assertEquals(1, DownloadDataDbDao.query_t_pm_sheet_master("PO").size());

        // back online: 数据上传, the 采购订单 row's button
        ui.leaveSheet(sheet);
        // Closing the PO list leaves the offline home, where backOnline's back press asks to
        // return to login.
        Ui.click(ui.frag(PoSheetFrag.class).getView().findViewById(R.id.ib_back));
        MainPageActivity back = backOnline(offlineController);
        PosApp.openFunction(back, "数据上传");
        Ui.waitUntil("upload menu", () -> Ui.findText(back, "采购订单") != null);

        // with the server out of reach the upload fails after its retries and the sheet stays
        int deadPort;
        // Binds a free loopback port with a backlog of 1 and closes it at once, so the port is
        // known but nothing listens on it.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            deadPort = s.getLocalPort();
        }
        DbDao.setSysParms("port", String.valueOf(deadPort));
        // resetConfig follows each port change so the new value is taken up before the upload is
        // pressed.
        ApplicationContext.resetConfig();
        // The button sits in the same row as the label, so it is looked up from the label's parent
        // view.
        Ui.click(((View) Ui.findText(back, "采购订单").getParent()).findViewById(R.id.btn_download));
        Ui.confirm(Ui.waitSweetDialog("数据上传失败：[网络异常]"));
        // The failed upload leaves the local sheet in place, so it can be sent again.
        assertEquals(1, DownloadDataDbDao.query_t_pm_sheet_master("PO").size());

        // The test server's real port from app.port() is restored before the second try.
        DbDao.setSysParms("port", String.valueOf(app.port()));
        ApplicationContext.resetConfig();
        Ui.click(((View) Ui.findText(back, "采购订单").getParent()).findViewById(R.id.btn_download));
        Ui.waitSweetDialog("数据上传成功");
        // After success the local PO table is empty: the sheet now exists only on the server.
        assertEquals(0, DownloadDataDbDao.query_t_pm_sheet_master("PO").size());

        // the server's list of purchase orders shows it under a server number
        Ui.confirm(Ui.sweetDialog());
        SheetSteps online2 = new SheetSteps(back);
        online2.open("采购订单");
        PoSheetFrag list = online2.frag(PoSheetFrag.class);
        Ui.click(Ui.findText(back, "查单"));
        RecyclerView rv = list.getView().findViewById(R.id.xlv_master);
        // Only visible rows are scanned; a number starting with PO and lacking TEMP is one the
        // server gave.
        Ui.waitUntil("uploaded sheet listed", () -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView t = rv.getChildAt(i).findViewById(R.id.tv_sheet_no);
                if (t != null && t.getText().toString().startsWith("PO") && !t.getText().toString().contains("TEMP")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void refreshOfAPurchaseOrderSavedOfflineBringsBackItsSavedLines() throws Exception {
        MainPageActivity offline = downloadThenLoginOffline(app.loginAs("1001", "1001")).get();
        SheetSteps ui = new SheetSteps(offline);
        new WposHomePagerRect().presentFunctionView(offline, "采购订单", false, offline, null, true);
        Ui.click(ui.frag(PoSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        PoSheetCreateFrag sheet = ui.frag(PoSheetCreateFrag.class);
        Ui.waitUntil("new PO header", () -> DbDao.queryPmSheetMaster(offline, "PO") != null);
        ui.pickSupplier(sheet, "S001");
        ui.pickBranch(sheet, R.id.ll_branch_no, "0001");
        ui.addItemByCode(sheet, "100001", "3");
        Ui.click(sheet.getView().findViewById(R.id.btn_save));
        Ui.waitToast("保存成功!");

        // a line added and not saved, then 刷新: the sheet comes back as it was saved
        ui.addItemByCode(sheet, "100002", "2");
        Ui.waitUntil("two lines", () -> DbDao.queryPmSheetDetail(offline, "PO").size() == 2);
        ui.menu(sheet, "刷新");
        Ui.confirm(Ui.waitSweetDialog("当前有数据未保存，是否刷新"));
        // After the confirmed refresh the detail table holds only the saved line, item 100001.
        Ui.waitUntil("the saved line only", () -> DbDao.queryPmSheetDetail(offline, "PO").size() == 1);
        assertEquals("100001", DbDao.queryPmSheetDetail(offline, "PO").get(0).item_no.trim());
    }

    @Test
    public void countSheetsMadeOfflineAreUploadedOneOnAnApprovedBatchStaysWithTheServersMessage() throws Exception {
        DbDao.setSysParms("deviceType", "19"); // the handheld's scanner (SQ51C: its scans arrive as a broadcast)
        ActivityController<MainPageActivity> online = app.loginAs("1001", "1001");
        // Built with a Handler on the main Looper so the listener callbacks run on the thread
        // Ui.waitUntil drives.
        PdActions pd = PdActions.shareInstance(online.get(), new Handler(Looper.getMainLooper()));
        // Two batches are applied on the server; "open" stays open, while "closing" is counted
        // elsewhere and then approved.
        String open = applyBatch(pd);
        String closing = applyBatch(pd);
        // another handheld counts the second batch online
        CrSheetSaveRequest counted = countRequest(closing, "100001", 100);
        CrSheetApproveRequest approve = new CrSheetApproveRequest();
        // saveCrSheetAction's listener takes three arguments, so the code is dropped to fit
        // await's two-argument listener; the saved sheet's server number comes from
        // master.sheet_no.
        approve.sheet_no = ((CrSheetSelResponseSingle) await(l -> pd.saveCrSheetAction(counted, (ok, data, code) -> l.onComplete(ok, data)))).master.sheet_no;
        approve.trans_no = "CR";
        approve.oper_id = "1001";
        await(l -> pd.approveCrSheetAction(approve, l));

        // offline: 盘点录入, a count sheet on each batch (both batches were downloaded as open)
        ActivityController<MainPageActivity> offlineController = downloadThenLoginOffline(online);
        MainPageActivity offline = offlineController.get();
        countOffline(offline, open, "6900000000017");
        countOffline(offline, closing, "6900000000024");
        // Both offline count sheets are kept as local CR masters, one per batch.
        assertEquals(2, DownloadDataDbDao.query_t_im_sheet_master("CR").size());

        // back online; meanwhile the second batch was approved on the server
        MainPageActivity back = backOnline(offlineController);
        PdSheetApproveRequest batchDone = new PdSheetApproveRequest();
        batchDone.sheet_no = closing;
        // The batch is approved only after the offline sheets exist, so the device still counts it
        // as open when it uploads.
        await(l -> PdActions.shareInstance(back, new Handler(Looper.getMainLooper())).approvePdSheetSingleDetailAction(batchDone, l));

        PosApp.openFunction(back, "数据上传");
        Ui.waitUntil("upload menu", () -> Ui.findText(back, "盘点单") != null);
        Ui.click(((View) Ui.findText(back, "盘点单").getParent()).findViewById(R.id.btn_download));
        // The upload stops on the approved batch with the server's text, while the sheet on the
        // open batch has already gone.
        Ui.confirm(Ui.waitSweetDialog("数据上传失败：盘点批号[" + closing + "]已审核"));
        List<t_im_check_master> left = DownloadDataDbDao.query_t_im_sheet_master("CR");
        assertEquals(1, left.size());
        // The sheet left behind is the one on the approved batch, and its one scanned line stays
        // with it.
        assertEquals(closing, left.get(0).check_no.trim());
        assertEquals(1, DownloadDataDbDao.query_CrSheetSelResponseSingle(left.get(0).sheet_no).detail.size());

        // the server's count sheet list shows the other one under a server number
        new SheetSteps(back).open("盘点录入");
        RecyclerView rv = new SheetSteps(back).frag(PdSheetListFrag.class).getView().findViewById(R.id.xlv_inventory);
        Ui.waitUntil("uploaded count sheet listed", () -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                String row = String.join("|", Ui.texts(rv.getChildAt(i)));
                // The row must carry the open batch number and a CR number without TEMP.
                if (row.contains("批号：" + open) && row.contains("单号：CR") && !row.contains("TEMP")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void preCountSheetMadeOfflineIsUploadedAndListedByTheServer() throws Exception {
        ActivityController<MainPageActivity> offlineController = downloadThenLoginOffline(app.loginAs("1001", "1001"));
        MainPageActivity offline = offlineController.get();
        SheetSteps ui = new SheetSteps(offline);
        new WposHomePagerRect().presentFunctionView(offline, "预盘单", false, offline, null, true);
        Ui.click(ui.frag(ApSheetListFrag.class).getView().findViewById(R.id.tv_add_sheet));
        ApSheetFrag ap = ui.frag(ApSheetFrag.class);
        // This dialog appears when the form opens and must be confirmed before the scan button
        // responds.
        Ui.confirm(Ui.waitSweetDialog("请选择扫商品后光标默认定位在"));
        Ui.click(ap.getView().findViewById(R.id.btn_scan_goods));
        SheetAddGoodsFrag add = ui.frag(SheetAddGoodsFrag.class);
        Ui.type((TextView) add.getView().findViewById(R.id.et_search), "100001");
        Ui.click(add.getView().findViewById(R.id.ib_search));
        // The quantity is typed only once the lookup has filled in the item name.
        Ui.waitUntil("item on the form", () -> !SheetSteps.text(add, R.id.tv_item_name).isEmpty());
        Ui.type((TextView) add.getView().findViewById(R.id.et_c_qty), "118");
        Ui.click(add.getView().findViewById(R.id.btn_confirm));
        Ui.waitUntil("pre-count line", () -> DbDao.queryPdDetail("AP").size() == 1);
        Ui.click(ap.getView().findViewById(R.id.btn_save));
        Ui.confirm(Ui.waitSweetDialog("保存成功"));
        assertEquals(1, DownloadDataDbDao.query_t_pm_sheet_master("AP").size());
        Ui.click(ap.getView().findViewById(R.id.ib_back));
        // Leaving may raise a 退出 prompt; it is confirmed when shown, and the wait ends once the
        // fragment is detached.
        Ui.waitUntil("pre-count sheet closed", () -> {
            if (Ui.sweetDialog() != null && Ui.dialogText(Ui.sweetDialog()).contains("退出")) {
                Ui.confirm(Ui.sweetDialog());
            }
            return !ap.isAdded();
        });
        Ui.click(ui.frag(ApSheetListFrag.class).getView().findViewById(R.id.ib_back));

        MainPageActivity back = backOnline(offlineController);
        PosApp.openFunction(back, "数据上传");
        Ui.waitUntil("upload menu", () -> Ui.findText(back, "预盘单") != null);
        Ui.click(((View) Ui.findText(back, "预盘单").getParent()).findViewById(R.id.btn_download));
        Ui.confirm(Ui.waitSweetDialog("数据上传成功"));
        assertEquals(0, DownloadDataDbDao.query_t_pm_sheet_master("AP").size());

        // the server's pre-count list (预盘单, 查单) shows it under a server number
        new SheetSteps(back).open("预盘单");
        ApSheetListFrag list = new SheetSteps(back).frag(ApSheetListFrag.class);
        Ui.click(Ui.findText(back, "查单"));
        RecyclerView rv = list.getView().findViewById(R.id.xlv_inventory);
        Ui.waitUntil("uploaded pre-count sheet listed", () -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView t = rv.getChildAt(i).findViewById(R.id.sheet_no);
                if (t != null && t.getText().toString().startsWith("单号：AP") && !t.getText().toString().contains("TEMP")) {
                    return true;
                }
            }
            return false;
        });
    }

    // ------------------------------------------------------------------ steps

    /** 数据下载 (全部数据下载) on the online home, back to the login screen, then 离线登录 as 1001. */
    private ActivityController<MainPageActivity> downloadThenLoginOffline(ActivityController<MainPageActivity> online) {
        MainPageActivity main = online.get();
        PosApp.openFunction(main, "数据下载");
        Ui.waitUntil("download menu", () -> Ui.findText(main, "全部数据下载") != null);
        Ui.click(((View) Ui.findText(main, "全部数据下载").getParent()).findViewById(R.id.btn_download));
        // Full download sets the DownloadDataComplete preference at the end, and the wait allows
        // up to 30000 ms for it.
        Ui.waitUntil("full download", () -> SPUtil.getBoolean("DownloadDataComplete", false), 30000);
        Ui.idle(300);
        // Two back presses from the home are needed before the 返回登录界面？ prompt appears.
        main.onBackPressed();
        main.onBackPressed();
        Ui.confirm(Ui.waitSweetDialog("返回登录界面？"));
        app.returnToLogin(online);
        Ui.type(app.login, R.id.theUserNameEditText, "1001");
        Ui.type(app.login, R.id.thePasswdEditText, "1001");
        Ui.click(app.login, R.id.theOfflineLogin);
        return app.waitMainPage();
    }

    /** From the offline home back to the login screen and an online login as 1001. */
    private MainPageActivity backOnline(ActivityController<MainPageActivity> offline) {
        Ui.idle(100);
        offline.get().onBackPressed();
        Ui.confirm(Ui.waitSweetDialog("返回登录界面？"));
        app.returnToLogin(offline);
        return app.login("1001", "1001").get();
    }

    /** 盘点录入 offline: new count sheet on the batch, one scan, 保存 (kept on the device), then out of the screens. */
    private void countOffline(MainPageActivity offline, String batch, String barcode) {
        SheetSteps ui = new SheetSteps(offline);
        new WposHomePagerRect().presentFunctionView(offline, "盘点录入", false, offline, null, true);
        PdSheetListFrag list = ui.frag(PdSheetListFrag.class);
        Ui.click(list.getView().findViewById(R.id.ib_add));
        PdSheetNoSelectFrag select = ui.frag(PdSheetNoSelectFrag.class);
        Ui.click(select.getView().findViewById(R.id.tv_sheet_no));
        AdapterView<?> rows = ui.frag(PdSheetNoListFrag.class).getView().findViewById(R.id.xlv_master);
        // A one-element array lets the wait lambda record the matching index; -1 means not listed
        // yet.
        int[] row = {-1};
        Ui.waitUntil("batch " + batch + " listed", () -> {
            for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                Object item = rows.getAdapter().getItem(i);
                if (item instanceof t_im_check_master && batch.equals(((t_im_check_master) item).sheet_no.trim())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        Ui.idle(600); // the list takes one tap per 500 ms
        // performItemClick is given the adapter's own view for the row, because the row may not be
        // laid out.
        rows.performItemClick(rows.getAdapter().getView(row[0], null, rows), row[0], row[0]);
        Ui.idle(20);
        Ui.click(select.getView().findViewById(R.id.btn_next));
        PdSheetDetailFrag count = ui.frag(PdSheetDetailFrag.class);
        // The scan is sent as the broadcast the scanner for deviceType 19 delivers, with the
        // barcode in barcode_string.
        offline.sendBroadcast(new Intent("android.intent.ACTION_DECODE_DATA").putExtra("barcode_string", barcode));
        Ui.waitUntil("scanned line", () -> DbDao.queryPdDetail("CR").size() == 1);
        Ui.idle(600);
        Ui.click(count.getView().findViewById(R.id.btn_save));
        TextView sheetNo = count.getView().findViewById(R.id.tv_sheet_no);
        // The local save is seen through the shown number changing to a CRTEMP one.
        Ui.waitUntil("saved on the device", () -> sheetNo.getText().toString().startsWith("CRTEMP"));
        Ui.click(count.getView().findViewById(R.id.ib_back)); // the first back leaves scanner mode
        Ui.click(count.getView().findViewById(R.id.ib_back));
        Ui.confirm(Ui.waitSweetDialog("退出盘点界面吗"));
        Ui.waitUntil("count screen closed", () -> !count.isAdded());
        Ui.click(ui.frag(PdSheetListFrag.class).getView().findViewById(R.id.ib_back));
        Ui.idle(100);
    }

    /** A stocktake batch of the whole branch applied through the app's PdActions (as 盘点申请 sends it). */
    private String applyBatch(PdActions pd) {
        PdSheetSaveRequest request = new PdSheetSaveRequest();
        request.iPadUid = GuidUtil.getGuid(app.login);
        t_im_check_init init = new t_im_check_init();
        init.sheet_no = "";
        init.oper_date = DateUtil.getTodayTime();
        init.oper_range = "1";
        init.oper_range_name = "分店仓库盘点";
        init.branch_no = PosApp.BRANCH;
        init.branch_name = DbDao.getSysParms("BranchName");
        init.oper_id = "1001";
        request.master = init;
        return ((t_im_check_master) await(l -> pd.pdSheetNoApplyAction(request, l))).sheet_no;
    }

    /**
     * Builds a new count sheet with one line, itemNo counted at qty, on the given batch; an empty
     * sheet_no asks for a new number.
     */
    private static CrSheetSaveRequest countRequest(String batch, String itemNo, double qty) {
        CrSheetSaveRequest save = new CrSheetSaveRequest();
        save.sheet_no = "";
        save.iPadUid = GuidUtil.getGuid(org.robolectric.RuntimeEnvironment.getApplication());
        save.master = new t_im_check_master();
        save.master.trans_no = "CR";
        save.master.check_no = batch;
        save.master.branch_no = PosApp.BRANCH;
        save.master.oper_id = "1001";
        t_im_check_detail d = new t_im_check_detail();
        d.item_no = itemNo;
        d.real_qty = qty;
        // Wrapped in an ArrayList because List.of gives a list that cannot be changed.
        save.detail = new ArrayList<>(List.of(d));
        return save;
    }

    /** Runs an app call with a (success, data) listener and waits for it; the call must succeed. */
    private static Object await(java.util.function.Consumer<PdActions.GeneralQueryListener> call) {
        Object[] out = new Object[2];
        // The data is stored before the success flag, because the wait treats a non-null flag as
        // the answer having arrived.
        call.accept((ok, data) -> {
            out[1] = data;
            out[0] = ok;
        });
        Ui.waitUntil("server answer", () -> out[0] != null);
        // On failure the assertion message is the data the call returned.
        assertTrue(String.valueOf(out[1]), (Boolean) out[0]);
        return out[1];
    }
}
