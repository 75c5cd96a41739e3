/*
 * Each test logs in as 1001 on a fresh PosApp and opens a function by its menu name. It fills the
 * fragment found with Screens.frag, then waits for the SweetAlert dialog that answers the save.
 * Saved suppliers and customers are searched for again to show the server stored them. The
 * customer is also found offline after a full data download. The shelf test goes from 货架货位调整 to
 * the place chooser and back, checking the min/max rule before the place is saved.
 */
package com.taltetro.query;

import android.view.View;
import android.widget.Spinner;

import com.taltetro.frags.newManage.CustomerNewFrag;
import com.taltetro.frags.newManage.SupplierNewFrag;
import com.taltetro.frags.other.ShelfLocationAdjustmentFragment;
import com.taltetro.frags.other.ShelfLocationSelectFragment;
import com.taltetro.frags.query.QuerySupcustClientFrag;
import com.taltetro.frags.query.QuerySupcustFrag;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;
import com.taltetro.util.SPUtil;
import com.taltetro.util.urlsession.WposHomePagerRect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 新增供应商 / 新增客户: saved by the server and found again by 供应商查询 / 客户查询 (the customer also
 * offline, after the full download); the server's and the form's refusals. 货架货位调整: a shelf place given to an item is stored and listed for it.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterDataTest {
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
    public void newSupplierIsFoundBySupplierQuery() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        PosApp.openFunction(main, "新增供应商");
        SupplierNewFrag form = Screens.frag(main, SupplierNewFrag.class);
        Spinner way = Screens.view(form, R.id.sp_supplier_way);
        // Waits until the spinner holds at least one entry, so the form has finished loading
        // before fields are typed.
        Ui.waitUntil("business ways", () -> way.getAdapter() != null && way.getAdapter().getCount() > 0);

        Screens.type(form, R.id.et_supplier_no, "S100");
        Screens.type(form, R.id.et_supplier_name, "新鲜果蔬供应社");
        Screens.type(form, R.id.et_supplier_tel, "13812345678");
        Screens.click(form, R.id.btn_save);
        Ui.confirm(Ui.waitSweetDialog("新增供应商成功！"));

        PosApp.openFunction(main, "供应商查询");
        QuerySupcustFrag query = Screens.frag(main, QuerySupcustFrag.class);
        Screens.type(query, R.id.et_search, "S100");
        Screens.click(query, R.id.ib_search);
        Screens.waitText(query, "新鲜果蔬供应社");
    }

    @Test
    public void supplierFormAndServerRefusals() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        PosApp.openFunction(main, "新增供应商");
        SupplierNewFrag form = Screens.frag(main, SupplierNewFrag.class);
        Spinner way = Screens.view(form, R.id.sp_supplier_way);
        Ui.waitUntil("business ways", () -> way.getAdapter() != null && way.getAdapter().getCount() > 0);

        Screens.type(form, R.id.et_supplier_no, "S101");
        Screens.click(form, R.id.btn_save);
        // With only a number, the form refuses the save for the missing name.
        Ui.confirm(Ui.waitSweetDialog("请输入供应商名称！"));

        Screens.type(form, R.id.et_supplier_no, "S001");
        Screens.type(form, R.id.et_supplier_name, "重复的供应商");
        Screens.click(form, R.id.btn_save);
        // S001 already exists on the server, so this refusal comes from the server after the
        // form's checks pass.
        Ui.confirm(Ui.waitSweetDialog("编号[S001]已存在"));

        Screens.type(form, R.id.et_supplier_no, "S101");
        // The name from the previous step stays filled; 12345 fails the form's mobile number
        // check.
        Screens.type(form, R.id.et_supplier_tel, "12345");
        Screens.click(form, R.id.btn_save);
        Ui.confirm(Ui.waitSweetDialog("手机号码输入有误！"));
    }

    @Test
    public void newCustomerIsFoundByCustomerQuery() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        PosApp.openFunction(main, "新增批发客户");
        CustomerNewFrag form = Screens.frag(main, CustomerNewFrag.class);
        Spinner cls = Screens.view(form, R.id.sp_custom_way);
        Ui.waitUntil("customer classes", () -> cls.getAdapter() != null && cls.getAdapter().getCount() > 0);

        Screens.type(form, R.id.et_custom_no, "C100");
        // The name is cleared explicitly so the empty-name refusal is what gets tested.
        Screens.type(form, R.id.et_custom_name, "");
        Screens.click(form, R.id.btn_save);
        Ui.confirm(Ui.waitSweetDialog("请输入客户名称！"));

        Screens.type(form, R.id.et_custom_name, "东门超市");
        Screens.type(form, R.id.et_settle_cycle, "30");
        Screens.click(form, R.id.btn_save);
        Ui.confirm(Ui.waitSweetDialog("新增客户保存成功！"));

        PosApp.openFunction(main, "客户查询");
        QuerySupcustClientFrag query = Screens.frag(main, QuerySupcustClientFrag.class);
        // Searching by the prefix 东门 shows the query matches on part of the name.
        Screens.type(query, R.id.et_search, "东门");
        Screens.click(query, R.id.ib_search);
        Screens.waitText(query, "东门超市");

        // after the full download, 客户查询 as the offline home opens it reads the local tables
        PosApp.openFunction(main, "数据下载");
        Ui.waitUntil("download menu", () -> Ui.findText(main, "全部数据下载") != null);
        // Every download row has its own btn_download, so the button is taken from the parent of
        // the 全部数据下载 label.
        Ui.click(((View) Ui.findText(main, "全部数据下载").getParent()).findViewById(R.id.btn_download));
        // Waits up to 15000 ms for the DownloadDataComplete flag, which the full download sets
        // when it ends.
        Ui.waitUntil("full download", () -> SPUtil.getBoolean("DownloadDataComplete", false), 15000);
        new WposHomePagerRect().presentFunctionView(main, "客户查询", false, main, null, true);
        Ui.idle(50);
        QuerySupcustClientFrag offline = Screens.frag(main, QuerySupcustClientFrag.class);
        // A different fragment instance shows 客户查询 was opened anew in its offline form, not reused
        // from the online search.
        org.junit.Assert.assertNotSame(query, offline);
        Screens.type(offline, R.id.et_search, "东门");
        Screens.click(offline, R.id.ib_search);
        Screens.waitText(offline, "东门超市");
    }

    @Test
    public void shelfPlaceOfItemIsStoredAndListed() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        PosApp.openFunction(main, "货架货位调整");
        ShelfLocationAdjustmentFragment adjust = Screens.frag(main, ShelfLocationAdjustmentFragment.class);
        Screens.type(adjust, R.id.et_search, "100002");
        Screens.click(adjust, R.id.ib_search);
        Ui.waitUntil("item shown", () -> "100002".equals(Screens.<android.widget.TextView>view(adjust, R.id.tv_item_no).getText().toString()));
        // 绿茶500ml keeps stock: the shop's 60 (seed stock)
        org.junit.Assert.assertEquals("60.00", Screens.<android.widget.TextView>view(adjust, R.id.tv_storage_qnty).getText().toString());

        Screens.click(adjust, R.id.place_name_ll);
        ShelfLocationSelectFragment select = Screens.frag(main, ShelfLocationSelectFragment.class);
        // the search filters the shelves the server sent: wait for them
        Ui.waitUntil("shelves listed", () -> Screens.<com.github.jdsjlzx.recyclerview.LRecyclerView>view(select, R.id.lv_second_cls).getAdapter().getItemCount() > 1);
        Screens.type(select, R.id.theInputHj, "A区2号");
        // Typing the shelf name selects it; the label then shows the name with its code in
        // brackets.
        Ui.waitUntil("place chosen", () -> Screens.<android.widget.TextView>view(select, R.id.tv_seelct_name).getText().toString().equals("A区2号货架[A02]"));
        Screens.type(select, R.id.et_min_qty, "5");
        // A lower limit of 5 above an upper limit of 2 must be refused by the form before any
        // save.
        Screens.type(select, R.id.et_max_qty, "2");
        Screens.click(select, R.id.btn_sure);
        Ui.confirm(Ui.waitSweetDialog("库存下限不能高于库存上限！"));
        Screens.type(select, R.id.et_max_qty, "40");
        Screens.click(select, R.id.btn_sure);
        // Saving asks for confirmation first, and then reports success in a second dialog.
        Ui.confirm(Ui.waitSweetDialog("是否保存货架货位调整"));
        Ui.confirm(Ui.waitSweetDialog("保存成功"));

        // Back on the adjustment screen, the item now lists the chosen shelf.
        Screens.waitText(adjust, "A区2号货架");
    }
}
