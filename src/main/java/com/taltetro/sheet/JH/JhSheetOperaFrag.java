/*
 * Edits one picking sheet that is kept in local DbDao tables under the key transNo plus
 * allocateWay. detailList mirrors the stored detail rows and feeds the list adapter. onCreateView
 * binds views, reads arguments, sets the title, then seeds or restores the cached sheet and shows
 * it; that order matters because the cache key and the adapter must exist before the cache is
 * read. Scans, manual item-number search and row taps find a detail row and then highlight it,
 * open a row editor or add one to its quantity; these edits and memo changes are written back and
 * mark the master MODIFIED. Save, approve, delete and refresh post to the server and, on success,
 * write the reply into the cached rows, while the master's rowStatus decides whether leaving or
 * starting a new sheet first asks to save.
 */
package com.taltetro.sheet.JH;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.SheetSaveRequest;
import com.taltetro.frags.wechatBill.SearchBillDialogFragment;
import com.taltetro.interfaces.OnInstroduceSheetListener;
import com.taltetro.interfaces.OnSheetGoodsModifyListener;
import com.taltetro.interfaces.OnWmSheetGoodsModifyListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.printer.PrintFun;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.sheet.SheetCommons;
import com.taltetro.sheet.adapter.JhSheetDetailAdapter;
import com.taltetro.sheet.bean.SelectJhSheetSingleResponse;
import com.taltetro.sheet.bean.t_jh_sheet_detail;
import com.taltetro.sheet.bean.t_jh_sheet_master;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.GuidUtil;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.ActionDialog;
import com.taltetro.view.BaseActivity;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.SwipeMenuListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides its own buttons, it receives row-editor callbacks (OnSheetGoodsModifed,
 * OnSheetGoodsDelete), the introduce-sheet callback OnInstroduceComplete and scanner input through
 * scannerResult.
 */
public class JhSheetOperaFrag extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnWmSheetGoodsModifyListener, OnInstroduceSheetListener
{
    private final String TAG = JhSheetOperaFrag.class.getSimpleName();

    private Activity mContext;//Activity 上下文
    private TextView mIbBack;//返回
    private ImageView mTvRefresh;//刷新
    private TextView mTvSheetNo;//单号
    private TextView mTvDbranch;//配送地
    private LinearLayout mLayoutSendBranch;

    private Button mBtnScanGoods;//扫描
    private SwipeMenuListView mLvSheetGoods;//商品List列表
    private TextView mTvQty;//合计数量

    private Button mBtnSave;//保存
    private Button mBtnAudit;//审核

    private LinearLayout mLayoutTotal;
    private LinearLayout mLayoutAction;

    /**
     * In-memory copy of the cached detail rows. refreshData and OnSheetGoodsModifed replace it
     * with the list DbDao returns, so each reassignment is followed by setDatas on the adapter,
     * while the empty case clears whichever list the adapter already holds.
     */
    private List<t_jh_sheet_detail> detailList = new ArrayList<>();
    private JhSheetDetailAdapter mJhSheetDetailAdapter;

    /**
     * Passed to every URLSession post and to the barcode lookup so their callbacks are delivered
     * through it; onDestroyView sets it to null.
     */
    private Handler mHandler = new Handler();
    private ImageButton theMemoImageView;
    /**
     * Read from SHEET_TYPE_KEY and forwarded to the row editor, the introduce screen and the save
     * request.
     */
    public int sheetType;//单据类型
    /**
     * Together with allocateWay forms the key of every DbDao read and write of this sheet, and is
     * sent as TransNo when refreshing from the server.
     */
    public String transNo;//流水号码
    /**
     * Compared only with OPERATION_TYPE_CREATE: in create mode a save shows the returned sheet
     * number and introducing a sheet is allowed; reloadMaster switches back to create mode after
     * the sheet is cleared.
     */
    public int opreateType;

    //摘果式(1)和播种式(2)
    public int allocateWay;

    private LinearLayout ll_sheet_no;
    private TextView mTvTitle;

    private LinearLayout ll_package_no;
    private TextView tv_package_no;
    /**
     * Trimmed sheet number of the cached master, set by showMaster and empty for an unsaved sheet;
     * it keys the default package number, goes to the row and package editors, and is compared
     * after a save to spot a newly assigned number.
     */
    public String mSheetNo;

    /**
     * Kept so a second search can dismiss the first dialog, and so the sub-code picker can be
     * removed from inside its own callback.
     */
    private SearchBillDialogFragment searchBillDialogFragment;
    private JHSheetAddItemSubcodeFrag sheetAddItemSubcodeFrag;
    JhSheetEditPackgateFrag jhSheetEditPacketNoFrag;

