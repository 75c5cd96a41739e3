package com.taltetro.query;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.frags.newManage.ItemInfoEditFrag;
import com.taltetro.frags.newManage.ItemInfoNewFrag;
import com.taltetro.frags.query.QueryGoodsFrag;
import com.taltetro.frags.query.QuerySupcustFrag;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 新增商品 and 编辑商品 at the head office (branch 0000): saved by the server and found by 商品查询,
 * a barcode the server has already gets its message; a shop (branch 0001) refuses new items.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemMasterTest {
    private PosApp app;

    @Before
    public void setUp() throws Exception {
        app = PosApp.start();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private MainPageActivity loginAtHeadOffice() throws Exception {
        app.openLogin();
        Screens.bindAt("0000", "01");
        return app.login("1001", "1001").get();
    }

    @Test
    public void newItemThenEditItIsFoundByItemQuery() throws Exception {
        MainPageActivity main = loginAtHeadOffice();
        PosApp.openFunction(main, "新增商品");
        ItemInfoNewFrag form = Screens.frag(main, ItemInfoNewFrag.class);
        Screens.type(form, R.id.et_item_info_no, "810001");
        Screens.type(form, R.id.et_item_info_name, "苹果汁1L");
        Ui.waitUntil("sub number taken from the number",
                () -> "810001".equals(Screens.<android.widget.TextView>view(form, R.id.et_item_info_subno).getText().toString()));
        Screens.type(form, R.id.et_unit_no, "瓶");
        Screens.type(form, R.id.et_price, "4.2");
        Screens.type(form, R.id.et_sale_price, "6.8");
        Screens.type(form, R.id.et_sale_vipprice, "6.5");
        Screens.type(form, R.id.et_purchase_spec, "12");
        Ui.waitUntil("item class", () -> !Screens.<android.widget.TextView>view(form, R.id.tv_itemClass).getText().toString().isEmpty());

        // brand: the brand list (base codes PP)
        Screens.click(form, R.id.sp_item_brand);
        RecyclerView brands = Ui.view(main, R.id.color_size_list);
        brands.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        brands.layout(0, 0, 1000, 2000);
        Ui.click(brands.getChildAt(0));
        Ui.idle(50);

        // main supplier: picked in 供应商查询
        Screens.click(form, R.id.ll_main_supplier);
        QuerySupcustFrag sup = Screens.frag(main, QuerySupcustFrag.class);
        Screens.type(sup, R.id.et_search, "S001");
        Screens.click(sup, R.id.ib_search);
        Screens.waitText(sup, "清泉饮品有限公司");
        ListView list = Screens.view(sup, R.id.lv_supcust_List);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Ui.idle(50);

        // a barcode the server has already: its message
        Screens.type(form, R.id.et_item_info_subno, "6900000000017");
        Screens.click(form, R.id.btn_save);
        Ui.confirm(Ui.waitSweetDialog("条码[6900000000017]已被商品[100001]使用"));
        Screens.type(form, R.id.et_item_info_subno, "6900000000109");
        Screens.click(form, R.id.btn_save);
        Ui.confirm(Ui.waitSweetDialog("新增商品成功！"));

        PosApp.openFunction(main, "编辑商品");
        ItemInfoEditFrag edit = Screens.frag(main, ItemInfoEditFrag.class);
        Screens.type(edit, R.id.et_item_info_no, "810001");
        Screens.click(edit, R.id.ib_search);
        Ui.waitUntil("item loaded", () -> "苹果汁1L".equals(Screens.<android.widget.TextView>view(edit, R.id.et_item_info_name).getText().toString()));
        Screens.type(edit, R.id.et_item_info_name, "苹果汁1升装");
        Screens.type(edit, R.id.et_sale_price, "7.5");
        Screens.click(edit, R.id.btn_save);
        Ui.confirm(Ui.waitSweetDialog("修改商品成功！"));

        PosApp.openFunction(main, "商品查询");
        QueryGoodsFrag query = Screens.frag(main, QueryGoodsFrag.class);
        Screens.type(query, R.id.et_search, "810001");
        Screens.click(query, R.id.ib_search);
        Screens.waitText(query, "苹果汁1升装");
    }

    @Test
    public void shopRefusesNewItem() throws Exception {
        MainPageActivity shop = app.loginAs("1001", "1001").get();
        PosApp.openFunction(shop, "新增商品");
        Ui.waitSweetDialog("分店不可新增商品！");
    }
}
