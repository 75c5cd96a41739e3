/*
 * Checks that a 微订单拣货 order can be picked by scanning. The order is found on the picking list by
 * sheet number and opened, and its goods are scanned through the main page's getBarcode. Two scans
 * of one barcode and one of another must complete it, confirmed by two dialogs and a 拣货完成 text. A
 * server query for sheet_flag 1 must then return this order first.
 */
package com.taltetro.sale;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.frags.wechatBill.PickBillDetailtFrag;
import com.taltetro.frags.wechatBill.PickBillListFrag;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 微订单拣货: an order's goods are scanned off the picking list; when all are picked the order is saved as picked. */
@RunWith(RobolectricTestRunner.class)
public class WeChatPickJobTest {
    private static final String ORDER = "W202601100001";
    private PosApp app;
    private MainPageActivity main;

    @Before
    public void setUp() throws Exception {
        app = PosApp.start();
        main = app.loginAs("1002", "1234").get();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void orderIsPickedByScanning() throws Exception {
        SaleScreens.open(main, "微订单拣货");
        PickBillListFrag list = SaleScreens.frag(main, PickBillListFrag.class);
        Ui.type((TextView) SaleScreens.view(list, R.id.et_start_time), "2026-01-01 08:00");
        TextView sheetNo = SaleScreens.view(list, R.id.et_sheet_no);
        Ui.type(sheetNo, ORDER);
        // The search editor action runs the query. The wait for 未完成 shows the order is listed but
        // not yet picked.
        sheetNo.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Ui.waitUntil("order listed, not picked", () -> SaleScreens.texts(list).contains("未完成"));
        RecyclerView rows = SaleScreens.view(list, R.id.xlv_inventory);
        View row = null;
        // Only the RecyclerView's current children are searched, and the last child showing the
        // order number is the row tapped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Ui.texts(rows.getChildAt(i)).contains(ORDER)) {
                row = rows.getChildAt(i);
            }
        }
        Ui.click(row);
        PickBillDetailtFrag pick = SaleScreens.frag(main, PickBillDetailtFrag.class);

        // Idling before and after each getBarcode lets each scan be handled before the next one
        // arrives.
        for (String code : new String[]{"6900000000024", "6900000000024", "6900000000031"}) {
            Ui.idle(150);
            main.getBarcode(code);
            Ui.idle(50);
        }
        // The all-picked dialog comes first and must be confirmed before the save dialog appears.
        Ui.confirm(Ui.waitSweetDialog("该单所有商品拣货数量已达到"));
        Ui.confirm(Ui.waitSweetDialog("微订单拣货保存成功"));
        assertTrue(SaleScreens.texts(pick).contains("拣货完成"));

        // the picking list now has it among the picked orders
        com.taltetro.data.GeneralQueryRequest request = new com.taltetro.data.GeneralQueryRequest();
        // The query asks for page 1 of 20 with sheet_flag 1, and the first returned sheet_no must
        // be this order.
        request.PageIndex = 1;
        request.PageSize = 20;
        request.addParam(new com.taltetro.data.GeneralQueryParam("sheet_flag", "1"));
        JSONObject picked = SaleScreens.call("call/WOrder/GetWOrderMaster", request.toJson());
        assertEquals(picked.toString(), ORDER, picked.getJSONArray("Data").getJSONObject(0).getString("sheet_no"));
    }
}
