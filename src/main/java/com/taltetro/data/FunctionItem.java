/*
 * Holds the description of one function entry (category, label, icon resource id and icon name,
 * home-page and category ordering, enabled flag, top-home-page flag and order) and seeds the
 * database with a fixed set of such entries. createDefaultItem first checks whether function rows
 * exist and whether the stored "funcVersion" system parameter has already reached the version
 * string it writes. If so, it returns. Otherwise it clears the old rows, builds one of two
 * hard-coded lists chosen by Constant.isDefault(), inserts them through DatabaseManager and only
 * then records the version. Because the version is written last, a failed run leaves it unchanged
 * and the next call seeds again.
 */
package com.taltetro.data;

import android.text.TextUtils;

import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Constant;

import java.util.ArrayList;

/**
 * Mutable holder with public fields and no validation. The seeding code uses "Y"/"N" strings for
 * displayAtHomePage, enable and displayAtTopHomePage, and plain ints for the three orders, with -1
 * used for many entries.
 */
public class FunctionItem {
    /**
     * Category name
     */
    public String categoryName;

    /**
     * Function name
     */
    public String itemName;

    /**
     * Function icon
     */
    public int imageId;
    /**
     * Text icon name stored beside imageId. The two are set independently by the constructors, and
     * nothing here checks that they refer to the same resource.
     */
    public String imageStr;
    /**
     * Home page icon
     */
    public int imageHomeId;
    /**
     * Home-page icon name. Only the twelve-argument constructor sets this and imageHomeId, so
     * objects built with the eight-argument form keep null and 0.
     */
    public String imageHomeStr;

    /**
     *  Display at home page
     */
    public String displayAtHomePage;

    /**
     *  Order at homepage
     */
    public int orderAtHomePage;

    /**
     *  Order at category
     */
    public int orderAtCategory;

    /**
     * enable
     */
    public String enable;

    /**
     * Display at top homepage
     */
    public String displayAtTopHomePage;

    /**
     * Order at top homepage
     */
    public int orderAtTopHomePage;

    /**
     * Leaves every String field null and every int field 0, so a caller filling fields one by one
     * must set each one it needs.
     */
    public FunctionItem() {}

    /**
     * Form used by the non-default seed list. Each argument is copied straight into its field with
     * no checks, so null strings, negative orders and duplicate values are stored exactly as
     * given.
     */
    public FunctionItem(String categoryName, String itemName, int imageId,
                        String imageStr,int imageHomeId,String imageHomeStr,
                        String displayAtHomePage, int orderAtHomePage, int orderAtCategory,
                        String enable,String displayAtTopHomePage, int orderAtTopHomePage)
    {
        this.categoryName = categoryName;
        this.itemName = itemName;
        this.imageId = imageId;
        this.imageStr = imageStr;

        this.displayAtHomePage = displayAtHomePage;
        this.orderAtHomePage = orderAtHomePage;
        this.orderAtCategory = orderAtCategory;
        this.enable = enable;

        this.displayAtTopHomePage = displayAtTopHomePage;
        this.imageHomeId = imageHomeId;
        this.imageHomeStr = imageHomeStr;
        this.orderAtTopHomePage = orderAtTopHomePage;
    }

    /**
     * Form used by the default seed list. It never assigns imageHomeId, imageHomeStr,
     * displayAtTopHomePage or orderAtTopHomePage, which keep their defaults of 0, null, null and
     * 0.
     */
    public FunctionItem(String categoryName, String itemName, int imageId,
                        String imageStr, String displayAtHomePage,
                        int orderAtHomePage, int orderAtCategory, String enable)
    {
        this.categoryName = categoryName;
        this.itemName = itemName;
        this.imageId = imageId;
        this.imageStr = imageStr;
        this.displayAtHomePage = displayAtHomePage;
        this.orderAtHomePage = orderAtHomePage;
        this.orderAtCategory = orderAtCategory;
        this.enable = enable;
    }


