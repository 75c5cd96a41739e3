package com.taltetro.testsupport;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.taltetro.dao.DbDao;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.downloaddata.server.DownloadServiceNew;
import com.taltetro.erpstub.ErpServer;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.ConnectSettingActivity;
import com.taltetro.mobilepos.LoginActivity;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SettingActivity;
import com.taltetro.util.LibUtil;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.urlsession.WposHomePagerRect;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as a user meets it, with the ERP stand-in in this process: {@link #start()} starts the
 * server on a free loopback port, waits for ApplicationContext's background init and points sys_parms
 * ip/port at the server; then {@link #openLogin()}, {@link #bindThroughConnectSettings} or
 * {@link #bindQuick()}, and {@link #login}. {@link #loginAs} does the whole way to MainPageActivity.
 * Close it (try-with-resources or @After) to stop the server.
 */
public final class PosApp implements AutoCloseable {
    public static final String BRANCH = "0001";
    public static final String POS = "01";
    public static final String ADMIN_CODE = "8888";

    public final ErpServer server;
    public ActivityController<LoginActivity> loginController;
    public LoginActivity login;

    private PosApp(ErpServer server) {
        this.server = server;
    }

    /** Starts the ERP stand-in (seed stubs/erp-server/seed.json, state in memory), waits for the app's init, points ip/port at it. */
    public static PosApp start() throws Exception {
        Ui.resetStarted();
        // Robolectric keeps the app's static fields from test to test; a new process starts with these.
        ApplicationContext.isOfflineLogin = false;
        ApplicationContext.ProductVersion = "5";
        ApplicationContext.Trade_type = "3";
        // A device has a shared storage volume; Robolectric starts without one
        // (Environment.isExternalStorageManager reads the first).
        ShadowEnvironment.addExternalDir("emulated0");
        waitForAppInit();
        connectDownloadService();
        PosApp app = new PosApp(ErpServer.start(0, null));
        DbDao.setSysParms("ip", "127.0.0.1");
        DbDao.setSysParms("port", String.valueOf(app.server.port()));
        ApplicationContext.resetConfig();
        return app;
    }

    /** {@link #start()} with the ERP stand-in's seed (stubs/erp-server/seed.json) changed by {@code edit}. */
    public static PosApp startWithSeed(java.util.function.Consumer<com.google.gson.JsonObject> edit) throws Exception {
        com.google.gson.JsonObject seed = com.google.gson.JsonParser.parseString(new String(
                java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs", "erp-server", "seed.json")),
                java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(seed);
        java.nio.file.Path file = java.nio.file.Files.createTempFile("seed", ".json");
        file.toFile().deleteOnExit();
        java.nio.file.Files.write(file, seed.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        System.setProperty("erpstub.seed", file.toString());
        try {
            return start();
        } finally {
            System.clearProperty("erpstub.seed");
        }
    }

    public int port() {
        return server.port();
    }

    @Override
    public void close() {
        // A request still on its way (e.g. a list's query fired by the test's last tap) would post its answer after
        // Robolectric has reset the main looper, into the next test's start where no application is set yet.
        long end = System.currentTimeMillis() + 20000;
        while (requestInFlight() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        server.stop();
        // The process ends here: DbDao counts its open handles in a static, which would carry into the next test's app.
        try {
            Field open = DbDao.class.getDeclaredField("mOpenCounter");
            open.setAccessible(true);
            int left = ((java.util.concurrent.atomic.AtomicInteger) open.get(null)).getAndSet(0);
            if (left != 0) {
                System.err.println("PosApp.close: DbDao still had " + left + " open");
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean requestInFlight() {
        return otherThreadIn(e -> e.getClassName().startsWith(URLSession.class.getName()));
    }

    /** Whether a thread other than the caller's runs a frame that matches. */
    private static boolean otherThreadIn(java.util.function.Predicate<StackTraceElement> frame) {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement e : t.getValue()) {
                if (frame.test(e)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * ApplicationContext.onCreate opens the databases on a worker thread. Done when download_data.db of
     * this test's app is open and no thread still runs that block.
     */
    public static void waitForAppInit() {
        String dbDir = RuntimeEnvironment.getApplication().getDatabasePath("x").getParent();
        Ui.waitUntil("ApplicationContext init", () -> {
            Field f = DownloadDataDbDao.class.getDeclaredField("sDb");
            f.setAccessible(true);
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase) f.get(null);
            if (db == null || !db.isOpen() || !new File(db.getPath()).getParent().equals(dbDir)) {
                return false;
            }
            return !otherThreadIn(e -> e.getClassName().startsWith(ApplicationContext.class.getName())
                    && e.getMethodName().startsWith("lambda$onCreate"));
        }, 30000);
    }

    /**
     * The host's part for the bound service: MainPageActivity binds DownloadServiceNew, and Robolectric
     * connects a bind only to a service registered with it. Creates the service and registers its binder.
     */
    private static void connectDownloadService() {
        android.app.Application context = RuntimeEnvironment.getApplication();
        DownloadServiceNew service = Robolectric.buildService(DownloadServiceNew.class).create().get();
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName(context, DownloadServiceNew.class),
                service.onBind(new Intent(context, DownloadServiceNew.class)));
    }

    // ------------------------------------------------------------------ login screen

    /**
     * Launches LoginActivity, answers its permission requests (all granted) and closes the first-run
     * SettingActivity with its back button when it opens.
     */
    public LoginActivity openLogin() {
        launchLogin();
        if (Ui.wasStarted(SettingActivity.class)) {
            closeFirstRunSettings();
        }
        return login;
    }

    /** Launches LoginActivity and answers its permission requests (all granted); leaves what follows to the test. */
    public LoginActivity launchLogin() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        loginController = Robolectric.buildActivity(LoginActivity.class).setup();
        login = loginController.get();
        Ui.idle(50);
        ShadowActivity.PermissionsRequest req = shadowOf(login).getLastRequestedPermission();
        if (req != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
            int[] results = new int[req.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            login.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        }
        Ui.idle(50);
        return login;
    }

    /** The first-run SettingActivity: open it and leave it with its back button, as a user would. */
    public static void closeFirstRunSettings() {
        ActivityController<SettingActivity> c = Ui.startNext(SettingActivity.class);
        Ui.click(Ui.view(c.get(), R.id.ib_back));
        Ui.waitUntil("SettingActivity finishing", () -> c.get().isFinishing());
        c.pause().stop().destroy();
        Ui.idle(20);
    }

    /**
     * Types user and password, ticks the agreement box and taps login. Does not wait: follow with
     * {@link #waitMainPage()} or check the dialog / toast.
     */
    public void typeAndLogin(String user, String password) {
        Ui.type(login, R.id.theUserNameEditText, user);
        Ui.type(login, R.id.thePasswdEditText, password);
        android.widget.CheckBox agree = Ui.view(login, R.id.cb_read_agree);
        if (!agree.isChecked()) {
            Ui.click(agree);
        }
        Ui.click(login, R.id.theLoginButton);
    }

    /** Waits for the login chain to start MainPageActivity and brings it up. */
    public ActivityController<MainPageActivity> waitMainPage() {
        return Ui.startNext(MainPageActivity.class);
    }

    public ActivityController<MainPageActivity> login(String user, String password) {
        typeAndLogin(user, password);
        return waitMainPage();
    }

    /**
     * After the home page finished (back key + "返回登录界面？", or 安全退出), closes it and brings the
     * login screen underneath back to the front (onRestart/onStart/onResume), as the system would.
     */
    public LoginActivity returnToLogin(ActivityController<MainPageActivity> main) {
        Ui.waitUntil("home page finishing", () -> main.get().isFinishing());
        main.pause().stop().destroy();
        loginController.pause().stop().restart().resume();
        Ui.idle(20);
        return login;
    }

    /** Login screen, quick bind, login: the whole way to the home page. */
    public ActivityController<MainPageActivity> loginAs(String user, String password) throws Exception {
        openLogin();
        bindQuick();
        return login(user, password);
    }

    /**
     * Opens a home entry by its title the way the home page's tabs do
     * (WposHomePagerRect.presentFunctionView with MainPageActivity as the fragment listener), then idles.
     */
    public static void openFunction(MainPageActivity main, String title) {
        new WposHomePagerRect().presentFunctionView(main, title, false, main, null, false);
        Ui.idle(50);
    }

    // ------------------------------------------------------------------ device binding

    /**
     * Binds this device to BRANCH/POS through the connect-settings screen opened from the login
     * screen: verify, pick branch and POS, confirm, admin code, confirm the switch.
     */
    public void bindThroughConnectSettings() {
        ActivityController<ConnectSettingActivity> c = connectSettingsWithCode(ADMIN_CODE);
        Activity a = c.get();
        Ui.confirm(Ui.waitSweetDialog("切换产品|门店仓库|POS机号"));
        Ui.waitUntil("ConnectSettingActivity finishing", a::isFinishing);
        c.pause().stop().destroy();
        Ui.idle(20);
    }

    /**
     * Connect settings from the login screen up to the admin code: this machine's address and the
     * server's port, verify, branch BRANCH and POS POS from the server's lists, confirm, the code typed
     * into the "管理员验证码" dialog. Returns the still open screen.
     */
    public ActivityController<ConnectSettingActivity> connectSettingsWithCode(String adminCode) {
        Ui.click(login, R.id.theConnectSettingButton);
        ActivityController<ConnectSettingActivity> c = Ui.startNext(ConnectSettingActivity.class);
        Activity a = c.get();
        Ui.type(a, R.id.theIPEditText, "127.0.0.1");
        Ui.type(a, R.id.thePortEditText, String.valueOf(port()));
        Ui.click(a, R.id.btn_cheak_site);
        Ui.waitUntil("verified address stored", () -> String.valueOf(port()).equals(DbDao.getSysParms("port", ""))
                && Ui.showingDialogs().isEmpty());
        Ui.click(a, R.id.theBranchEditText);
        pickInList(a, branchName(BRANCH));
        Ui.click(a, R.id.thePosEditText);
        pickInList(a, POS);
        Ui.click(a, R.id.theConfirmButton);
        answerAdminCode(a, adminCode);
        return c;
    }

    /** Waits for the select dialog (SettingSelectDialogFragment) and taps the row with this text. */
    public static void pickInList(Activity a, String text) {
        Ui.waitUntil("select list", () -> Ui.view(a, R.id.lv_goods_colorsizes) != null
                && ((ListView) Ui.view(a, R.id.lv_goods_colorsizes)).getAdapter() != null);
        Ui.clickItem((ListView) Ui.view(a, R.id.lv_goods_colorsizes), text);
        Ui.idle(20);
    }

    /** Types the code into the NoteDialog "管理员验证码" and taps its positive button. */
    public static void answerAdminCode(Activity a, String code) {
        Ui.waitUntil("admin code dialog", () -> Ui.view(a, R.id.btn_note_pos) != null
                && Ui.view(a, R.id.ll_note_edits) != null);
        android.view.ViewGroup edits = Ui.view(a, R.id.ll_note_edits);
        EditText edit = findEdit(edits);
        Ui.type(edit, code);
        Ui.click(a, R.id.btn_note_pos);
    }

    private static EditText findEdit(android.view.View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** The branch's name as the server lists it (GetDeviceBranch). */
    public String branchName(String branchNo) {
        JSONObject[] answer = new JSONObject[1];
        URLSession.shareInstance().startPostTaskWithEncrypt(
                ApplicationContext.getLongWebApi("call/DeviceCheck/GetDeviceBranch"), new JSONObject(),
                RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), false,
                (code, response, message) -> answer[0] = response);
        Ui.waitUntil("branch list", () -> answer[0] != null);
        org.json.JSONArray list = answer[0].optJSONArray("Data");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (branchNo.equals(list.optJSONObject(i).optString("branch_no"))) {
                return list.optJSONObject(i).optString("branch_name");
            }
        }
        throw new AssertionError("branch " + branchNo + " not on the server");
    }

    /**
     * Quick bind for tests of other jobs: the app's registration call (DeviceCheckRequest, CheckFlag 0,
     * admin code) for BRANCH/POS, then sys_parms ProductVer/BranchNo/BranchName/PosId as the connect
     * settings store them.
     */
    public void bindQuick() throws Exception {
        bindQuick(BRANCH);
    }

    /** bindQuick for another branch of the seed. */
    public void bindQuick(String branch) throws Exception {
        LibUtil lib = new LibUtil(RuntimeEnvironment.getApplication());
        lib.Init(branch, POS, RuntimeEnvironment.getApplication());
        JSONObject body = new JSONObject();
        body.put("CheckFlag", "0");
        body.put("CheckCode", ADMIN_CODE);
        body.put("Temp", "");
        Object[] answer = new Object[3];
        URLSession.shareInstance().startPostTaskWithEncrypt(
                ApplicationContext.getLongWebApi("call/DeviceCheck/GetDeviceCheck/DeviceCheckRequest"), body,
                RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), false,
                (code, response, message) -> {
                    answer[0] = code;
                    answer[1] = response;
                    answer[2] = message;
                });
        Ui.waitUntil("device registration", () -> answer[0] != null);
        if (answer[0] != URLSessionResultCode.SUCCESS) {
            throw new AssertionError("registration refused: " + answer[2]);
        }
        JSONObject data = ((JSONObject) answer[1]).getJSONObject("Data");
        DbDao.setSysParms("ProductVer", data.getString("ProductVer").trim());
        DbDao.setSysParms("BranchNo", data.getString("BranchNo").trim());
        DbDao.setSysParms("BranchName", data.optString("BranchName").trim());
        DbDao.setSysParms("PosId", data.getString("PosId").trim());
    }

    /** The newest showing SweetAlertDialog's "title|content" or "" (for messages in asserts). */
    public static String dialogNow() {
        SweetAlertDialog d = Ui.sweetDialog();
        return d == null ? "" : Ui.dialogText(d);
    }
}
