/*
 * Sells water and tea for cash, then opens 按单退货 and looks up that bill by the number sellForCash
 * returned. Return quantities are keyed through the NumberInputFragment dialog that the line's
 * quantity field opens; too large a quantity is refused. Confirming goes through a memo dialog and
 * a cash refund notice. The test then reads the stored return bill from the server and queries the
 * original bill again.
 */
package com.taltetro.sale;

import android.widget.ListView;

import com.taltetro.frags.BillReturnFragment;
import com.taltetro.frags.NumberInputFragment;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;
import com.taltetro.util.BillNoUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** 按单退货: a settled bill is found by its number, part of it is returned and refunded the way it was paid. */
@RunWith(RobolectricTestRunner.class)
public class BillReturnJobTest {
    private PosApp app;
    private MainPageActivity main;

    @Before
    public void setUp() throws Exception {
        app = PosApp.start();
        // Operator 1002 is the cashier used by all the sale tests.
        main = app.loginAs("1002", "1234").get();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void partOfASettledBillIsReturnedInCash() throws Exception {
        SaleScreens.open(main, "POS销售");
        // 20 is tendered for the water (2.00) and tea (3.50).
        String sold = SaleScreens.sellForCash(main, "20", "6900000000017", "6900000000024");

        SaleScreens.open(main, "按单退货");
        BillReturnFragment ret = SaleScreens.frag(main, BillReturnFragment.class);
        Ui.type((android.widget.TextView) SaleScreens.view(ret, R.id.theInputEditText), sold);
        Ui.click(SaleScreens.view(ret, R.id.theQueryButton));
        ListView lines = SaleScreens.view(ret, R.id.theDishListView);
        // Both sold lines must be listed before a row can be used; the water is row 0.
        Ui.waitUntil("bill lines", () -> lines.getAdapter().getCount() == 2);
        // return the tea (line 2) only; more than was sold is refused
        Ui.click(lines.getAdapter().getView(1, null, lines).findViewById(R.id.theReturnQtyEditText));
        // Only one tea was sold, so keying 2 exceeds the returnable quantity.
        SaleScreens.keyIn(SaleScreens.dialogFrag(main, NumberInputFragment.class).getView(), "2");
        Ui.confirm(Ui.waitSweetDialog("退货数量不能大于可退数量"));
        Ui.idle(100);
        Ui.click(lines.getAdapter().getView(1, null, lines).findViewById(R.id.theReturnQtyEditText));
        SaleScreens.keyIn(SaleScreens.dialogFrag(main, NumberInputFragment.class).getView(), "1");
        // One tea back makes the 3.5 return total.
        Ui.waitUntil("total 3.5", () -> SaleScreens.texts(ret).toString().contains("3.5"));
        // The return becomes the current bill, so its number has to be read before confirming
        // advances it.
        String returnBill = BillNoUtil.getCurrentBillNo();
        Ui.idle(600);
        Ui.click(SaleScreens.view(ret, R.id.theConfirmButton));
        // The memo dialog lives in the main activity, not in the fragment, so it is looked up
        // there.
        Ui.waitUntil("memo dialog", () -> Ui.view(main, R.id.btn_note_pos) != null);
        Ui.click(main, R.id.btn_note_pos);
        Ui.confirm(Ui.waitSweetDialog("将以现金方式退款"));
        Ui.confirm(Ui.waitSweetDialog("退货成功"));

        JSONObject stored = SaleScreens.storedBill(returnBill).getJSONObject("Data");
        JSONArray items = stored.getJSONArray("Items");
        assertEquals(1, items.length());
        // Only the tea (item 100002) is on the return, with sell_way B and the 3.5 refunded as the
        // single payment.
        assertEquals("100002", items.getJSONObject(0).getString("item_no"));
        assertEquals("B", items.getJSONObject(0).getString("sell_way"));
        assertEquals(3.5, stored.getJSONArray("Paies").getJSONObject(0).getDouble("pay_amount"), 0.001);

        // the original bill now shows the tea as returned
        Ui.type((android.widget.TextView) SaleScreens.view(ret, R.id.theInputEditText), sold);
        Ui.idle(600);
        Ui.click(SaleScreens.view(ret, R.id.theQueryButton));
        Ui.waitUntil("bill lines again", () -> lines.getAdapter().getCount() == 2);
        assertEquals("0", ((android.widget.TextView) lines.getAdapter().getView(1, null, lines).findViewById(R.id.theSaleQtyTextView)).getText().toString());
        assertEquals("1", ((android.widget.TextView) lines.getAdapter().getView(0, null, lines).findViewById(R.id.theSaleQtyTextView)).getText().toString());
    }
}
