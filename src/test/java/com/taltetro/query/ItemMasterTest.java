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
        typeBottleUnitAndPrices(form);

        // brand: the brand list (base codes PP)
        pickFirstBrand(main, form);

        pickMainSupplier(main, form);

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
        org.junit.Assert.assertFalse(Screens.<android.widget.TextView>view(edit, R.id.et_sale_price).isFocusable());
        org.junit.Assert.assertFalse(Screens.<android.widget.TextView>view(edit, R.id.et_sale_vipprice).isFocusable());
        Screens.click(edit, R.id.btn_save);
        Ui.confirm(Ui.waitSweetDialog("修改商品成功！"));

        PosApp.openFunction(main, "商品查询");
        QueryGoodsFrag query = Screens.frag(main, QueryGoodsFrag.class);
        Screens.type(query, R.id.et_search, "810001");
        Screens.click(query, R.id.ib_search);
        Screens.waitText(query, "苹果汁1升装");
    }

    /** Taps the first row of the app's pick-list dialog (brands, colour or size groups). */
    private static void pickFirst(MainPageActivity main) {
        Ui.waitUntil("pick list", () -> Ui.view(main, R.id.color_size_list) != null);
        RecyclerView rows = Ui.view(main, R.id.color_size_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        Ui.click(rows.getChildAt(0));
        Ui.idle(50);
    }

    /**
     * Taps 品牌 and its first brand once the form has its brand list: with no base codes stored, the form
     * fetches them while the item classes load, and the field answers a tap only after that.
     */
    private static void pickFirstBrand(MainPageActivity main, ItemInfoNewFrag form) {
        Ui.waitUntil("brand list", () -> Screens.view(form, R.id.sp_item_brand).hasOnClickListeners());
        Screens.click(form, R.id.sp_item_brand);
        pickFirst(main);
    }

    /** Main supplier: S001, picked in 供应商查询. */
    private static void pickMainSupplier(MainPageActivity main, ItemInfoNewFrag form) {
        Screens.click(form, R.id.ll_main_supplier);
        QuerySupcustFrag sup = Screens.frag(main, QuerySupcustFrag.class);
        Screens.type(sup, R.id.et_search, "S001");
        Screens.click(sup, R.id.ib_search);
        Screens.waitText(sup, "清泉饮品有限公司");
        ListView list = Screens.view(sup, R.id.lv_supcust_List);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Ui.idle(50);
    }

    /** Unit, prices and purchase spec of a bottled drink, then the item class the form fills in. */
    private static void typeBottleUnitAndPrices(ItemInfoNewFrag form) {
        Screens.type(form, R.id.et_unit_no, "瓶");
        Screens.type(form, R.id.et_price, "4.2");
        Screens.type(form, R.id.et_sale_price, "6.8");
        Screens.type(form, R.id.et_sale_vipprice, "6.5");
        Screens.type(form, R.id.et_purchase_spec, "12");
        Ui.waitUntil("item class", () -> !Screens.<android.widget.TextView>view(form, R.id.tv_itemClass).getText().toString().isEmpty());
    }

    /** 新增商品 as a clothing item (服装商品): number, name, prices, brand and main supplier filled in. */
    private ItemInfoNewFrag clothingForm(MainPageActivity main, String no, String name) {
        PosApp.openFunction(main, "新增商品");
        Ui.confirm(Ui.waitSweetDialog("选择新增商品类型"));
        ItemInfoNewFrag form = Screens.frag(main, ItemInfoNewFrag.class);
        Screens.type(form, R.id.et_item_info_no, no);
        Screens.type(form, R.id.et_item_info_name, name);
        Screens.type(form, R.id.et_item_info_subno, no);
        Screens.type(form, R.id.et_price, "30");
        Screens.type(form, R.id.et_sale_price, "59");
        Screens.type(form, R.id.et_sale_vipprice, "55");
        Screens.type(form, R.id.et_purchase_spec, "1");
        Ui.waitUntil("item class", () -> !Screens.<android.widget.TextView>view(form, R.id.tv_itemClass).getText().toString().isEmpty());
        pickFirstBrand(main, form);
        pickMainSupplier(main, form);
        return form;
    }

    /** Every colour, then every size, in the app's chooser (全选, 保存). */
    private static void chooseAllColoursAndSizes(MainPageActivity main, ItemInfoNewFrag form) {
        for (int row : new int[]{R.id.ll_color, R.id.ll_size}) {
            Screens.click(form, row);
            com.taltetro.frags.newManage.TypeChoosenFrag<?> pick = Screens.frag(main, com.taltetro.frags.newManage.TypeChoosenFrag.class);
            Screens.click(pick, R.id.tv_chooseAll);
            Screens.click(pick, R.id.tv_save);
            Ui.idle(50);
        }
        Screens.waitText(form, "红色/蓝色");
        Screens.waitText(form, "中号/大号");
    }

    /** 商品查询 of the item: its colour and size barcodes, the first row's texts. */
    private static String firstColourSize(MainPageActivity main, String no, String name) {
        PosApp.openFunction(main, "商品查询");
        QueryGoodsFrag query = Screens.frag(main, QueryGoodsFrag.class);
        Screens.type(query, R.id.et_search, no);
        Screens.click(query, R.id.ib_search);
        Screens.waitText(query, name);
        Screens.click(query, R.id.ll_item_colorsizes);
        Ui.waitUntil("colour and size dialog", () -> Ui.view(main, R.id.lv_goods_colorsizes) != null);
        ListView sizes = Ui.view(main, R.id.lv_goods_colorsizes);
        Ui.waitUntil("four colour and size barcodes", () -> sizes.getAdapter() != null && sizes.getAdapter().getCount() == 4);
        return Ui.texts(sizes.getAdapter().getView(0, null, sizes)).toString();
    }

    /** Product 27 (colours and sizes without groups): a clothing item with two colours and two sizes, edited, then queried. */
    @Test
    public void clothingItemWithColoursAndSizesOfProduct27() throws Exception {
        app.close();
        app = Screens.startWithProduct("27");
        MainPageActivity main = loginAtHeadOffice();
        ItemInfoNewFrag form = clothingForm(main, "820001", "纯棉T恤");
        // without colours the server is not asked; then every colour and every size of the stand-in's lists
        Screens.click(form, R.id.btn_save);
        Ui.confirm(Ui.waitSweetDialog("请选择商品颜色！"));
        chooseAllColoursAndSizes(main, form);
        Screens.click(form, R.id.btn_save);
        Ui.confirm(Ui.waitSweetDialog("新增商品成功！"));

        PosApp.openFunction(main, "编辑商品");
        ItemInfoEditFrag edit = Screens.frag(main, ItemInfoEditFrag.class);
        Screens.type(edit, R.id.et_item_info_no, "820001");
        Screens.click(edit, R.id.ib_search);
        Ui.waitUntil("item loaded", () -> "纯棉T恤".equals(Screens.<android.widget.TextView>view(edit, R.id.et_item_info_name).getText().toString()));
        Screens.type(edit, R.id.et_item_info_name, "纯棉圆领T恤");
        Screens.click(edit, R.id.btn_save);
        Ui.confirm(Ui.waitSweetDialog("修改商品成功！"));

        String first = firstColourSize(main, "820001", "纯棉圆领T恤");
        org.junit.Assert.assertTrue(first, first.contains("820001RM") && first.contains("红色") && first.contains("中号"));
    }

    /** Product 23 (colour and size groups, code order): colours need their group first; 款号+尺码+花色 names the barcodes size first. */
    @Test
    public void clothingItemWithColourAndSizeGroupsOfProduct23() throws Exception {
        app.close();
        app = Screens.startWithProduct("23");
        MainPageActivity main = loginAtHeadOffice();
        ItemInfoNewFrag form = clothingForm(main, "830001", "牛仔裤");
        Screens.click(form, R.id.ll_color);
        Ui.waitToast("请先选择花色组");
        Screens.click(form, R.id.ll_color_group);
        pickFirst(main);
        Screens.click(form, R.id.ll_size_group);
        pickFirst(main);
        Screens.waitText(form, "1  基本色");
        Screens.waitText(form, "1  上衣尺码");
        chooseAllColoursAndSizes(main, form);
        Screens.<Spinner>view(form, R.id.sp_item_code_order).setSelection(1);
        Ui.idle(50);
        Screens.click(form, R.id.btn_save);
        Ui.confirm(Ui.waitSweetDialog("新增商品成功！"));

        String first = firstColourSize(main, "830001", "牛仔裤");
        org.junit.Assert.assertTrue(first, first.contains("830001MR") && first.contains("红色") && first.contains("中号"));
    }

    /** After a saved item the form is cleared: a second item without a main supplier is refused, not saved with the first one's. */
    @Test
    public void secondNewItemNeedsItsOwnSupplier() throws Exception {
        MainPageActivity main = loginAtHeadOffice();
        PosApp.openFunction(main, "新增商品");
        ItemInfoNewFrag form = Screens.frag(main, ItemInfoNewFrag.class);
        Screens.type(form, R.id.et_item_info_no, "810002");
        Screens.type(form, R.id.et_item_info_name, "橙汁1L");
        typeBottleUnitAndPrices(form);
        pickFirstBrand(main, form);
        pickMainSupplier(main, form);
        Screens.type(form, R.id.et_item_info_subno, "6900000000208");
        Screens.click(form, R.id.btn_save);
        Ui.confirm(Ui.waitSweetDialog("新增商品成功！"));

        Screens.type(form, R.id.et_item_info_no, "810003");
        Screens.type(form, R.id.et_item_info_subno, "6900000000307");
        Screens.type(form, R.id.et_item_info_name, "葡萄汁1L");
        Screens.click(form, R.id.btn_save);
        Ui.waitSweetDialog("请选择商品主供应商！");
    }

    @Test
    public void shopRefusesNewItem() throws Exception {
        MainPageActivity shop = app.loginAs("1001", "1001").get();
        PosApp.openFunction(shop, "新增商品");
        Ui.waitSweetDialog("分店不可新增商品！");
    }
}
