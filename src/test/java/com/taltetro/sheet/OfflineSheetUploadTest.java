package com.taltetro.sheet;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.dao.DbDao;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.frags.query.QueryGoodsFrag;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PO.PoSheetCreateFrag;
import com.taltetro.sheet.PO.PoSheetFrag;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;
import com.taltetro.util.SPUtil;
import com.taltetro.util.urlsession.WposHomePagerRect;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 数据上传: a sheet made after an offline login is uploaded by UploadTask once online (kept while the server cannot be reached), and the server lists it under its own number. */
@RunWith(RobolectricTestRunner.class)
public class OfflineSheetUploadTest {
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
        // download the data, then log in offline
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
        ActivityController<MainPageActivity> offlineController = app.waitMainPage();
        MainPageActivity offline = offlineController.get();

        // the offline item query reads the downloaded data: the extra barcode names its item
        SheetSteps ui = new SheetSteps(offline);
        new WposHomePagerRect().presentFunctionView(offline, "商品查询", false, offline, null, true);
        QueryGoodsFrag query = ui.frag(QueryGoodsFrag.class);
        Ui.type((TextView) query.getView().findViewById(R.id.et_search), "6900000000062");
        Ui.click(query.getView().findViewById(R.id.ib_search));
        Ui.waitUntil("offline item found", () -> String.join("|", Ui.texts(query.getView())).contains("矿泉水550ml"));
        Ui.click(query.getView().findViewById(R.id.ib_back));
        Ui.waitUntil("query closed", () -> !query.isAdded());

        // 采购订单 offline, as the offline home opens it: supplier and item from the downloaded data
        new WposHomePagerRect().presentFunctionView(offline, "采购订单", false, offline, null, true);
        Ui.click(ui.frag(PoSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        PoSheetCreateFrag sheet = ui.frag(PoSheetCreateFrag.class);
        Ui.waitUntil("new PO header", () -> DbDao.queryPmSheetMaster(offline, "PO") != null);
        ui.pickSupplier(sheet, "S001");
        ui.addItemByCode(sheet, "100001", "3");
        Ui.click(sheet.getView().findViewById(R.id.btn_save));
        Ui.waitToast("保存成功!");
        String temp = SheetSteps.text(sheet, R.id.tv_sheet_no);
        assertTrue(temp, temp.startsWith("POTEMP"));
        assertEquals(1, DownloadDataDbDao.query_t_pm_sheet_master("PO").size());

        // back online: 数据上传, the 采购订单 row's button
        ui.leaveSheet(sheet);
        Ui.click(ui.frag(PoSheetFrag.class).getView().findViewById(R.id.ib_back));
        Ui.idle(100);
        offline.onBackPressed();
        Ui.confirm(Ui.waitSweetDialog("返回登录界面？"));
        app.returnToLogin(offlineController);
        MainPageActivity back = app.login("1001", "1001").get();
        PosApp.openFunction(back, "数据上传");
        Ui.waitUntil("upload menu", () -> Ui.findText(back, "采购订单") != null);

        // with the server out of reach the upload fails after its retries and the sheet stays
        int deadPort;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            deadPort = s.getLocalPort();
        }
        DbDao.setSysParms("port", String.valueOf(deadPort));
        ApplicationContext.resetConfig();
        Ui.click(((View) Ui.findText(back, "采购订单").getParent()).findViewById(R.id.btn_download));
        Ui.confirm(Ui.waitSweetDialog("数据上传失败：[网络异常]"));
        assertEquals(1, DownloadDataDbDao.query_t_pm_sheet_master("PO").size());

        DbDao.setSysParms("port", String.valueOf(app.port()));
        ApplicationContext.resetConfig();
        Ui.click(((View) Ui.findText(back, "采购订单").getParent()).findViewById(R.id.btn_download));
        Ui.waitSweetDialog("数据上传成功");
        assertEquals(0, DownloadDataDbDao.query_t_pm_sheet_master("PO").size());

        // the server's list of purchase orders shows it under a server number
        Ui.confirm(Ui.sweetDialog());
        SheetSteps online2 = new SheetSteps(back);
        online2.open("采购订单");
        PoSheetFrag list = online2.frag(PoSheetFrag.class);
        Ui.click(Ui.findText(back, "查单"));
        RecyclerView rv = list.getView().findViewById(R.id.xlv_master);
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
}
