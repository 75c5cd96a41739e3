/*
 * Static step helpers shared by the sale job tests. Each step either acts on the UI and then idles
 * through Ui, or waits through Ui.waitUntil for a condition. Such a condition can be a resumed
 * fragment, the current bill's database quantity or a server answer. Fragments are found by a tag
 * equal to their simple class name, and pager pages by type. A cash payment runs pay, payWay,
 * cash, the success dialog and finish in that order, and sellForCash chains them.
 */
package com.taltetro.sale;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taltetro.dao.DatabaseManager;
import com.taltetro.frags.Sale.SaleFragment;
import com.taltetro.frags.Sale.SaleViewSearchItemFragment;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.PaymentActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.testsupport.Ui;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.WposHomePagerRect;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Steps of the cashier jobs: open a sale title, scan or search goods, pay on the payment screen, ask the server. */
public final class SaleScreens {
    private SaleScreens() {
    }

    /** Taps a home-menu title the way the home page does. */
    static void open(MainPageActivity main, String title) {
        // The idle lets the screen that the title starts come up before callers look for its
        // fragment.
        new WposHomePagerRect().presentFunctionView(main, title, false, main, null, false);
        Ui.idle(50);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T frag(androidx.fragment.app.FragmentActivity main, Class<T> type) {
        // Waits until the fragment tagged with the simple class name has a view and is resumed, so
        // the app must add it under that tag. The lookup is repeated after the wait to return that
        // instance.
        Ui.waitUntil(type.getSimpleName() + " shown", () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
            return f != null && f.getView() != null && f.isResumed();
        });
        return (T) main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V view(Fragment f, int id) {
        // A missing view fails right here with an AssertionError naming the id, instead of a later
        // NullPointerException. f must already have a view.
        V v = (V) f.getView().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + id + " in " + f.getClass().getSimpleName());
        }
        return v;
    }

    /** Types a code on the sale screen's search page and presses Enter, as a scanner gun does. */
    public static void search(MainPageActivity main, String code) {
        ViewPager pager = Ui.view(main, R.id.theViewPager);
        // Page 1 of the sale pager holds the search page. The pager is switched and idled only
        // when another page is showing.
        if (pager.getCurrentItem() != 1) {
            pager.setCurrentItem(1);
            Ui.idle(50);
        }
        EditText search = view(page(main, SaleViewSearchItemFragment.class), R.id.theSearchView);
        Ui.type(search, code);
        // Only an ACTION_UP Enter is dispatched, with no key-down before it.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Sums the quantity of the sale-flow lines stored for the current bill number. After two
     * single scans it reads 1 and then 2.
     */
    public static double qty() {
        return DatabaseManager.queryTotalSaleFlowQty(BillNoUtil.getCurrentBillNo());
    }

    static double amount() {
        return DatabaseManager.queryTotalSaleFlowAmount(BillNoUtil.getCurrentBillNo());
    }

    /** Row i of the search page's result list, laid out. */
    static View searchRow(MainPageActivity main, int i) {
        ListView list = view(page(main, SaleViewSearchItemFragment.class), R.id.theGoodItemListView);
        // The row view is built fresh from the adapter, not taken from the list's children, so it
        // exists even when the list was never laid out.
        return list.getAdapter().getView(i, null, list);
    }

    /** A page of the sale screen's pager. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(MainPageActivity main, Class<T> type) {
        T found = null;
        // When several fragments of the type have views, the loop keeps the last one in the
        // manager's list.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                found = (T) f;
            }
        }
        if (found == null) {
            throw new AssertionError("no page " + type.getSimpleName());
        }
        return found;
    }

    /** Taps the pay button and brings up the payment screen the sale screen starts. */
    public static PaymentActivity pay(MainPageActivity main) {
        // startNext picks up the PaymentActivity that the pay button starts. It returns the
        // activity once it is up.
        Ui.idle(600);
        Ui.click(view(frag(main, SaleFragment.class), R.id.thePayButton));
        ActivityController<PaymentActivity> c = Ui.startNext(PaymentActivity.class);
        Ui.idle(50);
        return c.get();
    }

    /** Taps the pay way whose row shows this name (waits out the screen's double-tap guard first). */
    static void payWay(PaymentActivity pay, String name) {
        Ui.idle(600);
        ListView list = Ui.view(pay, R.id.thePaymentListView);
        // Rows are built from the adapter and matched on any text equal to name. The first match
        // is clicked, with its index given as both position and id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Ui.texts(list.getAdapter().getView(i, null, list)).contains(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                Ui.idle(50);
                return;
            }
        }
        throw new AssertionError("no pay way " + name);
    }

    /** On the cash screen: types the amount tendered and confirms. */
    static void cash(PaymentActivity pay, String amount) {
        Ui.type(pay, R.id.thePayAmtEditText, amount);
        Ui.idle(600);
        Ui.click(pay, R.id.theConfirmButton);
    }

    /** Posts a call to the ERP stand-in through the app's own URLSession and waits for its answer. */
    static JSONObject call(String path, JSONObject body) {
        // One-element arrays let the callback lambda store the answer. A null response is stored
        // as an empty JSONObject, so the wait below ends even on a failed call.
        JSONObject[] answer = new JSONObject[1];
        String[] message = new String[1];
        // The callback is delivered through a Handler on the main looper.
        URLSession.shareInstance().startPostTaskWithEncrypt(ApplicationContext.getLongWebApi(path), body,
                RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), false,
                (code, response, msg) -> {
                    message[0] = msg == null ? "" : msg;
                    answer[0] = response == null ? new JSONObject() : response;
                });
        Ui.waitUntil(path, () -> answer[0] != null);
        return answer[0];
    }

    /** The bill as the server stored it (call/Acount/QueryRequest), or its error answer. */
    static JSONObject storedBill(String flowNo) throws Exception {
        // Callers read Data from the answer. An error answer without Data makes getJSONObject
        // throw.
        return call("call/Acount/QueryRequest", new JSONObject().put("flow_no", flowNo));
    }

    /** Taps row i of the search page's result list. */
    static void tapSearchRow(MainPageActivity main, int i) {
        Ui.idle(600);
        // Works like payWay but on the search results, clicking row i with i as both position and
        // id.
        ListView list = view(page(main, SaleViewSearchItemFragment.class), R.id.theGoodItemListView);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Ui.idle(50);
    }

    /** Lays the screen out and returns every visible text on it. */
    static java.util.List<String> texts(Fragment f) {
        View root = f.getView();
        // A fixed 1080 by 4000 layout makes lists create their rows, so their texts exist before
        // Ui.texts reads them. The tall height lets long lists show more rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return Ui.texts(root);
    }

    /** Sells these barcodes (one each) on the open POS sale screen for cash, settles and hands the result back to the main page. */
    static String sellForCash(MainPageActivity main, String cash, String... barcodes) {
        // The bill number is taken before paying, for the caller's server lookup. n starts at the
        // current quantity, so with two codes on an empty bill the waits are for 1 and then 2.
        String bill = BillNoUtil.getCurrentBillNo();
        double n = qty();
        for (String code : barcodes) {
            search(main, code);
            // want is a final copy of the incremented n, so the lambda can capture it.
            double want = ++n;
            Ui.waitUntil(code + " on the bill", () -> qty() == want);
        }
        PaymentActivity pay = pay(main);
        payWay(pay, "人民币");
        cash(pay, cash);
        Ui.confirm(Ui.waitSweetDialog("结账成功"));
        finish(main, pay);
        return bill;
    }

    /** Waits for the payment screen to close and gives its result to the main page, as the system does. */
    static void finish(MainPageActivity main, PaymentActivity pay) {
        // Once the payment screen is finishing, its result code and intent are handed to main
        // through receiveResult. This lets the main page react as it would to a real activity
        // result.
        Ui.waitUntil("payment screen closed", pay::isFinishing);
        org.robolectric.Shadows.shadowOf(main).receiveResult(new android.content.Intent(main, PaymentActivity.class),
                org.robolectric.Shadows.shadowOf(pay).getResultCode(), org.robolectric.Shadows.shadowOf(pay).getResultIntent());
        Ui.idle(100);
    }

    /** Keys a number on the showing number pad (NumberInputFragment / KeyBoardView keys) and presses OK. */
    static void keyIn(View pad, String number) {
        for (char ch : number.toCharArray()) {
            // Digits map to ids named btn_ plus the digit, looked up by name in the app package,
            // and the dot maps to btn_dot. Only digits and a dot have a key here.
            int id = ch == '.' ? R.id.btn_dot : pad.getResources().getIdentifier("btn_" + ch, "id", pad.getContext().getPackageName());
            Ui.click(pad.findViewById(id));
        }
        // OK is pressed once after every character is keyed.
        Ui.click(pad.findViewById(R.id.btn_ok));
    }

    /** A dialog fragment the app showed with the activity's fragment manager. */
    @SuppressWarnings("unchecked")
    static <T extends androidx.fragment.app.DialogFragment> T dialogFrag(MainPageActivity main, Class<T> type) {
        // The array holds the first resumed fragment of the type, which the lambda finds and the
        // method returns after the wait.
        Object[] found = new Object[1];
        Ui.waitUntil(type.getSimpleName() + " shown", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isResumed()) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return (T) found[0];
    }

    /** The names of every pay way the payment screen offers. */
    static java.util.List<String> payWays(PaymentActivity pay) {
        ListView list = Ui.view(pay, R.id.thePaymentListView);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every text of every row goes into one list, so it holds any other labels the rows
            // show as well as the names.
            out.addAll(Ui.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }
}
