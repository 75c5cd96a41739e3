package com.taltetro.query;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.frags.Sale.SaleFragment;
import com.taltetro.frags.Sale.SaleViewSearchItemFragment;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.PaymentActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.LibUtil;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** Steps shared by the master-data, query and report tests: reach a screen's views, read its texts, bind another branch, sell for cash. */
final class Screens {
    private Screens() {
    }

    /** The screen the app pushed with this class (the fragment tag is its simple name). */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T frag(MainPageActivity main, Class<T> type) {
        Ui.waitUntil(type.getSimpleName() + " shown", () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
            return f != null && f.getView() != null;
        });
        return (T) main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V view(Fragment f, int id) {
        V v = (V) f.getView().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + id + " in " + f.getClass().getSimpleName());
        }
        return v;
    }

    static void type(Fragment f, int id, String text) {
        Ui.type((TextView) view(f, id), text);
    }

    static void click(Fragment f, int id) {
        Ui.click(view(f, id));
    }

    /** Lays the screen out and returns every visible text on it. */
    static List<String> texts(Fragment f) {
        View root = f.getView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return Ui.texts(root);
    }

    /** Waits until some visible text on the screen contains this text. */
    static void waitText(Fragment f, String text) {
        try {
            Ui.waitUntil("'" + text + "' on " + f.getClass().getSimpleName(), () -> {
                for (String t : texts(f)) {
                    if (t.contains(text)) {
                        return true;
                    }
                }
                return false;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; texts " + texts(f), e);
        }
    }

    /** Registers this device for another branch of the stand-in, as the connect settings do (PosApp.bindQuick for BRANCH). */
    static void bindAt(String branch, String pos) throws Exception {
        new LibUtil(RuntimeEnvironment.getApplication()).Init(branch, pos, RuntimeEnvironment.getApplication());
        JSONObject body = new JSONObject();
        body.put("CheckFlag", "0");
        body.put("CheckCode", PosApp.ADMIN_CODE);
        body.put("Temp", "");
        Object[] answer = new Object[2];
        URLSession.shareInstance().startPostTaskWithEncrypt(
                ApplicationContext.getLongWebApi("call/DeviceCheck/GetDeviceCheck/DeviceCheckRequest"), body,
                RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), false,
                (code, response, message) -> {
                    answer[1] = code == URLSessionResultCode.SUCCESS ? response : message;
                    answer[0] = code;
                });
        Ui.waitUntil("device registration", () -> answer[0] != null);
        if (answer[0] != URLSessionResultCode.SUCCESS) {
            throw new AssertionError("registration refused: " + answer[1]);
        }
        JSONObject data = ((JSONObject) answer[1]).getJSONObject("Data");
        DbDao.setSysParms("ProductVer", data.getString("ProductVer").trim());
        DbDao.setSysParms("BranchNo", data.getString("BranchNo").trim());
        DbDao.setSysParms("BranchName", data.optString("BranchName").trim());
        DbDao.setSysParms("PosId", data.getString("PosId").trim());
    }

    /** On the open sale screen (POS销售 / 预售): types a code on its search page and presses Enter, as a scanner gun does. */
    static void scanOnSale(MainPageActivity main, String code) {
        ViewPager pager = Ui.view(main, R.id.theViewPager);
        if (pager.getCurrentItem() != 1) {
            pager.setCurrentItem(1);
            Ui.idle(50);
        }
        SaleViewSearchItemFragment page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SaleViewSearchItemFragment && f.getView() != null) {
                page = (SaleViewSearchItemFragment) f;
            }
        }
        EditText search = view(page, R.id.theSearchView);
        Ui.type(search, code);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Quantity on the bill being keyed in. */
    static double billQty() {
        return DatabaseManager.queryTotalSaleFlowQty(BillNoUtil.getCurrentBillNo());
    }

    /** Sells these barcodes (one each) on the POS销售 screen for cash, settles, and hands the payment result back to the main page. */
    static String sellForCash(MainPageActivity main, String cash, String... barcodes) {
        PosApp.openFunction(main, "POS销售");
        frag(main, SaleFragment.class);
        String bill = BillNoUtil.getCurrentBillNo();
        double n = billQty();
        for (String code : barcodes) {
            scanOnSale(main, code);
            double want = ++n;
            Ui.waitUntil(code + " on the bill", () -> billQty() == want);
        }
        Ui.idle(600);
        Ui.click(view(frag(main, SaleFragment.class), R.id.thePayButton));
        PaymentActivity pay = Ui.startNext(PaymentActivity.class).get();
        Ui.idle(600);
        ListView ways = Ui.view(pay, R.id.thePaymentListView);
        for (int i = 0; i < ways.getAdapter().getCount(); i++) {
            if (Ui.texts(ways.getAdapter().getView(i, null, ways)).contains("人民币")) {
                ways.performItemClick(ways.getAdapter().getView(i, null, ways), i, i);
                break;
            }
        }
        Ui.idle(50);
        Ui.type(pay, R.id.thePayAmtEditText, cash);
        Ui.idle(600);
        Ui.click(pay, R.id.theConfirmButton);
        Ui.confirm(Ui.waitSweetDialog("结账成功"));
        Ui.waitUntil("payment screen closed", pay::isFinishing);
        Shadows.shadowOf(main).receiveResult(new Intent(main, PaymentActivity.class),
                Shadows.shadowOf(pay).getResultCode(), Shadows.shadowOf(pay).getResultIntent());
        Ui.idle(100);
        return bill;
    }

    /** PosApp.start() with the stand-in's seed set to another product version (settings.product_ver), whose menus differ. */
    static PosApp startWithProduct(String productVer) throws Exception {
        return PosApp.startWithSeed(seed -> seed.getAsJsonObject("settings").addProperty("product_ver", productVer));
    }
}
