/*
 * Runs the data download screen end to end against the local HTTP server that PosApp starts, then
 * reads the download database directly to check what was stored. Each test logs in, opens the
 * download function and presses rows through menu(). The helpers db(), count() and itemName()
 * reach the static field sDb of DownloadDataDbDao by reflection, so they can only read the
 * database after the download code has set that field. The second test sends the app through Proxy
 * by rewriting the stored "port" parameter, then uses Proxy's page counter and cut flag to let the
 * first item page through and swallow the later ones. post() changes server data on app.port()
 * directly, so those calls never pass through Proxy.
 */
package com.taltetro.downloaddata;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.taltetro.dao.DbDao;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;
import com.taltetro.util.LibUtil;
import com.taltetro.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** 数据下载: full download into download_data.db, then an incremental item download (DownDataManagerFrag -> DownloadServiceNew -> DownloadTaskNew). */
@RunWith(RobolectricTestRunner.class)
public class DataDownloadTest {
    private PosApp app;

    @Before
    public void setUp() throws Exception {
        // A new PosApp for each test; JUnit runs tearDown even when a test fails, so the app is
        // always closed.
        app = PosApp.start();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void fullDownloadFillsTheTablesAndIncrementalBringsOnlyChangedItems() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        PosApp.openFunction(main, "数据下载");
        // menu() takes the parent of the row's text view, so no row may be pressed before its text
        // exists; otherwise findText returns null and the click throws.
        Ui.waitUntil("download menu", () -> Ui.findText(main, "全部数据下载") != null);

        // incremental is refused until a full download has succeeded
        SPUtil.setBoolean("DownloadDataComplete", false);
        // The flag was forced to false just above, so the refusal does not depend on any earlier
        // run.
        menu(main, "商品信息增量下载");
        Ui.waitSweetDialog("需要最近一次完整数据下载成功，才能使用增量下载!");
        Ui.confirm(Ui.sweetDialog());

        menu(main, "全部数据下载");
        // The DownloadDataComplete preference turning true is the signal that the full download
        // ended; the limit is 30000 ms.
        Ui.waitUntil("full download", () -> SPUtil.getBoolean("DownloadDataComplete", false), 30000);
        Ui.confirm(Ui.waitSweetDialog("数据下载成功"));
        Ui.waitUntil("items stored", () -> count("t_bd_item_info") == 6 && count("t_bd_item_barcode") == 1);
        assertEquals(2, count("t_sys_operator"));       // 1001, 1003; cashiers are in t_rm_cashier
        assertEquals(3, count("t_rm_cashier"));
        assertEquals(3, count("t_bd_supcust_info"));
        assertEquals(3, count("t_bd_branch_info"));
        // The stored oper_pw equals LibUtil.NewEncrypt of the login password, so the download
        // keeps the encrypted form, not the typed one.
        assertEquals(new LibUtil(main).NewEncrypt("1001"), DownloadDataDbDao.query_t_sys_operator("1001").oper_pw);
        // After a full download, the breakpoint equals the number of items, which is 6.
        assertEquals(6, DownloadDataDbDao.getBreakpoint("t_bd_item_info"));
        assertEquals("数据下载完成", lastNotificationText());

        // the back office renames one item; a local mark on another shows it is not fetched again
        post("call/ItemManage/EditItem", "{\"item_no\":\"100002\",\"item_name\":\"绿茶500ml新装\"}");
        // This local edit goes straight into SQLite; if it survives the incremental run, then only
        // changed items were rewritten.
        db().execSQL("update t_bd_item_info set item_name = ? where item_no = ?", new Object[]{"LOCAL", "200001"});
        menu(main, "商品信息增量下载");
        // The test waits on the renamed item, not on the preference, because DownloadDataComplete
        // is already true from the full run.
        Ui.waitUntil("incremental download", () -> "绿茶500ml新装".equals(itemName("100002")), 30000);
        Ui.confirm(Ui.waitSweetDialog("数据下载成功"));
        assertEquals("LOCAL", itemName("200001"));
        assertEquals(6, count("t_bd_item_info"));
        // The breakpoint moves past the row count: 6 after the full run, plus 1 changed item,
        // gives 7, while the table still holds 6 rows.
        assertEquals(7, DownloadDataDbDao.getBreakpoint("t_bd_item_info"));
    }

    @Test
    public void interruptedIncrementalItemDownloadResumesFromItsBreakpoint() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        PosApp.openFunction(main, "数据下载");
        Ui.waitUntil("download menu", () -> Ui.findText(main, "全部数据下载") != null);
        menu(main, "全部数据下载");
        Ui.waitUntil("full download", () -> SPUtil.getBoolean("DownloadDataComplete", false), 30000);
        Ui.confirm(Ui.waitSweetDialog("数据下载成功"));

