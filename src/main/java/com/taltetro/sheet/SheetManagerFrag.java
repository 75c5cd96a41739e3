/*
 * Builds one menu screen of sheet types and opens the screen for whichever entry the user taps.
 * The TYPE_KEY argument picks the string-array menu and the adapter. Each entry is kept only if
 * its product feature switch is on and the operator holds its grant code. A tap runs the offline
 * rule and the grant check, then asks SheetCommonsModel whether that transaction code has error
 * sheet data. If it does, the create screen opens through newSheet; otherwise the sheet list
 * opens. The static checkOperGrant and newSheet share one numbering of sheet types, which
 * switchSheetType also produces from menu labels.
 */
package com.taltetro.sheet;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.taltetro.adapter.PdMenuAdapter;
import com.taltetro.adapter.SheetMenuAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.NavigationItem;
import com.taltetro.interfaces.BaseFragmentListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.BH.BHSheetCreateFrag;
import com.taltetro.sheet.BH.BHSheetFrag;
import com.taltetro.sheet.BasePriceAdjustment.BasePriceAdjustmentDetailFragment;
import com.taltetro.sheet.BasePriceAdjustment.BasePriceAdjustmentMasterFragment;
import com.taltetro.sheet.DB.DbSheetCreateFrag;
import com.taltetro.sheet.DI.DiSheetCreateFrag;
import com.taltetro.sheet.DI.DiSheetFrag;
import com.taltetro.sheet.DO.DoSheetCreateFrag;
import com.taltetro.sheet.DO.DoSheetFrag;
import com.taltetro.sheet.IO.IoSheetFrag;
import com.taltetro.sheet.IO.IoSheetOperaFrag;
import com.taltetro.sheet.IQ.IQSheetFrag;
import com.taltetro.sheet.IQ.IQSheetOperaFrag;
import com.taltetro.sheet.JO.JOSheetFrag;
import com.taltetro.sheet.JO.JOSheetOperaFrag;
import com.taltetro.sheet.KO.KOSheetOperaFrag;
import com.taltetro.sheet.MI.MiSheetCreateFrag;
import com.taltetro.sheet.MI.MiSheetFrag;
import com.taltetro.sheet.MO.MoSheetCreateFrag;
import com.taltetro.sheet.MO.MoSheetFrag;
import com.taltetro.sheet.PD.DCSheetFrag;
import com.taltetro.sheet.PI.PiSheetCreateFrag;
import com.taltetro.sheet.PI.PiSheetFrag;
import com.taltetro.sheet.PL.PlSheetFrag;
import com.taltetro.sheet.PL.PlSheetOperaFrag;
import com.taltetro.sheet.PO.PoSheetCreateFrag;
import com.taltetro.sheet.PO.PoSheetFrag;
import com.taltetro.sheet.PriceAdjustment.PriceAdjustmentDetailFragment;
import com.taltetro.sheet.PriceAdjustment.PriceAdjustmentMasterFragment;
import com.taltetro.sheet.RA.RASheetCreateBaseFrag;
import com.taltetro.sheet.RI.RiSheetCreateFrag;
import com.taltetro.sheet.RI.RiSheetFrag;
import com.taltetro.sheet.RO.ROSheetCreateFrag;
import com.taltetro.sheet.RO.ROSheetFrag;
import com.taltetro.sheet.SO.SoSheetCreateFrag;
import com.taltetro.sheet.SO.SoSheetFrag;
import com.taltetro.sheet.SS.SsSheetCreateFrag;
import com.taltetro.sheet.SS.SsSheetFrag;
import com.taltetro.sheet.TP.TPSheetFrag;
import com.taltetro.sheet.YH.YhSheetCreateFrag;
import com.taltetro.sheet.YH.YhSheetFrag;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.util.Constant;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Has four callbacks: the back button, list rows, SheetMenuAdapter's new-sheet button and
 * PdMenuAdapter's add button. Both adapter callbacks turn the label into a type number with
 * switchSheetType and hand it to newSheet.
 */
public class SheetManagerFrag extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, SheetMenuAdapter.OnSheetNewListener, PdMenuAdapter.PdMenuClickLisner {

    /* 传递过来的参数 */
    private int Type;
    /**
     * Type and TypeName come only from the arguments Bundle. With no Bundle, Type keeps its
     * default of 0, so the screen falls back to the sheet-manager menu and SheetMenuAdapter.
     */
    private String TypeName;

    private TextView mTitle;
    /**
     * After initialize exactly one of mSheetMenuAdapter and pdMenuAdapter is non-null, chosen by
     * whether Type is 0. initData later notifies the same one.
     */
    private SheetMenuAdapter mSheetMenuAdapter; //窗口菜单数据
    private PdMenuAdapter pdMenuAdapter;
    /**
     * This single list instance goes to whichever adapter is built through setDatas, and initData
     * then appends to it in place. onItemClick reads it by the tapped position, so its order must
     * match the rows the adapter shows. Separator rows (id -1, empty name) are part of it.
     */
    private List<NavigationItem> navigationItems = new ArrayList<>();   //item数据