    /**
     * Header block hidden when the list scrolls down or a scanned row is focused, and shown again
     * on scroll up at the top of the list or by tapping the sheet number row.
     */
    private LinearLayout widget32;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.frag_jh_sheet_detail, container, false);
        // mContext is set first because the dialogs and network calls started later use it.
        mContext = getActivity();
        // initialize must run before initData, since it creates the adapter that
        // getT_jh_sheet_details and initData write into.
        initialize(v);
        // Arguments supply transNo and allocateWay, the cache key used by initData and showMaster,
        // so they are read before either.
        initArguments();
        setTitle();
        initData();
        // showMaster rereads the master that initData just stored, fills the package number row
        // and sets mSheetNo, which initData does not do.
        showMaster();
        isOnBackPressed = true;
        return v;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Drops the handler and activity references together with the view.
        mHandler = null;
        mContext = null;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The hardware back key runs the same unsaved-change check as the on-screen back button.
        exitSheetFragBerforeCheck();
    }

    private void initArguments()
    {
        // Each key is read only when present, so a missing key leaves its field at 0 or null;
        // allocateWay 0, for example, matches no title in setTitle.
        if (getArguments() != null)
        {
            if (getArguments().containsKey("SHEET_TYPE_KEY"))
            {
                sheetType = getArguments().getInt("SHEET_TYPE_KEY");
            }

            if (getArguments().containsKey("OPERATION_TYPE_KEY"))
            {
                opreateType = getArguments().getInt("OPERATION_TYPE_KEY");
            }

            if (getArguments().containsKey("TRAN_NO_KEY"))
            {
                transNo = getArguments().getString("TRAN_NO_KEY");
            }

            if (getArguments().containsKey("ALLOCATE_WAY_KEY"))
            {
                allocateWay = getArguments().getInt("ALLOCATE_WAY_KEY");
            }
        }
    }

    private void setTitle()
    {
        // Any other value leaves the title text from the layout unchanged.
        switch (allocateWay)
        {
            case 1:
                mTvTitle.setText("摘果式拣货单");
                break;
            case 2:
                mTvTitle.setText("播种式拣货单");
                break;
        }
    }

    private void initialize(View v)
    {
        // Looks up every view, makes this fragment the click and item-click listener, and attaches
        // the adapter to the still empty detailList.
        mIbBack = (TextView) v.findViewById(R.id.ib_back);
        mTvRefresh = (ImageView) v.findViewById(R.id.tv_refresh);
        mTvSheetNo = (TextView) v.findViewById(R.id.tv_sheet_no);
        mTvDbranch = (TextView) v.findViewById(R.id.tv_d_branch);
        mLayoutSendBranch = (LinearLayout) v.findViewById(R.id.ll_send_branch);
        mBtnScanGoods = (Button) v.findViewById(R.id.btn_scan_goods);
        mLvSheetGoods = (SwipeMenuListView) v.findViewById(R.id.lv_sheet_goods);
        mTvQty = (TextView) v.findViewById(R.id.tv_qty);
        mBtnSave = (Button) v.findViewById(R.id.btn_save);
        mBtnAudit = (Button) v.findViewById(R.id.btn_audit);
        mLayoutTotal = (LinearLayout) v.findViewById(R.id.ll_total);
        mLayoutAction = (LinearLayout) v.findViewById(R.id.ll_action);
        theMemoImageView = (ImageButton) v.findViewById(R.id.theMemoImageButton);
        ll_sheet_no = (LinearLayout) v.findViewById(R.id.ll_sheet_no);
        mTvTitle = (TextView) v.findViewById(R.id.tv_title);
        ll_package_no = (LinearLayout) v.findViewById(R.id.ll_package_no);
        tv_package_no = (TextView) v.findViewById(R.id.tv_package_no);
        widget32 = (LinearLayout) v.findViewById(R.id.widget32);

        SwipeMenuListView.OnSrollListener onSrollListener = new SwipeMenuListView.OnSrollListener()
        {
            @Override
            public void srollUp()
            {
                // Scrolling up shows the header only once the first row is visible again;
                // scrolling down hides it at any position.
                if (mLvSheetGoods.getFirstVisiblePosition() == 0)
                {
                    widget32.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void srollDown()
            {
                widget32.setVisibility(View.GONE);
            }
        };
        mLvSheetGoods.setOnSrollListener(onSrollListener);

        mIbBack.setOnClickListener(this);
        mTvRefresh.setOnClickListener(this);
        mLayoutSendBranch.setOnClickListener(this);
        mBtnScanGoods.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnAudit.setOnClickListener(this);
        mLvSheetGoods.setOnItemClickListener(this);
        theMemoImageView.setOnClickListener(this);
        ll_sheet_no.setOnClickListener(this);
        ll_package_no.setOnClickListener(this);


        // The adapter starts on the empty field list; code that later reassigns detailList passes
        // the new list through setDatas.
        mJhSheetDetailAdapter = new JhSheetDetailAdapter(getContext());
        mJhSheetDetailAdapter.setDatas(detailList);
        mLvSheetGoods.setAdapter(mJhSheetDetailAdapter);
    }

    /**
     * Restores or seeds the cached sheet. A cached sheet whose detail query returns an empty list
     * is discarded, otherwise its master is reused. In create mode without a cached master a new
     * NEW_ROW master with a fresh GUID is written; otherwise the cached master, then a sheet
     * passed in under INTENT_DATA_KEY, then a default-constructed master is stored and shown, with
     * any details written and totalled.
     */
    private void initData()
    {
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            //判断本地是否已有缓存的单据
            t_jh_sheet_master master = null;
            List<t_jh_sheet_detail> queryJhSheetDetails = getT_jh_sheet_details();

            // Only a non-null empty list discards the sheet; a null list falls to the else branch
            // and still looks up the cached master.
            if (queryJhSheetDetails != null && queryJhSheetDetails.size() <= 0)
            {
                DbDao.deleteJhSheet(transNo, String.valueOf(allocateWay));
            }
            else
            {
                master = DbDao.queryJhSheetMaster(transNo, String.valueOf(allocateWay));
            }

            t_jh_sheet_master sheetMaster = new t_jh_sheet_master();
            if (opreateType == Constant.OperationType.OPERATION_TYPE_CREATE && master == null)
            {
                //磁盘缓存中没有单据，则直接新建头和身
                DbDao.deleteJhSheet(transNo, String.valueOf(allocateWay));
                String operId = DbDao.getSysParms("OperId");

                sheetMaster.rowStatus = Constant.RowStatus.NEW_ROW;//是否修改  未修改
                sheetMaster.trans_no = transNo;
                sheetMaster.oper_id = operId;
                sheetMaster.iPadUid = "";
                sheetMaster.sheet_no = "";
                sheetMaster.order_man = operId;
                sheetMaster.confirm_man = "";
                sheetMaster.voucher_list = "";
                sheetMaster.branch_no = "";
                sheetMaster.branch_flag = "";
                // This GUID goes to the server as iPadUid on the first save, while the sheet still
                // has no number.
                sheetMaster.iPadUid = GuidUtil.getGuid(getActivity());

                // Clears the default package number stored under an empty sheet number; after the
                // first save DifferentAfterSaveSheet copies the default from that empty key to the
                // new sheet number.
                DbDao.saveSheetDefPackageNo("JH", "", "");
                // Deleting right before the insert clears any rows left under this key before the
                // new master is written.
                DbDao.deleteJhSheet(transNo, String.valueOf(allocateWay));
                DbDao.insertJhSheetMaster(sheetMaster, String.valueOf(allocateWay));
            }
            else
            {
                SelectJhSheetSingleResponse response = new SelectJhSheetSingleResponse();
                //单据返回数据
                if (master != null)
                {
                    //如果缓存中已有数据，则直接展示
                    response.master = master;
                    response.detailList = getT_jh_sheet_details();
                }
                else if (bundle.containsKey("INTENT_DATA_KEY"))
                {
                    // A sheet passed in by the caller replaces the empty response, and its
                    // detailList is written to the cache below.
                    response = (SelectJhSheetSingleResponse) bundle.getSerializable("INTENT_DATA_KEY");
                    master = response.master;
                    if (master != null)
                    {
                        String operId = DbDao.getSysParms("OperId");
                        master.rowStatus = Constant.RowStatus.SAVED;//非新建（新建可以接受任何数据，同步或新建）
                        master.oper_id = operId;
                        master.iPadUid = "";
                        master.order_man = operId;
                        master.confirm_man = "";
                    }
                }
                else
                {
                    // Neither a cached sheet nor caller data: the default-constructed object from
                    // above is stored instead.
                    master = sheetMaster;
                }

                if (master != null)
                {
                    DbDao.insertJhSheetMaster(master, String.valueOf(allocateWay));
                    mTvSheetNo.setText(master.sheet_no);
                    String name = !TextUtils.isEmpty(master.branch_name) ? master.branch_name : "";
                    // Branch text is the trimmed number followed by the name inside brackets, e.g.
                    // branch_no "01 " and branch_name "North" show "[01North]".
                    mTvDbranch.setText("[" + master.branch_no.trim() + name + "]");

                    // Details are written and totalled only when present; an empty list leaves the
                    // adapter on its current list.
                    if (response.detailList != null && response.detailList.size() > 0)
                    {
                        DbDao.insertJhSheetDetail(response.detailList, transNo, String.valueOf(allocateWay));
                        detailList = response.detailList;
                        mJhSheetDetailAdapter.setDatas(detailList);
                        mJhSheetDetailAdapter.notifyDataSetChanged();
                        //合计栏
                        showTotal();
                    }
                }
            }
        }
    }

    /**
     * Switches to create mode and writes a fresh NEW_ROW master with a new GUID and an empty sheet
     * number. It does not delete first, so its callers, deleteData and a failed refresh, remove
     * the old sheet before calling it.
     */
    private void reloadMaster(){
        opreateType = Constant.OperationType.OPERATION_TYPE_CREATE;
        String operId = DbDao.getSysParms("OperId");
        t_jh_sheet_master sheetMaster = new t_jh_sheet_master();
        sheetMaster.rowStatus = Constant.RowStatus.NEW_ROW;//是否修改  未修改
        sheetMaster.trans_no = transNo;
        sheetMaster.oper_id = operId;
        sheetMaster.iPadUid = GuidUtil.getGuid(getActivity());
        sheetMaster.sheet_no = "";
        sheetMaster.order_man = operId;
        sheetMaster.confirm_man = "";
        sheetMaster.branch_no = "";
        DbDao.insertJhSheetMaster(sheetMaster, String.valueOf(allocateWay));
    }

    /**
     * Shows the cached master: branch text, blank when branch_no is empty, the reloaded detail
     * list and the package number row. mSheetNo is updated only when a master exists, otherwise it
     * keeps its previous value.
     */
    private void showMaster()
    {
        t_jh_sheet_master master = DbDao.queryJhSheetMaster(transNo, String.valueOf(allocateWay));
        if (master != null)
        {
            String name = TextUtils.isEmpty(master.branch_name) ? "" : master.branch_name;
            mTvDbranch.setText(TextUtils.isEmpty(master.branch_no) ? "" : "[" + master.branch_no.trim() + name + "]");
            refreshData();

            // The package row appears only when the voucher list contains "DO" and the system
            // parameter pos_open_delivery_box is Y, with N used when it is unset; its text is the
            // default package number stored for this sheet number.
            if ((master.voucher_list.contains("DO") && DbDao.getSysParms("pos_open_delivery_box", "N").equalsIgnoreCase("Y")))
            {
                ll_package_no.setVisibility(View.VISIBLE);
                String delPackageNo = DbDao.querySheetDefPackageNo("JH", master.sheet_no);
                tv_package_no.setText(delPackageNo == null ? "" : delPackageNo);
            }
            else
            {
                ll_package_no.setVisibility(View.GONE);
            }

            mSheetNo = master.sheet_no != null ? master.sheet_no.trim() : "";
        }
    }

    /**
     * Reloads the rows from the cache and reapplies the current sort mode. It does not recompute
     * the total, so showTotal is called separately wherever quantities may have changed.
     */
    private void refreshData()
    {
        List<t_jh_sheet_detail> queryJhSheetDetails = getT_jh_sheet_details();
        if (queryJhSheetDetails != null && queryJhSheetDetails.size() != 0)
        {
            detailList = queryJhSheetDetails;
            sortList();
            mJhSheetDetailAdapter.setDatas(detailList);
            mJhSheetDetailAdapter.notifyDataSetChanged();
        }
        else
        {
            // clear() empties the list object the adapter already holds, so no setDatas is needed
            // here.
            detailList.clear();
            mJhSheetDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sums real_qty over detailList and rounds to 4 decimals before formatting; e.g. rows of 1.5
     * and 2.25 give 3.75. It reads the in-memory list, so it runs after that list is reloaded.
     */
    private void showTotal()
    {
        if (detailList == null || detailList.size() == 0)
        {
            // A null or empty list shows a fixed zero text without going through the formatter.
            mTvQty.setText("合计数量：0.00");
            return;
        }
        double qty = 0;
        for (int i = 0; i < detailList.size(); i++)
        {
            qty += detailList.get(i).real_qty;
        }
        mTvQty.setText("合计数量：" + ExtFunc.formatDoubleValue4(ExtFunc.round(qty, 4)));
    }

    @Override
    public synchronized void onClick(View v)
    {
        // Dispatches clicks by view id; the branch and memo actions first read the master from the
        // cache and refuse a sheet whose approve_flag is "1".
        switch (v.getId())
        {
            case R.id.ib_back:
                exitSheetFragBerforeCheck();
                break;
            case R.id.tv_refresh:
                // Actions in this menu are matched by title in onActionItemClick, so each title
                // passed to addAction must equal a case label; the sort entry is added only when
                // ProductFunction enables it.
                ActionDialog dialog = new ActionDialog(getActivity());
                dialog.addAction("刷新");
                dialog.addAction("打印");
                dialog.addAction("删单");
                dialog.addAction("引单");
                dialog.addAction("新建");
                if (ProductFunction.isSortJhDetailList())
                {
                    dialog.addAction("排序");
                }
                dialog.setEventListener(new ActionDialog.OnEventListener()
                {
                    @Override
                    public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int itemId)
                    {
                        switch (item.title)
                        {
                            case "刷新":
                                selectImSheetSingle();//刷新
                                break;
                            case "打印":
                                t_jh_sheet_master master = DbDao.queryJhSheetMaster(transNo,String.valueOf(allocateWay));
                                // Printing needs a cached master that has a sheet number and is
                                // not MODIFIED, so the current content must have been saved or
                                // approved first.
                                if (master == null || master.rowStatus == Constant.RowStatus.MODIFIED || TextUtils.isEmpty(master.sheet_no))
                                {
                                    new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText("温馨提示")
                                            .setContentText("打印前请保存或审核单据")
                                            .show();
                                }
                                else
                                {
                                    printSheet();
                                }
                                break;
                            case "删单":
                                delImSheet();//删除
                                break;
                            case "引单":
                                instroduceSheet();
                                break;
                            case "新建":
                                newSheet();
                                break;
                            case "排序":
                                // Sorting an empty list is refused; otherwise the dialog sets isNo
                                // and sorts at once.
                                if (detailList == null || detailList.size() <= 0)
                                {
                                    Toast.makeText(getActivity(), "商品明细数量为0，不能排序", Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText("请选择排序方式")
                                            .setCancelText("取消")
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                                            {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog)
                                        {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // Cancel sets isNo to 0, which turns later sortList
                                            // calls into no-ops; the current order stays until the
                                            // next reload.
                                            isNo = 0;
                                        }
                                    })
                                            .setConfirmText("货号")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                                    {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog)
                                        {
                                            sweetAlertDialog.dismissWithAnimation();
                                            isNo = 1;
                                            sortList();
                                        }
                                    })
                                            .setNeutralText(ProductFunction.jhShowPlace() ? "库位" : "名称")
                                            .setNeutralClickListener(new SweetAlertDialog.OnSweetClickListener()
                                    {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog)
                                        {
                                            sweetAlertDialog.dismissWithAnimation();
                                            isNo = 2;
                                            sortList();
                                        }
                                    })
                                            .show();
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onCancelItemClick(ActionDialog dialog)
                    {

                    }
                });
                dialog.show();
                break;
            case R.id.ll_send_branch:
                t_jh_sheet_master sheetMaster = DbDao.queryJhSheetMaster(transNo, String.valueOf(allocateWay));
                // The branch can change only through introducing a sheet, and only while the sheet
                // is unapproved and has no rows.
                if (sheetMaster != null && sheetMaster.approve_flag.trim().equals("1"))
                {
                    alertShow("该单据已审核，不允许编辑！");
                    return;
                }
                if (detailList.size() > 0)
                {
                    Toast.makeText(mContext, "当前已有商品，不能编辑该项", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    instroduceSheet();
                }
                break;
            case R.id.btn_scan_goods:
                searchDialog();
                break;
            case R.id.btn_save:
                // Save first lets approveRedy confirm rows with zero quantity, then reloads the
                // list from the cache and sends the sheet without approval.
                approveRedy(getContext(), new OnApproveRedyListener()
                {
                    @Override
                    public void onSuccese()
                    {
                        refreshData();
                        saveImSheet(false);//保存单据
                    }
                });
                break;
            case R.id.btn_audit:
                // Approval is a save with isApproveSheet true; DifferentAfterSaveSheet starts
                // approveImSheet only after that save succeeds.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
                sweetAlertDialog.setTitleText("审核单据?")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                        {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog)
                            {
                                sweetAlertDialog.dismiss();
                                approveRedy(getContext(), new OnApproveRedyListener()
                                {
                                    @Override
                                    public void onSuccese()
                                    {
                                        refreshData();
                                        saveImSheet(true);//保存单据并审核
                                    }
                                });
                            }
                        }).show();
                break;
            case R.id.theMemoImageButton:
                // The memo is edited on a master read fresh from the cache; an approved sheet is
                // refused before the dialog opens.
                final t_jh_sheet_master sheetMaster1 = DbDao.queryJhSheetMaster(transNo, String.valueOf(allocateWay));
                if (sheetMaster1 != null && sheetMaster1.approve_flag.trim().equals("1"))
                {
                    alertShow("该单据已审核，不允许编辑！");
                    return;
                }
                final String memo = sheetMaster1 != null && !TextUtils.isEmpty(sheetMaster1.memo) ? sheetMaster1.memo : "";
                // The dialog gets the current memo and 200; the callback stores the text only when
                // its first argument is false and a master exists.
                AlertDialogUtils.showInputDialog(mContext, "备注", memo, 200, (isClick, cause) ->
                {
                    if (!isClick && sheetMaster1 != null)
                    {
                        sheetMaster1.memo = cause;
                        // Marking MODIFIED makes exit and new-sheet ask to save, and blocks
                        // printing until the sheet is saved again.
                        sheetMaster1.rowStatus = Constant.RowStatus.MODIFIED;
                        DbDao.updateJhSheetMaster(sheetMaster1);
                    }
                });
                break;
            case R.id.ll_sheet_no:
                widget32.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_package_no:
                showPackageNo();
                break;

        }
    }

    /**
     * Chinese-locale collation used for name and place sorting.
     */
    Collator myCollator = Collator.getInstance(Locale.CHINA);
    /**
     * Sort mode shared by the menu and sortList: 0 none, 1 item number, 2 place or name. It
     * persists, so each reload through refreshData or OnSheetGoodsModifed reapplies the last
     * chosen order.
     */
    int isNo = 0;

    /**
     * Sorts detailList in place by isNo and redraws; mode 0 returns without touching the list.
     */
    private void sortList()
    {
        if (isNo == 0)
        {
            return;
        }
        Collections.sort(detailList, (o1, o2) ->
        {
            if (isNo == 1)
            {
                // Plain String order compares item numbers character by character, e.g. "A10"
                // sorts before "A9".
                return o1.item_no.compareTo(o2.item_no);
            }
            else
            {
                if (ProductFunction.jhShowPlace())
                {
                    // Null or empty place names are set to "" on the rows themselves so the
                    // collator never receives null.
                    if (TextUtils.isEmpty(o1.place_name)) o1.place_name = "";
                    if (TextUtils.isEmpty(o2.place_name)) o2.place_name = "";
                    return myCollator.compare(o1.place_name, o2.place_name);
                }
                else
                {
                    return myCollator.compare(o1.item_name, o2.item_name);
                }
            }
        });
        mJhSheetDetailAdapter.notifyDataSetChanged();
    }

    //列表Item点击事件
    @Override
    public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Row taps take the same path as a scan in quantity-input mode.
        selectListItem(position);
    }

    /**
     * Highlights the row, then opens the row editor unless the cached master is gone or approved;
     * the highlight stays even when editing is refused.
     */
    public void selectListItem(int position)
    {
        // Positions at or past the end of the list, or an empty list, are ignored.
        if (detailList == null || detailList.size() <= 0 || position >= detailList.size())
        {
            return;
        }

        mJhSheetDetailAdapter.setSelectedIndex(position);
        mJhSheetDetailAdapter.notifyDataSetChanged();


        t_jh_sheet_master master = DbDao.queryJhSheetMaster(transNo, String.valueOf(allocateWay));
        if (master == null)
        {
            alertShow("该单据已被删除！");
            return;
        }
        if (master.approve_flag.trim().equals("1"))
        {
            alertShow("该单据已审核，不能编辑！");
            return;
        }

        //选中商品详细商品数量
        t_jh_sheet_detail itemInfo = detailList.get(position);
        JhSheetGoodsDetailFrag jhSheetDetailFrag = new JhSheetGoodsDetailFrag();
        Bundle bundle = new Bundle();
        bundle.putString("TRAN_NO_KEY", transNo);
        bundle.putInt("SHEET_TYPE_KEY", sheetType);
        bundle.putString("SHEET_NO", mSheetNo);
        bundle.putInt("ALLOCATE_WAY_KEY", allocateWay);
        // The chosen row object goes to the editor under INTENT_DATA_KEY, together with the keys
        // it needs to reach the same cached sheet.
        bundle.putSerializable("INTENT_DATA_KEY", itemInfo);
        jhSheetDetailFrag.setArguments(bundle);
        jhSheetDetailFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        // After an edit the master is marked MODIFIED and showMaster reloads the rows before the
        // total is recomputed; backing out only reloads the rows.
        jhSheetDetailFrag.setOnSheetGoodsModifyListener(new OnSheetGoodsModifyListener()
        {
            @Override
            public void OnSheetGoodsModifed()
            {
                try
                {
                    t_jh_sheet_master master = DbDao.queryJhSheetMaster(transNo, String.valueOf(allocateWay));
                    if (master != null)
                    {
                        master.rowStatus = Constant.RowStatus.MODIFIED;
                        DbDao.updateJhSheetMaster(master);
                    }

                    showMaster();
                    showTotal();
                }
                catch (Exception e)
                {
                    // Any failure here is shown as an alert with the exception text.
                    alertShow(e.toString());
                }
            }

            @Override
            public void OnSheetGoodsBack()
            {
                refreshData();
            }
        });

        mBaseFragmentListener.add(jhSheetDetailFrag);
    }

    /**
     * Reloads the rows after a goods change, reapplies the sort, recomputes the total and marks
     * the cached master MODIFIED so leaving asks to save.
     */
    @Override
    public void OnSheetGoodsModifed()
    {
        List<t_jh_sheet_detail> queryJhSheetDetails = getT_jh_sheet_details();
        if (queryJhSheetDetails != null && queryJhSheetDetails.size() > 0)
        {
            detailList = queryJhSheetDetails;
            mJhSheetDetailAdapter.setDatas(detailList);
            mJhSheetDetailAdapter.notifyDataSetChanged();
        }
        else
        {
            detailList.clear();
            mJhSheetDetailAdapter.notifyDataSetChanged();
        }
        // Sorting after setDatas keeps the adapter and detailList on the same, now sorted, list
        // object.
        sortList();
        showTotal();

        t_jh_sheet_master master = DbDao.queryJhSheetMaster(transNo, String.valueOf(allocateWay));
        if (master != null)
        {
            master.rowStatus = Constant.RowStatus.MODIFIED;
            DbDao.updateJhSheetMaster(master);
        }
    }

    @Override
    public void OnSheetGoodsDelete()
    {
        // A deletion takes the same reload path as an edit.
        OnSheetGoodsModifed();
    }

    /**
     * Manual search by item number: a previous dialog is dismissed first, and the entered text
     * goes to getItemPos with afterType 0, so a match is only highlighted.
     */
    public void searchDialog(){
        if (searchBillDialogFragment != null){
            searchBillDialogFragment.dismiss();
        }
        searchBillDialogFragment = SearchBillDialogFragment.newInstance(new SearchBillDialogFragment.ActionBlock()
        {
            @Override
            public void onConfirm(String result)
            {
                getItemPos(result, 0, true);
            }

            // The Parcel methods the ActionBlock type declares are left as empty stubs.
            @Override
            public int describeContents()
            {
                return 0;
            }

            @Override
            public void onCancel()
            {

            }

            @Override
            public void writeToParcel(Parcel parcel, int flags)
            {

            }

        }, "查询", "请输入货号", "取消", "确定");

        searchBillDialogFragment.show(getFragmentManager(), null);

    }

    /**
     * Opens the package number editor for this sheet, passing transNo, the sheet number and
     * allocateWay; a choice there only updates the label here.
     */
    private void showPackageNo(){
        jhSheetEditPacketNoFrag = JhSheetEditPackgateFrag.newInstance(transNo, mSheetNo, String.valueOf(allocateWay), new JhSheetEditPackgateFrag.ActionBlock()
        {
            @Override
            public void onSelectedChange(String packageNo)
            {
                tv_package_no.setText(packageNo);
            }

            @Override
            public int describeContents()
            {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags)
            {

            }
        });
        jhSheetEditPacketNoFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(jhSheetEditPacketNoFrag);
    }

    /**
     * Opens the introduce screen only in create mode and only while the cached master is missing
     * or still NEW_ROW; outside create mode nothing happens. This fragment is the listener, so a
     * completed introduce returns through OnInstroduceComplete.
     */
    private void instroduceSheet()
    {
        //判断操作类型
        if (opreateType == Constant.OperationType.OPERATION_TYPE_CREATE)
        {
            //判断当前用户是否已编辑订单明细，如果已编辑当前订单，则提醒用户需要迁出当前订单才能引单
            t_jh_sheet_master sheetMaster = DbDao.queryJhSheetMaster(transNo, String.valueOf(allocateWay));
            if (sheetMaster != null && sheetMaster.rowStatus != Constant.RowStatus.NEW_ROW)
            {
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("当前单据已有编辑，新的单据才能引单")
                        .setConfirmText("确定").show();
            }
            else
            {
                JhIntroduceSheetFrag jhIntroduceSheetFrag = new JhIntroduceSheetFrag();
                Bundle bundle = new Bundle();
                // sheetType travels under INTENT_DATA_KEY here, not under SHEET_TYPE_KEY.
                bundle.putInt("INTENT_DATA_KEY", sheetType);
                bundle.putInt("ALLOCATE_WAY_KEY", allocateWay);
                jhIntroduceSheetFrag.setArguments(bundle);
                jhIntroduceSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                jhIntroduceSheetFrag.setOnInstroduceSheetListener(this);
                mBaseFragmentListener.add(jhIntroduceSheetFrag);
            }
        }
    }

    private void saveImSheet(boolean isApproveSheet)
    {
        // Plain save or save-and-approve with no exit or new-sheet step afterwards.
        saveImSheet(isApproveSheet, SheetCommons.OperaState.Normal.intValue());
    }

    /**
     * Builds the save request from the cached rows, which must exist. Each detail is serialized
     * with an empty sheet_no, and the master gets the current operator as oper_id and order_man. A
     * sheet that already has a number sends the GUID GuidUtil returns for that number, while a new
     * one sends the GUID stored on the master when it was created.
     */
    private void saveImSheet(boolean isApproveSheet, int OperaState)
    {
        SheetSaveRequest requestData = new SheetSaveRequest();

        t_jh_sheet_master sheetMaster = DbDao.queryJhSheetMaster(transNo, String.valueOf(allocateWay));
        List<t_jh_sheet_detail> queryJhSheetDetail = getT_jh_sheet_details();

        if (queryJhSheetDetail == null || queryJhSheetDetail.size() == 0)
        {
            alertShow("当前单据没有商品！");
            return;
        }
        else
        {
            //创建明细JSONArray对象
            JSONArray detail = new JSONArray();
            for (int i = 0; i < queryJhSheetDetail.size(); i++)
            {
                // Only the objects being serialized change; the cached rows keep their sheet_no.
                queryJhSheetDetail.get(i).sheet_no = "";
                JSONObject item = queryJhSheetDetail.get(i).toJson();
                try
                {
                    // A row that fails to serialize is logged and the loop goes on with the next
                    // one.
                    detail.put(i, item);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            requestData.detail = detail;

            //表头数据
            double qty = 0;
            qty = ExtFunc.round(qty, 2);

            sheetMaster.trans_no = transNo;
            sheetMaster.oper_id = DbDao.getSysParms("OperId");
            sheetMaster.order_man = sheetMaster.oper_id;

            requestData.master = sheetMaster.toJson();
            requestData.sheet_no = sheetMaster.sheet_no;
            requestData.sheetType = sheetType;

            if (!TextUtils.isEmpty(sheetMaster.sheet_no))
            {
                String oldGuid = GuidUtil.getGuid(mContext, sheetMaster.sheet_no);
                requestData.iPadUid = oldGuid;
            }
            else
            {
                requestData.iPadUid = sheetMaster.iPadUid;
            }

            // Hands off to the asynchronous post; OperaState chooses what follows a successful
            // save.
            DifferentAfterSaveSheet(requestData, isApproveSheet, OperaState);
        }
    }

    /**
     * Posts the request under a progress dialog. On success in create mode it shows the returned
     * sheet number and, when that number differs from mSheetNo, copies the default package number
     * from the empty key to it; then the rows are reloaded and approval, exit or a new sheet
     * follows. On failure the message is alerted.
     */
    private void DifferentAfterSaveSheet(SheetSaveRequest requestData, boolean isApproveSheet, int OperaState)
    {
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        saveSheet(requestData, transNo, new GeneralQueryListener()
        {

            @Override
            public void onComplete(boolean resultType, Object errorInfo)
            {
                if (resultType)
                {
                    if (opreateType == Constant.OperationType.OPERATION_TYPE_CREATE)
                    {
                        // saveSheet has already stored the returned master, so this read gives the
                        // server's sheet number.
                        t_jh_sheet_master sheetMaster = DbDao.queryJhSheetMaster(transNo, String.valueOf(allocateWay));
                        Log.e(TAG, "info.sheet_no = " + sheetMaster.sheet_no);
                        mTvSheetNo.setText(sheetMaster.sheet_no);
                        // E.g. on a first save mSheetNo is "" and the master now has a number, so
                        // the default saved under "" is stored again under that number.
                        if (!mSheetNo.equalsIgnoreCase(sheetMaster.sheet_no))
                        {
                            String sheetDefPackageNo = DbDao.querySheetDefPackageNo("JH", "");
                            DbDao.saveSheetDefPackageNo("JH", sheetMaster.sheet_no, sheetDefPackageNo);
                        }
                    }
                    refreshData();
                    ProgressFragmentUtils.dismiss();
                    //判断是否需要审核
                    if (isApproveSheet)
                    {
                        // The stored master is SAVED now, so approveImSheet goes straight to the
                        // approval call instead of saving again.
                        approveImSheet();
                    }
                    else
                    {
                        // Without approval the save message is shown as a toast.
                        Toast.makeText(getContext(), errorInfo.toString(), Toast.LENGTH_SHORT).show();
                    }
                    // Exit still goes through the exitSheetFrag confirmation, which deletes the
                    // cached sheet when confirmed.
                    if (OperaState == SheetCommons.OperaState.Exit.intValue())
                    {
                        exitSheetFrag();
                    }

                    // NewCreate clears the cached sheet and starts a blank one.
                    if (OperaState == SheetCommons.OperaState.NewCreate.intValue())
                    {
                        deleteData();
                    }
                }
                else
                {
                    ProgressFragmentUtils.dismiss();
                    alertShow(errorInfo.toString());
                }
            }
        });
    }

    /**
     * Approves the cached sheet after a menu grant check. A master still NEW_ROW or MODIFIED is
     * saved first with approval requested, and that save returns here once the master is SAVED.
     * Otherwise each in-memory row must have a quantity above zero before the approval request is
     * sent.
     */
    private void approveImSheet()
    {
        //判断权限
        if (!Utils.hasMenuGrant("H001", 4))
        {
            alertShow("当前账号没有审核权限！");
            return;
        }

        //判断当前数据是否存在
        t_jh_sheet_master sheetMaster = DbDao.queryJhSheetMaster(transNo, String.valueOf(allocateWay));
        if (sheetMaster == null)
        {
            alertShow("当前没有可审核的单据！");

            return;
        }
        else
        {
            if (sheetMaster.approve_flag.equals("1"))
            {
                alertShow("该单据已审核！");
                return;
            }
            // Statuses other than NEW_ROW and MODIFIED are treated as already saved.
            if (sheetMaster.rowStatus != Constant.RowStatus.NEW_ROW && sheetMaster.rowStatus != Constant.RowStatus.MODIFIED)//判断当前单据是否已保存
            {
                if (detailList.size() == 0)
                {
                    Toast.makeText(mContext, "当前无商品记录不能审核", Toast.LENGTH_SHORT).show();
                    return;
                }

                for (int i = 0; i < detailList.size(); i++)
                {
                    // The first row with zero or negative quantity stops approval; e.g. quantities
                    // 2, 0 and 1 scroll to and report row 2.
                    if (detailList.get(i).real_qty <= 0)
                    {
                        mLvSheetGoods.smoothScrollToPosition(i);
                        Toast.makeText(mContext, "第" + String.valueOf(i + 1) + "行商品数量必须大于0！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The cache is checked for rows as well as the in-memory list before the request
                // goes out.
                List<t_jh_sheet_detail> queryJhSheetDetails = getT_jh_sheet_details();
                if (queryJhSheetDetails != null && queryJhSheetDetails.size() != 0)
                {
                    ProgressFragmentUtils.show(getActivity(), "请稍后...");
                    approveSheet(sheetMaster, new GeneralQueryListener()
                    {
                        @Override
                        public void onComplete(boolean resultType, Object errorInfo)
                        {
                            // Success and failure both show the returned message and reload the
                            // rows.
                            ProgressFragmentUtils.dismiss();
                            alertShow(errorInfo.toString());
                            refreshData();
                        }
                    });
                }
                else
                {
                    alertShow("请添加商品");
                }
            }
            else
            {
                saveImSheet(true);//保存单据
            }
        }
    }

    /**
     * Deletes the sheet on the server after confirmation; only a cached master that has a sheet
     * number and is not approved qualifies. On success the sheet's default package number is
     * cleared, the local sheet replaced by a blank one and the server message shown.
     */
    private void delImSheet()
    {
        //判断当前数据是否存在
        final t_jh_sheet_master master = DbDao.queryJhSheetMaster(transNo, String.valueOf(allocateWay));
        if (master == null)
        {
            alertShow("当前没有可删除的单据！");
            return;
        }
        else if (TextUtils.isEmpty(master.sheet_no))
        {
            alertShow("当前没有可删除的单据！");
            return;
        }
        else if (master.approve_flag.trim().equals("1"))
        {
            alertShow("该单据已审核，不能删除！");
            return;
        }

        AlertDialogUtils.show(mContext, "提示", "确定要删除？", "确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The server is given the sheet number, the operator and the branch.
                Map<String, Object> requestData = new HashMap<>();
                requestData.put("sheet_no", master.sheet_no);
                requestData.put("oper_id", DbDao.getSysParms("OperId"));
                requestData.put("branch_no", master.branch_no);
                JSONObject jsonParams = new JSONObject(requestData);
                String url = ApplicationContext.getLongWebApi("call/JHSheet/DelJHSheet ");
                ProgressFragmentUtils.show(getActivity(), "请稍后...");

                URLSession.shareInstance().startPostTaskWithEncrypt(url, jsonParams, mContext, mHandler, false, (error, data, msg) ->
                {
                    ProgressFragmentUtils.dismiss();
                    if (error == URLSessionResultCode.SUCCESS)
                    {
                        try
                        {
                            // A reply without Data counts as a failure even with a success code.
                            if (data.isNull("Data"))
                            {
                                alertShow("删除单据失败:" + msg);
                            }
                            else
                            {
                                JSONObject jsonObject = data.getJSONObject("Data");
                                String message = jsonObject.optString("message").trim();
                                DbDao.saveSheetDefPackageNo("JH", master.sheet_no, "");
                                deleteData();
                                alertShow(message);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            alertShow("删除单据失败:" + msg);
                        }
                    }
                    else
                    {
                        alertShow("删除单据失败:" + msg);
                    }
                });
            }
        }, "取消", null);
    }

    /**
     * Starts a blank sheet. Since && binds tighter than ||, the condition reads as no master,
     * approved, status neither NEW_ROW nor MODIFIED, or no rows; any of these clears at once.
     * Otherwise the user picks save-then-new or discard.
     */
    private void newSheet()
    {

        t_jh_sheet_master sheetMaster = DbDao.queryJhSheetMaster(transNo, String.valueOf(allocateWay));
        List<t_jh_sheet_detail> queryJhSheetDetail = getT_jh_sheet_details();

        if (sheetMaster == null || TextUtils.equals(sheetMaster.approve_flag, "1") || sheetMaster.rowStatus != Constant.RowStatus.NEW_ROW && sheetMaster.rowStatus != Constant.RowStatus.MODIFIED || queryJhSheetDetail == null || queryJhSheetDetail.size() <= 0)
        {
            deleteData();
        }
        else
        {
            new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("当前有数据未保存，是否保存？")
                    .setConfirmText("保存")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog)
                        {
                            sweetAlertDialog.dismissWithAnimation();
                            // NewCreate makes DifferentAfterSaveSheet call deleteData once the
                            // save succeeds.
                            saveImSheet(false, SheetCommons.OperaState.NewCreate.intValue());
                        }
                    })
                    .setCancelText("新建")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog)
                        {
                            sweetAlertDialog.dismissWithAnimation();
                            deleteData();
                        }
                    }).show();
        }
    }

    /**
     * Resets to a blank sheet: deletes the cached rows, clears the labels, writes a fresh master
     * through reloadMaster, then showMaster empties the list and updates mSheetNo.
     */
    private void deleteData()
    {
        DbDao.deleteJhSheet(transNo, String.valueOf(allocateWay));
        mTvDbranch.setText("");
        mTvSheetNo.setText("");
        mTvQty.setText("合计数量：0.00");
        reloadMaster();
        showMaster();
    }


    //刷新当前列表商品数据
    private void selectImSheetSingle()
    {
        //判断缓存中是否有订单存在
        t_jh_sheet_master sheetMaster = DbDao.queryJhSheetMaster(transNo, String.valueOf(allocateWay));
        // Refresh needs a cached master with a sheet number; the server copy then takes the place
        // of the cached one.
        if (sheetMaster == null)
        {
            Toast.makeText(mContext, "当前没有可刷新的单据", Toast.LENGTH_SHORT).show();
            return;
        }

        //判断是否已存在了单号
        if (TextUtils.isEmpty(sheetMaster.sheet_no))
        {
            Toast.makeText(mContext, "当前没有可刷新的单据", Toast.LENGTH_SHORT).show();
            return;
        }

        ProgressFragmentUtils.show(getActivity(), "请稍后...");

        //开始查询数据
        selectJhSheetSingle(sheetMaster, new GeneralQueryListener()
        {
            @Override
            public void onComplete(boolean resultType, Object errorInfo)
            {
                ProgressFragmentUtils.dismiss();
                // Any failure, including a reply without detail rows, deletes the cached sheet and
                // writes a blank master, so local edits are lost; the labels are cleared and the
                // reason is alerted.
                if (resultType == false)
                {
                    DbDao.deleteJhSheet(transNo, String.valueOf(allocateWay));
                    refreshData();
                    mTvSheetNo.setText("");
                    mTvQty.setText("合计数量：0.00");

                    reloadMaster();
                    alertShow(errorInfo.toString());
                    return;
                }
                // selectJhSheetSingle has stored the server master and rows, so the display is
                // rebuilt from the cache.
                t_jh_sheet_master sheetMaster = DbDao.queryJhSheetMaster(transNo, String.valueOf(allocateWay));
                mTvSheetNo.setText(sheetMaster.sheet_no);
                String name = !TextUtils.isEmpty(sheetMaster.branch_name) ? sheetMaster.branch_name : "";
                mTvDbranch.setText("[" + sheetMaster.branch_no.trim() + name + "]");
                refreshData();
                showTotal();
            }
        });
    }

    /**
     * Sets up the printer through the activity's device service, then prints the master and rows
     * read from the cache. An unavailable printer, a missing master or an empty detail list each
     * give an alert, and other exceptions are only logged.
     */
    private void printSheet()
    {
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        // getActivity() is cast to BaseActivity, so this fragment has to be hosted by one.
        PrinterUtils.initPrinter(mContext, new Handler(), ((BaseActivity) getActivity()).getAidlDeviceService(), false, new PrinterUtils.CompleteBlock()
        {
            @Override
            public void didComplete(boolean resultType, final PrintFun printFun, String errorInfo)
            {
                ProgressFragmentUtils.dismiss();
                if (resultType == false)
                {
                    alertShow("当前打印机不可用！");
                }
                else
                {
                    try
                    {
                        if (printFun == null)
                        {
                            alertShow("当前打印机不可用！");
                            return;
                        }
                        SelectJhSheetSingleResponse response = new SelectJhSheetSingleResponse();
                        //表头赋值
                        t_jh_sheet_master master = DbDao.queryJhSheetMaster(transNo, String.valueOf(allocateWay));
                        if (master == null)
                        {
                            alertShow("当前没有可打印的单据！");
                            return;
                        }

                        //明细
                        List<t_jh_sheet_detail> queryJhSheetDetails = getT_jh_sheet_details();
                        if (queryJhSheetDetails == null || queryJhSheetDetails.size() == 0)
                        {
                            alertShow("当前单据没有可打印的商品！");
                            return;

                        }
                        else
                        {
                            response.master = master;
                            response.detailList = queryJhSheetDetails;
                            printFun.printJhSheet(response);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * After a sheet is introduced, the cached master is turned into a new, unnumbered sheet:
     * number, db_no, date and confirmer are cleared, approve_flag set to "0", and a new GUID and
     * the current operator assigned. With an empty sheet_no, saveImSheet will send this GUID as
     * iPadUid. rowStatus is left as it is.
     */
    @Override
    public void OnInstroduceComplete()
    {
        //如果是新建引单成功，要在主表做一次标识，变成新单据
        t_jh_sheet_master masterEntry = DbDao.queryJhSheetMaster(transNo, String.valueOf(allocateWay));
        masterEntry.oper_date = "";
        masterEntry.confirm_man = "";
        masterEntry.voucher_list = masterEntry.voucher_list;
        masterEntry.sheet_no = "";
        masterEntry.db_no = "";
        masterEntry.approve_flag = "0";
        masterEntry.iPadUid = GuidUtil.getGuid(getActivity());
        masterEntry.oper_id = DbDao.getSysParms("OperId");
        DbDao.updateJhSheetMaster(masterEntry);

        showMaster();
        showTotal();
    }

    /**
     * Collects rows whose trimmed barcode, item number or sub number equals the code, ignoring
     * case; the else-if chain adds each row at most once. The code itself is not trimmed, so "
     * 123" matches no row.
     */
    private ArrayList<t_jh_sheet_detail> searchItemNoByList(String scanCode)
    {
        ArrayList<t_jh_sheet_detail> checkVouchers = new ArrayList<>();

        if (detailList != null)
        {
            for (int i = 0; i < detailList.size(); i++)
            {
                //判断商品条形码
                if (detailList.get(i).item_barcode != null && detailList.get(i).item_barcode.trim().equalsIgnoreCase(scanCode))
                {
                    checkVouchers.add(detailList.get(i));
                }
                else if (detailList.get(i).item_no != null && detailList.get(i).item_no.trim().equalsIgnoreCase(scanCode))
                {
                    checkVouchers.add(detailList.get(i));
                }
                else if (detailList.get(i).item_subno != null && detailList.get(i).item_subno.trim().equalsIgnoreCase(scanCode))
                {
                    checkVouchers.add(detailList.get(i));
                }
            }
        }

        return checkVouchers;
    }

    /**
     * Linear search by _id that returns the list index, or -1 when the id is absent or detailList
     * is null.
     */
    private int searchItemNoByIdList(int scanCode)
    {
        if (detailList != null)
        {
            for (int i = 0; i < detailList.size(); i++)
            {
                if (detailList.get(i)._id == scanCode)
                {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void scannerResult(String scanResult)
    {
        // Entry point for scanner input; null is ignored and any exception is shown as a toast.
        if (scanResult == null)
        {
            return;
        }

        try
        {
            srcanerGoods(scanResult);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks the scan mode from Constant: quantity-input mode opens the row editor (afterType 1),
     * scan-location mode only highlights (0) and the default adds one to the row's quantity (2).
     * Only an index of 0 or more is acted on here; the sub-code picker and the server lookup apply
     * afterType themselves.
     */
    private void srcanerGoods(String scanBarcode)
    {
        if (Constant.scanAfterInpuQty())
        {
            int selectItemNo = getItemPos(scanBarcode, 1, true);
            if (selectItemNo > -1)
            {
                selectListItem(selectItemNo);
            }
        }
        else if (Constant.sheet_scanninglocation_mode())
        {
            getItemPos(scanBarcode, 0, true);
        }
        else
        {
            int selectItemNo = getItemPos(scanBarcode, 2, true);
            if (selectItemNo > -1)
            {
                updatePackageNo(selectItemNo);
            }
        }
    }

    /**
     * Adds one to the row's real_qty, e.g. 3.0 becomes 4.0, then persists the row.
     */
    private void updatePackageNo(int selectItemNo)
    {

        detailList.get(selectItemNo).real_qty += 1;

        // For a "DO" voucher row while the package row is visible, a row without a package number
        // takes the sheet's trimmed default when one is set; an existing package number is kept.
        if (ll_package_no.getVisibility() == View.VISIBLE && detailList.get(selectItemNo).voucher_no.contains("DO"))
        {
            String currentSheetDefPackageNo = DbDao.querySheetDefPackageNo("JH", mSheetNo);
            if ((detailList.get(selectItemNo).package_no == null || TextUtils.isEmpty(detailList.get(selectItemNo).package_no.trim())) && currentSheetDefPackageNo != null && !TextUtils.isEmpty(currentSheetDefPackageNo.trim()))
            {
                detailList.get(selectItemNo).package_no = currentSheetDefPackageNo.trim();
            }
        }
        // The row and a MODIFIED master are written before the total and focus are updated.
        DbDao.updateJhSheetDetail(detailList.get(selectItemNo), transNo, String.valueOf(allocateWay));
        t_jh_sheet_master master = DbDao.queryJhSheetMaster(transNo, String.valueOf(allocateWay));
        if (master != null)
        {
            master.rowStatus = Constant.RowStatus.MODIFIED;
            DbDao.updateJhSheetMaster(master);
        }
        showTotal();

        foucsToPos(selectItemNo);
    }

    /**
     * Returns the index of the single matching row after highlighting it, -2 when several rows
     * match and the sub-code picker was opened, and -1 otherwise, including when a server lookup
     * was started or an exception was shown. afterType is not applied here for a single local
     * match; the caller does that.
     */
    private int getItemPos(String scanBarcode, int afterType, boolean searchInServer)
    {
        try
        {
            int selectItemNo = -1;
            ArrayList<t_jh_sheet_detail> checkVoucherList = searchItemNoByList(scanBarcode);
            if (detailList != null && checkVoucherList.size() == 1)
            {
                selectItemNo = searchItemNoByIdList(checkVoucherList.get(0)._id);
                if (selectItemNo == -1)
                {
                    return -1;
                }

                mLvSheetGoods.setSelection(selectItemNo);
                mLvSheetGoods.smoothScrollToPosition(selectItemNo);
                mJhSheetDetailAdapter.setSelectedIndex(selectItemNo);
                mJhSheetDetailAdapter.notifyDataSetChanged();
                return selectItemNo;
            }
            else if (checkVoucherList.size() > 1)
            {
                //找到了多个子码
                showMoreSubCodeFrag(checkVoucherList, afterType);
                return -2;
            }
            else
            {
                if (checkVoucherList.size() == 0)
                {
                    // The lookup runs only when searchInServer is true and isFjmCheck is on;
                    // otherwise a toast reports that nothing was found.
                    if (searchInServer && ProductFunction.isFjmCheck())
                    {
                        //按条码查询商品货号后再在列表中定位
                        String posId = DbDao.getSysParms("PosId");
                        // The server lookup is asynchronous, so this call returns -1 at once and
                        // the caller does nothing. The callback retries with the returned item_no
                        // and searchInServer false, so at most one server lookup happens per scan.
                        // It then applies afterType to the hit.
                        GeneralQuery.qryItemByBarcode(mContext, mHandler, posId, scanBarcode, new GeneralQuery.GeneralQueryListener()
                        {
                            @Override
                            public void onComplete(boolean resultType, Object returnObj)
                            {
                                if (resultType && returnObj != null)
                                {
                                    SheetGoodItemInfo scanGoodItemInfo = (SheetGoodItemInfo) returnObj;
                                    int i = getItemPos(scanGoodItemInfo.item_no, afterType, false);
                                    if (i > -1 && afterType == 1)
                                    {
                                        selectListItem(i);
                                    }
                                    else if (i > -1 && afterType == 2)
                                    {
                                        updatePackageNo(i);
                                    }
                                }
                                else
                                {
                                    Toast.makeText(getContext(), "查无此数据", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    else
                    {
                        Toast.makeText(getContext(), "查无此数据", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return -1;

    }

    /**
     * Highlights and scrolls to a valid position, hiding the header; -1 or a position past the
     * adapter count is ignored.
     */
    private void foucsToPos(int position)
    {
        if (detailList != null && position != -1 && mLvSheetGoods.getAdapter().getCount() > position)
        {
            widget32.setVisibility(View.GONE);
            mLvSheetGoods.setSelection(position);

            mJhSheetDetailAdapter.setSelectedIndex(position);
            mLvSheetGoods.smoothScrollToPosition(position);
            mJhSheetDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves the sheet, asking to save first when the cached master is unapproved, NEW_ROW or
     * MODIFIED and has rows. The save choice saves with Exit, which ends in exitSheetFrag; the
     * exit choice closes without deleting the cached sheet, so reopening the same key restores it
     * through initData.
     */
    private void exitSheetFragBerforeCheck()
    {
        t_jh_sheet_master imForm = DbDao.queryJhSheetMaster(transNo, String.valueOf(allocateWay));
        List<t_jh_sheet_detail> queryJhSheetDetail = getT_jh_sheet_details();

        // Same precedence as in newSheet: the middle clause means the status is neither NEW_ROW
        // nor MODIFIED.
        if (imForm == null || TextUtils.equals(imForm.approve_flag, "1") || imForm.rowStatus != Constant.RowStatus.NEW_ROW && imForm.rowStatus != Constant.RowStatus.MODIFIED || queryJhSheetDetail.size() <= 0)
        {
            exitSheetFrag();
        }
        else
        {
            new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("当前有数据未保存，是否保存？")
                    .setConfirmText("保存")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog)
                        {
                            sweetAlertDialog.dismissWithAnimation();
                            saveImSheet(false, SheetCommons.OperaState.Exit.intValue());
                        }
                    })
                    .setCancelText("退出")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog)
                        {
                            sweetAlertDialog.dismissWithAnimation();
                            mBaseFragmentListener.remove(JhSheetOperaFrag.this);
                        }
                    }).show();
        }
    }

    /**
     * Asks once more; confirming deletes the cached sheet for this key and removes the fragment,
     * while cancelling keeps editing.
     */
    private void exitSheetFrag()
    {
        new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("退出单据编辑界面吗？")
                .setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                sweetAlertDialog.dismissWithAnimation();
                DbDao.queryJhSheetMaster(transNo, String.valueOf(allocateWay));
                DbDao.deleteJhSheet(transNo, String.valueOf(allocateWay));
                mBaseFragmentListener.remove(JhSheetOperaFrag.this);
            }
        })
                .setCancelText("取消").show();
    }

    //保存请求
    public void saveSheet(SheetSaveRequest requestData, final String transNo, final GeneralQueryListener queryListener)
    {
        // Posts the request JSON to SaveJHSheet. On success Data.master is stored as SAVED under
        // the given transNo and Data.detail is written to the cache under that key; a transport
        // error or any parse exception reports false with its message. A reply without Data makes
        // getJSONObject throw, which lands in the catch.
        String url = ApplicationContext.getLongWebApi("call/JHSheet/SaveJHSheet ");
        JSONObject jsonParams = requestData.toJson();
        URLSession.shareInstance().startPostTaskWithEncrypt(url, jsonParams, mContext, mHandler, (error, data, msg) ->
        {
            if (error != URLSessionResultCode.SUCCESS)
            {
                queryListener.onComplete(false, msg);
            }
            else
            {
                try
                {
                    String message = data.optString("message").trim();
                    JSONObject jsonObject = data.getJSONObject("Data");
                    if (data != null)
                    {
                        JSONObject master = jsonObject.getJSONObject("master");
                        JSONArray detail = jsonObject.getJSONArray("detail");

                        SelectJhSheetSingleResponse response = new SelectJhSheetSingleResponse();

                        // Gson is built with NullStringToEmptyAdapterFactory registered, the same
                        // setup the approve and refresh calls use.
                        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                        //解析主表数据
                        t_jh_sheet_master masterInfo = gson.fromJson(master.toString(), t_jh_sheet_master.class);
                        if (masterInfo != null)
                        {
                            response.master = masterInfo;
                            // This SAVED status is what lets approveImSheet skip a second save.
                            response.master.rowStatus = Constant.RowStatus.SAVED;
                            response.master.trans_no = transNo;
                            //保存数据到数据库
                            DbDao.insertJhSheetMaster(response.master, String.valueOf(allocateWay));//保存主表
                        }
                        else
                        {
                            queryListener.onComplete(false, "保存成功！但返回的数据表头为空！请手动刷新数据");
                        }
                        //解析明细数据
                        if (detail != null)
                        {
                            response.detailList = gson.fromJson(detail.toString(), new TypeToken<List<t_jh_sheet_detail>>()
                            {
                            }.getType());
                            DbDao.insertJhSheetDetail(response.detailList, response.master.trans_no, String.valueOf(allocateWay));//保存明细
                        }
                        else
                        {
                            queryListener.onComplete(true, "保存成功！但返回的单据明细为空！请手动刷新数据");
                        }
                        queryListener.onComplete(true, "保存成功");

                    }

                    else
                    {
                        queryListener.onComplete(false, message);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    queryListener.onComplete(false, e.getMessage());
                }
            }
        });
    }

    //审核单据
    public void approveSheet(final t_jh_sheet_master sheetMaster, final GeneralQueryListener queryListener)
    {
        // Posts the sheet number, branch, transaction number and operator to ApproveJHSheet. The
        // returned master is stored with rowStatus APPROVED and the server message passed on; a
        // missing Data or a null parsed master reports false.
        String requestUrl = ApplicationContext.getLongWebApi("call/JHSheet/ApproveJHSheet ");

        Map<String, Object> params = new HashMap<>();
        params.put("oper_id", DbDao.getSysParms("OperId"));
        params.put("sheet_no", sheetMaster.sheet_no);
        params.put("branch_no", sheetMaster.branch_no);
        params.put("trans_no", sheetMaster.trans_no);

        JSONObject jsonParams = new JSONObject(params);

        URLSession.shareInstance().startPostTaskWithEncrypt(requestUrl, jsonParams, mContext, mHandler, (error, data, msg) ->
        {
            if (error != URLSessionResultCode.SUCCESS)
            {
                queryListener.onComplete(false, msg);
            }
            else
            {
                try
                {
                    if (data.isNull("Data"))
                    {
                        queryListener.onComplete(false, msg);
                    }
                    else
                    {
                        JSONObject jsonObject = data.getJSONObject("Data");
                        String message = jsonObject.optString("message").trim();
                        JSONObject master = jsonObject.getJSONObject("master");

                        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();

                        t_jh_sheet_master masterInfo = gson.fromJson(master.toString(), t_jh_sheet_master.class);
                        if (masterInfo != null)
                        {
                            masterInfo.rowStatus = Constant.RowStatus.APPROVED;
                            DbDao.updateJhSheetMaster(masterInfo);
                            queryListener.onComplete(true, message);
                        }
                        else
                        {
                            queryListener.onComplete(false, "当前条件没有查询到数据！");
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    queryListener.onComplete(false, e.getMessage());
                }
            }
        });
    }

    public void selectJhSheetSingle(final t_jh_sheet_master params, final GeneralQueryListener queryListener)
    {
        // Fetches one sheet by number and branch for this transNo and allocateWay, with
        // isIntroduce false. Data, master and detail must all be present and detail non-empty. The
        // master becomes APPROVED when approve_flag is "1" in any case and SAVED otherwise, and is
        // stored with its rows; on success the callback gets the SelectJhSheetSingleResponse
        // instead of a message.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("sheet_no", params.sheet_no);
        requestMap.put("isIntroduce", false);
        requestMap.put("TransNo", transNo);
        requestMap.put("branch_no", params.branch_no);
        requestMap.put("allocate_way", allocateWay);
        final JSONObject jsonParams = new JSONObject(requestMap);

        String requestUrl = ApplicationContext.getLongWebApi("call/JHSheet/SelectJHSheetSingle");
        URLSession.shareInstance().startPostTaskWithEncrypt(requestUrl, jsonParams, mContext, mHandler, false, (error, data, msg) ->
        {
            if (error != URLSessionResultCode.SUCCESS)
            {
                queryListener.onComplete(false, msg);
            }
            else
            {
                try
                {
                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                    if (data.isNull("Data"))
                    {
                        queryListener.onComplete(false, msg);
                    }
                    else
                    {
                        JSONObject jsonObject = data.getJSONObject("Data");
                        if (jsonObject.isNull("master") || jsonObject.isNull("detail"))
                        {
                            queryListener.onComplete(false, "主表或明细为空");
                        }
                        else
                        {
                            JSONObject jsonMaster = jsonObject.getJSONObject("master");
                            JSONArray jsonDetail = jsonObject.getJSONArray("detail");
                            SelectJhSheetSingleResponse response = new SelectJhSheetSingleResponse();
                            if (jsonMaster != null && jsonDetail.length() > 0)
                            {
                                t_jh_sheet_master tSheetImMaster = gson.fromJson(jsonMaster.toString(), t_jh_sheet_master.class);
                                if (tSheetImMaster.approve_flag.equalsIgnoreCase("1"))
                                {
                                    tSheetImMaster.rowStatus = Constant.RowStatus.APPROVED;
                                }
                                else
                                {
                                    tSheetImMaster.rowStatus = Constant.RowStatus.SAVED;
                                }
                                // trans_no comes from the local master passed in, so the server
                                // copy stays under the same cache key.
                                tSheetImMaster.trans_no = params.trans_no;
                                response.master = tSheetImMaster;
                                DbDao.insertJhSheetMaster(tSheetImMaster, String.valueOf(allocateWay));

                                List<t_jh_sheet_detail> detailList = new ArrayList<>();
                                for (int i = 0; i < jsonDetail.length(); i++)
                                {
                                    new ArrayList<>();
                                    t_jh_sheet_detail detail = gson.fromJson(jsonDetail.get(i).toString(), t_jh_sheet_detail.class);
                                    jsonDetail.getJSONObject(i);
                                    detailList.add(detail);
                                }

                                response.detailList = detailList;

                                DbDao.insertJhSheetDetail(detailList, response.master.trans_no, String.valueOf(allocateWay));

                                queryListener.onComplete(true, response);
                            }
                            else
                            {
                                queryListener.onComplete(false, "当前条件没有查询到数据！");
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    queryListener.onComplete(false, e.getMessage());
                }
            }
        });
    }

    /**
     * Reads the cached rows for this key. Both branches run the same query; allocateWay 1 also
     * tells the adapter to show branch numbers, so this needs the adapter created in initialize.
     */
    private List<t_jh_sheet_detail> getT_jh_sheet_details()
    {
        List<t_jh_sheet_detail> queryJhSheetDetails;
        if (1 == allocateWay)
        {
            queryJhSheetDetails = DbDao.queryJhSheetDetails(transNo, String.valueOf(allocateWay));
            mJhSheetDetailAdapter.setIsShoByd_branch_no(true);
        }
        else
        {
            queryJhSheetDetails = DbDao.queryJhSheetDetails(transNo, String.valueOf(allocateWay));
        }
        return queryJhSheetDetails;
    }

    /**
     * Lists rows whose real_qty is exactly 0 by item number and 1-based row, e.g. zero rows at
     * positions 2 and 5 give two lines; the user confirms to go on or cancels to stop, and with no
     * such rows the listener runs at once. Negative quantities are not listed here, while
     * approveImSheet refuses both zero and negative ones.
     */
    public void approveRedy(Context mContext, OnApproveRedyListener approveRedyListener)
    {
        List<t_jh_sheet_detail> sheetDetails = getT_jh_sheet_details();
        StringBuilder sb = new StringBuilder();
        boolean isHaveZero = false;
        for (int i = 0; i < sheetDetails.size(); i++)
        {
            if (sheetDetails.get(i).real_qty == 0)
            {
                sb.append("货号为" + sheetDetails.get(i).item_no + ",行号为" + (i + 1) + "\n");
                isHaveZero = true;
            }
        }

        if (isHaveZero)
        {
            new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                    .setContentText(sb.toString())
                    .setTitleText("有商品数量为零，请确认是否保存?")
                    .setConfirmText("确定")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog)
                        {
                            sweetAlertDialog.dismissWithAnimation();
                            approveRedyListener.onSuccese();
                        }
                    }).setCancelText("取消").show();
        }
        else
        {
            approveRedyListener.onSuccese();
        }
    }


    /**
     * Opens the sub-code picker with the candidate rows. The chosen row is found again by _id and
     * highlighted, then edited for afterType 1 or incremented for 2; afterType 0 only highlights.
     */
    public void showMoreSubCodeFrag(ArrayList<t_jh_sheet_detail> checkVoucherList, final int afterType)
    {
        sheetAddItemSubcodeFrag = JHSheetAddItemSubcodeFrag.newInstance(checkVoucherList, new JHSheetAddItemSubcodeFrag.ActionBlock()
        {
            @Override
            public void onSelectedSaleFlow(t_jh_sheet_detail model)
            {
                // The picker is removed before the chosen row is looked up and acted on.
                mBaseFragmentListener.remove(sheetAddItemSubcodeFrag);
                int selectItemNo = searchItemNoByIdList(model._id);
                if (selectItemNo == -1)
                {
                    return;
                }

                mLvSheetGoods.setSelection(selectItemNo);
                mLvSheetGoods.smoothScrollToPosition(selectItemNo);
                mJhSheetDetailAdapter.setSelectedIndex(selectItemNo);
                mJhSheetDetailAdapter.notifyDataSetChanged();

                if (afterType == 1)
                {
                    selectListItem(selectItemNo);
                }
                else if (afterType == 2)
                {
                    updatePackageNo(selectItemNo);
                }
            }

            @Override
            public int describeContents()
            {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags)
            {

            }
        });
        sheetAddItemSubcodeFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(sheetAddItemSubcodeFrag);
    }

    /**
     * Callback run once zero-quantity rows have been confirmed or when none exist.
     */
    public interface OnApproveRedyListener
    {
        void onSuccese();
    }

    /**
     * result carries a message, or the response object after a successful selectJhSheetSingle;
     * callers display it through toString.
     */
    public interface GeneralQueryListener
    {
        void onComplete(boolean resultType, Object result);
    }
}