    /**
     * Static and returns nothing. Callers cannot tell from the call whether rows were kept,
     * replaced or left half-written, because every exception is caught inside.
     */
    public static void createDefaultItem()
    {
        // The whole sequence runs in one try, so an exception in any step skips every later step,
        // including the version write.
        try
        {
            // Existing function data is kept when it was stored at this version or later
            if(DatabaseManager.queryCategoryNames().size()>0){
                // Both branches apply the same test. The stored value is compared with
                // String.compareTo, which is lexicographic, so the check depends on the stored
                // value having the same digit layout as the constant written at the end. A missing
                // parameter comes back as the "" default, fails the isEmpty test and falls through
                // to clearing.
                if(Constant.isDefault()){
                    if(!TextUtils.isEmpty(DbDao.getSysParms("funcVersion",""))
                            &&(DbDao.getSysParms("funcVersion","")).compareTo("20230920")>=0){
                        // Skips both the clear and the insert, so the rows already in the table
                        // stay as they are.
                        return;
                    }
                    // Reached only when rows exist but the stored version is missing or sorts
                    // before the constant. The old rows are removed so the list below replaces
                    // them.
                    DatabaseManager.clearFunctionData();
                }else{
                    if(!TextUtils.isEmpty(DbDao.getSysParms("funcVersion",""))
                            &&(DbDao.getSysParms("funcVersion","")).compareTo("20230920")>=0){
                        return;
                    }
                    DatabaseManager.clearFunctionData();
                }
            }

            // Built on every run that gets past the checks. When queryCategoryNames returns no
            // names, the version test is never made, and this list is inserted even if funcVersion
            // is already current.
            ArrayList<FunctionItem> list = new ArrayList<>();
            // The default list uses the eight-argument constructor, so none of its entries set the
            // top-home-page fields. orderAtCategory restarts within each category, mostly from 0.
            // orderAtHomePage is set for the "Y" entries and is -1 for most "N" entries.
            if(Constant.isDefault()){
                list.add(new FunctionItem("销售功能","预售", R.mipmap.home_presellquery, "home_presellquery","Y",1,1,"Y"));
                list.add(new FunctionItem("销售功能","外送", R.mipmap.home_deliver,"home_deliver","Y",2,2,"Y"));
                list.add(new FunctionItem("销售功能","取单",R.mipmap.home_suspend,"home_suspend","N",3,3,"Y"));
                list.add(new FunctionItem("销售功能","回款", R.mipmap.w_hk, "w_hk","N",4,4,"Y"));
                list.add(new FunctionItem("销售功能","计次消费",R.mipmap.ic_ckxf,"ic_ckxf","N",5,5,"Y"));
                list.add(new FunctionItem("会员管理功能","会员查询", R.mipmap.home_vipquery, "home_vipquery","N",-1,0,"Y"));
                list.add(new FunctionItem("会员管理功能","会员充值", R.mipmap.home_viprecharge, "home_viprecharge","N",-1,1,"Y"));
                list.add(new FunctionItem("会员管理功能","积分充减", R.mipmap.home_vippointset,"home_vippointset","N",-1,2,"Y"));
                list.add(new FunctionItem("会员管理功能","积分兑换", R.mipmap.home_vipgift,"home_vipgift","N",-1,3,"Y"));
                list.add(new FunctionItem("会员管理功能","消费查询", R.mipmap.home_consumquery,"home_consumquery","N",-1,4,"Y"));
                list.add(new FunctionItem("会员管理功能","会员维护", R.mipmap.home_vipmt,"home_vipmt","N",-1,5,"Y"));
                list.add(new FunctionItem("会员管理功能","会员生日", R.mipmap.home_vipmt,"home_vipmt","N",-1,6,"Y"));
                list.add(new FunctionItem("会员管理功能","一卡通消费查询", R.mipmap.home_vipgift_search,"home_vipgift_search","N",-1,7,"Y"));
                list.add(new FunctionItem("会员管理功能","积分兑换查询", R.mipmap.home_vippoint_search,"home_vippoint_search","N",-1,8,"Y"));
                list.add(new FunctionItem("档案管理功能","新增供应商", R.mipmap.home_supplier_new, "home_supplier_new","N",-1,0,"Y"));
                list.add(new FunctionItem("档案管理功能","新增客户", R.mipmap.home_customer_new, "home_customer_new","N",-1,1,"Y"));
                list.add(new FunctionItem("档案管理功能","新增商品", R.mipmap.home_item_new, "home_item_new","N",-1,2,"Y"));
                list.add(new FunctionItem("档案管理功能","货架货位调整", R.mipmap.home_hjhwtz, "home_hjhwtz","N",-1,3,"Y"));

                // Home-page order values are not unique in this list: 库存查询 uses 5, as 计次消费 above
                // does. orderAtCategory here also goes 0 then 2.
                list.add(new FunctionItem("查询功能","预售查询", R.mipmap.home_presellquery,"home_presellquery","N",-1,0,"Y"));
                list.add(new FunctionItem("查询功能","库存查询", R.mipmap.home_storequery,"home_storequery","Y",5,2,"Y"));
                list.add(new FunctionItem("查询功能","供应商查询", R.mipmap.home_supcastquery,"home_supcastquery","N",-1,3,"Y"));
                list.add(new FunctionItem("查询功能","客户查询", R.mipmap.home_clientquery,"home_clientquery","N",-1,4,"Y"));
                list.add(new FunctionItem("查询功能","业务查询", R.mipmap.home_businessquery,"home_businessquery","N",-1,5,"Y"));
                list.add(new FunctionItem("查询功能","批发查询", R.mipmap.home_pf_query,"home_pf_query", "N",-1,6,"Y"));
                list.add(new FunctionItem("查询功能","采购报表", R.mipmap.home_cg_report, "home_cg_report","N",-1,7,"Y"));
                list.add(new FunctionItem("查询功能","促销查询", R.mipmap.home_presellquery, "home_presellquery","N",-1,8,"Y"));
                list.add(new FunctionItem("售后功能","按单退货", R.mipmap.home_billback, "home_billback","Y",6,0,"Y"));
                list.add(new FunctionItem("售后功能","不按单退货", R.mipmap.home_goodback, "home_goodback","Y",7,1,"Y"));

                // Marked "N" yet given home order 8. The display flag and the order are separate
                // fields, and nothing here ties one to the other.
                list.add(new FunctionItem("微订单","微订单", R.mipmap.home_wxorder, "home_wxorder","N",8,0,"Y"));
                list.add(new FunctionItem("微订单","微订单拣货",R.mipmap.home_businessquery,"home_businessquery","N",-1,0,"Y"));

                // These three entries, and two in 设置功能 below, are created with enable "N". All
                // other entries in this list pass "Y".
                list.add(new FunctionItem("管理培训功能","接待礼仪",R.mipmap.home_ceremony,"home_ceremony","N",-1,0,"N"));
                list.add(new FunctionItem("管理培训功能","岗位职责",R.mipmap.home_gwzz,"home_gwzz","N",-1,1,"N"));
                list.add(new FunctionItem("管理培训功能","岗位培训",R.mipmap.home_train,"home_train","N",-1,2,"N"));

                // 数据上传 takes home order 11 while 系统设置 below takes 10, so position in the list does
                // not follow home order.
                list.add(new FunctionItem("离线数据","数据下载",R.mipmap.goods_down,"goods_down","Y",9,0,"Y"));
                list.add(new FunctionItem("离线数据","数据上传", R.mipmap.home_up_data,"home_up_data","Y",11,0,"Y"));

                list.add(new FunctionItem("设置功能","系统设置", R.mipmap.home_hardset,"home_hardset","Y",10,0,"Y"));
                list.add(new FunctionItem("设置功能","业务设置", R.mipmap.home_yw_setting,"home_yw_setting","N",-1,1,"N"));
                list.add(new FunctionItem("设置功能","软件设置", R.mipmap.home_train,"home_train","N",-1,2,"N"));
                list.add(new FunctionItem("设置功能","权限设置", R.mipmap.home_roule_setting,"home_roule_setting","N",-1,3,"Y"));
                list.add(new FunctionItem("设置功能","单据设置", R.mipmap.home_sheet_seeting,"home_sheet_seeting","N",-1,4,"Y"));
                list.add(new FunctionItem("设置功能","单据锁定", R.mipmap.home_sheet_lock,"home_sheet_lock","N",-1,5,"Y"));

                list.add(new FunctionItem("单据功能","复核单", R.mipmap.home_wxorder, "home_wxorder","N",-1,0,"Y"));
                list.add(new FunctionItem("单据功能","摘果式拣货单",R.mipmap.home_businessquery,"home_businessquery","N",-1,1,"Y"));
                list.add(new FunctionItem("单据功能","播种式拣货单",R.mipmap.home_businessquery,"home_businessquery","N",-1,2,"Y"));
                list.add(new FunctionItem("单据功能","配送池",R.mipmap.home_train,"home_train","N",-1,3,"Y"));

            }else{
                // The non-default list uses the twelve-argument form and passes the same resource
                // id and name for the function icon and the home icon in every entry.
                // orderAtCategory works as a per-category index (销售 0, 批发 1, 盘点 2, 采购 3, 配送 4, 查询
                // 5, 其它 6, 其它单据 7, 新增 8), not as a position inside the category.
                list.add(new FunctionItem("销售","POS销售", R.mipmap.ic_posxs, "ic_posxs",R.mipmap.ic_posxs,"ic_posxs","Y",1,0,"Y","N",-1));
                list.add(new FunctionItem("销售","预售", R.mipmap.ic_ys, "ic_ys",R.mipmap.ic_ys,"ic_ys","N",-1,0,"Y","N",-1));
                // Only five entries in this list set displayAtTopHomePage to "Y": 按单退货 1, 批发退货单 2,
                // 最近盘点 3, and 要货单 and 调拨申请单 both 4. Every other entry passes "N" with -1.
                list.add(new FunctionItem("销售","按单退货", R.mipmap.ic_adth, "ic_adth",R.mipmap.ic_adth,"ic_adth","N",-1,0,"Y","Y",1));
                list.add(new FunctionItem("销售","不按单退货", R.mipmap.ic_badth, "ic_badth",R.mipmap.ic_badth,"ic_badth","N",-1,0,"Y","N",-1));
                list.add(new FunctionItem("销售","取单", R.mipmap.ic_qd, "ic_qd",R.mipmap.ic_qd,"ic_qd","N",-1,0,"Y","N",-1));

                list.add(new FunctionItem("销售","销售查询", R.mipmap.ic_xscx, "ic_xscx",R.mipmap.ic_xscx,"ic_xscx","N",-1,0,"Y","N",-1));
                list.add(new FunctionItem("销售","预售单查询", R.mipmap.ic_xscx, "ic_xscx",R.mipmap.ic_xscx,"ic_xscx","N",-1,0,"Y","N",-1));
                list.add(new FunctionItem("销售","微订单", R.mipmap.ic_wdd, "ic_wdd",R.mipmap.ic_wdd,"ic_wdd","N",-1,0,"Y","N",-1));
                list.add(new FunctionItem("销售","微订单拣货", R.mipmap.ic_wddjh, "ic_wddjh",R.mipmap.ic_wddjh,"ic_wddjh","N",-1,0,"Y","N",-1));

                list.add(new FunctionItem("销售","回款", R.mipmap.ic_hk, "ic_hk",R.mipmap.ic_hk,"ic_hk","N",-1,0,"Y","N",-1));
                // The icon resource is R.mipmap.ic_ckxf1 while the stored names are "ic_hk", so
                // imageStr and imageId differ in this entry.
                list.add(new FunctionItem("销售","计次消费", R.mipmap.ic_ckxf1, "ic_hk",R.mipmap.ic_ckxf1,"ic_hk","N",-1,0,"Y","N",-1));


                list.add(new FunctionItem("批发","批发订单", R.mipmap.ic_pfdd, "ic_pfdd",R.mipmap.ic_pfdd,"ic_pfdd","N",-1,1,"Y","N",-1));
                list.add(new FunctionItem("批发","批发销售单", R.mipmap.ic_pfxsd, "ic_pfxsd",R.mipmap.ic_pfxsd,"ic_pfxsd","Y",2,1,"Y","N",-1));
                list.add(new FunctionItem("批发","批发退货单", R.mipmap.ic_pfthd, "ic_pfthd",R.mipmap.ic_pfthd,"ic_pfthd","N",-1,1,"Y","Y",2));
                list.add(new FunctionItem("批发","批发查询", R.mipmap.ic_pfcx, "ic_pfcx",R.mipmap.ic_pfcx,"ic_pfcx","N",-1,1,"Y","N",-1));
                list.add(new FunctionItem("批发","调批发价单", R.mipmap.ic_pftjd, "ic_pftjd",R.mipmap.ic_pftjd,"ic_pftjd","N",-1,1,"Y","N",-1));


                list.add(new FunctionItem("盘点","盘点申请", R.mipmap.ic_pdsq, "ic_pdsq",R.mipmap.ic_pdsq,"ic_pdsq","N",-1,2,"Y","N",-1));
                list.add(new FunctionItem("盘点","预盘单", R.mipmap.ic_ypd, "ic_ypd",R.mipmap.ic_ypd,"ic_ypd","N",-1,2,"Y","N",-1));
                list.add(new FunctionItem("盘点","最近盘点", R.mipmap.ic_zjpd, "ic_zjpd",R.mipmap.ic_zjpd,"ic_zjpd","N",-1,2,"Y","Y",3));
                list.add(new FunctionItem("盘点","盘点录入", R.mipmap.ic_pdlr, "ic_pdlr",R.mipmap.ic_pdlr,"ic_pdlr","Y",3,2,"Y","N",-1));
                list.add(new FunctionItem("盘点","盘点报表", R.mipmap.ic_pdbb, "ic_pdbb",R.mipmap.ic_pdbb,"ic_pdbb","N",-1,2,"Y","N",-1));
                list.add(new FunctionItem("盘点","盘点差异", R.mipmap.ic_pdcy, "ic_pdcy",R.mipmap.ic_pdcy,"ic_pdcy","N",-1,2,"Y","N",-1));


                list.add(new FunctionItem("盘点","库存调整单", R.mipmap.ic_kctzd, "ic_kctzd",R.mipmap.ic_kctzd,"ic_kctzd","N",-1,2,"Y","N",-1));
                list.add(new FunctionItem("盘点","日清商品盘点", R.mipmap.ic_rq, "ic_rq",R.mipmap.ic_rq,"ic_rq","N",-1,2,"Y","N",-1));

                // 采购补货单, 退货申请单 and 采购导购 below carry home orders 6, 7 and 8 although they are
                // marked "N".
                list.add(new FunctionItem("采购","采购订单", R.mipmap.ic_cgdd, "ic_cgdd",R.mipmap.ic_cgdd,"ic_cgdd","N",-1,3,"Y","N",-1));
                list.add(new FunctionItem("采购","采购入库单", R.mipmap.ic_cgrkd, "ic_cgrkd",R.mipmap.ic_cgrkd,"ic_cgrkd","Y",4,3,"Y","N",-1));
                list.add(new FunctionItem("采购","采购退货单", R.mipmap.ic_cgthd, "ic_cgthd",R.mipmap.ic_cgthd,"ic_cgthd","Y",5,3,"Y","N",-1));
                list.add(new FunctionItem("采购","采购补货单", R.mipmap.ic_cgbhd, "ic_cgbhd",R.mipmap.ic_cgbhd,"ic_cgbhd","N",6,3,"Y","N",-1));
                list.add(new FunctionItem("采购","退货申请单", R.mipmap.ic_thsqd, "ic_thsqd",R.mipmap.ic_thsqd,"ic_thsqd","N",7,3,"Y","N",-1));
                list.add(new FunctionItem("采购","采购报表", R.mipmap.ic_cgbb, "ic_cgbb",R.mipmap.ic_cgbb,"ic_cgbb","N",-1,3,"Y","N",-1));
                list.add(new FunctionItem("采购","采购导购", R.mipmap.ic_cgdg, "ic_cgdg",R.mipmap.ic_cgdg,"ic_cgdg","N",8,3,"Y","N",-1));

                list.add(new FunctionItem("配送","要货单", R.mipmap.ic_yhd, "ic_yhd",R.mipmap.ic_yhd,"ic_yhd","N",-1,4,"Y","Y",4));
                list.add(new FunctionItem("配送","调拨申请单", R.mipmap.ic_dbd, "ic_dbd",R.mipmap.ic_dbd,"ic_dbd","N",-1,4,"Y","Y",4));
                list.add(new FunctionItem("配送","配送入库", R.mipmap.ic_psrk, "ic_psrk",R.mipmap.ic_psrk,"ic_psrk","Y",6,4,"Y","N",-1));
                list.add(new FunctionItem("配送","配送出库", R.mipmap.ic_psck, "ic_psck",R.mipmap.ic_psck,"ic_psck","N",-1,4,"Y","N",-1));

                list.add(new FunctionItem("配送","转仓单", R.mipmap.ic_zcd, "ic_zcd",R.mipmap.ic_zcd,"ic_zcd","N",-1,4,"Y","N",-1));
                list.add(new FunctionItem("配送","转仓确认单", R.mipmap.ic_zcqrd, "ic_zcqrd",R.mipmap.ic_zcqrd,"ic_zcqrd","N",-1,4,"Y","N",-1));
                list.add(new FunctionItem("配送","配送池", R.mipmap.ic_psc, "ic_psc",R.mipmap.ic_psc,"ic_psc","N",-1,4,"Y","N",-1));



                // Reuses the 配送入库 icon and home order 6, and the next entry reuses the 配送出库 icon,
                // so two pairs of entries share these values.
                list.add(new FunctionItem("配送","调拨入库", R.mipmap.ic_psrk, "ic_psrk",R.mipmap.ic_psrk,"ic_psrk","Y",6,4,"Y","N",-1));
                list.add(new FunctionItem("配送","调拨出库", R.mipmap.ic_psck, "ic_psck",R.mipmap.ic_psck,"ic_psck","N",-1,4,"Y","N",-1));




                list.add(new FunctionItem("查询","供应商查询", R.mipmap.ic_gyscx, "ic_gyscx",R.mipmap.ic_gyscx,"ic_gyscx","N",-1,5,"Y","N",-1));
                list.add(new FunctionItem("查询","客户查询", R.mipmap.ic_khcx, "ic_khcx",R.mipmap.ic_khcx,"ic_khcx","N",-1,5,"Y","N",-1));
                list.add(new FunctionItem("查询","要货汇总报表", R.mipmap.ic_yhhzb, "ic_yhhzb",R.mipmap.ic_yhhzb,"ic_yhhzb","N",-1,5,"Y","N",-1));
                list.add(new FunctionItem("查询","商品查询", R.mipmap.ic_spcx, "ic_spcx",R.mipmap.ic_spcx,"ic_spcx","N",-1,5,"Y","N",-1));
                list.add(new FunctionItem("查询","库存查询", R.mipmap.ic_kccx, "ic_kccx",R.mipmap.ic_kccx, "ic_kccx","N",-1,5,"Y","N",-1));
                list.add(new FunctionItem("查询","商品销售汇总", R.mipmap.ic_xshz,"ic_xshz",R.mipmap.ic_xshz,"ic_xshz","N",-1,5,"Y","N",-1));
                list.add(new FunctionItem("查询","负库存查询", R.mipmap.ic_fkccx_n,"ic_fkccx_n",R.mipmap.ic_fkccx_n,"ic_fkccx_n","N",-1,5,"Y","N",-1));
                list.add(new FunctionItem("查询","异常毛利", R.mipmap.ic_nycml,"ic_nycml",R.mipmap.ic_nycml,"ic_nycml","N",-1,5,"Y","N",-1));
                list.add(new FunctionItem("查询","促销查询", R.mipmap.ic_cxcx,"ic_cxcx",R.mipmap.ic_cxcx,"ic_cxcx","N",-1,5,"Y","N",-1));

                // Home orders in 其它 repeat: 调价单, 标签临时改价 and 电子秤 all use 7, and 单据设置 and 单据锁定 both
                // use 13. 电子秤 also stores the name "ic_tjd" with a different resource id.
                list.add(new FunctionItem("其它","数据下载", R.mipmap.ic_sjxz, "ic_sjxz",R.mipmap.ic_sjxz,"ic_sjxz","Y",9,6,"Y","N",-1));
                list.add(new FunctionItem("其它","数据上传", R.mipmap.ic_sjsc, "ic_sjsc",R.mipmap.ic_sjsc,"ic_sjsc","Y",11,6,"Y","N",-1));
                list.add(new FunctionItem("其它","离线登录", R.mipmap.ic_lxdl,  "ic_lxdl",R.mipmap.ic_lxdl,"ic_lxdl","N",-1,6,"Y","N",-1));
                list.add(new FunctionItem("其它","调价单", R.mipmap.ic_tjd, "ic_tjd",R.mipmap.ic_tjd,"ic_tjd","Y",7,6,"Y","N",-1));
                list.add(new FunctionItem("其它","标签临时改价", R.mipmap.ic_tjd, "ic_tjd",R.mipmap.ic_tjd,"ic_tjd","Y",7,6,"Y","N",-1));
                list.add(new FunctionItem("其它","电子秤", R.mipmap.ic_dzc, "ic_tjd",R.mipmap.ic_dzc,"ic_tjd","Y",7,6,"Y","N",-1));
                list.add(new FunctionItem("其它","价签单", R.mipmap.ic_jqd, "ic_jqd",R.mipmap.ic_jqd,"ic_jqd","Y",8,6,"Y","N",-1));

                list.add(new FunctionItem("其它","报损单", R.mipmap.ic_bsd, "ic_bsd",R.mipmap.ic_bsd,"ic_bsd", "N",-1,6,"Y","N",-1));
                list.add(new FunctionItem("其它","领用单", R.mipmap.ic_bsd, "ic_bsd",R.mipmap.ic_bsd,"ic_bsd", "N",-1,6,"Y","N",-1));

                list.add(new FunctionItem("其它","系统设置", R.mipmap.ic_xtsz, "ic_xtsz",R.mipmap.ic_xtsz,"ic_xtsz","Y",10,6,"Y","N",-1));
                list.add(new FunctionItem("其它","权限设置", R.mipmap.ic_qxsz, "ic_qxsz",R.mipmap.ic_qxsz,"ic_qxsz","Y",12,6,"Y","N",-1));
                list.add(new FunctionItem("其它","单据设置", R.mipmap.ic_djsz, "ic_djsz",R.mipmap.ic_djsz,"ic_djsz","Y",13,6,"Y","N",-1));
                list.add(new FunctionItem("其它","单据锁定", R.mipmap.ic_djsd, "ic_djsd",R.mipmap.ic_djsd,"ic_djsd","Y",13,6,"Y","N",-1));
                list.add(new FunctionItem("其它","货架货位调整", R.mipmap.ic_hwtz, "ic_hwtz",R.mipmap.ic_hwtz,"ic_hwtz","N",-1,6,"Y","N",-1));

                // Marked "Y" for the home page but given order -1, the value most "N" entries here
                // use.
                list.add(new FunctionItem("其它","特价单", R.mipmap.ic_tjd, "ic_tjd",R.mipmap.ic_tjd,"ic_tjd","Y",-1,6,"Y","N",-1));

                list.add(new FunctionItem("其它单据","复核单", R.mipmap.ic_fhd, "ic_fhd",R.mipmap.ic_fhd,"ic_fhd","N",-1,7,"Y","N",-1));
                list.add(new FunctionItem("其它单据","摘果式拣货单", R.mipmap.ic_zgsjh, "ic_zgsjh",R.mipmap.ic_zgsjh,"ic_zgsjh","N",-1,7,"Y","N",-1));
                list.add(new FunctionItem("其它单据","播种式拣货单", R.mipmap.ic_bzsjh, "ic_bzsjh",R.mipmap.ic_bzsjh,"ic_bzsjh","N",-1,7,"Y","N",-1));


                // 新增 entries continue the home order at 14 to 17, after the highest value (13)
                // used in 其它.
                list.add(new FunctionItem("新增","新增商品", R.mipmap.ic_xzsp, "ic_xzsp",R.mipmap.ic_xzsp,"ic_xzsp","Y",14,8,"Y","N",-1));
                list.add(new FunctionItem("新增","新增供应商", R.mipmap.ic_xzgys, "ic_xzgys",R.mipmap.ic_xzgys,"ic_xzgys","Y",15,8,"Y","N",-1));
                list.add(new FunctionItem("新增","新增批发客户", R.mipmap.ic_xzkh, "ic_xzkh",R.mipmap.ic_xzkh,"ic_xzkh","Y",16,8,"Y","N",-1));
                list.add(new FunctionItem("新增","编辑商品", R.mipmap.ic_xzsp, "ic_xzsp",R.mipmap.ic_xzsp,"ic_xzsp","Y",17,8,"Y","N",-1));



                // 仓库 entries use category index 2, the same as 盘点, and all four share one icon
                // resource and name.
                list.add(new FunctionItem("仓库","快速盘点单", R.mipmap.kspd, "kspd",R.mipmap.kspd,"kspd","N",-1,2,"Y","N",-1));
                list.add(new FunctionItem("仓库","库位上架单", R.mipmap.kspd, "kspd",R.mipmap.kspd,"kspd","N",-1,2,"Y","N",-1));
                list.add(new FunctionItem("仓库","库位下架单", R.mipmap.kspd, "kspd",R.mipmap.kspd,"kspd","N",-1,2,"Y","N",-1));
                list.add(new FunctionItem("仓库","移库单", R.mipmap.kspd, "kspd",R.mipmap.kspd,"kspd","N",-1,2,"Y","N",-1));
            }
            // Runs before the version is written. If this throws, the catch skips setSysParms, so
            // the next call finds rows with an old or missing version, clears them and inserts
            // again.
            DatabaseManager.insertFunctionItems(list);
            // Writes the same string the two checks above compare against, so later calls with
            // existing rows return early. A change to either seed list is picked up only if this
            // constant and both comparisons move together to a value that sorts later. Otherwise,
            // devices that already stored the value keep their old rows.
            DbDao.setSysParms("funcVersion","20230920");
        }
        catch (Exception e){
            // Exceptions from the query, clear, insert or version write all end here. They are
            // printed and not rethrown, so the method returns normally even when seeding did not
            // finish.
            e.printStackTrace();
        }
    }


}