    /**
     * The order of the three calls matters. initArgument must set Type before initialize chooses
     * an adapter, and initialize must create mTitle and the adapter before initData uses both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must provide ib_back, lv_menu and tv_title, which initialize looks up by id.
        View view = inflater.inflate(R.layout.fragment_info_query, container, false);

        initArgument(); //解析传递过来的参数
        initialize(view);
        initData();

        return view;
    }

    /**
     * 解析传递过来的参数
     */
    private void initArgument() {
        // Bundle.getInt returns 0 when TYPE_KEY is absent, which again selects the sheet-manager
        // menu. A missing TYPE_NAME leaves TypeName null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            Type = bundle.getInt("TYPE_KEY");
            TypeName = bundle.getString("TYPE_NAME");
        }
    }

    /**
     * 控件初始化
     */
    private void initialize(View view) {
        ImageButton mBack = (ImageButton) view.findViewById(R.id.ib_back);
        ListView mList = (ListView) view.findViewById(R.id.lv_menu);

        // One instance handles both listeners; onClick switches on the view id and onItemClick on
        // the row's name.
        mBack.setOnClickListener(this);
        mList.setOnItemClickListener(this);
        // Type 0 uses SheetMenuAdapter, which takes this fragment as its OnSheetNewListener in the
        // constructor. Any other Type uses PdMenuAdapter with its listener set afterwards and list
        // dividers removed.
        if (Type == 0) {
            mSheetMenuAdapter = new SheetMenuAdapter(getContext(), this);
            mSheetMenuAdapter.setDatas(navigationItems);
            mList.setAdapter(mSheetMenuAdapter);
        } else {
            mList.setDivider(null);
            pdMenuAdapter = new PdMenuAdapter(getContext());
            pdMenuAdapter.setDatas(navigationItems);
            pdMenuAdapter.setPdMenuClickLisner(this);
            mList.setAdapter(pdMenuAdapter);
        }

        mTitle = (TextView) view.findViewById(R.id.tv_title);
    }

    //加载菜单数据
    private void initData() {

        // When TypeName is null, TextView.setText shows empty text.
        mTitle.setText(TypeName);

        // Starts as an empty array, so a Type other than 0 to 3 skips the loop. The adapter is
        // still notified of an empty list.
        String[] menus = new String[]{};
        if (Type == 0) {              //单据管理

            menus = getActivity().getResources().getStringArray(R.array.sheet_manager_fragment_menu);
        } else if (Type == 1) {        //批发管理

            menus = getActivity().getResources().getStringArray(R.array.wholesale_manager_fragment_menu);
        } else if (Type == 2) {        //配送管理

            menus = getActivity().getResources().getStringArray(R.array.distribution_manager_fragment_menu);
        } else if (Type == 3) {        //采购管理

            menus = getActivity().getResources().getStringArray(R.array.purchase_manager_fragment_menu);
        }

        // isGroupName is true while the last thing added was a separator, or at the start after an
        // empty string. This collapses runs of empty strings into one separator with id -1. A
        // hidden entry does not reset the flag. Example: menus {"", "A", "", "", "B"} with A
        // hidden gives a separator for the first "", skips A, skips both later empty strings
        // because the flag is still true, then adds B. The result is one separator and B.
        boolean isGroupName = false;
        for (int i = 0; i < menus.length; i++) {

            //权限控制
            boolean isHasPermiss = true;
            if (TextUtils.isEmpty(menus[i])) {
                if (!isGroupName) {
                    navigationItems.add(new NavigationItem(-1, "", 0));
                }
                isGroupName = true;
                continue;
            }
            // For product codes 27 or 33, any menu name for which DbDao returns a row under the
            // current ApplicationContext.Trade_type is hidden, whatever its grant.
            if ((ProductFunction.isProduct("27")
                    || ProductFunction.isProduct("33"))
                    && DbDao.queryBranchType_Not_GransByMenuId(menus[i], ApplicationContext.Trade_type) != null) {
                isHasPermiss = false;
            }

            // The label checks all follow one pattern. A sheet is hidden when its ProductFunction
            // switch is off or checkOperGrant fails for its type number. These are the same
            // numbers that switchSheetType returns and newSheet handles. Labels that none of these
            // checks name stay visible.
            if (menus[i].equalsIgnoreCase("要货单")
                    && (!ProductFunction.isSheetYHEnable() || !checkOperGrant(1))) {//要货
                isHasPermiss = false;
            }
            if (menus[i].equalsIgnoreCase("配送入库")
                    && (!ProductFunction.isSheetMIEnable() || !checkOperGrant(2))) {//配送入库
                isHasPermiss = false;
            }
            if (menus[i].equalsIgnoreCase("配送出库")
                    && (!ProductFunction.isSheetMOEnable() || !checkOperGrant(3))) {//配送出库
                isHasPermiss = false;
            }
            if (menus[i].equalsIgnoreCase("批发订单")
                    && (!ProductFunction.isSheetSSEnable() || !checkOperGrant(4))) {//批发订单
                isHasPermiss = false;
            }
            if (menus[i].equalsIgnoreCase("批发出库单")
                    && (!ProductFunction.isSheetSOEnable() || !checkOperGrant(5))) {//批发出库单
                isHasPermiss = false;
            }
            if (menus[i].equalsIgnoreCase("批发退货单")
                    && (!ProductFunction.isSheetRIEnable() || !checkOperGrant(6))) {//批发退货单
                isHasPermiss = false;
            }
            if (menus[i].equalsIgnoreCase("采购订单")
                    && (!ProductFunction.isSheetPOEnable() || !checkOperGrant(7))) {//采购订单
                isHasPermiss = false;
            }
            if (menus[i].equalsIgnoreCase("采购入库单")
                    && (!ProductFunction.isSheetPIEnable() || !checkOperGrant(8))) {//采购入库单
                isHasPermiss = false;
            }
            if (menus[i].equalsIgnoreCase("转仓单")
                    && (!ProductFunction.isSheetIoEnable() || !checkOperGrant(10))) {//门店转仓
                isHasPermiss = false;
            }
            if (menus[i].equalsIgnoreCase("商品调价单")
                    && (!ProductFunction.isPriceAdjustmentBillEnable() || !checkOperGrant(9))) {//商品调价单
                isHasPermiss = false;
            }
            // 调批发价单 is filtered here by its feature switch alone. Its grant code G004 is checked
            // only when it is tapped or created.
            if (menus[i].equalsIgnoreCase("调批发价单") //调批发价单
                    && (!ProductFunction.isBasePriceAdjustmentBillEnable())) {
                isHasPermiss = false;
            }
            if (menus[i].equalsIgnoreCase("价签单")   //价签
                    && (!ProductFunction.isSheetPLEnable() || !checkOperGrant(11))) {
                isHasPermiss = false;
            }
            if (menus[i].equalsIgnoreCase("报损单")   //报损
                    && (!ProductFunction.isSheetJOEnable() || !checkOperGrant(12))) {
                isHasPermiss = false;
            }
            if (menus[i].equalsIgnoreCase("采购退货单")  //采购退货
                    && (!ProductFunction.isSheetROEnable() || !checkOperGrant(13))) {
                isHasPermiss = false;
            }
            if (menus[i].equalsIgnoreCase("转仓确认单")  //转仓确认
                    && (!ProductFunction.isSheetIQEnable() || !checkOperGrant(16))) {
                isHasPermiss = false;
            }
            if (menus[i].equalsIgnoreCase("采购补货单")  //采购补货
                    && (!ProductFunction.isSheetBHEnable() || !checkOperGrant(17))) {
                isHasPermiss = false;
            }
            // 退货申请单 is filtered with type 18, for which checkOperGrant has no case.
            if (menus[i].equalsIgnoreCase("退货申请单")  //配送退货申请单
                    && (!ProductFunction.isSheetRAEnable() || !checkOperGrant(18))) {
                isHasPermiss = false;
            }
            if (menus[i].equalsIgnoreCase("调拨入库")  //调拨入库单
                    && (!ProductFunction.isSheetDIEnable() || !checkOperGrant(25))) {
                isHasPermiss = false;
            }
            if (menus[i].equalsIgnoreCase("调拨出库")  //调拨出库
                    && (!ProductFunction.isSheetDOEnable() || !checkOperGrant(26))) {
                isHasPermiss = false;
            }

            // Kept entries get i, the index in the string array, as their id. That index is not
            // the position in navigationItems, since separators and hidden entries shift
            // positions. Example: {"要货单", "", "批发订单"} with all permitted gives ids 0, -1, 2 at
            // positions 0, 1, 2.
            if (isHasPermiss) {
                // Only the PdMenuAdapter menus get icons, looked up by label in getSheetMenuLog.
                // The sheet-manager menu always passes 0 as its icon resource.
                if (Type != 0) {
                    int logRes = getSheetMenuLog(menus[i]);

                    navigationItems.add(new NavigationItem(i, menus[i], logRes));
                } else {
                    navigationItems.add(new NavigationItem(i, menus[i], 0));
                }

                // A real entry was added, so the next empty string may insert a separator again.
                isGroupName = false;
            }
        }

        // The adapter is notified once, after the whole list is built.
        if (Type == 0) {
            mSheetMenuAdapter.notifyDataSetChanged();
        } else {
            pdMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击按钮
     */
    @Override
    public synchronized void onClick(View view) {
        // Only the back button is handled. It requires the host activity to be MainPageActivity,
        // because the cast is unchecked, and it hands control back through attachMainPageFragment.
        switch (view.getId()) {
            case R.id.ib_back:
                ((MainPageActivity) getActivity()).attachMainPageFragment();
                break;
        }
    }

    /**
     * 菜单点击处理
     */
    @Override
    public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Guards the get below when nothing was added. A tap on a separator row reaches the name
        // switch with an empty name, which matches no case.
        if (navigationItems == null || navigationItems.size() <= 0)
            return;

        //离线模式下仅允许价签单和标签临时改价

        String name = navigationItems.get(position).getName();
        // In an offline login only 价签单 and 标签临时改价 fall through to the normal switch. Any other
        // name, including the empty name of a separator, shows the offline dialog and returns.
        if (ApplicationContext.isOfflineLogin)
            switch (name) {
                case "价签单":
                case "标签临时改价":

                    break;
                default:
                    Utils.showMessageDialog(getActivity(), "温馨提示", "离线模式下此功能不能使用");
                    return;
            }
        // Most cases follow three steps. If the grant is missing, show an alert and stop. If
        // SheetCommonsModel reports error sheet data for the transaction code, open the create
        // screen through newSheet. Otherwise open the list fragment. Every opened fragment is
        // given the listener's base activity before being passed to add.
        switch (name) {
            case "要货单":
                if (!checkOperGrant(1)) {
                    alertShow("当前账号没有打开要货单的权限！");
                    return;
                }
                // Example: tapping 要货单 with grant E001 and leftover YH error data calls
                // newSheet(1). newSheet checks E001 again and opens YhSheetCreateFrag instead of
                // YhSheetFrag.
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), "YH")) {
                    newSheet(1);
                } else {//单据信息

                    YhSheetFrag yhSheetFrag = new YhSheetFrag();
                    yhSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(yhSheetFrag);
                }
                break;
            case "配送入库":
                if (!checkOperGrant(2)) {
                    alertShow("当前账号没有打开配送入库的权限！");
                    return;
                }
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), "MI")) {
                    newSheet(2);
                } else {//单据信息

                    MiSheetFrag miSheetFrag = new MiSheetFrag();
                    miSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(miSheetFrag);
                }
                break;
            case "配送出库":
                if (!checkOperGrant(3)) {
                    alertShow("当前账号没有打开配送出库的权限！");
                    return;
                }
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), "MO")) {
                    newSheet(3);
                } else {

                    MoSheetFrag moSheetFrag = new MoSheetFrag();
                    moSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(moSheetFrag);
                }
                break;
            case "调拨入库":
                if (!checkOperGrant(25)) {
                    alertShow("当前账号没有打开调拨入库的权限！");
                    return;
                }
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), "DI")) {
                    newSheet(25);
                } else {

                    DiSheetFrag diSheetFrag = new DiSheetFrag();
                    diSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(diSheetFrag);
                }
                break;
            case "调拨出库":
                if (!checkOperGrant(26)) {
                    alertShow("当前账号没有打开调拨出库的权限！");
                    return;
                }
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), "DO")) {
                    newSheet(26);
                } else {

                    DoSheetFrag doSheetFrag = new DoSheetFrag();
                    doSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(doSheetFrag);
                }
                break;
            case "批发订单":
                if (!checkOperGrant(4)) {
                    alertShow("当前账号没有打开批发订单的权限！");
                    return;
                }
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), "SS")) {
                    newSheet(4);
                } else {

                    SsSheetFrag ssSheetFrag = new SsSheetFrag();
                    ssSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(ssSheetFrag);
                }
                break;
            case "批发出库单":
                if (!checkOperGrant(5)) {
                    alertShow("当前账号没有打开批发出库单的权限！");
                    return;
                }
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), "SO")) {
                    newSheet(5);
                } else {

                    SoSheetFrag soSheetFrag = new SoSheetFrag();
                    soSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(soSheetFrag);
                }
                break;
            case "批发退货单":
                if (!checkOperGrant(6)) {
                    alertShow("当前账号没有打开批发退货单的权限！");
                    return;
                }
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), "RI")) {
                    newSheet(6);
                } else {

                    RiSheetFrag riSheetFrag = new RiSheetFrag();
                    riSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(riSheetFrag);
                }
                break;
            case "采购退货单":
                if (!checkOperGrant(13)) {
                    alertShow("当前账号没有打开采购退货单的权限！");
                    return;
                }
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), "RO")) {
                    newSheet(13);
                } else {

                    ROSheetFrag roSheetFrag = new ROSheetFrag();
                    roSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(roSheetFrag);
                }
                break;
            case "采购订单":
                if (!checkOperGrant(7)) {
                    alertShow("当前账号没有打开采购订单的权限！");
                    return;
                }
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), "PO")) {
                    newSheet(7);
                } else {

                    PoSheetFrag poSheetFrag = new PoSheetFrag();
                    poSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(poSheetFrag);
                }
                break;
            case "采购入库单":
                if (!checkOperGrant(8)) {
                    alertShow("当前账号没有打开采购入库单的权限！");
                    return;
                }
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), "PI")) {
                    newSheet(8);
                } else {

                    PiSheetFrag piSheetFrag = new PiSheetFrag();
                    piSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(piSheetFrag);
                }
                break;
            case "商品调价单":
                if (!checkOperGrant(9)) {
                    alertShow("当前账号没有打开商品调价单的权限。");
                    return;
                }
                // 商品调价单 has no error-data check. Once its grant passes it always opens the master
                // list fragment.
                PriceAdjustmentMasterFragment priceAdjustmentMasterFragment = new PriceAdjustmentMasterFragment();
                priceAdjustmentMasterFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(priceAdjustmentMasterFragment);
                break;
            case "调批发价单":
                // The grant code G004 here is the same code newSheet checks directly for type 21.
                if (noOpenGrant("G004", "当前账号没有打开调批发价单的权限。")) return;
                BasePriceAdjustmentMasterFragment basePriceAdjustmentMasterFragment = new BasePriceAdjustmentMasterFragment();
                basePriceAdjustmentMasterFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(basePriceAdjustmentMasterFragment);
                break;
            case "转仓单":
                if (!checkOperGrant(10)) {
                    alertShow("当前账号没有打开转仓单的权限！");
                    return;
                }
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), "IO")) {
                    newSheet(10);
                } else {

                    // The list fragments for IO, IQ, PL, TP and JO get their sheet type and
                    // transaction code as arguments. The numbers match those passed to newSheet in
                    // the same branch.
                    Bundle bunde = new Bundle();
                    bunde.putInt("SHEET_TYPE_KEY", 10);
                    bunde.putString("TRAN_NO_KEY", "IO");

                    IoSheetFrag ioSheetFrag = new IoSheetFrag();
                    ioSheetFrag.setArguments(bunde);
                    ioSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(ioSheetFrag);
                }
                break;
            case "转仓确认单":
                if (!checkOperGrant(16)) {
                    alertShow("当前账号没有打开转仓确认单的权限！");
                    return;
                }
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), "IQ")) {
                    newSheet(16);
                } else {

                    Bundle bd = new Bundle();
                    bd.putInt("SHEET_TYPE_KEY", 16);
                    bd.putString("TRAN_NO_KEY", "IQ");

                    IQSheetFrag sheetFrag = new IQSheetFrag();
                    sheetFrag.setArguments(bd);
                    sheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(sheetFrag);
                }
                break;
            case "退货申请单":
                // This entry has no grant check in this switch. Without error data it opens
                // RASheetCreateBaseFrag directly.
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), "RA")) {
                    newSheet(18);
                } else {

                    RASheetCreateBaseFrag raSheetFrag = new RASheetCreateBaseFrag();
                    raSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(raSheetFrag);
                }
                break;
            case "采购补货单":
                if (!checkOperGrant(17)) {
                    alertShow("当前账号没有打开采购补货单的权限！");
                    return;
                }
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), "BH")) {
                    newSheet(17);
                } else {

                    BHSheetFrag sheetFrag = new BHSheetFrag();
                    sheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(sheetFrag);
                }
                break;
            case "价签单":
                if (!checkOperGrant(11)) {
                    alertShow("当前账号没有打开价签单的权限！");
                    return;
                }
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), "PL")) {
                    newSheet(11);
                } else {
                    Bundle bd = new Bundle();
                    bd.putInt("SHEET_TYPE_KEY", 11);
                    bd.putString("TRAN_NO_KEY", "PL");
                    // The list fragment is told not to use offline data, even though this branch
                    // is also reachable in an offline login.
                    bd.putBoolean("IS_USE_OFFLINE_DATA_KEY", false);

                    PlSheetFrag plSheetFrag = new PlSheetFrag();
                    plSheetFrag.setArguments(bd);
                    plSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(plSheetFrag);
                }
                break;
            case "标签临时改价":
                // Type 24 resolves to grant A002 in checkOperGrant, the same code as 价签单's type
                // 11.
                if (!checkOperGrant(24)) {
                    alertShow("当前账号没有打开标签临时改价单的权限！");
                    return;
                }
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(this.getActivity(), "TP")) {
                    newSheet(24);
                } else {
                    Bundle bd = new Bundle();
                    bd.putInt("SHEET_TYPE_KEY", 24);
                    bd.putString("TRAN_NO_KEY", "TP");
                    //不使用离线数据
                    bd.putBoolean("IS_USE_OFFLINE_DATA_KEY", false);

                    TPSheetFrag frag = new TPSheetFrag();
                    frag.setArguments(bd);
                    frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(frag);
                }
                break;
            case "报损单":
                if (!checkOperGrant(12)) {
                    alertShow("当前账号没有打开报损单的权限！");
                    return;
                }
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), "JO")) {
                    newSheet(12);
                } else {
                    Bundle data = new Bundle();
                    data.putInt("SHEET_TYPE_KEY", 12);
                    data.putString("TRAN_NO_KEY", "JO");

                    JOSheetFrag joSheetFrag = new JOSheetFrag();
                    joSheetFrag.setArguments(data);
                    joSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(joSheetFrag);
                }
                break;
        }
    }

    /**
     * Maps a sheet-type number to a menu grant code and asks Utils.hasMenuGrant with a second
     * argument of 1. It is static so newSheet can use it without an instance. Types 11 and 24
     * share A002. Type 29 needs no grant, and any number not listed (such as 18 or 21) returns
     * false.
     */
    public static boolean checkOperGrant(int sheetType) {
        switch (sheetType) {
            case 1:            //要货
                return Utils.hasMenuGrant("E001", 1);//读取权限代码
            case 2:            //配送入库
                return Utils.hasMenuGrant("E002", 1);
            case 3:            //配送出库
                return Utils.hasMenuGrant("E003", 1);
            case 25:           //调拨入库

                return Utils.hasMenuGrant("E006", 1);
            case 26:           //调拨出库

                return Utils.hasMenuGrant("E007", 1);
            case 4:            //批发订单
                return Utils.hasMenuGrant("G001", 1);
            case 5:            //批发出库
                return Utils.hasMenuGrant("G002", 1);
            case 6:            //批发退货
                return Utils.hasMenuGrant("G003", 1);
            case 7:            //采购订单
                return Utils.hasMenuGrant("B001", 1);
            case 8:            //采购入库
                return Utils.hasMenuGrant("B002", 1);
            case 9:            //商品调价
                return Utils.hasMenuGrant("A001", 1);
            case 13:           //采购退货
                return Utils.hasMenuGrant("B003", 1);
            case 11:           //价签
                return Utils.hasMenuGrant("A002", 1);
            case 10:           //门店转仓
                return Utils.hasMenuGrant("D007", 1);
            case 16:           //转仓确认
                return Utils.hasMenuGrant("E004", 1);
            case 12:           //报损
                return Utils.hasMenuGrant("D009", 1);
            case 24:           //标签临时调价
                return Utils.hasMenuGrant("A002", 1);
            case 17:           //采购补货
                return Utils.hasMenuGrant("B004", 1);
            case 23:           //调拨申请
                return Utils.hasMenuGrant("E005", 1);
            case 27:           //领用
                return Utils.hasMenuGrant("D011", 1);
            // Type 29 always passes, so newSheet's grant alert for it never shows.
            case 29:           //日清商品盘点
                return true;
        }
        // Numbers with no case are treated as not permitted, which hides those entries in
        // initData.
        return false;
    }

    /**
     * Called by SheetMenuAdapter. A label that switchSheetType does not know becomes 0, and
     * newSheet then does nothing.
     */
    @Override
    public void OnSheetNew(String name) {
        newSheet(switchSheetType(name));
    }

    /**
     * Called by PdMenuAdapter; it resolves the label the same way OnSheetNew does.
     */
    @Override
    public void onAdd(String name) {
        newSheet(switchSheetType(name));
    }

    /**
     * Instance overload that supplies this fragment's listener and host activity to the static
     * method.
     */
    public void newSheet(int type) {
        newSheet(type, mBaseFragmentListener, getActivity());
    }

    /**
     * Opens the create screen for a sheet-type number through any listener, so callers outside
     * this class can reuse it. Every case first checks a grant and shows an AlertDialogUtils
     * message and returns if it is missing. A type with no case, such as 0 or 18, opens nothing
     * and shows nothing.
     */
    public static void newSheet(int type, BaseFragmentListener listener, Activity activity) {
        switch (type) {
            case 1:            //要货
                if (!checkOperGrant(type)) {
                    AlertDialogUtils.show(activity, "当前账号没有打开要货单的权限！");
                    return;
                }
                YhSheetCreateFrag yh = new YhSheetCreateFrag();
                yh.setBaseFragmentListener(listener.getBaseActivity());
                listener.add(yh);
                break;
            case 2:            //配送入库
                if (!checkOperGrant(type)) {
                    AlertDialogUtils.show(activity, "当前账号没有打开配送入库的权限！");
                    return;
                }
                MiSheetCreateFrag mi = new MiSheetCreateFrag();
                mi.setBaseFragmentListener(listener.getBaseActivity());
                listener.add(mi);
                break;
            case 3:            //配送出库
                if (!checkOperGrant(type)) {
                    AlertDialogUtils.show(activity, "当前账号没有打开配送出库的权限！");
                    return;
                }
                MoSheetCreateFrag mo = new MoSheetCreateFrag();
                mo.setBaseFragmentListener(listener.getBaseActivity());
                listener.add(mo);
                break;
            case 4:            //批发订单
                if (!checkOperGrant(type)) {
                    AlertDialogUtils.show(activity, "当前账号没有打开批发订单的权限！");
                    return;
                }
                SsSheetCreateFrag ss = new SsSheetCreateFrag();
                ss.setBaseFragmentListener(listener.getBaseActivity());
                listener.add(ss);
                break;
            case 5:            //批发出库
                if (!checkOperGrant(type)) {
                    AlertDialogUtils.show(activity, "当前账号没有打开批发出库单的权限！");
                    return;
                }
                SoSheetCreateFrag so = new SoSheetCreateFrag();
                so.setBaseFragmentListener(listener.getBaseActivity());
                listener.add(so);
                break;
            case 6:            //批发退货单
                if (!checkOperGrant(type)) {
                    AlertDialogUtils.show(activity, "当前账号没有打开批发退货单的权限！");
                    return;
                }
                RiSheetCreateFrag ri = new RiSheetCreateFrag();
                ri.setBaseFragmentListener(listener.getBaseActivity());
                listener.add(ri);
                break;
            case 7:            //采购订单
                if (!checkOperGrant(type)) {
                    AlertDialogUtils.show(activity, "当前账号没有打开采购订单的权限！");
                    return;
                }
                PoSheetCreateFrag po = new PoSheetCreateFrag();
                po.setBaseFragmentListener(listener.getBaseActivity());
                listener.add(po);
                break;
            case 8:            //采购入库
                if (!checkOperGrant(type)) {
                    AlertDialogUtils.show(activity, "当前账号没有打开采购入库单的权限！");
                    return;
                }
                PiSheetCreateFrag pi = new PiSheetCreateFrag();
                pi.setBaseFragmentListener(listener.getBaseActivity());
                listener.add(pi);
                break;
            case 21:           //调批发价单
                // checkOperGrant has no case 21, so this branch checks G004 directly.
                if (!Utils.hasMenuGrant("G004", 1)) {
                    AlertDialogUtils.show(activity, "当前账号没有打开调批发价单的权限。");
                    return;
                }
                BasePriceAdjustmentDetailFragment basePriceAdjustmentDetailFragment = BasePriceAdjustmentDetailFragment.newInstance(null, null);
                basePriceAdjustmentDetailFragment.setBaseFragmentListener(listener.getBaseActivity());
                listener.add(basePriceAdjustmentDetailFragment);
                break;
            case 9:            //商品调价单
                if (!checkOperGrant(9)) {
                    AlertDialogUtils.show(activity, "当前账号没有打开商品调价单的权限。");
                    return;
                }
                PriceAdjustmentDetailFragment priceAdjustmentDetailFragment = PriceAdjustmentDetailFragment.newInstance(null, null);
                priceAdjustmentDetailFragment.setBaseFragmentListener(listener.getBaseActivity());
                listener.add(priceAdjustmentDetailFragment);
                break;
            case 13:           //采购退货
                if (!checkOperGrant(type)) {
                    AlertDialogUtils.show(activity, "当前账号没有打开采购退货单的权限！");
                    return;
                }
                ROSheetCreateFrag ro = new ROSheetCreateFrag();
                ro.setBaseFragmentListener(listener.getBaseActivity());
                listener.add(ro);
                break;

            case 17:           //采购补货
                if (!checkOperGrant(17)) {
                    AlertDialogUtils.show(activity, "当前账号没有打开采购补货单的权限！");
                    return;
                }
                BHSheetCreateFrag frag = new BHSheetCreateFrag();
                frag.setBaseFragmentListener(listener.getBaseActivity());
                listener.add(frag);
                break;
            case 10:           //门店转仓
                if (!checkOperGrant(type)) {
                    AlertDialogUtils.show(activity, "当前账号没有打开转仓单的权限！");
                    return;
                }
                Bundle bd = new Bundle();
                // The IO, IQ, PL, JO and KO create fragments are configured by arguments:
                // OPERATION_TYPE_CREATE, a sheet type and a transaction code. The other create
                // fragments take none.
                bd.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_CREATE);
                bd.putInt("SHEET_TYPE_KEY", type);
                bd.putString("TRAN_NO_KEY", "IO");

                IoSheetOperaFrag ho = new IoSheetOperaFrag();
                ho.setArguments(bd);
                ho.setBaseFragmentListener(listener.getBaseActivity());
                listener.add(ho);
                break;
            case 16:           //转仓确认
                if (!checkOperGrant(type)) {
                    AlertDialogUtils.show(activity, "当前账号没有打开转仓确认单的权限！");
                    return;
                }
                Bundle bd1 = new Bundle();
                bd1.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_CREATE);
                bd1.putInt("SHEET_TYPE_KEY", type);
                bd1.putString("TRAN_NO_KEY", "IQ");

                IQSheetOperaFrag hq = new IQSheetOperaFrag();
                hq.setArguments(bd1);
                hq.setBaseFragmentListener(listener.getBaseActivity());
                listener.add(hq);
                break;
            case 11:           //价签
                if (!checkOperGrant(type)) {
                    AlertDialogUtils.show(activity, "当前账号没有打开价签单的权限！");
                    return;
                }
                Bundle bunGrant = new Bundle();
                bunGrant.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_CREATE);
                bunGrant.putInt("SHEET_TYPE_KEY", type);
                bunGrant.putString("TRAN_NO_KEY", "PL");
                // As in the list branch for 价签单, the create fragment is told not to use offline
                // data.
                bunGrant.putBoolean("IS_USE_OFFLINE_DATA_KEY", false);

                PlSheetOperaFrag hp = new PlSheetOperaFrag();
                hp.setArguments(bunGrant);
                hp.setBaseFragmentListener(listener.getBaseActivity());
                listener.add(hp);
                break;
            case 12:           //报损
                if (!checkOperGrant(type)) {
                    AlertDialogUtils.show(activity, "当前账号没有打开报损单的权限！");
                    return;
                }
                Bundle jobd = new Bundle();
                jobd.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_CREATE);
                jobd.putInt("SHEET_TYPE_KEY", type);
                jobd.putString("TRAN_NO_KEY", "JO");

                JOSheetOperaFrag ja = new JOSheetOperaFrag();
                ja.setArguments(jobd);
                ja.setBaseFragmentListener(listener.getBaseActivity());
                listener.add(ja);
                break;
            case 27:           //领用单
                // Type 27 checks grant D011. The fragment, however, is given sheet type 12 and
                // transaction code JO, the same values as the 报损单 branch.
                if (!checkOperGrant(27)) {
                    AlertDialogUtils.show(activity, "当前账号没有打开领用单的权限！");
                    return;
                }
                Bundle kobd = new Bundle();
                kobd.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_CREATE);
                kobd.putInt("SHEET_TYPE_KEY", 12);
                kobd.putString("TRAN_NO_KEY", "JO");

                KOSheetOperaFrag koSheetOperaFrag = new KOSheetOperaFrag();
                koSheetOperaFrag.setArguments(kobd);
                koSheetOperaFrag.setBaseFragmentListener(listener.getBaseActivity());
                listener.add(koSheetOperaFrag);
                break;
            case 23:           //调拨申请单
                if (!checkOperGrant(23)) {
                    AlertDialogUtils.show(activity, "当前账号没有打开要调拨申请单的权限！");
                    return;
                }
                DbSheetCreateFrag dbFrag = new DbSheetCreateFrag();
                dbFrag.setBaseFragmentListener(listener.getBaseActivity());
                listener.add(dbFrag);
                break;
            case 29:           //日清商品盘点单
                // checkOperGrant(29) always returns true, so this branch always opens DCSheetFrag.
                if (!checkOperGrant(29)) {
                    AlertDialogUtils.show(activity, "当前账号没有打开日清商品盘点单的权限！");
                    return;
                }
                DCSheetFrag hdc = new DCSheetFrag();
                hdc.setBaseFragmentListener(listener.getBaseActivity());
                listener.add(hdc);
                break;
            case 25:           //调拨入库
                if (!checkOperGrant(25)) {
                    AlertDialogUtils.show(activity, "当前账号没有打开调拨入库的权限！");
                    return;
                }
                DiSheetCreateFrag hdi = new DiSheetCreateFrag();
                hdi.setBaseFragmentListener(listener.getBaseActivity());
                listener.add(hdi);
                break;
            case 26:           //调拨出库
                if (!checkOperGrant(26)) {
                    AlertDialogUtils.show(activity, "当前账号没有打开调拨出库的权限！");
                    return;
                }
                DoSheetCreateFrag hdo = new DoSheetCreateFrag();
                hdo.setBaseFragmentListener(listener.getBaseActivity());
                listener.add(hdo);
                break;
        }
    }


    /**
     * 根据单据名称取得单据类型
     */
    public int switchSheetType(String type) {
        // Produces the type numbers that newSheet and checkOperGrant use. For example, "调批发价单"
        // gives 21, which newSheet handles with G004. Labels not listed, such as 转仓确认单 or 退货申请单,
        // give 0. A null label throws NullPointerException, because a switch on a String calls
        // hashCode.
        switch (type) {
            case "要货单":
                return 1;
            case "配送入库":
                return 2;
            case "配送出库":
                return 3;
            case "调拨入库":
                return 25;
            case "调拨出库":
                return 26;
            case "批发订单":
                return 4;
            case "批发出库单":
                return 5;
            case "批发退货单":
                return 6;
            case "采购订单":
                return 7;
            case "采购入库单":
                return 8;
            case "转仓单":
                return 10;
            case "商品调价单":
                return 9;
            case "调批发价单":
                return 21;
            case "价签单":
                return 11;
            case "报损单":
                return 12;
            case "领用单":
                return 27;
            case "采购退货单":
                return 13;
            case "采购补货单":
                return 17;
        }
        return 0;
    }

    /**
     * Returns a mipmap icon for nine labels. 批发退货单 and 采购退货单 share log_ri, and every other label
     * gets 0. initData calls it only for menus other than Type 0.
     */
    public int getSheetMenuLog(String sheetName) {
        int logRes = 0;
        switch (sheetName) {
            case "要货单":
                logRes = R.mipmap.log_yh;
                break;
            case "配送入库":
                logRes = R.mipmap.log_mi;
                break;
            case "配送出库":
                logRes = R.mipmap.log_mo;
                break;
            case "批发订单":
                logRes = R.mipmap.log_ss;
                break;
            case "批发出库单":
                logRes = R.mipmap.log_so;
                break;
            case "批发退货单":
                logRes = R.mipmap.log_ri;
                break;
            case "采购退货单":
                logRes = R.mipmap.log_ri;
                break;
            case "采购订单":
                logRes = R.mipmap.log_po;
                break;
            case "采购入库单":
                logRes = R.mipmap.log_pi;
                break;
        }
        return logRes;
    }
}
