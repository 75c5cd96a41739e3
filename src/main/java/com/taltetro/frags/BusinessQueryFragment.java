/*
 * Builds the business-query menu from the string array business_query_fragment_menu and opens the
 * matching report fragment when a row is tapped. onCreateView calls initialize() first, which
 * hands the adapter the navigationItems list and wires the listeners, and then initData(), which
 * fills that list and notifies the adapter. Entries are dropped when their ProductFunction switch
 * is off, for some product numbers, or when DbDao returns a record for them. Blank array entries
 * become spacer rows. onItemClick looks up a tapped row by its name and, for many rows, runs a
 * permission check before pushing a new fragment through mBaseFragmentListener.
 */
package com.taltetro.frags;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.taltetro.adapter.InfoQueryMenuAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.NavigationItem;
import com.taltetro.frags.MemberManage.QueryMemberConsumeFrag;
import com.taltetro.frags.wechatBill.CiceroniQueryFragment;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:业务查询
 */
public class BusinessQueryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Adapter for the menu ListView. It is created in initialize() and must exist before
     * initData() calls notifyDataSetChanged.
     */
    private InfoQueryMenuAdapter infoQueryMenuAdapter;

    /**
     * Menu rows after filtering, in array order. Row positions in the ListView index into this
     * list in onItemClick.
     */
    private List<NavigationItem> navigationItems = new ArrayList<NavigationItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_query, container, false);
        // This must run before initData(), because initData() calls notifyDataSetChanged on the
        // adapter that initialize() creates.
        initialize(view);
        initData();
        return view;
    }

    private void initialize(View view) {
        ImageButton ibBack = (ImageButton) view.findViewById(R.id.ib_back);
        ListView lvMenu = (ListView) view.findViewById(R.id.lv_menu);

        ibBack.setOnClickListener(this);
        lvMenu.setOnItemClickListener(this);

        // The adapter gets the list while it is still empty; initData() fills it afterwards.
        infoQueryMenuAdapter = new InfoQueryMenuAdapter(getContext());
        infoQueryMenuAdapter.setDatas(navigationItems);
        lvMenu.setAdapter(infoQueryMenuAdapter);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("业务查询");
    }

    /**
     * Walks the menu array in order. A blank entry becomes a spacer row, and a named entry is
     * added only if none of the filter checks below skips it. Each kept row stores its array index
     * as the first NavigationItem argument, so the ids can have gaps where entries were skipped.
     */
    private void initData() {
        Resources resources = getActivity().getResources();
        String[] business_query_fragment_menu = resources.getStringArray(R.array.business_query_fragment_menu);
        for (int i=0;i<business_query_fragment_menu.length;i++) {
            // A spacer row is built with id -1 and an empty name.
            if (TextUtils.isEmpty(business_query_fragment_menu[i])) { //增加空格
                navigationItems.add(new NavigationItem(-1,"",0));
                continue;
            }

            // Each of these checks compares the entry's text with one report name and skips it
            // when the matching ProductFunction switch is off.
            if (business_query_fragment_menu[i].equals("商品对账") && !ProductFunction.isSaleShopSheetEnable()) continue;
            if (business_query_fragment_menu[i].equals("商品类别对账") && !ProductFunction.isSaleShopSheetClsEnable()) continue;
            if (business_query_fragment_menu[i].equals("商品畅销排行") && !ProductFunction.isSaleMostRankEnable()) continue;
            if (business_query_fragment_menu[i].equals("商品滞销排行") && !ProductFunction.isSaleLeastRankEnable()) continue;
            if (business_query_fragment_menu[i].equals("要货单跟踪") && !ProductFunction.isYHBillFollowEnable()) continue;
            if (business_query_fragment_menu[i].equals("门店销售查询") && !ProductFunction.isBranchSaleQueryEnable()) continue;
            if (business_query_fragment_menu[i].equals("门店毛利报表") && !ProductFunction.isBranchGrossProfitEnable()) continue;
            if (business_query_fragment_menu[i].equalsIgnoreCase("门店库存查询") && !ProductFunction.isBranchStockQueryEnable())continue;
            if (business_query_fragment_menu[i].equalsIgnoreCase("营业员销售查询") && !ProductFunction.isSaleManBusinessQueryEnable())continue;
            // Brand and category summaries share the same switch, so one flag shows or hides both
            // rows.
            if (business_query_fragment_menu[i].equalsIgnoreCase("品牌销售汇总") && !ProductFunction.isClsBrandSalesummaryEnable())continue;
            if (business_query_fragment_menu[i].equalsIgnoreCase("大类销售汇总") && !ProductFunction.isClsBrandSalesummaryEnable())continue;
            if (business_query_fragment_menu[i].equalsIgnoreCase("要货汇总查询") && !ProductFunction.isYhSummaryEnable())continue;//要货汇总
            if (business_query_fragment_menu[i].equalsIgnoreCase("商品销售汇总") && !ProductFunction.isQueryGoodsDataReport())continue;//商品分析
            // Negative stock and abnormal gross profit are both controlled by isQueryDataReport.
            if ((business_query_fragment_menu[i].equalsIgnoreCase("负库存查询") || business_query_fragment_menu[i].equalsIgnoreCase("异常毛利")) && !ProductFunction.isQueryDataReport())continue;//异常销售
            if (business_query_fragment_menu[i].equalsIgnoreCase("商品销售流水") && !ProductFunction.isQueryGoodsSaleFlowsEnable())continue;//销售流水
            // For products "27" and "33" this check applies to every entry, not to one name. Any
            // menu text for which DbDao returns a non-null record for the current
            // ApplicationContext.Trade_type is skipped.
            if ((ProductFunction.isProduct("27") || ProductFunction.isProduct("33")) && DbDao.queryBranchType_Not_GransByMenuId(business_query_fragment_menu[i], ApplicationContext.Trade_type)!=null)continue;
            if (business_query_fragment_menu[i].equalsIgnoreCase("导游销售汇总") && !ProductFunction.isCiceroniSaleTotalQueryEnable())continue;//导游销售汇总
            // The purchase summary entry is hidden for product "32" whatever its switch says.
            if (business_query_fragment_menu[i].equalsIgnoreCase("采购汇总查询") && (ProductFunction.isProduct("32")))continue;//采购汇总查询

            navigationItems.add(new NavigationItem(i, business_query_fragment_menu[i], 0));
        }
        // The adapter was given navigationItems before the loop, so it is refreshed once after all
        // rows are added.
        infoQueryMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it asks the hosting MainPageActivity to show the main
        // page fragment, which assumes the activity is of that type.
        switch (v.getId()) {
            case R.id.ib_back:
                ((MainPageActivity) getActivity()).attachMainPageFragment();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing happens if the menu is empty or the position lies past the last row.
        if (navigationItems != null && navigationItems.size() > 0) {
            if(position>=navigationItems.size())return;
            // Rows are matched by their display text. A name with no case here, such as a spacer's
            // empty name, does nothing.
            switch (navigationItems.get(position).getName()) {
                case "收银对账":
                    // Any check that returns true ends the tap without opening a screen. The three
                    // reconciliation screens share code F001.
                    if (noOpenGrant1("F001", "当前登录账号没有查看收银对账权限！")) return;
                    CashierCheckFragment cashierCheckFragment = new CashierCheckFragment();
                    cashierCheckFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(cashierCheckFragment);
                    break;
                // One CashierCheckFragment class serves three reports. No arguments gives cashier
                // reconciliation, IS_SHOP_SALE_SHEET gives goods reconciliation, and
                // IS_SHOP_SALE_CLS_SHEET gives goods-category reconciliation.
                case "商品对账":
                    if (noOpenGrant1("F001", "当前登录账号没有查看商品对账权限！")) return;
                    CashierCheckFragment shopSaleSheetFragment = new CashierCheckFragment();
                    Bundle shopSaleSheetBundle = new Bundle();
                    shopSaleSheetBundle.putBoolean("IS_SHOP_SALE_SHEET",true);
                    shopSaleSheetFragment.setArguments(shopSaleSheetBundle);
                    shopSaleSheetFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(shopSaleSheetFragment);
                    break;
                case "商品类别对账":
                    if (noOpenGrant1("F001", "当前登录账号没有查看商品类别对账权限！")) return;
                    CashierCheckFragment shopSaleClsSheetFragment = new CashierCheckFragment();
                    Bundle shopSaleClsSheetBundle = new Bundle();
                    shopSaleClsSheetBundle.putBoolean("IS_SHOP_SALE_CLS_SHEET",true);
                    shopSaleClsSheetFragment.setArguments(shopSaleClsSheetBundle);
                    shopSaleClsSheetFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(shopSaleClsSheetFragment);
                    break;
                // SaleQueryFrag is opened with IS_LEFT_MENU_IN_KEY false here, and with
                // IS_BRANCH_KEY "Y" for branch sales. Both use permission code F002.
                case "销售查询":
                    if (noOpenGrant1("F002", "当前登录账号没有查看销售查询权限！")) return;
                    SaleQueryFrag saleQueryFrag = new SaleQueryFrag();
                    Bundle saleQueryBundle = new Bundle();
                    saleQueryBundle.putBoolean("IS_LEFT_MENU_IN_KEY",false);
                    saleQueryFrag.setArguments(saleQueryBundle);
                    saleQueryFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(saleQueryFrag);
                    break;
                case "门店销售查询":
                    if (noOpenGrant1("F002", "当前登录账号没有查看销售查询权限！")) return;
                    SaleQueryFrag branchSaleQueryFrag = new SaleQueryFrag();
                    Bundle branchSaleQueryBundle = new Bundle();
                    branchSaleQueryBundle.putString("IS_BRANCH_KEY","Y");
                    branchSaleQueryFrag.setArguments(branchSaleQueryBundle);
                    branchSaleQueryFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(branchSaleQueryFrag);
                    break;
                // This row alone uses noOpenGrant with a member code (C005) instead of
                // noOpenGrant1.
                case "会员消费查询":
                    if(noOpenGrant("C005", "您没有消费查询权限"))return;
                    QueryMemberConsumeFrag queryMemberConsumeFrag=new QueryMemberConsumeFrag();
                    queryMemberConsumeFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(queryMemberConsumeFrag);
                    break;
                // Best and worst sellers use the same QuerySaleItemFrag, told apart by
                // IS_GOOD_SALE_KEY being true or false. Neither runs a permission check.
                case "商品畅销排行":
                    QuerySaleItemFrag goodSaleItemFrag = new QuerySaleItemFrag();
                    Bundle goodRankBundle = new Bundle();
                    goodRankBundle.putBoolean("IS_GOOD_SALE_KEY",true);
                    goodSaleItemFrag.setArguments(goodRankBundle);
                    goodSaleItemFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(goodSaleItemFrag);
                    break;
                case  "商品滞销排行":
                    QuerySaleItemFrag badSaleItemFrag = new QuerySaleItemFrag();
                    Bundle badRankBundle = new Bundle();
                    badRankBundle.putBoolean("IS_GOOD_SALE_KEY",false);
                    badSaleItemFrag.setArguments(badRankBundle);
                    badSaleItemFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(badSaleItemFrag);
                    break;

                case "要货单跟踪":
                    QueryYhTrackFrag queryYhTrackFrag = new QueryYhTrackFrag();
                    queryYhTrackFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(queryYhTrackFrag);
                    break;
                case  "门店毛利报表":
                    if (noOpenGrant1("F003", "当前登录账号没有查看门店毛利报表权限！")) return;
                    GrossProfiReportFrag grossProfiReportFrag = new GrossProfiReportFrag();
                    grossProfiReportFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(grossProfiReportFrag);
                    break;
                // Opens the paged branch stock list. Only the menu filter in initData limits
                // access; there is no permission check on the tap.
                case "门店库存查询":
                    BranchStockQueryFragment branchStockQueryFragment = new BranchStockQueryFragment();
                    branchStockQueryFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(branchStockQueryFragment);
                    break;
                case "营业员销售查询":
                    if (noOpenGrant1("F007", "当前登录账号没有营业员销售查询权限！")) return;
                    SaleManBusinessQueryFragment saleManBusinessQueryFragment = new SaleManBusinessQueryFragment();
                    saleManBusinessQueryFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(saleManBusinessQueryFragment);
                    break;
                case "品牌销售汇总":
                    // The newInstance argument selects the grouping: 1 for brand summary and 0 for
                    // category summary.
                    ClsBrandSaleSummaryFragment clsBrandSaleSummaryFragment = ClsBrandSaleSummaryFragment.newInstance(1);
                    clsBrandSaleSummaryFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(clsBrandSaleSummaryFragment);
                    break;
                case "大类销售汇总":
                    ClsBrandSaleSummaryFragment brandSaleSummaryFragment = ClsBrandSaleSummaryFragment.newInstance(0);
                    brandSaleSummaryFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(brandSaleSummaryFragment);
                    break;
                case "要货汇总查询":
                    if (noOpenGrant1("F008", "当前账号没有要货汇总报表打开权限！")) return;
                    // One YhSummaryFragment class serves five reports, selected by its argument: 0
                    // for requisition summary, 1 for purchase order summary, 2 for goods sales
                    // summary, 3 for negative stock and 4 for abnormal gross profit.
                    YhSummaryFragment clsYhSummaryFrag = YhSummaryFragment.newInstance(0);
                    // From this case on, mBaseFragmentListener itself is passed instead of
                    // getBaseActivity().
                    clsYhSummaryFrag.setBaseFragmentListener(mBaseFragmentListener);
                    mBaseFragmentListener.add(clsYhSummaryFrag);
                    break;
                case "采购订单汇总查询":
                    if (noOpenGrant1("F009", "当前账号没有采购订单汇总查询权限！")) return;
                    YhSummaryFragment cgSummaryFrag = YhSummaryFragment.newInstance(1);
                    cgSummaryFrag.setBaseFragmentListener(mBaseFragmentListener);
                    mBaseFragmentListener.add(cgSummaryFrag);
                    break;
                case "商品销售汇总":
                    if (noOpenGrant1("F013", "当前登录账号没有商品销售汇总查询权限！")) return;
                    YhSummaryFragment ghSummaryFrag = YhSummaryFragment.newInstance(2);
                    ghSummaryFrag.setBaseFragmentListener(mBaseFragmentListener);
                    mBaseFragmentListener.add(ghSummaryFrag);
                    break;
                // Negative stock and abnormal gross profit have no permission check here; only
                // isQueryDataReport in initData limits them.
                case "负库存查询":
                    YhSummaryFragment fshSummaryFrag = YhSummaryFragment.newInstance(3);
                    fshSummaryFrag.setBaseFragmentListener(mBaseFragmentListener);
                    mBaseFragmentListener.add(fshSummaryFrag);
                    break;

                case "异常毛利":
                    YhSummaryFragment abnormalSummaryFrag = YhSummaryFragment.newInstance(4);
                    abnormalSummaryFrag.setBaseFragmentListener(mBaseFragmentListener);
                    mBaseFragmentListener.add(abnormalSummaryFrag);
                    break;
                // No filter in initData and no permission check applies to this entry, so it
                // appears whenever the array contains it.
                case "应收账款汇总":
                    ActualMasterPaymentSummaryFragment actualMasterPaymentSummaryFragment = ActualMasterPaymentSummaryFragment.newInstance();
                    actualMasterPaymentSummaryFragment.setBaseFragmentListener(mBaseFragmentListener);
                    mBaseFragmentListener.add(actualMasterPaymentSummaryFragment);
                    break;
                case "商品销售流水":
                    GoodsFlowsQueryFragment goodsFlowsQueryFragment = GoodsFlowsQueryFragment.newInstance();
                    goodsFlowsQueryFragment.setBaseFragmentListener(mBaseFragmentListener);
                    mBaseFragmentListener.add(goodsFlowsQueryFragment);
                    break;
                case "导游销售汇总":
                    CiceroniQueryFragment ciceroniQueryFragment = CiceroniQueryFragment.newInstance();
                    ciceroniQueryFragment.setBaseFragmentListener(mBaseFragmentListener);
                    mBaseFragmentListener.add(ciceroniQueryFragment);
                    break;
            }
        }
    }
}
