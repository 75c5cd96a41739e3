/*
 * Exercises the member screens after setUp has logged in as operator 1001, with a new PosApp
 * started and closed around each test. Each test opens a screen by its home-page title through
 * Screen. It types and clicks with Screen's static helpers, then waits on Ui for list rows, toasts
 * or SweetAlert dialogs. Member 8000001 is the working card: the assertions start it at 150 points
 * and a balance of 200 and follow each change. startTheDayBefore sets the time range the flow
 * queries need, and memberSale posts a sale so the consume queries have a row to list.
 */
package com.taltetro.member;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.printerstub.NetPrinterServer;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;
import com.taltetro.view.BaseFragment;

import static com.taltetro.member.Screen.click;
import static com.taltetro.member.Screen.clickRow;
import static com.taltetro.member.Screen.flat;
import static com.taltetro.member.Screen.in;
import static com.taltetro.member.Screen.rows;
import static com.taltetro.member.Screen.touch;
import static com.taltetro.member.Screen.type;
import static com.taltetro.member.Screen.waitRows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The member jobs (会员查询 ... 会员生日), opened as the home page routes them, against the ERP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
    private PosApp app;
    private MainPageActivity main;
    /**
     * Screen wraps the home activity; open pushes a screen by title and top returns the fragment
     * currently in front.
     */
    private Screen screen;

    @Before
    public void setUp() throws Exception {
        app = PosApp.start();
        main = app.loginAs("1001", "1001").get();
        screen = new Screen(main);
    }

    @After
    public void tearDown() {
        app.close();
    }

    private BaseFragment open(String title) {
        return screen.open(title);
    }

    private BaseFragment top() {
        return screen.top();
    }

    @Test
    public void memberQueryShowsTheMemberAndTheServersMessageForAnUnknownCard() {
        BaseFragment f = open("会员查询");
        type(f, R.id.theMemberInputEditText, "8000001");
        click(f, R.id.theQueryButton);
        // waitRows blocks until a row containing the given text is shown and returns the rows as
        // "label=value" strings, which the contains checks below rely on.
        List<String> r = waitRows(in(f, R.id.theDetailListView), "当前余额");
        assertTrue(r.toString(), r.contains("类型=普通会员") && r.contains("当前积分=150") && r.contains("当前余额=200"));

        type(f, R.id.theMemberInputEditText, "8009999");
        click(f, R.id.theQueryButton);
        // The toast joins the app's own text and the server's message with a newline, so the whole
        // string has to match.
        Ui.waitToast("获取会员信息失败\n会员[8009999]不存在");
    }

    @Test
    public void aMemberCodeAnsweredAfterTheScanScreenWasLeftIsDropped() throws Exception {
        BaseFragment f = open("会员查询");
        click(f, R.id.theScanButton);
        BaseFragment scan = top();
        // the member code service goes away only after the user left, so its failure comes late
        try (java.net.ServerSocket wx = new java.net.ServerSocket(0)) {
            DbDao.setSysParms("wx_pay_shopid_test", "1");
            // Turning on the test flag and its URL sends the scanned code to this local socket
            // instead of the usual service.
            DbDao.setSysParms("wx_pay_shopid_test_url", "http://127.0.0.1:" + wx.getLocalPort());
            scan.scannerResult("123456789012345678");
            click(scan, R.id.ib_back);
        }
        // After 500 ms the query screen must be back on top, and the late failure must not have
        // raised any dialog.
        Ui.idle(500);
        assertTrue(top() == f);
        assertTrue(Ui.dialogTexts().toString(), Ui.dialogTexts().isEmpty());
    }

    @Test
    public void rechargeByCashGrowsTheBalanceAndPrintsTheReceipt() throws Exception {
        Path out = Files.createTempFile("printer", ".bin");
        // Port 0 lets the printer server pick a free port; it writes every byte it receives to
        // out, which the receipt checks read.
        NetPrinterServer printer = NetPrinterServer.start(0, out);
        try {
            // These three settings send printing to the local printer server at its chosen port.
            DbDao.setSysParms("printerType", "2");
            DbDao.setSysParms("networkPrinterAddress", "127.0.0.1");
            DbDao.setSysParms("networkPrinterPort", String.valueOf(printer.port()));
            BaseFragment f = open("会员充值");
            // a lost card is refused
            type(f, R.id.theMemberInputEditText, "8000009");
            click(f, R.id.theQueryButton);
            // The test waits for the 挂失 row so the refusal comes from the card's state and not
            // from a card that was never loaded.
            waitRows(in(f, R.id.theDetailListView), "状态=挂失");
            type(f, R.id.theRechargeAmtEditText, "100");
            type(f, R.id.thePayAmtEditText, "100");
            click(f, R.id.theChargeButton);
            Ui.confirm(Ui.waitSweetDialog("非正常状态卡，不能充值"));

            type(f, R.id.theMemberInputEditText, "8000001");
            click(f, R.id.theQueryButton);
            waitRows(in(f, R.id.theDetailListView), "当前余额=200");
            type(f, R.id.theRechargeAmtEditText, "100");
            type(f, R.id.thePayAmtEditText, "100");
            click(f, R.id.theChargeButton);
            // The charge opens a payment screen on top of the recharge screen.
            BaseFragment pay = top();
            ListView ways = in(pay, R.id.thePaymentListView);
            Ui.waitUntil("pay ways", () -> ways.getAdapter().getCount() > 0);
            // The cash row's position is found from its text, so the test does not depend on the
            // order of payment ways.
            int cash = rows(ways).indexOf(rows(ways).stream().filter(s -> s.contains("人民币")).findFirst().orElse("?"));
            clickRow(ways, cash);
            click(top(), R.id.theConfirmButton);
            Ui.waitSweetDialog("充值成功");
            // The balance goes from 200 to 300 with the recharge of 100.
            assertTrue(rows(in(f, R.id.theDetailListView)).contains("当前余额=300"));
            // The receipt is decoded as GB2312. The wait ends once the printed balance line has
            // arrived, and then the heading is checked in the same bytes.
            Ui.waitUntil("receipt", () -> new String(Files.readAllBytes(out), Charset.forName("GB2312")).contains("当前余额：300"));
            assertTrue(new String(Files.readAllBytes(out), Charset.forName("GB2312")).contains("会员充值凭证"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            printer.stop();
        }
    }

    @Test
    public void pointsAreAddedAndTakenAndNoMoreThanTheMemberHas() {
        BaseFragment f = open("积分充减");
        type(f, R.id.theMemberInputEditText, "8000001");
        click(f, R.id.theQueryButton);
        waitRows(in(f, R.id.theDetailListView), "当前积分=150");
        type(f, R.id.theRewardPointEditText, "30");
        click(f, R.id.theAddPointButton);
        Ui.confirm(Ui.waitSweetDialog("积分奖励成功"));
        // 150 + 30 = 180 points.
        waitRows(in(f, R.id.theDetailListView), "当前积分=180");
        type(f, R.id.theRewardPointEditText, "500");
        click(f, R.id.theDecPointButton);
        // Taking 500 from 180 is refused, and the message quotes the current points.
        Ui.waitSweetDialog("会员积分不足，当前积分180");
    }

    @Test
    public void pointsBuyAListedGiftAndTheExchangeQueryShowsIt() {
        BaseFragment f = open("积分兑换");
        type(f, R.id.theMemberInputEditText, "8000001");
        click(f, R.id.ib_query);
        ListView gifts = in(f, R.id.theGiftListView);
        assertTrue(waitRows(gifts, "矿泉水550ml").toString().contains("数量：1    所需积分：30"));
        // The row view for position 1 is built from the adapter and its checkbox is clicked; the
        // confirm then submits that gift.
        View row = gifts.getAdapter().getView(1, null, gifts);
        Ui.click(row.findViewById(R.id.theCheckBox));
        click(f, R.id.theConfirmButton);
        Ui.waitSweetDialog("兑换礼品提交成功");
        // 150 − 30 = 120 points after the exchange.
        waitRows(in(f, R.id.theMemberDetailListView), "当前积分：120");

        click(f, R.id.theBackImageButton);
        BaseFragment q = open("积分兑换查询");
        type(q, R.id.et_search, "8000001");
        startTheDayBefore(q);
        List<String> r = waitRows(in(q, R.id.xlv_card_pay_flow), "G02");
        assertTrue(r.toString(), r.toString().contains("使用积分：30"));
    }

    @Test
    public void maintenanceAddsAMemberAndEditsIt() {
        BaseFragment m = open("会员维护");
        click(m, R.id.ib_add);
        BaseFragment n = top();
        type(n, R.id.et_id, "8000100");
        type(n, R.id.et_name, "王五");
        // Touching the type field opens a picker screen on top; row 1 is the one later read back
        // as 金卡会员.
        touch(in(n, R.id.et_type));
        BaseFragment types = top();
        ListView lv = in(types, R.id.lv_member_types);
        waitRows(lv, "金卡会员");
        clickRow(lv, 1);
        type(n, R.id.et_phone, "13700000100");
        type(n, R.id.et_birthday, "1995-03-08");
        Ui.click(in(n, R.id.rb_man));
        click(n, R.id.btn_save);
        Ui.confirm(Ui.waitSweetDialog("新增会员成功"));
        Ui.click(in(n, R.id.ib_back));

        // The query field takes the phone number too, and the member is found by it.
        type(m, R.id.et_id, "13700000100");
        click(m, R.id.btn_query);
        Ui.waitUntil("member loaded", () -> "王五".contentEquals(((TextView) in(m, R.id.et_name)).getText()));
        assertEquals("金卡会员", ((TextView) in(m, R.id.et_type)).getText().toString());
        type(m, R.id.et_name, "王五六");
        click(m, R.id.btn_save);
        Ui.confirm(Ui.waitSweetDialog("会员资料修改成功"));
        // The name is cleared before querying by card number, so the wait below can only pass on
        // the name the server returns.
        type(m, R.id.et_name, "");
        type(m, R.id.et_id, "8000100");
        click(m, R.id.btn_query);
        Ui.waitUntil("edited member", () -> "王五六".contentEquals(((TextView) in(m, R.id.et_name)).getText()));
        // The gender picked at creation survives the edit.
        assertTrue(((android.widget.RadioButton) in(m, R.id.rb_man)).isChecked());
    }

    @Test
    public void birthdaysOfTheChosenMonth() {
        BaseFragment f = open("会员生日");
        Spinner months = in(f, R.id.spinnerMonths);
        // Spinner positions count from 0, so 4 is May (1990-05-20) and 11 is December
        // (1985-12-01).
        months.setSelection(4);
        Ui.idle(50);
        List<String> r = waitRows(in(f, R.id.listViewDetail), "1990-05-20");
        assertTrue(r.toString(), !r.toString().contains("1985-12-01"));
        months.setSelection(11);
        r = waitRows(in(f, R.id.listViewDetail), "1985-12-01");
        assertTrue(r.toString(), !r.toString().contains("1990-05-20"));
    }

    /**
     * Sets the query screen's start time with its own picker (tv_start_time) to 00:00 of the day before, so
     * that the range holds what was stored just now at any hour; the pick runs the query.
     */
    private void startTheDayBefore(BaseFragment f) {
        click(f, R.id.tv_start_time);
        // The pickers are looked up from the activity because the date-time dialog is not inside
        // the fragment's own views.
        android.widget.DatePicker day = Ui.view(main, R.id.dp_date);
        // DatePicker months count from 0, as GregorianCalendar's do. Subtracting a day rolls over
        // month and year, so 1 March becomes the last day of February.
        java.util.Calendar c = new java.util.GregorianCalendar(day.getYear(), day.getMonth(), day.getDayOfMonth());
        c.add(java.util.Calendar.DAY_OF_MONTH, -1);
        day.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
        android.widget.TimePicker time = Ui.view(main, R.id.tp_time);
        time.setHour(0);
        time.setMinute(0);
        Ui.click(main, R.id.btn_datetime_ok);
    }

    /** A settled sale of member 8000001, paid 30.00 from the card's stored value (as the sale screen uploads it). */
    private void memberSale(String flowNo) throws Exception {
        // The sale is one unit of item 100001 at 30, with a matching payment of 30 from card
        // 8000001 by pay_way SAV.
        org.json.JSONObject line = new org.json.JSONObject().put("flow_no", flowNo).put("branch_no", PosApp.BRANCH)
                .put("item_no", "100001").put("sale_qnty", 1).put("sale_price", 30).put("sale_money", 30)
                .put("sell_way", "A").put("oper_id", "1001");
        org.json.JSONObject pay = new org.json.JSONObject().put("flow_no", flowNo).put("pay_way", "SAV")
                .put("pay_amount", 30).put("card_no", "8000001");
        org.json.JSONObject body = new org.json.JSONObject().put("Items", new org.json.JSONArray().put(line))
                .put("Paies", new org.json.JSONArray().put(pay)).put("VipNo", "8000001").put("oper_flag", "A");
        // The array lets the callback lambda store the result code, since a local variable it
        // captures cannot be assigned.
        Object[] answer = new Object[1];
        com.taltetro.util.urlsession.URLSession.shareInstance().startPostTaskWithEncrypt(
                com.taltetro.mobilepos.ApplicationContext.getLongWebApi("call/Acount/SettleRequest"), body, main,
                new android.os.Handler(android.os.Looper.getMainLooper()), false, (code, response, message) -> answer[0] = code);
        // The wait ends only when the settle request reports SUCCESS.
        Ui.waitUntil("sale stored", () -> answer[0] == com.taltetro.util.urlsession.URLSessionResultCode.SUCCESS);
    }

    @Test
    public void consumeAndOneCardQueriesListTheMembersSale() throws Exception {
        // The flow number is the key the two queries below look for.
        memberSale("0101260001");
        BaseFragment f = open("消费查询");
        type(f, R.id.et_search, "8000001");
        startTheDayBefore(f);
        List<String> r = waitRows(in(f, R.id.xlv_card_pay_flow), "0101260001");
        // The consume query shows the sale as ￥30, while the one-card query further down shows the
        // same payment as −30.0.
        assertTrue(r.toString(), r.toString().contains("￥30"));
        click(f, R.id.ib_back);

        BaseFragment y = open("一卡通消费查询");
        type(y, R.id.et_search, "8000001");
        // both screens share LimitClickUtils' guard: a query within 500 ms of the last one is dropped
        Ui.idle(500);
        startTheDayBefore(y);
        r = waitRows(in(y, R.id.xlv_card_pay_flow), "单号：0101260001");
        assertTrue(r.toString(), r.toString().contains("付款金额：-30.0"));
    }

    @Test
    public void countCardServiceIsConsumed() {
        BaseFragment f = open("计次消费");
        type(f, R.id.theMemberInputEditText, "8000001");
        click(f, R.id.theConfirmButton);
        // The confirm pushes the service list; the wait ends when it has replaced the input screen
        // on top.
        Ui.waitUntil("service list", () -> top() != f);
        BaseFragment items = top();
        androidx.recyclerview.widget.RecyclerView rv = in(items, R.id.rv);
        Ui.waitUntil("services", () -> rv.getChildCount() > 0);
        // The first service starts with 8 uses left.
        assertTrue(Ui.texts(rv.getChildAt(0)).toString(), flat(Ui.texts(rv.getChildAt(0))).contains("剩余次数：8"));
        Ui.click(rv.getChildAt(0).findViewById(R.id.item));
        Ui.waitUntil("consume screen", () -> top() != items);
        BaseFragment consume = top();
        // The two tv_add taps plus the consume lower the remaining count from 8 to 6, as checked
        // on the reopened list below.
        click(consume, R.id.tv_add);
        click(consume, R.id.tv_add);
        click(consume, R.id.tv_consume);
        Ui.waitToast("消费成功");

        BaseFragment again = open("计次消费");
        type(again, R.id.theMemberInputEditText, "8000001");
        click(again, R.id.theConfirmButton);
        Ui.waitUntil("service list", () -> top() != again);
        androidx.recyclerview.widget.RecyclerView rv2 = in(top(), R.id.rv);
        Ui.waitUntil("services", () -> rv2.getChildCount() > 0);
        assertTrue(Ui.texts(rv2.getChildAt(0)).toString(), flat(Ui.texts(rv2.getChildAt(0))).contains("剩余次数：6"));
    }
}