        // 700 new items on the server: the incremental download takes them in pages of 500
        for (int i = 0; i < 700; i++) {
            // Item numbers 900000 to 900699; each post asserts HTTP 200, so every item exists on
            // the server before the download starts.
            post("call/ItemManage/NewItem", "{\"item_no\":\"" + (900000 + i) + "\",\"item_name\":\"新品" + i + "\"}");
        }
        // the network drops after the first page; the user cancels
        Proxy proxy = new Proxy(app.port());
        try {
            // The app takes its server port from this parameter; after resetConfig, its later
            // calls reach Proxy, as the page counter shows.
            DbDao.setSysParms("port", String.valueOf(proxy.port()));
            ApplicationContext.resetConfig();
            // The cut is set before the download starts, so page 1 is forwarded and page 2 is
            // swallowed.
            proxy.cut = true;
            menu(main, "商品信息增量下载");
            // A count of 2 means the second page request arrived and got no answer, and by then
            // the first page has been stored.
            Ui.waitUntil("second page lost", () -> proxy.itemPages.get() >= 2, 30000);
            long breakpoint = DownloadDataDbDao.getBreakpoint("t_bd_item_info");
            // The first page of 500 moves the breakpoint from 6 to 506.
            assertEquals(6 + 500, breakpoint);
            menu(main, "取消下载");
            Ui.cancel(Ui.waitSweetDialog("确认取消下载"));
            Ui.waitToast("数据下载取消");
            // Cancelling keeps the page already stored: 6 old items plus 500 new ones.
            Ui.waitUntil("first page stored", () -> count("t_bd_item_info") == 6 + 500);

            // back on line: the next incremental run starts at the breakpoint, not from the first new item
            proxy.cut = false;
            // The counter is reset so that the later check counts only this second run's requests.
            proxy.itemPages.set(0);
            // Marking the first new item shows whether the resumed run fetches the first page
            // again.
            db().execSQL("update t_bd_item_info set item_name = ? where item_no = ?", new Object[]{"LOCAL", "900000"});
            menu(main, "商品信息增量下载");
            Ui.waitUntil("rest stored", () -> count("t_bd_item_info") == 6 + 700, 30000);
            Ui.confirm(Ui.waitSweetDialog("数据下载成功"));
            // Starting at breakpoint 506, the remaining 200 items fit in one page of 500, so
            // exactly one item request is made.
            assertEquals(1, proxy.itemPages.get());
            assertEquals("LOCAL", itemName("900000"));
            assertEquals(6 + 700, DownloadDataDbDao.getBreakpoint("t_bd_item_info"));
        } finally {
            // Runs even when an assertion fails, so the proxy's listener is always stopped.
            proxy.stop();
        }
    }

    /** Passes the app's calls to the ERP stand-in; while cut, the item download's calls after the first are dropped (no answer). */
    static final class Proxy {
        /**
         * Counts every DownloadItemInfoWithBreakpoint request, whether it is forwarded or dropped.
         */
        final AtomicInteger itemPages = new AtomicInteger();
        /**
         * Written by the test thread and read by the server's pool threads, hence volatile.
         */
        volatile boolean cut;
        private final HttpServer http;

        Proxy(int target) throws Exception {
            // Port 0 lets the system pick a free loopback port; port() reads it back, and 50 is
            // the backlog.
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
            http.setExecutor(Executors.newCachedThreadPool());
            http.createContext("/", ex -> {
                try {
                    byte[] body = ex.getRequestBody().readAllBytes();
                    String path = ex.getRequestURI().getRawPath();
                    // incrementAndGet runs before cut is tested, so every item page is counted.
                    // With cut set, request 1 (count 1) is forwarded and request 2 (count 2)
                    // returns without sending any response headers.
                    if (path.contains("DownloadItemInfoWithBreakpoint") && itemPages.incrementAndGet() > 1 && cut) {
                        return;
                    }
                    // The request method and the body, if any, are copied onto a new connection to
                    // the target port on the same path.
                    HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + target + path).openConnection();
                    c.setRequestMethod(ex.getRequestMethod());
                    if (body.length > 0) {
                        c.setDoOutput(true);
                        try (OutputStream o = c.getOutputStream()) {
                            o.write(body);
                        }
                    }
                    byte[] answer = c.getInputStream().readAllBytes();
                    ex.getResponseHeaders().set("Content-Type", String.valueOf(c.getContentType()));
                    // HttpServer treats -1 as "no body"; any other value fixes the response
                    // length.
                    ex.sendResponseHeaders(c.getResponseCode(), answer.length == 0 ? -1 : answer.length);
                    try (OutputStream o = ex.getResponseBody()) {
                        o.write(answer);
                    }
                } finally {
                    // The exchange is closed in every case, including the early return for dropped
                    // pages.
                    ex.close();
                }
            });
            http.start();
        }

        /**
         * The actual bound port, since the server was created on port 0.
         */
        int port() {
            return http.getAddress().getPort();
        }

        void stop() {
            http.stop(0);
        }
    }

    /**
     * Presses the download button in the row that shows label; the button is found inside the text
     * view's parent, so the row must contain R.id.btn_download.
     */
    private static void menu(MainPageActivity main, String label) {
        Ui.idle(600); // the menu drops taps within 500 ms of the last one
        Ui.click(((View) Ui.findText(main, label).getParent()).findViewById(R.id.btn_download));
    }

    /**
     * f.get(null) reads a static field; if sDb has not been set yet, callers get null and their
     * queries throw.
     */
    static SQLiteDatabase db() throws Exception {
        Field f = DownloadDataDbDao.class.getDeclaredField("sDb");
        f.setAccessible(true);
        return (SQLiteDatabase) f.get(null);
    }

    static int count(String table) throws Exception {
        try (Cursor c = db().rawQuery("select count(1) from " + table, null)) {
            // count(1) always returns exactly one row, so moveToFirst needs no check.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static String itemName(String itemNo) throws Exception {
        try (Cursor c = db().rawQuery("select item_name from t_bd_item_info where item_no = ?", new String[]{itemNo})) {
            // Returns null when no item has that number.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String lastNotificationText() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads notification id 0 through Robolectric's shadow; the title is checked here, and the
        // text is returned to the caller.
        Notification n = shadowOf(nm).getNotification(0);
        assertNotNull(n);
        assertEquals("数据下载结束", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** A change made on the server side (the back office), posted as a plain JSON body. */
    void post(String path, String json) throws Exception {
        // Goes to app.port() under the /pos/ prefix, not through Proxy, so these server-side
        // changes never touch itemPages.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + app.port() + "/pos/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        // The answer body is read in full so that the exchange completes before the next post.
        c.getInputStream().readAllBytes();
    }
}
