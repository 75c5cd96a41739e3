/*
 * Builds and edits one sheet of the kinds named in setTitle, keyed by transNo. The sheet is a
 * master row plus detail lines in the local database through DbDao, and it is saved, approved,
 * deleted, terminated or printed through SheetActions. Database work mostly runs on the
 * single-thread executor singThread and posts back to mHandler, so queued steps keep their order.
 * The fields detailList, supcustInfo, dBranchInfo and branchInfo hold the on-screen copy that the
 * add, save and approve paths read. Goods enter by the add, select and scan paths, each ending in
 * a detail insert or update followed by refreshData. When locking applies, opening, new-sheet and
 * exit go through lockSheet before local data is cleared.
 */
package com.taltetro.sheet.PM;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.PmSheetDetailAdapter;
import com.taltetro.commom.DateUtils;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.SheetLockSettingSpUtils;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.LockSheetRequest;
import com.taltetro.data.Opers;
import com.taltetro.data.SelectMiSheetSingleResponse;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.SheetPrintData;
import com.taltetro.data.SheetSaveRequest;
import com.taltetro.data.SheetSelRequestSingle;
import com.taltetro.data.SupcustInfo;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.db.DbLog;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.frags.query.QuerySupcustFrag;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.interfaces.OnInstroduceSheetListener;
import com.taltetro.interfaces.OnSheetAddGoodsListener;
import com.taltetro.interfaces.OnSheetGoodsModifyListener;
import com.taltetro.interfaces.OnSheetScranGoodsListener;
import com.taltetro.interfaces.OnSupcustSelectListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.ImageLoadActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.printer.PrintFun;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.sheet.IntroduceSheetDifferentDetailFrag;
import com.taltetro.sheet.PageOperate;
import com.taltetro.sheet.SheetAddGoodsFrag;
import com.taltetro.sheet.SheetCommons;
import com.taltetro.sheet.WM.SlelectOrderManFrag;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.sheet.selectitem.SheetSelectItemFrag;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
import com.taltetro.util.GrantCheckUtil;
import com.taltetro.util.GuidUtil;
import com.taltetro.util.SheetActions;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.ActionDialog;
import com.taltetro.view.BaseActivity;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.DateTimePickerDlg;
import com.taltetro.view.NoteDialog;
import com.taltetro.view.SearchDialogFragment;
import com.taltetro.view.SwipeMenuListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Registers itself as the click, list-tap, add-goods and introduce-complete listener, so the
 * callbacks below are the entry points that drive editing once onCreateView has wired the views.
 */
public abstract class PmSheetCreateBaseFrag extends BaseFragment implements View.OnClickListener,
		OnSheetAddGoodsListener, AdapterView.OnItemClickListener, OnInstroduceSheetListener {
	private String TAG = "PmSheetCreateBaseFrag";
	/*--------UI--------*/
	private LinearLayout ll_sheet_no;
	private LinearLayout ll_voucher_no;
	private LinearLayout ll_pay_date;
	private TextView tv_pay_date;
	private View line_order_man;
	private LinearLayout ll_order_man;
	private TextView tv_order_man;
	private ImageButton image_up;
	private TextView mIbBack;
	public static final int IMAGE_REQUEST_CODE = 10001;
	private TextView mTvTitle;
	private ImageView mTvRefresh;
	private TextView mTvSheetNo;
	private LinearLayout mLayoutDbranchNo;
	private LinearLayout mLayoutBranchNo;
	private TextView mTvLable1;
	private TextView mTvLable2;
	private ImageView mIvBranchRight;
	private TextView mTvDbranchNo;
	private TextView mTvVoucher_no;
	private TextView mTvCheckDiff;
	private ImageView mIvCheckDiff;
	private TextView mTvBranchNo;
	private Button mBtnAddGoods;
	private SwipeMenuListView mLvSheetGoods;
	private TextView mTvQty;
	private TextView mTvMoney;
	private Button btn_select_goods;
	private Button mBtnSave;
	private Button mBtnAudit;

	private ImageButton theMemoImageButton;

	private NoteDialog noDialog;

	/**
	 * Lock state compared against Constant.SheetLockStatus. It is copied from the master's
	 * lock_status after loading, set to SELFLOCK when an open-time lock succeeds, and reset to
	 * NOLOCK by deleteData. OTHERLOCk blocks memo, save, audit, line edit, add, select and scan.
	 */
	int mSheetLockStatus;

	Activity context;
	/**
	 * Created in onCreateView. Tasks run one at a time in submit order, so a task queued after
	 * another can rely on the earlier one's database writes, as initData does with its nested
	 * insert.
	 */
	ExecutorService singThread;
	/**
	 * Created with the looper of the thread that builds the fragment; background tasks post UI
	 * updates through it, and posts from one task run in the order they were made.
	 */
	Handler mHandler = new Handler();

	private PmSheetDetailAdapter	mPmSheetDetailAdapter;

	/**
	 * These three hold the parties picked on screen; savePmSheet and approvePmSheet copy them over
	 * the master's stored numbers, and deleteData sets all three back to null.
	 */
	private BranchInfo dBranchInfo;
	private BranchInfo branchInfo;
	private SupcustInfo	supcustInfo;

	/**
	 * Set once in onCreateView; when true, open, new-sheet and exit paths request a server lock or
	 * unlock through lockSheet.
	 */
	boolean isCheckLock = false;
	/**
	 * Server sheet number of the open sheet; empty means it has none yet, which hides the upload
	 * icon and makes the image_up click refuse.
	 */
	private String sheetNo = "";
	/**
	 * Read by almost every branch here; the values 7, 8 and 13 select the supplier-based layout, 1
	 * and 23 the two-branch layout, and 17 hides the first party row.
	 */
	public int sheetType;
    //交易编号
	public String transNo;

	private LinearLayout widget32;
	/*-------Data-------*/
	private String operId;

	/**
	 * When false, getT_pm_sheet_details loads lines grouped by class and tells the adapter to show
	 * class headers.
	 */
	boolean isNormalSort = true;

	/**
	 * Replaced as a whole by refreshData and OnModifed and shared with the adapter; volatile so a
	 * list swapped on one thread is seen by others.
	 */
	private volatile List<t_pm_sheet_detail>	detailList = new ArrayList<t_pm_sheet_detail>();

	//供应商名称查看权限
	private volatile boolean isSupcustGrant;

	//进价权限
	private boolean priceViable;

	//是否为通过离线订单数据做单
	private boolean isUseOfflinedataKey = false;

	/**
	 * Set by OnInstroduceComplete and cleared by deleteData; while true the missing supplier or
	 * branch checks in the add, select, scan, save and approve paths are skipped, because the
	 * parties come from the introduced master.
	 */
	private volatile boolean isIntroduce = false;



	/**
	 * Order matters: transNo must exist before initData queries by it, initArguments must set the
	 * offline flag before initialize reads it for the audit button, and initialize must build the
	 * adapter before initData's callbacks refresh it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_pm_sheet_create_base,container,false);
		context = getActivity();
		singThread = Executors.newSingleThreadExecutor();

		// The subclass hook fills transNo; every database call in this class is keyed by it.
		setTransNo();
		initArguments();
		initialize(view);
		initData(false);

		// 判断是否需要检测单据锁定
		if (ProductFunction.isSheetPmEnable_Lock()) {
			// Locking is skipped when working from offline data and applies only to sheet types 7,
			// 8 and 13 when the product switch is on.
			if(!isUseOfflinedataKey){
				if(sheetType == 7
						|| sheetType == 8
						|| sheetType == 13) {
					isCheckLock = true;
				}
			}
		}
		if (isCheckLock) {
			// initData works asynchronously, so the master may not be stored yet; lockSheet then
			// finds no master and, for OPENSHEET, returns without a request.
			if(mSheetLockStatus == Constant.SheetLockStatus.NOLOCK)
				lockSheet(1,PageOperate.OPENSHEET);
		}

		isOnBackPressed = true;
		return view;
	}


	/**
	 * Reads IS_USE_OFFLINE_DATA_KEY from the arguments; a missing bundle or key leaves the flag
	 * false, meaning online mode.
	 */
	private void initArguments() {
		Bundle bundle = getArguments();
		if(bundle!=null){
			if(bundle.containsKey("IS_USE_OFFLINE_DATA_KEY")){
				isUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY",false);
			}
		}
	}

	/**
	 * Routes the system back key into the same unsaved-data and unlock check as the back button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		exitSheetFragBerforeCheck();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-evaluates the upload icon each time the fragment resumes, since a save or reload may
		// have changed sheetNo.
		if(isShowUpdateIv()){
			image_up.setVisibility(View.VISIBLE);
		}else{
			image_up.setVisibility(View.GONE);
		}
	}

	/**
	 * True only when a server sheet number exists, the type is 8 or 13, and ProductFunction
	 * reports product 27 or 33.
	 */
	private boolean isShowUpdateIv(){
		boolean flag = false;
		if(!TextUtils.isEmpty(sheetNo)){
			if(sheetType == 8
					|| sheetType == 13){
				if(ProductFunction.isProduct("27")
						|| ProductFunction.isProduct("33")){
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * Binds views, routes clicks to onClick, and builds the adapter over the shared detailList;
	 * called before initData so those callbacks find the views ready.
	 */
	private void initialize(View view) {
		image_up = (ImageButton)view.findViewById(R.id.image_up);
		mIbBack = (TextView) view.findViewById(R.id.ib_back);
		mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		mTvRefresh = (ImageView) view.findViewById(R.id.tv_refresh);
		mTvSheetNo = (TextView) view.findViewById(R.id.tv_sheet_no);
		mLayoutDbranchNo = (LinearLayout) view.findViewById(R.id.ll_d_branch_no);
		mLayoutBranchNo = (LinearLayout) view.findViewById(R.id.ll_branch_no);
		mTvLable1 = (TextView) view.findViewById(R.id.tv_lable1);
		mTvLable2 = (TextView) view.findViewById(R.id.tv_lable2);
		mIvBranchRight = (ImageView) view.findViewById(R.id.iv_branch_right);
		mTvDbranchNo = (TextView) view.findViewById(R.id.tv_d_branch);
		mTvBranchNo = (TextView) view.findViewById(R.id.tv_branch);
		mBtnAddGoods = (Button) view.findViewById(R.id.btn_add_goods);
		mLvSheetGoods = (SwipeMenuListView) view.findViewById(R.id.lv_sheet_goods);
		mTvQty = (TextView) view.findViewById(R.id.tv_qty);
		mTvMoney = (TextView) view.findViewById(R.id.tv_money);
		btn_select_goods = (Button) view.findViewById(R.id.btn_select_goods);
		mBtnSave = (Button) view.findViewById(R.id.btn_save);
		mBtnAudit = (Button) view.findViewById(R.id.btn_audit);
		theMemoImageButton = (ImageButton) view.findViewById(R.id.theMemoImageButton);
		ll_sheet_no = (LinearLayout) view.findViewById(R.id.ll_sheet_no);
		widget32 = (LinearLayout) view.findViewById(R.id.widget32);
		ll_voucher_no = (LinearLayout) view.findViewById(R.id.ll_voucher_no);
		mTvVoucher_no = (TextView) view.findViewById(R.id.tv_voucher_no);
		mTvCheckDiff = (TextView) view.findViewById(R.id.tv_check_diff);
		mIvCheckDiff = (ImageView) view.findViewById(R.id.iv_check_diff);
		ll_pay_date = (LinearLayout) view.findViewById(R.id.ll_pay_date);
		tv_pay_date = (TextView)view.findViewById(R.id.tv_pay_date);
		line_order_man = view.findViewById(R.id.line_order_man);
		ll_order_man = (LinearLayout) view.findViewById(R.id.ll_order_man);
		tv_order_man = (TextView) view.findViewById(R.id.tv_order_man);

		// Scrolling down hides the header block widget32; scrolling up shows it again only when
		// the list's first visible row is row 0.
		mLvSheetGoods.setOnSrollListener(new SwipeMenuListView.OnSrollListener() {
			@Override
			public void srollUp() {
				if (mLvSheetGoods.getFirstVisiblePosition() == 0) {
					widget32.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void srollDown() {
				widget32.setVisibility(View.GONE);
			}
		});

		mIbBack.setOnClickListener(this);
		mTvRefresh.setOnClickListener(this);
		mLayoutDbranchNo.setOnClickListener(this);
		mLayoutBranchNo.setOnClickListener(this);
		mBtnAddGoods.setOnClickListener(this);
		btn_select_goods.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mBtnAudit.setOnClickListener(this);
		mLvSheetGoods.setOnItemClickListener(this);
		theMemoImageButton.setOnClickListener(this);
		ll_sheet_no.setOnClickListener(this);
		ll_voucher_no.setOnClickListener(this);
		tv_pay_date.setOnClickListener(this);
		ll_order_man.setOnClickListener(this);
		image_up.setOnClickListener(this);



		// The adapter receives the same list object as detailList, so clearing detailList in place
		// also empties the adapter's data.
		mPmSheetDetailAdapter = new PmSheetDetailAdapter(getContext());
		mPmSheetDetailAdapter.setPriceGrant(GrantCheckUtil.checkPriceVisableGrant(sheetType));
		mPmSheetDetailAdapter.setDatas(detailList);
		mLvSheetGoods.setAdapter(mPmSheetDetailAdapter);
		theMemoImageButton.setVisibility(View.VISIBLE);
		mPmSheetDetailAdapter.setStockQtyShow(GrantCheckUtil.checkStockQtyGrant(sheetType));

		// Type 1 and type 17 hide the extra columns; type 1 may still show the memo alone; other
		// types follow ProductFunction.displayGiftQtyAndMeno.
		if (sheetType == 1) {
			mPmSheetDetailAdapter.setExtraShowShow(false);
			mPmSheetDetailAdapter.setIsOnlyMemoShow(ProductFunction.isYHSuccessionProduct());
		} else if(sheetType == 17){
			mPmSheetDetailAdapter.setExtraShowShow(false);
		}else{
			mPmSheetDetailAdapter.setExtraShowShow(ProductFunction.displayGiftQtyAndMeno());
		}


		//==============离线数据做单部分
		if(isUseOfflinedataKey){
			// In offline-data mode the audit button becomes a submit button while online, and is
			// hidden during offline login where submitting is refused.
			if(!ApplicationContext.isOfflineLogin){
				mBtnAudit.setText("提交");
				mBtnAudit.setVisibility(View.VISIBLE);
			}else{
				mBtnAudit.setVisibility(View.GONE);
			}
		}

		setTitle();
	}

	/**
	 * Loads or creates the master for transNo in three stages: query on singThread, fill the
	 * screen on mHandler, then store the master and load lines. isRefresh true forces a blank new
	 * master even when one exists.
	 */
	private void initData(final boolean isRefresh) {
		singThread.execute(() -> {
			operId = DbDao.getSysParms("OperId");
			priceViable = GrantCheckUtil.checkPriceVisableGrant(sheetType);
			isSupcustGrant = checkSupcustGrant();
			List<t_pm_sheet_detail> sheetDetails = DbDao.queryPmSheetDetail(context, transNo);

			final t_pm_sheet_master t_pm_sheet_master;
			// A stored sheet with an empty, non-null line list is deleted and treated as absent,
			// so a fresh master replaces it; a null list still leads to a master query.
			if(sheetDetails!=null && sheetDetails.size()<=0){
				DbDao.deletePmSheet(transNo);
				t_pm_sheet_master = null;
			}else {
				//根据交易号获取表头内容
				t_pm_sheet_master = DbDao.queryPmSheetMaster(context, transNo);
			}

			mHandler.post(() -> {
				// Keeps the stored master only when one was found and this is not a refresh;
				// otherwise a new object is filled with defaults below.
				final t_pm_sheet_master master = (t_pm_sheet_master != null && !isRefresh)
						? t_pm_sheet_master : new t_pm_sheet_master();
				if(t_pm_sheet_master!=null&&!isRefresh){
					mTvSheetNo.setText(t_pm_sheet_master.sheet_no);
					sheetNo = t_pm_sheet_master.sheet_no;
					if(isShowUpdateIv()){
						image_up.setVisibility(View.VISIBLE);
					}

					//供应商 收货仓库
					if(sheetType == 7 || sheetType == 8
							|| sheetType == 13){
						supcustInfo = new SupcustInfo();
						supcustInfo.supcust_no = t_pm_sheet_master.supcust_no;
						supcustInfo.sup_name = t_pm_sheet_master.supcust_name;
						// Shows the supplier as [number]name, or [number]*** when the user lacks
						// the supplier-name grant from checkSupcustGrant.
						String supcustInfoStr = "[" + supcustInfo.supcust_no.trim() +"]" +
								(isSupcustGrant?supcustInfo.sup_name:"***");
						mTvDbranchNo.setText(supcustInfoStr);

					}else{
						/*--------发货门店-------*/
						dBranchInfo = new BranchInfo();
						dBranchInfo.branch_no = t_pm_sheet_master.d_branch_no;

						dBranchInfo.branch_name = t_pm_sheet_master.d_branch_name;
						mTvDbranchNo.setText("[" + dBranchInfo.branch_no.trim() +"]" +dBranchInfo.branch_name);
					}

					//要货门店
					branchInfo = new BranchInfo();
					branchInfo.branch_no = t_pm_sheet_master.branch_no;
					branchInfo.branch_name = t_pm_sheet_master.branch_name;
					mTvBranchNo.setText("[" + branchInfo.branch_no.trim() +"]"+branchInfo.branch_name);
				}else{
					// New masters start as NEW_ROW with blank sheet and voucher numbers, a fresh
					// iPadUid, and the current operator as creator, order man and confirm man.
					master.rowStatus = Constant.RowStatus.NEW_ROW;
					master.trans_no = transNo;
					master.oper_id = operId;

					master.iPadUid = GuidUtil.getGuid(context);

					master.order_status = "0";
					master.sheet_no ="";
					master.order_man = operId;
					master.confirm_man = operId;
					master.voucher_no = "";

					// For type 1, branchInfo was already filled by setTitle in initialize, which
					// runs before this posted block.
					if(sheetType == 1){
						if(branchInfo!=null){
							master.branch_no = branchInfo.branch_no;
							master.branch_name = branchInfo.branch_name;
						}
					}
					/*---------显示默认门店（仓库)---------*/
					if(ProductFunction.isShowBranchNo(sheetType)){
						if(branchInfo == null){
							branchInfo = new BranchInfo();
							branchInfo.branch_no = DbDao.getSysParms("BranchNo");
							branchInfo.branch_name = DbDao.getSysParms("BranchName");
							master.branch_no = branchInfo.branch_no;
							master.branch_name = branchInfo.branch_name;
						}
						mTvBranchNo.setText("[" + branchInfo.branch_no.trim() +"]"+branchInfo.branch_name);
					}
				}
				//显示付款日期编辑界面
				if(isOpenPayDateEdit()){
					// The pay-date row shows only when isOpenPayDateEdit holds; a new master
					// leaves the text at its pay_date default.
					ll_pay_date.setVisibility(View.VISIBLE);
					tv_pay_date.setText(master.pay_date);
				}else{
					ll_pay_date.setVisibility(View.GONE);
				}
				if(isOrderManEdit()){
					line_order_man.setVisibility(View.VISIBLE);
					ll_order_man.setVisibility(View.VISIBLE);
					tv_order_man.setText(String.format("[%s]%s",master.order_man,master.order_man_name));
				}else{
					line_order_man.setVisibility(View.GONE);
					ll_order_man.setVisibility(View.GONE);
				}

				//插入初始化信息
				singThread.execute(() -> {
					// Written on singThread so it is ordered after the earlier query and any
					// delete; the same call is used for existing and new masters.
					DbDao.inertPmSheetMaster(master);
					mHandler.post(() -> {
						mSheetLockStatus = master.lock_status;
						if (master.voucher_no !=null
								&& !TextUtils.isEmpty(master.voucher_no.trim())) {
							// A non-empty voucher means the sheet was introduced from an original;
							// vouchers starting with YX hide the difference check and disable its
							// row, others enable it. Loading the original then replaces the plain
							// refresh.
							ll_voucher_no.setVisibility(View.VISIBLE);
							//以YX开头的单据标记 不予对单
							if(master.voucher_no.startsWith("YX")){
								mTvCheckDiff.setVisibility(View.GONE);
								mIvCheckDiff.setVisibility(View.GONE);
								ll_voucher_no.setEnabled(false);
							}else{
								mTvCheckDiff.setVisibility(View.VISIBLE);
								mIvCheckDiff.setVisibility(View.VISIBLE);
								ll_voucher_no.setEnabled(true);
							}
							mTvVoucher_no.setText("原单号:" + master.voucher_no);

							//查询原单
							selectPmSheetSingle(master.voucher_no.trim());
						}else{
							mTvVoucher_no.setText("");
							ll_voucher_no.setVisibility(View.GONE);
							refreshData();
						}
					});
				});
			});
		});
	}


	/**
	 * Loads the original sheet by voucher number through SheetActions. hasError false shows obj as
	 * an alert; true refreshes the lines, so refreshData runs only on that branch.
	 */
	private void selectPmSheetSingle(String voucher_no){
		SheetSelRequestSingle mSheetSelRequest = new SheetSelRequestSingle();
		mSheetSelRequest.sheet_no = voucher_no;
		mSheetSelRequest.isIntroduce = false;

		ProgressFragmentUtils.show(context,"请稍后...");
		SheetActions.shareInstance(context, mHandler)
				.selectVanerNoSheetSingle(mSheetSelRequest, transNo, new SheetActions.GeneralQueryListener() {
					@Override
					public void onComplete(boolean hasError, Object obj) {
						ProgressFragmentUtils.dismiss();
						if (!hasError) {
							alertShow(obj.toString());
						} else {
							refreshData();
						}
					}
				});
	}

	/**
	 * Sets title and party labels per sheet type; unlisted types keep the layout defaults. Type 1
	 * also presets branchInfo, which initData and deleteData rely on.
	 */
	private void setTitle() {
		switch (sheetType) {
			case 7:
				mTvTitle.setText("采购订单");
				mTvLable1.setText("供 应 商");
				mTvLable2.setText("收货仓库");
				break;
			case 1:
				mTvTitle.setText("要货单");
				mTvLable1.setText("发货门店");
				mTvLable2.setText("要货门店");
				String branchName ;
				String branchno;
				// With print-branch display on, the requesting branch comes from
				// PrintBranchNo/PrintBranchName instead of BranchNo/BranchName; missing numbers
				// default to empty.
				if(ProductFunction.isYhShowPrintBranchName()){
					branchName = DbDao.getSysParms("PrintBranchName");
					branchno = DbDao.getSysParms("PrintBranchNo","");
				}else{
					branchName = DbDao.getSysParms("BranchName");
					branchno = DbDao.getSysParms("BranchNo","");
				}
				mTvBranchNo.setText("["+branchno +"]"+branchName);
				branchInfo = new BranchInfo();
				branchInfo.branch_no = branchno;
				branchInfo.branch_name = branchName;

				break;
			case 17:
				mTvTitle.setText("采购补货单");
				mLayoutDbranchNo.setVisibility(View.GONE);
				mTvLable2.setText("补货仓库");
				break;
			case 8:
				mTvTitle.setText("采购入库单");
				mTvLable1.setText("供 应 商");
				mTvLable2.setText("收货仓库");
				break;
			case 13:
				mTvTitle.setText("采购退货单");
				mTvLable1.setText("供 应 商");
				mTvLable2.setText("退货仓库");
				break;
			case 23:
				mTvTitle.setText("调拨申请单");
				mTvLable1.setText("发货门店");
				mTvLable2.setText("要货门店");
				break;
		}
	}

	/**
	 * Reloads lines and the voucher number from the database, swaps them into detailList, hands
	 * them to the adapter on mHandler and recomputes totals; exceptions are printed and swallowed.
	 */
	final void refreshData(){
		try {
			List<t_pm_sheet_detail> details = getT_pm_sheet_details();
			t_pm_sheet_master	t_pm_sheet_master = DbDao.queryPmSheetMaster(context,transNo);
			detailList = details;
			mPmSheetDetailAdapter.setvoucherNo(t_pm_sheet_master==null?"":t_pm_sheet_master.voucher_no);
			mHandler.post(() -> mPmSheetDetailAdapter.setDatas( detailList));
			showTotal();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Quantity sums real_qty. Amount uses sub_amt for lines with is_changed_sum 1 and valid_price
	 * × real_qty otherwise; e.g. sub_amt 12.5 plus 2.0 × 3 gives 18.5. Both round to 4 places, and
	 * the amount shows *** without the price grant.
	 */
	private void showTotal() {
		if (detailList == null || detailList.size() == 0) {
			mTvQty.setText("合计数量：0.00");
			mTvMoney.setText(priceViable ? "合计金额：0.00" : "合计金额：***");
		} else {
			double qty = 0;
			double amt = 0;
			for (int i = 0; i < detailList.size(); i++) {
				qty += detailList.get(i).real_qty;
				amt += (detailList.get(i).is_changed_sum == 1?detailList.get(i).sub_amt:
						detailList.get(i).valid_price*detailList.get(i).real_qty);
			}
			mTvQty.setText(String.format("合计数量：%s", ExtFunc.formatDoubleValue4(ExtFunc.round(qty, 4))));

			mTvMoney.setText(priceViable ? String.format("合计金额：%s", ExtFunc.formatDoubleValue4(ExtFunc.round(amt, 4))) : "合计金额：***");
		}
	}


	/**
	 * Synchronized so two rapid clicks cannot run their guard checks and dialog launches
	 * interleaved on this instance.
	 */
	@Override
	public synchronized void onClick(View v) {
		switch (v.getId()) {
			// 返回
			case R.id.ib_back:
				exitSheetFragBerforeCheck();
				break;
			// 菜单
			case R.id.tv_refresh:
				meunsFrag();
				break;

			// 发货门店--供应商
			case R.id.ll_d_branch_no: {
				// Guards in order: sheet deleted, sheet approved, lines already present (the party
				// is fixed once goods exist), and type 8 when pos_must_order is Y.
				final t_pm_sheet_master master = DbDao.queryPmSheetMaster(context, transNo);
				if(master == null) {
					alertShow("当前单据已被删除，不允许添加商品！");
					return;
				}
				if (master.approve_flag.trim().equals("1")) {
					alertShow("该单据已审核，不允许编辑！");
					return;
				}
				if (detailList.size() > 0) {
					toastMessage("当前已有商品，不能编辑该项");
					return;
				}
				if (sheetType == 8 &&
						DbDao.getSysParms("pos_must_order","N").equalsIgnoreCase("Y")){
					alertShow("不允许无订单进货，请首先选择订单号！");
					return;
				}
				// Supplier-based types open the supplier query; others open a branch picker of
				// kind P for the sending branch.
				if(sheetType == 7
						|| sheetType == 8
						|| sheetType == 13){
					QuerySupcustFrag supcustFrag = new QuerySupcustFrag();
					Bundle bupd = new Bundle();
					bupd.putBoolean("IS_USE_OFFLINE_DATA_KEY",isUseOfflinedataKey);
					bupd.putInt("INTENT_DATA_KEY",sheetType);
					supcustFrag.setArguments(bupd);
					supcustFrag.setOnSupcustSelectListener(new OnSupcustSelectListener() {
						@Override
						public void OnSupcustSelect(SupcustInfo info) {
						    // With the po-flag feature on, a type 8 sheet refuses a supplier whose
						    // po_flag is 1 and keeps the previous one.
						    if(ProductFunction.isPoFlag()
                                    && sheetType == 8){
						        if(TextUtils.equals(info.po_flag,"1")){
                                    alertShow("不允许无订单进货，请首先选择订单号！");
                                    return;
                                }
                            }
							supcustInfo = info;
							String supcustInfoStr = "[" + supcustInfo.supcust_no.trim() +"]" +
									(isSupcustGrant?supcustInfo.sup_name:"***");
							mTvDbranchNo.setText(supcustInfoStr);

							//添加标准进货入库单录入付款日期功能
							if(isOpenPayDateEdit()){
								// A supplier without a default pay date gets today's date,
								// formatted yyyy-MM-dd, before it is copied to the master.
								ll_pay_date.setVisibility(View.VISIBLE);
								if(info.default_pay_date==null || TextUtils.isEmpty(info.default_pay_date)){
									info.default_pay_date = DateUtils.stringFromDate(new Date(),"yyyy-MM-dd");
								}
								master.check_out_flag = info.check_out_flag;
								master.pay_date = info.default_pay_date ;
								tv_pay_date.setText(info.default_pay_date);
							}else{
								ll_pay_date.setVisibility(View.GONE);
								tv_pay_date.setText("");
							}
							// The update marks the master MODIFIED so newSheet, refreshSheet and
							// approvePmSheet treat the sheet as unsaved.
							if(master!=null){
								master.rowStatus = Constant.RowStatus.MODIFIED;
								master.supcust_no = supcustInfo.supcust_no.trim();
								master.supcust_name = supcustInfo.sup_name.trim();
								DbDao.updatePmSheetMaster(master);
							}
						}
					});
					supcustFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
					mBaseFragmentListener.add(supcustFrag);
				}else {
					BranchSelectFrag dbranch = new BranchSelectFrag();
					Bundle bp = new Bundle();
					bp.putBoolean("IS_USE_OFFLINE_DATA_KEY",isUseOfflinedataKey);
					bp.putString("TRAN_NO_KEY", transNo);
					bp.putString("BRANCH_TYPE_KEY", "P");
					dbranch.setArguments(bp);
					dbranch.setOnBranchSelectLitener(new OnBranchSelectLitener() {
						@Override
						public void onBranchSelect(BranchInfo branch) {
							// branchNotice compares the choice with the master's receiving branch
							// and aborts when they match for the types it checks.
							if(branchNotice(master.branch_no,branch)){
								return;
							}
							dBranchInfo = branch;
							String branchStr = "[" + branch.branch_no.trim() +"]" +branch.branch_name;
							mTvDbranchNo.setText(branchStr);
							if(master!=null){
								master.rowStatus = Constant.RowStatus.MODIFIED;
								master.d_branch_no = dBranchInfo.branch_no.trim();
								master.d_branch_name = dBranchInfo.branch_name.trim();
								DbDao.updatePmSheetMaster(master);
							}
						}
					});
					dbranch.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
					mBaseFragmentListener.add(dbranch);
				}
				break;
			}

			// 要货门店--收货仓库
			case R.id.ll_branch_no: {
				// Unlike the supplier row, a missing master is allowed here; the choice then only
				// updates the screen and branchInfo.
				final t_pm_sheet_master master = DbDao.queryPmSheetMaster(context,transNo);
				if(master!=null && master.approve_flag.trim().equals("1")){
					alertShow("该单据已审核，不允许编辑！");
					return;
				}
				if (detailList.size() > 0) {
					toastMessage("当前已有商品，不能编辑该项");
					return;
				}
				if (sheetType == 8 &&
					DbDao.getSysParms("pos_must_order","N").equalsIgnoreCase("Y")){
					alertShow("不允许无订单进货，请首先选择订单号！");
					return;
				}

				BranchSelectFrag branchSelectFrag = new BranchSelectFrag();
				Bundle bundle = new Bundle();
				bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY",isUseOfflinedataKey);
				if(transNo=="BH") {
                    if (ProductFunction.isProduct("27")
                            || ProductFunction.isProduct("33")) {
                        bundle.putString("TRAN_NO_KEY", transNo);
                    } else {
                        bundle.putString("TRAN_NO_KEY", "PO");
                    }
                }else {
                    bundle.putString("TRAN_NO_KEY", transNo);
                }
				// Kind Y asks the picker for receiving branches, as opposed to kind P for the
				// sending branch.
				bundle.putString("BRANCH_TYPE_KEY", "Y");
				branchSelectFrag.setArguments(bundle);
				branchSelectFrag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
					@Override
					public void onBranchSelect(BranchInfo branch) {
						if(master!=null){
							if(branchNotice(master.d_branch_no,branch)){
								return;
							}
						}
						branchInfo = branch;
						String branchStr = "[" + branch.branch_no.trim() +"]" +branch.branch_name;
						mTvBranchNo.setText(branchStr);
						if(master!=null){
							master.rowStatus = Constant.RowStatus.MODIFIED;
							master.branch_no = branchInfo.branch_no.trim();
							master.branch_name = branchInfo.branch_name.trim();
							// The master write is queued on singThread rather than run on this
							// callback's thread.
							singThread.execute(() -> DbDao.updatePmSheetMaster(master));
						}
					}
				});
				branchSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
				mBaseFragmentListener.add(branchSelectFrag);
				break;
			}

			case R.id.ll_order_man:
				setOrderManFrag();
				break;
			case R.id.ll_sheet_no:
				widget32.setVisibility(View.VISIBLE);
				break;
			case R.id.ll_voucher_no:
				showDifferentFrag();
				break;
			// Approved or foreign-locked sheets refuse memo edits; the memo is stored in the
			// master's other1 field.
			case R.id.theMemoImageButton: {
				final t_pm_sheet_master t_pm_sheet_master = DbDao.queryPmSheetMaster(context,transNo);
				if(t_pm_sheet_master!=null && t_pm_sheet_master.approve_flag.trim().equals("1")){
					alertShow("该单据已审核，不允许编辑！");
					return;
				}

				if(isCheckLock && mSheetLockStatus == Constant.SheetLockStatus.OTHERLOCk){
					alertShow("该单据已经被其用户锁定，只能查看！");
					return;
				}

				String memo = (t_pm_sheet_master==null || TextUtils.isEmpty(t_pm_sheet_master.other1))?"":t_pm_sheet_master.other1;
				// noDialog stays set while the dialog is open so scannerResult can type a scanned
				// code into it; the callback clears it first.
				noDialog = AlertDialogUtils.showInputDialog(context, "备注", memo, 80,
						((isCancel, name) -> {
							noDialog = null;
							if(isCancel) return;
							if(t_pm_sheet_master!=null){
								t_pm_sheet_master.other1 = name;
								DbDao.updatePmSheetMaster(t_pm_sheet_master);
							}
						}));
				break;
			}

			case R.id.tv_pay_date: {
				t_pm_sheet_master t_pm_sheet_master = DbDao.queryPmSheetMaster(context,transNo);
				if(t_pm_sheet_master == null) {
					alertShow("当前单据已被删除！");
					return;
				} else if(t_pm_sheet_master.approve_flag.trim().equals("1")){
					alertShow("该单据已审核，不允许编辑！");
					return;
				}

				setPayDateFrag(tv_pay_date);
				break;
			}

			// 手动选择商品
			case R.id.btn_select_goods:
				selectGoodsFrags();
				break;

			// 手动录入商品
			case R.id.btn_add_goods:
				addGoodsFrags("");
				break;
			// 保存
			case R.id.btn_save:
				// Foreign-locked sheets are view only; otherwise a plain save with no approval
				// follows.
				if(isCheckLock && mSheetLockStatus == Constant.SheetLockStatus.OTHERLOCk){
					alertShow("该单据已经被其用户锁定，只能查看！");
					return;
				}
				savePmSheet(false);
				break;
			// 审核
			case R.id.btn_audit:
				// In offline-data mode the button submits the offline sheet to the server with
				// offline_to_sheet true, unless the user logged in offline.
				if(isUseOfflinedataKey){
					if(ApplicationContext.isOfflineLogin){
						alertShow("离线登录模式不能提交");
						return;
					}else{
						savePmSheet(false,true,SheetCommons.OperaState.Normal.intValue());
					}
					return;
				}
				if(isCheckLock && mSheetLockStatus == Constant.SheetLockStatus.OTHERLOCk){
					alertShow("该单据已经被其用户锁定，只能查看！");
					return;
				}
				// Approval first runs approveRedy, then reloads the lines and saves with approval
				// requested, which ends in approvePmSheet after the save returns.
				new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
						.setTitleText("审核单据?")
						.setCancelText("取消").setConfirmText("确定").setConfirmClickListener(sweetAlertDialog -> {
							sweetAlertDialog.dismiss();
							SheetCommonsModel.shareInstance().approveRedy(getContext(),transNo, () -> {
								refreshData();
								savePmSheet(true);
							});
						}).show();

				break;
			// Photo upload needs an online context and a server sheet number, which
			// ImageLoadActivity receives as sheetNo.
			case R.id.image_up: {
				if(isUseOfflinedataKey && ApplicationContext.isOfflineLogin){
					alertShow("离线登录模式不能上传图片");
					return;
				}
				if(TextUtils.isEmpty(sheetNo)){
					alertShow("单号为空");
					return;
				}
				Intent intent = new Intent(context, ImageLoadActivity.class);
				Bundle bundle1 = new Bundle();
			    bundle1.putString("sheetNo",sheetNo);
				intent.putExtras(bundle1);
				context.startActivity(intent);
				break;
			}
		}
	}

	//所选机构与单据中的对方机构相同时提示
	private boolean branchNotice(String d_branch_no,BranchInfo branch) {
		// Returns true and alerts when the chosen branch number equals d_branch_no (compared
		// ignoring case, chosen value trimmed), only for types 1, 2 and 3; other types accept any
		// branch.
		if(sheetType == 1){
			if(d_branch_no.equalsIgnoreCase(branch.branch_no.trim())){
				alertShow("配送机构不能和要货机构相同，请重新选择！");
				return true;
			}
		}else if(sheetType == 3
				|| sheetType == 2){
			if(d_branch_no.equalsIgnoreCase(branch.branch_no.trim())){
				alertShow("收货仓库和出货仓库不能相同，请重新选择！");
				return true;
			}
		}
		return false;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only logs the result extra from returned activities.
		if (data != null) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			Log.i("tag", scanResult);
		}

	}

	/**
	 * Approved sheets refuse a change; the chosen operator becomes order_man and the master is
	 * marked MODIFIED.
	 */
	private void setOrderManFrag(){
		final t_pm_sheet_master t_pm_sheet_master = DbDao.queryPmSheetMaster(context,transNo);
		if(t_pm_sheet_master!=null && t_pm_sheet_master.approve_flag.trim().equals("1")){
			toastMessage("当前单据已审核，不允许再编辑");
			return;
		}
		SlelectOrderManFrag frag = SlelectOrderManFrag.newInstance("采购员查询", 1, "opers", new SlelectOrderManFrag.ActionBlock() {
			@Override
			public void onComplete(Object obj) {
				Opers opers = (Opers)obj;
				if(t_pm_sheet_master != null){
					t_pm_sheet_master.order_man = opers.oper_id;
					t_pm_sheet_master.order_man_name =opers.oper_name;
					t_pm_sheet_master.rowStatus = Constant.RowStatus.MODIFIED;
					DbDao.updatePmSheetMaster(t_pm_sheet_master);
				}
				tv_order_man.setText((String.format("[%s]%s",opers.oper_id.trim(),opers.oper_name)));
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel parcel, int flags) {
			}
		});
		frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
		mBaseFragmentListener.add(frag);
	}

	/**
	 * Both branches open the same picker; the only difference is the start date, parsed from the
	 * shown yyyy-MM-dd text or today. The chosen date goes to the label and, if the master exists,
	 * to pay_date with MODIFIED.
	 */
	private void setPayDateFrag(final TextView tv){
		String date = "";
		if(!TextUtils.isEmpty(tv.getText().toString())){
			date = tv.getText().toString();
			Date sDate=DateUtils.dateFromString(date,"yyyy-MM-dd");
			DateTimePickerDlg dlg = new DateTimePickerDlg(context,DateTimePickerDlg.sdf2,sDate);
			dlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {
				@Override
				public void onDateTimeChanged(String pay_date) {
					if(tv!=null) {
						tv.setText(pay_date);
						t_pm_sheet_master master = DbDao.queryPmSheetMaster(context, transNo);
						if(master != null){
							master.pay_date = pay_date;
							master.rowStatus = Constant.RowStatus.MODIFIED;
							DbDao.updatePmSheetMaster(master);
						}

						master = DbDao.queryPmSheetMaster(context, transNo);
					}
				}
			});
			dlg.show();
		}else{
			Date sDate=new Date();
			DateTimePickerDlg dlg = new DateTimePickerDlg(context,DateTimePickerDlg.sdf2,sDate);
			dlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {
				@Override
				public void onDateTimeChanged(String pay_date) {
					if(tv!=null) {
						tv.setText(pay_date);
						t_pm_sheet_master master = DbDao.queryPmSheetMaster(context, transNo);
						if(master != null){
							master.pay_date = pay_date;
							master.rowStatus = Constant.RowStatus.MODIFIED;
							DbDao.updatePmSheetMaster(master);
						}

						master = DbDao.queryPmSheetMaster(context, transNo);
					}
				}
			});
			dlg.show();
		}

	}
	private void showDifferentFrag() {
		IntroduceSheetDifferentDetailFrag introduceSheetDifferentDetailFrag = new IntroduceSheetDifferentDetailFrag();
		Bundle bu = new Bundle();
		bu.putString("TRAN_NO_KEY",transNo);
		introduceSheetDifferentDetailFrag.setArguments(bu);
		introduceSheetDifferentDetailFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
		mBaseFragmentListener.add(introduceSheetDifferentDetailFrag);
	}

	/**
	 * The tapped row is highlighted before the guards, so a deleted, approved or locked sheet
	 * still shows the selection but does not open the editor.
	 */
	@Override
	public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (detailList != null && detailList.size() > 0) {
			if(position<detailList.size()){

				context.runOnUiThread(()->{
					mPmSheetDetailAdapter.setSelectedIndex(position);
					mPmSheetDetailAdapter.notifyDataSetChanged();
				});

				t_pm_sheet_master t_pm_sheet_master = DbDao.queryPmSheetMaster(context,transNo);
				if(t_pm_sheet_master == null) {
					alertShow("该单据已被删除！");
					return;
				}
				if (t_pm_sheet_master.approve_flag.trim().equals("1")) {
					alertShow("该单据已审核，不能编辑！");
					return;
				}
				if(isCheckLock && mSheetLockStatus == Constant.SheetLockStatus.OTHERLOCk){
					alertShow("该单据已经被其用户锁定，只能查看！");
					return;
				}
				toDetailFrag(t_pm_sheet_master,detailList.get(position));
			}
		}
	}

    /*------跳转到详细面-------*/
    private void toDetailFrag(final t_pm_sheet_master t_pm_sheet_master,
							  final t_pm_sheet_detail	detail){
        if(detail == null) return;

        PmSheetGoodsDetailFrag detailFrag = new PmSheetGoodsDetailFrag();

        Bundle bu = new Bundle();
        bu.putSerializable("INTENT_DATA_KEY",detail);
        bu.putString("TRAN_NO_KEY", transNo);
        bu.putInt("SHEET_TYPE_KEY",sheetType);
	    // For product 27 or 33 on type 1 the editor gets the system BranchNo; otherwise the
	    // master's branch_no.
	    if((ProductFunction.isProduct("27")
			    || ProductFunction.isProduct("33"))
			    && sheetType == 1){
		    bu.putString("SHEET_BRANCH_NO_KEY",DbDao.getSysParms("BranchNo"));
	    }else{
		    bu.putString("SHEET_BRANCH_NO_KEY",t_pm_sheet_master.branch_no);
	    }
        bu.putBoolean("IS_USE_OFFLINE_DATA_KEY",isUseOfflinedataKey);
        detailFrag.setArguments(bu);
        detailFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        // A saved edit runs OnModifed, which reloads and marks the master changed; leaving without
        // a change only refreshes.
        detailFrag.setOnSheetGoodsModifyListener(new OnSheetGoodsModifyListener() {
            @Override
            public void OnSheetGoodsModifed() {
                OnModifed();
            }

            @Override
            public void OnSheetGoodsBack() {
				refreshData();
            }
        });
        mBaseFragmentListener.add(detailFrag);
    }

    /**
     * When the reload is empty, the current list is cleared in place rather than replaced, which
     * also empties the adapter's shared list. Any failure is shown as an alert.
     */
    private void OnModifed(){
        try{
			List<t_pm_sheet_detail> datas = getT_pm_sheet_details();
			if(datas != null && datas.size()>0){
				detailList = datas;
			}else{
				detailList.clear();
			}
            context.runOnUiThread(()->mPmSheetDetailAdapter.setDatas(detailList));
            showTotal();

            t_pm_sheet_master t_pm_sheet_master = DbDao.queryPmSheetMaster(context,transNo);
            if(t_pm_sheet_master!= null) {
                // Marks the sheet unsaved so exit, new and refresh prompt before discarding the
                // change.
                t_pm_sheet_master.rowStatus = Constant.RowStatus.MODIFIED;
                DbDao.updatePmSheetMaster(t_pm_sheet_master);
            }
        }catch (Exception e){
            alertShow(e.toString());
        }
    }

	/**
	 * Also switches the adapter's class headers to match the chosen ordering, so the rows and
	 * their display agree.
	 */
	private List<t_pm_sheet_detail> getT_pm_sheet_details() {
		List<t_pm_sheet_detail> details;
		//按大类类别排序
		if(!isNormalSort) {

			details = DbDao.queryPmSheetDetailByCls(context, transNo);
			mPmSheetDetailAdapter.setIsShowClss(true);
		}else {
			details = DbDao.queryPmSheetDetail(context, transNo);
			mPmSheetDetailAdapter.setIsShowClss(false);
		}
		return details;
	}


	@Override
	public void onAddGoods(SheetGoodItemInfo good) {
		onAddGoods(good, false);
	}

	/**
	 * isScan true means the good came from the scanner, which enables quantity accumulation in
	 * AddGoodsToDetail and the supplier prompt in checkIsCanInput.
	 */
	public void onAddGoods(SheetGoodItemInfo good, boolean isScan) {
		if (good != null) {
			//未选择供应商时以商品的主供应商作为单据供应商
			if(ProductFunction.isCanScanNotSupcustInfo()){
				// When scanning without a supplier is allowed, a supplier-based sheet with no
				// supplier adopts the good's main supplier, unless the sheet was introduced.
				if(supcustInfo== null &&
						(sheetType == 7
							|| sheetType == 8
							|| sheetType == 13)){
					if(!isIntroduce){
						supcustInfo = new SupcustInfo();
						supcustInfo.supcust_no = good.main_supcust;
						supcustInfo.sup_name = good.supcust_name;
						t_pm_sheet_master master = DbDao.queryPmSheetMaster(context,transNo);
						if(master != null){
							master.supcust_no = supcustInfo.supcust_no.trim();
							master.supcust_name = supcustInfo.sup_name.trim();
							DbDao.updatePmSheetMaster(master);
						}
						String supcustInfoStr = "[" + supcustInfo.supcust_no.trim() +"]" +
								(isSupcustGrant?supcustInfo.sup_name:"***");
						mTvDbranchNo.setText(supcustInfoStr);
					}
				}
			}
			//为管控订货的做判断
			if(checkIsCanInput(good,isScan)) return;
			// Runs only when checkIsCanInput did not veto or defer the add.
			addGoods(good,isScan);
		}
	}

	/**
	 * detail1 is the sheet's existing line for this good; detail2 is the original voucher's line
	 * from the backup table, which supplies order_qty.
	 */
	private void addGoods(SheetGoodItemInfo good, boolean isScan) {
		t_pm_sheet_detail detail1 = DbDao.queryPmSheetDetail(good, transNo);
		t_pm_sheet_master t_pm_sheet_master = DbDao.queryPmSheetMaster(context,transNo);
		t_pm_sheet_detail detail2 = null;
		if(t_pm_sheet_master != null){
			//根据交易号和商品条码以及要货单号获得原数量
			detail2 = DbDao.queryPmSheetDetail_Bak(good, t_pm_sheet_master.voucher_no.trim());
			// These voucher checks apply only when ProductFunction.isCheckBeforePcInput is false
			// for this transNo.
			if(!ProductFunction.isCheckBeforePcInput(transNo)){
				if(t_pm_sheet_master.voucher_no != null
						&& !TextUtils.isEmpty(t_pm_sheet_master.voucher_no.trim())){
				    // For type 8 with pos_pi_qtylimit_byorder Y and a non-YX voucher, a good
				    // missing from the original or above its order_qty is refused; e.g. order_qty
				    // 10 and real_qty 12 shows the limit 10.0 and stops.
				    if(sheetType == 8
                    && DbDao.getSysParms("pos_pi_qtylimit_byorder", "").equalsIgnoreCase("Y")) {
                        //以YX开头的单据标记 不予对单
                        if (!t_pm_sheet_master.voucher_no.startsWith("YX")) {
                            //原单中没有该商品或数量大于原单数量
                            if (detail2 == null || good.real_qty > detail2.order_qty) {
                                toastMessage("数量不能大于原单数量" + String.valueOf(detail2 != null ? detail2.order_qty : 0.0));
                                return;
                            }
                        }
                    }
				}

				// Catches a good that is neither on the sheet nor in the original. With the gift
				// setting on, the check applies only to goods with positive quantity and no gift
				// quantity.
				if(detail1 == null &&
						t_pm_sheet_master.voucher_no != null
						&& !TextUtils.isEmpty(t_pm_sheet_master.voucher_no.trim())
						&& detail2 == null
						&& (!SheetActions.isAddGiftNumTrue(transNo) || good.real_qty > 0 && good.gift_qty <= 0)){

					// Extras are allowed only when the system setting permits; pos_must_order Y
					// still refuses them for type 8 or YX vouchers. After confirmation the good is
					// added with no existing or original line, so it is inserted with order_qty 0.
					if(SystemSettingUtils.getIsSheetIntroduceAddExraTrue()){
						if((sheetType == 8
								|| t_pm_sheet_master.voucher_no.startsWith("YX"))
								&&DbDao.getSysParms("pos_must_order","N").equalsIgnoreCase("Y")){
							toastMessage("已开启禁止录入引单之外的商品");
							return;
						}
						SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(),SweetAlertDialog.NORMAL_TYPE)
								.setTitleText("该商品不存在源单，是否添加？")
								.setConfirmText("确定")
								.setConfirmClickListener(sweetAlertDialog1 -> {
									sweetAlertDialog1.dismissWithAnimation();
									toastMessage("商品添加成功");
									AddGoodsToDetail(good, isScan, null, null, t_pm_sheet_master);
								})
								.setCancelText("取消");
						sweetAlertDialog.show();
					}else{
						toastMessage("已开启禁止录入引单之外的商品");
					}
					return;
				}
			}
		}
		//yh进货最大数量检查
		if(ProductFunction.isYhNumCheck(context,sheetType,good.real_qty,good.yh_qty_max))
			return;
		// Reached after the yh maximum check passes, and also when the master is missing, in which
		// case no voucher rules apply.
		AddGoodsToDetail(good, isScan, detail1, detail2, t_pm_sheet_master);
	}

	/**
	 * Writes one good as a detail line, then refreshes and scrolls to it. On a supplier-based
	 * sheet with no lines yet, the first good may set the sheet's supplier.
	 */
	private void AddGoodsToDetail(SheetGoodItemInfo good, boolean isScan, t_pm_sheet_detail detail1, t_pm_sheet_detail detail2, t_pm_sheet_master t_pm_sheet_master) {
		if(sheetType == 7
				|| sheetType == 8
				|| sheetType == 13){
			//无商品明细时执行
			if(detailList ==null || detailList.size()==0){
				//单据和商品都没有供应商时不允许添加
				if(supcustInfo==null || supcustInfo.supcust_no==null || TextUtils.isEmpty(supcustInfo.supcust_no.trim())){
					// With neither a sheet supplier nor a supplier on the good, the add is
					// refused.
					if(good.supcust_no==null || TextUtils.isEmpty(good.supcust_no.trim())){
						toastMessage("该商品主供应商为空！");
						return;
					}
				}

				// The supplier is filled from the good's supcust_no and written with the master
				// update below.
				if(t_pm_sheet_master!=null){
					if(supcustInfo==null || supcustInfo.supcust_no==null || TextUtils.isEmpty(supcustInfo.supcust_no.trim())){
							t_pm_sheet_master.supcust_no = good.supcust_no;
							t_pm_sheet_master.supcust_name = good.supcust_name;
							supcustInfo = new SupcustInfo();
							supcustInfo.supcust_no = t_pm_sheet_master.supcust_no;
							supcustInfo.sup_name = t_pm_sheet_master.supcust_name;
							String supcustInfoStr = "[" + supcustInfo.supcust_no.trim() +"]" +
									(isSupcustGrant?supcustInfo.sup_name:"***");
							mTvDbranchNo.setText(supcustInfoStr);
					}
				}
			}
		}
		// Every add marks the master MODIFIED, so the sheet counts as unsaved until the next
		// successful save.
		if(t_pm_sheet_master != null){
			t_pm_sheet_master.rowStatus = Constant.RowStatus.MODIFIED;
			DbDao.updatePmSheetMaster(t_pm_sheet_master);
		}
		t_pm_sheet_detail detail = new t_pm_sheet_detail();
		detail.item_clsno = good.item_clsno;
		detail.item_clsname = good.item_clsname;
		detail.item_name = good.item_name;
		detail.item_no = good.item_no;
		detail.item_subno = good.item_subno;
		detail.item_size = good.item_size;
		// sheet_accumulation_mode 1 (the default) merges into the existing line; then the existing
		// line's valid_price is kept rather than the good's.
		boolean isSumQty =  DbDao.getSysParms("sheet_accumulation_mode","1").equals("1");
		if(detail1 != null && isSumQty){
			detail.valid_price = detail1.valid_price;
		}else {
			detail.valid_price = good.valid_price;
		}

		detail.sale_price = good.sale_price;
		// For types 7 and 8 a zero orgi_price falls back to the good's price.
		if(sheetType == 7 || sheetType == 8){
			detail.orgi_price = good.orgi_price == 0.0 ? good.price : good.orgi_price;
		}else{
			detail.orgi_price = good.orgi_price;
		}
		detail.main_supcust = good.main_supcust;
		detail.stock_qty = good.stock_qty;
		detail.po_cycle = good.po_cycle;
		detail.item_stock = good.item_stock;
		detail.unit_no = good.unit_no;
		// order_qty comes from the original voucher line, or 0 when the good is not in it.
		detail.order_qty = detail2==null?0:detail2.order_qty;
		// Only scans accumulate: existing 3 plus a scanned 1 stores 4; a manual add stores the
		// entered quantity even when merging.
		if (isSumQty && isScan) {//扫码累加
			detail.real_qty = good.real_qty + (detail1 == null ? 0 : detail1.real_qty);
		} else {
			detail.real_qty = good.real_qty;
		}
		detail.purchase_spec = good.purchase_spec;
		// The line's valid_date takes the good's produce_date and its expire_date the good's
		// valid_date; savePmSheet checks valid_date for missing production dates and expire_date
		// for the 2/3 shelf-life rule.
		detail.valid_date = good.produce_date;
		detail.expire_date = good.valid_date;
		detail.batch_number = good.batch_number;
		// Large units are derived only for a positive pack size; e.g. 30 ÷ 12 gives 2.5, rounded
		// to 4 places.
		if (good.purchase_spec > 0) {
			detail.large_qty = ExtFunc.round(detail.real_qty / good.purchase_spec, 4);
		}
		detail.item_barcode = good.item_barcode;
		detail.color_code = good.color_code;
		detail.color_name = good.color_name;
		detail.size_code = good.size_code;
		detail.size_name = good.size_name;
		detail.is_changed = good.is_changed;
		detail.item_pricetype = good.item_pricetype;
		detail.memo = good.memo;
		detail.gift_qty = good.gift_qty;
		detail.valid_days = good.valid_days;
		detail.price = good.price;
		detail.cost_price = good.cost_price;
		// The line amount is derived from the final price and quantity, e.g. 2.35 × 3 = 7.05,
		// rounded to 4 places.
		detail.sub_amt = ExtFunc.round(detail.valid_price * detail.real_qty,4);
		detail.week_sum_qty = good.week_sum_qty;
		detail.month_sum_qty = good.month_sum_qty;
		detail.place_no = good.place_no;
		detail.place_name = good.place_name;
		detail.yh_qty_max = good.yh_qty_max;
		detail.price_pf = good.price_pf;
		// Updates only when a line exists and accumulation is on; otherwise a new line is
		// inserted, which can leave two lines for one good.
		if (detail1 != null && isSumQty) {
			DbDao.updatePmSheetDetail(detail, transNo);
		} else {
			DbDao.insertPmSheetDetail(detail,transNo);
		}

		// refreshData must run before foucsToPos so the position search sees the new line.
		refreshData();
		foucsToPos(good);
	}

	/**
	 * Called when an introduce finishes. The stored master is reset so it saves as a new sheet:
	 * blank sheet number, date and confirm man, approve_flag 0, a fresh iPadUid and the current
	 * operator.
	 */
	@Override
	public synchronized void OnInstroduceComplete() {
		singThread.execute(()->{
			isIntroduce = true;
			mPmSheetDetailAdapter.setIntroduce(isIntroduce);
			t_pm_sheet_master master = DbDao.queryPmSheetMaster(context, transNo);
			if(master!=null){
				master.oper_date = "";
				master.confirm_man = "";
				master.sheet_no = "";
				master.db_no = "+";
				master.approve_flag = "0";
				master.iPadUid = GuidUtil.getGuid(context);
				master.oper_id = operId;
				DbDao.updatePmSheetMaster(master);
			}

			// The screen is rebuilt from the introduced master, including supplier, branch, the
			// voucher row with the same YX rule as initData, and the pay date.
			mHandler.post(()->{
				if(master!=null){
					mTvSheetNo.setText("");
					sheetNo = "";
					supcustInfo = new SupcustInfo();
					supcustInfo.supcust_no = master.supcust_no;
					supcustInfo.sup_name = master.supcust_name;


					branchInfo = new BranchInfo();
					branchInfo.branch_no = master.branch_no;
					branchInfo.branch_name = master.branch_name;
					String supcustInfoStr = "[" + supcustInfo.supcust_no.trim() +"]" +
							(isSupcustGrant?supcustInfo.sup_name:"***");
					mTvDbranchNo.setText(supcustInfoStr);
					mTvBranchNo.setText("["+master.branch_no.trim()+"]"+master.branch_name);

					//显示原单
					if(master.voucher_no !=null
							&& !TextUtils.isEmpty(master.voucher_no.trim())){
						ll_voucher_no.setVisibility(View.VISIBLE);
						mTvVoucher_no.setText("原单号:"+master.voucher_no);
						//以YX开头的单据标记 不予对单
						if(master.voucher_no.startsWith("YX")){
							mIvCheckDiff.setVisibility(View.GONE);
							mTvCheckDiff.setVisibility(View.GONE);
							ll_voucher_no.setEnabled(false);
						}else{
							mIvCheckDiff.setVisibility(View.VISIBLE);
							mTvCheckDiff.setVisibility(View.VISIBLE);
							ll_voucher_no.setEnabled(true);
						}
					}else{
						mTvVoucher_no.setText("");
						ll_voucher_no.setVisibility(View.GONE);
					}
					//显示付款日期编辑界面
					if(isOpenPayDateEdit()){
						ll_pay_date.setVisibility(View.VISIBLE);
						tv_pay_date.setText(master.pay_date);
					}else{
						ll_pay_date.setVisibility(View.GONE);
						tv_pay_date.setText(master.pay_date);
					}
				}
				// With instruction-sheet locking on, the original voucher is locked on the server;
				// YX vouchers are skipped.
				refreshData();

				//引单单据执行单据锁定
				if(SheetLockSettingSpUtils.getIsInstructionSheetLock(transNo)){
					if(!TextUtils.isEmpty(master.voucher_no) && master.voucher_no.startsWith("YX")){
						Log.e("引单锁定操作","引永续订单不需要锁定");
					}else{
						SheetActions.shareInstance(context, mHandler)
								.lockInstroducetSheet(true, master.voucher_no, transNo, 1);
					}
				}
			});
		});
	}

	/**
	 * Optional entries make positions vary, so the listener dispatches by title.
	 */
	private void meunsFrag() {
		// Refresh, print, delete and new always appear; PC print, query, introduce, terminate and
		// sort entries depend on sheet type, offline mode and product switches.
		final ActionDialog actionMenu = new ActionDialog(context);
		actionMenu.addAction("刷新");
		actionMenu.addAction("打印");

		//商品订货PC端打印
		if (!isUseOfflinedataKey &&  ProductFunction.isPCPrintSheetProduct() &&
				(sheetType == 8
                        || sheetType == 7
                        || sheetType == 13))
			actionMenu.addAction("PC端打印");
		else if(sheetType == 1 && ProductFunction.isPCPrintYHSheetProduct())
			actionMenu.addAction("PC端打印");

		// Query appears only for types 7 and 8.
		if(sheetType == 7
				|| sheetType == 8){
			actionMenu.addAction("查询");
		}
		// Introducing is offered online only, and only for types 8 and 13.
		if(!isUseOfflinedataKey && (sheetType == 8
                || sheetType == 13)){
			actionMenu.addAction("引单");
		}
		actionMenu.addAction("删单");
		actionMenu.addAction("新建");
		// Termination is offered online only, for type 1, under one of the product codes checked.
		if (!isUseOfflinedataKey && sheetType == 1 && (ProductFunction.isProduct("1")
				|| ProductFunction.isProduct("13")
				|| ProductFunction.isProduct("28")
				|| ProductFunction.isProduct("20"))) {
			actionMenu.addAction("终止");
		}
		// The sort entry toggles isNormalSort, so it reads as the opposite of the current
		// ordering.
		if(ProductFunction.isOrderByCls()&&!isUseOfflinedataKey){
			if(isNormalSort){
				actionMenu.addAction("类别排序");
			}else{
				actionMenu.addAction("默认排序");
			}
		}

		// The listener receives this fragment and calls back into the package-visible methods such
		// as refreshSheet, printSheet, delPmSheet and newSheet.
		actionMenu.setEventListener(new PmSheetCreateMenuListener(this));
		actionMenu.show();
	}


	/**
	 * Opens the add-goods screen, passing an optional barcode to prefill its search. Added goods
	 * return through onAddGoods.
	 */
	public void addGoodsFrags(String barcode) {
		final t_pm_sheet_master t_pm_sheet_master = DbDao.queryPmSheetMaster(context,transNo);
		if(t_pm_sheet_master!=null && t_pm_sheet_master.approve_flag.trim().equals("1")){
			alertShow("该单据已审核，不允许添加商品！");
			return;
		}

		if(isCheckLock && mSheetLockStatus == Constant.SheetLockStatus.OTHERLOCk){
			alertShow("该单据已经被其用户锁定，只能查看！");
			return;
		}

		// Supplier-based sheets need a supplier unless the sheet was introduced.
		if(supcustInfo== null &&
				(sheetType == 7
                        ||sheetType == 8
                        ||sheetType == 13)){
            if(!isIntroduce) {
                toastMessage("请先选择选择供应商");
                return;
			}
		}

		SheetAddGoodsFrag addGoodsFrag = new SheetAddGoodsFrag();
		Bundle bu = new Bundle();
		bu.putInt("SHEET_TYPE_KEY", sheetType);
		bu.putBoolean("IS_USE_OFFLINE_DATA_KEY",isUseOfflinedataKey);
		bu.putString("SHEET_VOUCHER_NO",
				(t_pm_sheet_master==null||t_pm_sheet_master.voucher_no==null)?
						"":t_pm_sheet_master.voucher_no.trim());
		// The branch sent for stock lookups starts as the system branch, or PrintBranchNo for type
		// 1 in print-branch mode, and isUseSelectBranchNo may replace it with the sheet's branch.
		String branchNo = DbDao.getSysParms("BranchNo");
		if(sheetType == 1 && ProductFunction.isYhShowPrintBranchName()){
			branchNo = DbDao.getSysParms("PrintBranchNo","");
		}

		// Type 1 needs a sending branch; every other type needs a receiving branch unless
		// introduced.
		if(dBranchInfo==null && sheetType == 1 && !isIntroduce){
			toastMessage("请先选择发货门店(仓库)");
			return;
		}
		if(branchInfo==null && sheetType != 1 && !isIntroduce){
			toastMessage("请先选择要货门店(仓库)");
			return;
		}
		if(isUseSelectBranchNo()){
			if(branchInfo!=null){
				branchNo = branchInfo.branch_no;
			}else if(t_pm_sheet_master != null){
				branchNo = t_pm_sheet_master.branch_no;
			}
		}
		bu.putString("SHEET_BRANCH_NO_KEY",branchNo);
		// The sending branch comes from the on-screen choice first and the master second; an
		// on-screen choice with an empty number yields an empty string.
		String d_branch_no = "";
		if(dBranchInfo != null){
            if(!TextUtils.isEmpty(dBranchInfo.branch_no)){
                d_branch_no = dBranchInfo.branch_no.trim();
            }
		}else if(t_pm_sheet_master!= null && !TextUtils.isEmpty(t_pm_sheet_master.d_branch_no)){
			d_branch_no = t_pm_sheet_master.d_branch_no.trim();
		}
		bu.putString("SHEET_D_BRANCH_NO_KEY",d_branch_no);
		bu.putString("SUPCUST_INFO_KEY",getSupcustNo());

		if (!TextUtils.isEmpty(barcode)) {
			bu.putString("SHEET_QUARY_DATA", barcode);
		}
		addGoodsFrag.setArguments(bu);
		addGoodsFrag.setmOnSheetAddGoodsListener(this);
		addGoodsFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
		mBaseFragmentListener.add(addGoodsFrag);
	}

	/**
	 * Opens the multi-select screen for this transNo; on completion onSelectGoodsComplete imports
	 * the selected list into the sheet.
	 */
	private void selectGoodsFrags() {
		final t_pm_sheet_master t_pm_sheet_master = DbDao.queryPmSheetMaster(context,transNo);
		if(t_pm_sheet_master == null) {
			alertShow("当前单据已被删除，不允许添加商品！");
			return;
		}
		if (t_pm_sheet_master.approve_flag.trim().equals("1")) {
			alertShow("该单据已审核，不允许添加商品！");
			return;
		}
		if(isCheckLock && mSheetLockStatus == Constant.SheetLockStatus.OTHERLOCk){
			alertShow("该单据已经被其用户锁定，只能查看！");
			return;
		}
		if(supcustInfo== null &&
				(sheetType == 7
                || sheetType == 8
                || sheetType == 13)
        ){
           if(!isIntroduce){
               toastMessage("请先选择选择供应商");
               return;
           }
        }

		String branchNo = DbDao.getSysParms("BranchNo");
		if(sheetType == 1 && ProductFunction.isYhShowPrintBranchName()){
			branchNo = DbDao.getSysParms("PrintBranchNo","");
		}
		// Types 1 and 23 need a sending branch here; introduced sheets skip the check.
		if(dBranchInfo==null &&
				(sheetType == 1
	                || sheetType == 23))
        {
	        if(!isIntroduce){
		        toastMessage("请先选择发货门店(仓库)");
				return;
	        }
        }

		// The missing-branch message depends on type; types with no message still return.
		if(branchInfo==null && sheetType != 1){
			if(!isIntroduce){
				if(sheetType == 13){
					toastMessage("请先选择退货门店(仓库)");
				}else if(sheetType == 7 || sheetType == 8){
					toastMessage("请先选择收货门店(仓库)");
				}
				return;
			}
		}
		if(isUseSelectBranchNo()){
			if(branchInfo!=null){
				branchNo = branchInfo.branch_no;
			}else if(t_pm_sheet_master != null){
				branchNo = t_pm_sheet_master.branch_no;
			}
		}
		String d_branch_no = "";
		if(dBranchInfo != null){
			if(!TextUtils.isEmpty(dBranchInfo.branch_no)){
				d_branch_no = dBranchInfo.branch_no.trim();
			}
		}else if(t_pm_sheet_master!= null && !TextUtils.isEmpty(t_pm_sheet_master.d_branch_no)){
			d_branch_no = t_pm_sheet_master.d_branch_no.trim();
		}
		String supcust_no = "";
		if(supcustInfo != null){
			if(!TextUtils.isEmpty(supcustInfo.supcust_no)){
				supcust_no = supcustInfo.supcust_no;
			}
		}else if(t_pm_sheet_master!= null && !TextUtils.isEmpty(t_pm_sheet_master.supcust_no)){
			supcust_no = t_pm_sheet_master.supcust_no.trim();
		}


		SheetSelectItemFrag mSelectItemFrag = SheetSelectItemFrag.newInstance(getContext(), getClass().getSimpleName(),
				t_pm_sheet_master.trans_no.trim(), branchNo, d_branch_no, "",
				"","", supcust_no, "", isUseOfflinedataKey,true,new SheetSelectItemFrag.OnSheetSelectItemCompleteListener() {
					@Override
					public void onComplete() {
						onSelectGoodsComplete(t_pm_sheet_master);
					}

					@Override
					public int describeContents() {
						return 0;
					}

					@Override
					public void writeToParcel(Parcel parcel, int flags) {
					}
				});
		mSelectItemFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
		mBaseFragmentListener.add(mSelectItemFrag);

	}

	/**
	 * True for types 7, 8, 13 and 23, and for type 1 only without print-branch display; then the
	 * sheet's own branch is sent for lookups.
	 */
	private boolean isUseSelectBranchNo(){
		boolean isUse = false;
		if(sheetType == 7
				||sheetType == 8
				||sheetType == 13
				||sheetType == 23
				||(sheetType == 1
				&& !ProductFunction.isYhShowPrintBranchName()))
			isUse = true;
		return isUse;
	}

	/**
	 * Writes one selected good as a line. Unlike AddGoodsToDetail it always takes the good's own
	 * price and quantity, also carries d_stock_qty, and marks the master only in memory; the
	 * caller persists it after the loop.
	 */
	private void selectGoods(boolean isSumQty,SheetGoodItemInfo good,t_pm_sheet_master master){
		t_pm_sheet_detail detail1 = DbDao.queryPmSheetDetail(good, transNo);
		//根据交易号和商品条码以及要货单号获得原数量
		t_pm_sheet_detail detail2 = DbDao.queryPmSheetDetail_Bak(good, master.voucher_no.trim());
		t_pm_sheet_detail detail = new t_pm_sheet_detail();
		detail.order_qty = detail2 == null ? 0 : detail2.order_qty;
		detail.item_clsno = good.item_clsno;
		detail.item_clsname = good.item_clsname;
		detail.item_name = good.item_name;
		detail.item_no = good.item_no;
		detail.item_subno = good.item_subno;
		detail.item_size = good.item_size;
		detail.valid_price = good.valid_price;
		if(sheetType == 7 || sheetType == 8){
			detail.orgi_price = good.orgi_price == 0.0 ? good.price : good.orgi_price;
		}else{
			detail.orgi_price = good.orgi_price;
		}
		detail.main_supcust = good.main_supcust;
		detail.stock_qty = good.stock_qty;
		detail.po_cycle = good.po_cycle;
		detail.gift_qty = good.gift_qty;
		detail.unit_no = good.unit_no;
		// Merging replaces the stored quantity instead of summing, since a selection has no scan
		// accumulation.
		detail.real_qty = good.real_qty;
		detail.item_stock = good.item_stock;
		detail.purchase_spec = good.purchase_spec;
		detail.valid_date = good.produce_date;
		detail.batch_number = good.batch_number;
		detail.expire_date = good.valid_date;
		if (good.purchase_spec > 0) {
			detail.large_qty = ExtFunc.round(detail.real_qty / good.purchase_spec, 4);
		}
		detail.item_barcode = good.item_barcode;
		detail.color_code = good.color_code;
		detail.color_name = good.color_name;
		detail.size_code = good.size_code;
		detail.size_name = good.size_name;
		detail.item_pricetype = good.item_pricetype;
		detail.valid_days = good.valid_days;
		detail.price = good.price;
		detail.cost_price = good.cost_price;
		detail.sale_price = good.sale_price;
		detail.sub_amt = ExtFunc.round(detail.valid_price * detail.real_qty,4);
		detail.week_sum_qty = good.week_sum_qty;
		detail.month_sum_qty = good.month_sum_qty;
		detail.d_stock_qty = good.d_stock_qty;
		detail.place_no = good.place_no;
		detail.place_name = good.place_name;
		detail.yh_qty_max = good.yh_qty_max;
		detail.price_pf = good.price_pf;
		if (detail1 != null && isSumQty) {
			DbDao.updatePmSheetDetail(detail, transNo);
		} else {
			DbDao.insertPmSheetDetail(detail,transNo);
		}

		master.rowStatus = Constant.RowStatus.MODIFIED;
	}

	
	/*-------引单----------*/
	public void IntroduceSheet() {
		// Introducing is allowed only into an absent master or a NEW_ROW master; an edited sheet
		// shows a warning instead.
		final t_pm_sheet_master t_pm_sheet_master = DbDao.queryPmSheetMaster(context,transNo);
		if(t_pm_sheet_master == null){
			PmIntroduceSheetFrag introduceSheetFrag = new PmIntroduceSheetFrag();
			Bundle bundle = new Bundle();
			bundle.putInt("INTENT_DATA_KEY",sheetType);
			introduceSheetFrag.setArguments(bundle);
			introduceSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
			introduceSheetFrag.setOnInstroduceSheetListener(this);
			mBaseFragmentListener.add(introduceSheetFrag);
		}else{
			if(t_pm_sheet_master.rowStatus == Constant.RowStatus.NEW_ROW){
				PmIntroduceSheetFrag introduceSheetFrag = new PmIntroduceSheetFrag();
				Bundle bundle = new Bundle();
				bundle.putInt("INTENT_DATA_KEY",sheetType);
				introduceSheetFrag.setArguments(bundle);
				introduceSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
				introduceSheetFrag.setOnInstroduceSheetListener(this);
				mBaseFragmentListener.add(introduceSheetFrag);
			}else{
				SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText("温馨提示")
						.setContentText("当前单据已有编辑，新的单据才能引单")
						.setConfirmText("确定");
				dialog.show();
			}
		}
	}

	/**
	 * Plain save or save-then-approve, online, with the Normal operation state.
	 */
	private void savePmSheet(boolean isApproveSheet) {
		savePmSheet(isApproveSheet,false,SheetCommons.OperaState.Normal.intValue());
	}

	/**
	 * Validates parties, builds the request from the stored master and lines, runs the line
	 * checks, and hands off to save1. opera_state decides whether the screen exits or starts a new
	 * sheet after success.
	 */
	final void savePmSheet(final boolean isApproveSheet, final boolean offline_to_sheet, int opera_state) {
		if(supcustInfo== null &&
				(sheetType == 7
        		|| sheetType == 8
        		|| sheetType == 13) && !isIntroduce){
			toastMessage("请选择供应商！");
			return;
		}

		if(dBranchInfo==null && sheetType == 1 && !isIntroduce){
			toastMessage("请先选择发货门店(仓库)");
			return;
		}
		// Default branch for the request, replaced by branchInfo further down when one was chosen.
		String branchno = DbDao.getSysParms("BranchNo");
		if(sheetType == 1 && ProductFunction.isYhShowPrintBranchName()){
			branchno = DbDao.getSysParms("PrintBranchNo");
		}
		if(branchInfo==null && sheetType != 1 ){
			if (sheetType == 7){
				toastMessage("请选择收货仓库！");
				return;
			}else if(sheetType == 8
					|| sheetType == 13){
				if(!isIntroduce) {
					toastMessage("请选择收货仓库！");
					return;
				}
			}else if(sheetType == 17){
				toastMessage("请选择补货仓库！");
				return;
			}
		}

		SheetSaveRequest mSheetSaveRequest = new SheetSaveRequest();
		//保存表头
		t_pm_sheet_master t_pm_sheet_master = DbDao.queryPmSheetMaster(context,transNo);
		if(t_pm_sheet_master == null) {
			toastMessage("该订单已删除或者不存在！");
			return;
		}
		//保存表身
		List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(context,transNo);

		JSONArray detailJson = new JSONArray();
		if(details==null || details.size()==0){
			toastMessage("请添加商品！");
			return;
		}

		// One pass over the lines sums sub_amt, applies the per-product checks, collects
		// zero-quantity type 8 lines and serializes each line; a line that fails toJson is left
		// out.
		double master_amt = 0.0;
		t_pm_sheet_detail lastPmSheetDetail = null;
		boolean isNeedShowLimitProduceDateDialog = false;//是否存在保质期检测不合格的商品
		boolean isStandardLimitProduceDate = DbDao.getSysParms("pi_sheetprice_limit_produce_date_2_3","")
				.equalsIgnoreCase("Y");
		List<t_pm_sheet_detail>	reallyZeroDetailList = new ArrayList<>();
		boolean is_idcodesheet_manufacture_data_check = false;
		if (8 == sheetType){
			is_idcodesheet_manufacture_data_check = SystemSettingUtils.isCheckPIManuFactureData();
		}
		for(int i=0;i<details.size();i++){
			master_amt+=details.get(i).sub_amt;
			// Under product 20 a zero-price line stops the save with its 1-based row and item
			// number.
			if(ProductFunction.isProduct("20")) {
				if (details.get(i).valid_price == 0) {
					alertShow("第" + (i + 1) + "行货号" + details.get(i).item_no.trim() + "商品价格为0，请检查");
					return;
				}
			}
			// For type 8 with the manufacture-date check on, the first line with no production
			// date stops the save; the dialog opens that line's editor.
			if(is_idcodesheet_manufacture_data_check && TextUtils.isEmpty(details.get(i).valid_date)){
				final int position = i;
				AlertDialogUtils.show(context, "第" + (position+1) + "行没有生产日期，请输入生产日期", (dialog, which) -> toDetailFrag(t_pm_sheet_master,details.get(position)));
				return ;
			}
			// Under product 16 the last line failing the 2/3 shelf-life check is remembered for
			// the dialog after the loop.
			if(ProductFunction.isProduct("16")){
				if(ExtFunc.isLimitProduceDate2_3(transNo,details.get(i).expire_date,details.get(i).valid_days)){
					lastPmSheetDetail = details.get(i);
					isNeedShowLimitProduceDateDialog = true;
				}
			}
			if(sheetType == 8
					&& details.get(i).real_qty == 0){
				reallyZeroDetailList.add(details.get(i));
			}
			try {
				//离线单据提交时清空单号
				if(offline_to_sheet)
					details.get(i).sheet_no = "";
				detailJson.put(i, details.get(i).toJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		//存在数量为0的商品时提示先删除
		if(SystemSettingUtils.isDeleteQtyZero() && sheetType == 8 && reallyZeroDetailList.size()>0){
			AlertDialogUtils.show(context, "温馨提示", "存在数量为0的商品，请先删除",
					"删除", (dialog, which) -> {
							dialog.dismiss();
							for(int i = 0; i< reallyZeroDetailList.size(); i++)
								DbDao.deletePmSheetDetail(reallyZeroDetailList.get(i),transNo);
							OnModifed();
							});
			return;
		}

		// On offline submit the local sheet number is kept for deleting the local copy after
		// success, and the master is sent with no number, flagged offline and given a new iPadUid.
		final String sheetno = offline_to_sheet?t_pm_sheet_master.sheet_no:"";
		if(offline_to_sheet){
			//离线单据提交时不传单号
			t_pm_sheet_master.sheet_no = "";
			mSheetSaveRequest.isOfflineState = 1;
			t_pm_sheet_master.iPadUid = GuidUtil.getGuid(context);
		}

		mSheetSaveRequest.detail = detailJson;
		// The master total is the rounded sum of line sub_amt, e.g. 7.05 + 18.5 = 25.55.
		t_pm_sheet_master.sheet_amt = ExtFunc.round(master_amt, 4);
		t_pm_sheet_master.trans_no = transNo;
		if (t_pm_sheet_master.approve_flag.trim().equals("1")) {
			alertShow("该单据已审核，不允许编辑！");
			return;
		}
		/*--------供应商，收货仓库--------*/
		if(dBranchInfo!=null){
			t_pm_sheet_master.d_branch_no = dBranchInfo.branch_no;
		}

		if(supcustInfo!=null){
			if(supcustInfo!=null)
				t_pm_sheet_master.supcust_no = supcustInfo.supcust_no;
		}
		/*--------要货门店--------*/
		if(branchInfo!=null){
			branchno = branchInfo.branch_no;
		}
		// The request always carries a branch, from branchInfo when chosen and otherwise the
		// system default.
		t_pm_sheet_master.branch_no = branchno;
		//保存单据时加锁
		t_pm_sheet_master.islock = "1";
		mSheetSaveRequest.master = t_pm_sheet_master.toJson();
		mSheetSaveRequest.sheet_no = t_pm_sheet_master.sheet_no;
		mSheetSaveRequest.sheetType = sheetType;

		//检测是否需要输入批次信息
		boolean batch_error = false;
		int batch_error_row = -1;
		// When batches are required, the first line with item_stock_type 1 and no batch number
		// stops the save, and the list scrolls to that row.
		boolean isCheckBatch = SheetCommonsModel.shareInstance().isShowBatchFrag(transNo);
		if(isCheckBatch){
			for (int i=0;i<details.size();i++) {
				final t_pm_sheet_detail	detail = details.get(i);
				if(!TextUtils.isEmpty(detail.item_stock_type) && detail.item_stock_type.equals("1")){
					if(detail.batch_number == null || TextUtils.isEmpty(detail.batch_number.trim())){
						batch_error_row = i;
						batch_error = true;
						break;
					}
				}
			}
		}
		if(batch_error){
			toastMessage("第"+(batch_error_row+1)+"行为批次商品请输入批次信息");
			final int selectIndex = batch_error_row;
			mLvSheetGoods.post(()->{
				mLvSheetGoods.setSelection(selectIndex);
			});

			return;
		}

		// A sheet that already has a server number derives its iPadUid from that number; a new one
		// uses the master's stored iPadUid.
		if(!TextUtils.isEmpty(t_pm_sheet_master.sheet_no)){
			mSheetSaveRequest.iPadUid = GuidUtil.getGuid(context,t_pm_sheet_master.sheet_no);
		}else{
			mSheetSaveRequest.iPadUid = t_pm_sheet_master.iPadUid;
		}

		final int operaState = opera_state;
		final t_pm_sheet_master sheetmast = t_pm_sheet_master;
		final List<t_pm_sheet_detail> detailList = details;
		// When pi_sheetprice_limit_produce_date_2_3 is Y the failing line blocks the save;
		// otherwise the user may ignore it and continue with save1.
		if(isNeedShowLimitProduceDateDialog){
			boolean stand = isStandardLimitProduceDate;
			t_pm_sheet_detail standDetail = lastPmSheetDetail;
			String itemNoInfo = lastPmSheetDetail!=null?"("+lastPmSheetDetail.item_no.trim()+")":"";
			if(stand){
				AlertDialogUtils.show(context,"商品" + itemNoInfo +
								"的保质期检测不合格! 说明：生产日期超过保质期的2/3",
						(dialog, which) -> toDetailFrag(sheetmast,standDetail));
				return;
			}else {
				if (context != null) {
					new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
							.setTitleText("商品" + itemNoInfo +
									"的保质期检测不合格，您要忽略吗？（是/否）! 说明：生产日期超过保质期的2/3")
							.setConfirmText("是")
							.setConfirmClickListener(sDialog -> {
								sDialog.dismissWithAnimation();
								save1(isApproveSheet, offline_to_sheet,operaState,sheetno, mSheetSaveRequest, sheetmast, detailList);
							})
							.setCancelText("否")
							.setCancelClickListener(sDialog -> {
								sDialog.dismissWithAnimation();
								toDetailFrag(sheetmast,standDetail);
							})
							.show();

				}
				return;
			}

		}
        save1(isApproveSheet, offline_to_sheet,operaState,sheetno, mSheetSaveRequest, sheetmast, detailList);
	}

    /**
     * Online saves and offline submits may check the original first; plain offline-data saves go
     * to the local store instead.
     */
    private void save1(final boolean isApproveSheet, final boolean offline_to_sheet, final int operaState,final String sheetno,
                       final SheetSaveRequest mSheetSaveRequest, final t_pm_sheet_master sheetmast, final List<t_pm_sheet_detail> detailList) {
        // With a voucher, the difference list is built on singThread; if building it throws, the
        // error is logged and the save still proceeds.
        if(offline_to_sheet || !isUseOfflinedataKey){
			if(sheetmast.voucher_no !=null
					&& !TextUtils.isEmpty(sheetmast.voucher_no.trim())){
				ProgressFragmentUtils.show(context,"请稍后...");
				singThread.execute(() -> {
					List<?> diffentInfos= new ArrayList<>();
					try {
						diffentInfos = SheetCommonsModel.shareInstance().getDifferentList(transNo,getContext());
					} catch (Exception e) {
						mHandler.post(()->{
							ProgressFragmentUtils.dismiss();
							toastMessage(e.getMessage());
							DbLog.writeLog("IntroduceSheetDifferentDetailFrag",
									"getDifferentList",e.getLocalizedMessage());
							DifferentAfterSaveSheet(mSheetSaveRequest,isApproveSheet, operaState,sheetno);
						});
						return;
					}

					final List<?> finalDiffentInfos = diffentInfos;
					mHandler.post(()->{
						ProgressFragmentUtils.dismiss();
						// Differences prompt only for non-YX vouchers, offering save or approve,
						// or a view of the differences that cancels this save.
						if(finalDiffentInfos != null && finalDiffentInfos.size()>0
								&& (TextUtils.isEmpty(sheetmast.voucher_no) || !sheetmast.voucher_no.startsWith("YX"))){
							//需剔除永续码引单
						    SweetAlertDialog dialog = new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE)
									.setTitleText("温馨提示")
									.setContentText("当前单据与源单存在差异是否"+(isApproveSheet?"审核":"保存"))
									.setConfirmText(isApproveSheet?"审核":"保存")
									.setConfirmClickListener(sweetAlertDialog -> {
										sweetAlertDialog.dismiss();
										DifferentAfterSaveSheet(mSheetSaveRequest,isApproveSheet, operaState,sheetno);
									})
									.setCancelText("查看")
									.setCancelClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismiss();
                                        showDifferentFrag();
                                    });
									dialog.show();
						}else{
							DifferentAfterSaveSheet(mSheetSaveRequest,isApproveSheet, operaState,sheetno);
						}
					});
				});

			}else{
				DifferentAfterSaveSheet(mSheetSaveRequest,isApproveSheet, operaState,sheetno);
			}
        }else{
            saveData_offline(sheetmast,detailList,operaState);
        }
    }

    /**
     * Sends the save. On the hasError true branch it reloads the sheet number, refreshes, finishes
     * offline cleanup, then approves, reports, exits or starts a new sheet. On the other branch
     * obj is shown as an alert.
     */
    private void DifferentAfterSaveSheet(final SheetSaveRequest mSheetSaveRequest, final boolean isApproveSheet, final int operaState,final String sheetno) {
		ProgressFragmentUtils.show(context,"请稍后...");
		SheetActions.shareInstance(context, mHandler)
				.saveSheet(mSheetSaveRequest, transNo,new SheetActions.GeneralQueryListener() {
					@Override
					public void onComplete(boolean hasError, Object obj) {
						if(hasError){
							t_pm_sheet_master t_pm_sheet_master = DbDao.queryPmSheetMaster(context,transNo);
							if(t_pm_sheet_master!= null) {
								mTvSheetNo.setText(t_pm_sheet_master.sheet_no);
								sheetNo = t_pm_sheet_master.sheet_no;
							}

						if(isShowUpdateIv()){
							image_up.setVisibility(View.VISIBLE);
						}
							refreshData();
							//离线 删除本地离线单据存储
							if(isUseOfflinedataKey){
								// After an offline submit the local copy is deleted by its old
								// number and the screen switches to online mode with the button
								// reading audit again.
								try {
									//使用本地单号
									DownloadDataDbDao.delete_im_sheet(sheetno);
								} catch (Exception e) {
									e.printStackTrace();
									alertShow("在线提交成功,但是刷新数据失败！!请手动刷新");
								}
								isUseOfflinedataKey = false;
								mBtnAudit.setText("审核");
							}
							ProgressFragmentUtils.dismiss();

							// Approval is a second request that follows the save; approvePmSheet
							// redoes its own checks.
							if(isApproveSheet){
								approvePmSheet();
							}


							if(!isApproveSheet){
								toastMessage(obj.toString());
								showTotal();
							}
							// Exit and new-sheet states run only after the save has returned;
							// new-sheet unlocks first when this user holds the lock.
							if(operaState== SheetCommons.OperaState.Exit.intValue()){
								exitSheetFrag();
							}
							if(operaState== SheetCommons.OperaState.NewCreate.intValue()){
								if(isCheckLock && mSheetLockStatus != Constant.SheetLockStatus.OTHERLOCk){
									lockSheet(0,PageOperate.NEWSHEET);
								}
								deleteData();
							}
						}else{
							ProgressFragmentUtils.dismiss();
							alertShow(obj.toString());
						}
					}
				});
	}



	/**
	 * Saves the sheet into the offline store on singThread. The returned local number becomes the
	 * shown sheet number, and the master is stored with rowStatus SAVED so later checks see no
	 * unsaved changes.
	 */
	private void saveData_offline(final t_pm_sheet_master t_pm_sheet_master, final List<t_pm_sheet_detail> details, final int operaState) {
		if(t_pm_sheet_master != null && details != null){
			ProgressFragmentUtils.show(context,"请稍后...");
			singThread.execute(()->{

				try {
					final String	sheet_no = DownloadDataDbDao.save_PmSheetSelResponseSingle(t_pm_sheet_master,details);

					mHandler.post(()->{
						ProgressFragmentUtils.dismiss();
						t_pm_sheet_master.rowStatus = Constant.RowStatus.SAVED;

						DbDao.inertPmSheetMaster(t_pm_sheet_master);
						t_pm_sheet_master.sheet_no = sheet_no;
						mTvSheetNo.setText(t_pm_sheet_master.sheet_no);
						sheetNo = t_pm_sheet_master.sheet_no;
						toastMessage("保存成功!");
						if(operaState== SheetCommons.OperaState.Exit.intValue()){
							exitSheetFrag();
						}
						if(operaState== SheetCommons.OperaState.NewCreate.intValue()){
							if(isCheckLock && mSheetLockStatus != Constant.SheetLockStatus.OTHERLOCk){
								lockSheet(0,PageOperate.NEWSHEET);
							}
							deleteData();
						}
					});
				} catch (final Exception e) {
					mHandler.post(()->{
						ProgressFragmentUtils.dismiss();
						alertShow("保存失败："+e.getLocalizedMessage());
					});
				}
			});

		}
	}


	/**
	 * Approves a saved sheet. A NEW_ROW or MODIFIED master is saved first with approval requested,
	 * and the approval follows after that save.
	 */
	private void approvePmSheet() {
		if(!GrantCheckUtil.checkApproveGrant(transNo)){
			toastMessage("当前账号没有审核权限！");
			return;
		}
		if(supcustInfo == null&&
				(sheetType == 7
						|| sheetType == 8
						|| sheetType == 13) && !isIntroduce){
			toastMessage("请选择供应商！");
			return;
		}
		// Types 7, 8, 13 and 17 do not need a sending branch; other types do unless introduced.
		if(dBranchInfo==null &&
				sheetType != 7
				&& sheetType != 8
				&& sheetType != 13
				&& sheetType != 17
				&& !isIntroduce){
			toastMessage("请选择配送中心！");
			return;
		}
		String branchno = DbDao.getSysParms("BranchNo");
		if(sheetType == 1 && ProductFunction.isYhShowPrintBranchName()){
			branchno = DbDao.getSysParms("PrintBranchNo");
		}
		if(branchInfo==null && sheetType != 1 ){
			if (sheetType == 7){
				toastMessage("请选择送货地址！");
				return;
			}else if(sheetType == 8
					|| sheetType == 13){
				if(!isIntroduce) {
					toastMessage("请选择收货地址！");
					return;
				}
			}else if(sheetType == 17){
				toastMessage("请选择补货仓库！");
				return;
			}
		}
		t_pm_sheet_master t_pm_sheet_master = DbDao.queryPmSheetMaster(context, transNo);
		// Order of checks: a missing master, then an unsaved master (saved instead), then an
		// already approved master.
		if (t_pm_sheet_master == null) {
			alertShow("当前没有可审核的单据！");
			return;
		} else if (t_pm_sheet_master.rowStatus == Constant.RowStatus.NEW_ROW || t_pm_sheet_master.rowStatus == Constant.RowStatus.MODIFIED) {
			//新建或编辑过的单据先保存再审核
			savePmSheet(true);
			return;
		} else if (t_pm_sheet_master.approve_flag.equals("1")) {
			alertShow("该单据已审核！");
			return;
		}
		// With pay-date editing on, approval stops when DateUtil.compareDate returns 1 for today
		// against pay_date, the case the alert names as a pay date before today.
		if(isOpenPayDateEdit()){
			String	dateString = DateUtils.stringFromDate(new Date(),"yyyy-MM-dd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			if(DateUtil.compareDate(sdf2,dateString,t_pm_sheet_master.pay_date)==1){
				alertShow("付款日期不能早于今天");
				return;
			}
		}

		if (dBranchInfo != null) {
            t_pm_sheet_master.d_branch_no = dBranchInfo.branch_no;
		}
		if (supcustInfo != null) {
			if (supcustInfo != null)
				t_pm_sheet_master.supcust_no = supcustInfo.supcust_no;
		}
        // Type 1 keeps the system or print branch; other types use the chosen branch when present.
        if(sheetType != 1){
              if(branchInfo!=null){
                  branchno = branchInfo.branch_no;
              }
          }
		t_pm_sheet_master.branch_no = branchno;

		// The quantity check reads the on-screen detailList; unless the gift setting is on, a
		// quantity of 0 or less scrolls to that row and stops.
		List<t_pm_sheet_detail> details = detailList;
		if (details.size() == 0) {
			toastMessage("当前无商品记录不能审核");
			return;
		}
		for (int i = 0; i < details.size(); i++) {
			t_pm_sheet_detail detail = details.get(i);
			//判断商品赠送的数量如果为零不提示错误
			if (!SheetActions.isAddGiftNumTrue(transNo) && detail.real_qty <= 0) {
				mLvSheetGoods.smoothScrollToPosition(i);
				toastMessage("第" + String.valueOf(i + 1) + "行商品数量必须大于0！");
				return;
			}
		}

		// The approver becomes operator, order man and confirm man, and iPadUid is cleared for the
		// approval request.
		t_pm_sheet_master.oper_id = operId;
		t_pm_sheet_master.iPadUid = "";
		t_pm_sheet_master.order_status = "0";
		t_pm_sheet_master.order_man = operId;
		t_pm_sheet_master.confirm_man = operId;
		SheetSaveRequest mSheetSaveRequest = new SheetSaveRequest();

		// The request lines are re-read from the database rather than taken from detailList.
		List<t_pm_sheet_detail> detailList = DbDao.queryPmSheetDetail(context,transNo);

		JSONArray detailJson = new JSONArray();
		for (int i = 0; i < detailList.size(); i++) {
			try {
				detailJson.put(i, detailList.get(i).toJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mSheetSaveRequest.detail = detailJson;
		mSheetSaveRequest.master = t_pm_sheet_master.toJson();
		mSheetSaveRequest.sheet_no = t_pm_sheet_master.sheet_no;
		mSheetSaveRequest.sheetType = sheetType;
		ProgressFragmentUtils.show(context,"请稍后...");
		// Whatever the outcome, the message is shown and the lines reloaded.
		SheetActions.shareInstance(context, mHandler)
				.approveSheet(mSheetSaveRequest, new SheetActions.GeneralQueryListener() {
					@Override
					public void onComplete(boolean hasError, Object obj) {
						ProgressFragmentUtils.dismiss();
						alertShow(obj.toString());
						refreshData();
					}
				});
	}

	/**
	 * An unapproved, unsaved master with lines prompts first: save runs savePmSheet with
	 * NewCreate, and new discards the changes.
	 */
	final void newSheet() {
		t_pm_sheet_master master = DbDao.queryPmSheetMaster(context, transNo);
		List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(context, transNo);
		if(master != null &&
				!TextUtils.equals(master.approve_flag, "1") &&
				(master.rowStatus == Constant.RowStatus.NEW_ROW || master.rowStatus == Constant.RowStatus.MODIFIED) &&
				details != null && details.size() > 0) {
			SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
					.setTitleText("当前有数据未保存，是否保存？")
					.setConfirmText("保存")
					.setConfirmClickListener(sweetAlertDialog -> {
						sweetAlertDialog.dismissWithAnimation();
						savePmSheet(false, false, SheetCommons.OperaState.NewCreate.intValue());
					})
					.setCancelText("新建")
					.setCancelClickListener(sweetAlertDialog -> {
						// Discarding releases the introduced original when instruction locking is
						// on, then unlocks this sheet, whose completion clears the data; without a
						// lock the data is cleared directly.
						sweetAlertDialog.dismissWithAnimation();
						//解锁引单的原单
						if(SheetLockSettingSpUtils.getIsInstructionSheetLock(transNo)
								&& !TextUtils.isEmpty(master.voucher_no) ){
							SheetActions.shareInstance(context, mHandler)
									.lockInstroducetSheet(false, master.voucher_no, transNo, 1);
						}
						if(isCheckLock && mSheetLockStatus != Constant.SheetLockStatus.OTHERLOCk){
							lockSheet(0,PageOperate.NEWSHEET);
						}else{
							deleteData();
						}
					});

			dialog.show();
		}else{
			// lockSheet with NEWSHEET ends in deleteData on every outcome except a failed unlock,
			// where the dialog lets the user retry or proceed.
			if(isCheckLock && mSheetLockStatus != Constant.SheetLockStatus.OTHERLOCk){
				lockSheet(0,PageOperate.NEWSHEET);
			}else{
				deleteData();
			}
		}
	}

	
	/**
	 * Only a sheet with a server number that is not approved can be deleted; deleteGrant returning
	 * true stops here.
	 */
	final void delPmSheet() {
		final t_pm_sheet_master master = DbDao.queryPmSheetMaster(context,transNo);
		if (master == null) {
			alertShow("当前没有可删除的单据！");
			return;
		} else if (TextUtils.isEmpty(master.sheet_no)) {
			alertShow("当前没有可删除的单据！");
			return;
		} else if (master.approve_flag.trim().equals("1")) {
			alertShow("该单据已审核，不能删除！");
			return;
		}

		if(deleteGrant(sheetType))
			return;

		final String finalVoucher_no = master.voucher_no;

		AlertDialogUtils.show(context,"提示" , "确定要删除？", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ProgressFragmentUtils.show(context,"请稍后...");
				// Offline-data sheets are deleted from the local store; online ones on the server,
				// where the hasError true branch also releases a locked original and clears local
				// data.
				if(isUseOfflinedataKey){
					delete_offline(master.sheet_no);
				}else{
					SheetActions.shareInstance(context, mHandler)
							.delSheet(master.sheet_no,sheetType,new SheetActions.GeneralQueryListener() {
								@Override
								public void onComplete(boolean hasError, Object obj) {
									ProgressFragmentUtils.dismiss();
									if(hasError){
										//解锁引单的原单
										if(SheetLockSettingSpUtils.getIsInstructionSheetLock(transNo)
												&& !TextUtils.isEmpty(finalVoucher_no) ){
											SheetActions.shareInstance(context, mHandler)
													.lockInstroducetSheet(false, finalVoucher_no, transNo, 1);
										}
										deleteData();
									}
									alertShow(obj.toString());

								}
							});
				}
			}
		}, "取消", null);
	}



	/**
	 * Runs the local delete off the main thread; on failure the error is shown and local sheet
	 * data stays in place.
	 */
	private void delete_offline(final String tempSheetNo) {
		GCD.dispatch_async_in_thread(()->{
			try {
				//使用本地单号
				DownloadDataDbDao.delete_im_sheet(tempSheetNo);
			} catch (final Exception e) {
				mHandler.post(()->{
					ProgressFragmentUtils.dismiss();
					alertShow(e.getLocalizedMessage());
				});
				return;
			}
			mHandler.post(()->{
				ProgressFragmentUtils.dismiss();
				deleteData();
				alertShow(tempSheetNo+"删除成功");
			});

		});

	}


	/**
	 * Only an approved sheet with a server number can be terminated; the master is read on
	 * singThread and the checks run on mHandler.
	 */
	final void terminationPmSheet() {
		singThread.execute(()->{
			final t_pm_sheet_master master = DbDao.queryPmSheetMaster(context,transNo);
			mHandler.post(()->{

				if (master == null) {
					alertShow("当前没有可终止的单据！");
					return;
				} else if (TextUtils.isEmpty(master.sheet_no)) {
					alertShow("当前没有可终止的单据！");
					return;
				} else if (!master.approve_flag.trim().equals("1")) {
					alertShow("该单据未审核，不能终止！");
					return;
				}

				AlertDialogUtils.show(context,"提示" , "确定要终止？", "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ProgressFragmentUtils.show(context,"请稍后...");
						SheetActions.shareInstance(context, mHandler)
								.terminationPmSheet(master.sheet_no, new SheetActions.GeneralQueryListener() {
									@Override
									public void onComplete(boolean hasError, Object obj) {
										ProgressFragmentUtils.dismiss();
										if(hasError){
                                            mHandler.post(()->{
                                                deleteData();
                                            });
										}

										alertShow(obj.toString());

									}
								});
					}
				}, "取消", null);
			});
		});

	}



	/**
	 * Deletes this transNo's sheet and the backup table on singThread, then resets fields and
	 * labels on mHandler and calls initData(true) to create a fresh master.
	 */
	final void deleteData() {
		singThread.execute(()->{
			DbDao.deletePmSheet(transNo);
			//删除备份表数据
			DbDao.deletePmSheet_bak();
			mHandler.post(()->{
				isIntroduce = false;
				mPmSheetDetailAdapter.setIntroduce(isIntroduce);
				mTvBranchNo.setText("");
				mTvDbranchNo.setText("");
				tv_pay_date.setText("");
				dBranchInfo = null;
				branchInfo = null;
				supcustInfo = null;
				mTvSheetNo.setText("");
				sheetNo = "";
				mTvQty.setText("合计数量：0.00");
				mTvMoney.setText(priceViable ? "合计金额：0.00" : "合计金额：***");
				mTvVoucher_no.setText("");
				// initData only queues work here, and its screen block is posted to mHandler, so
				// setTitle's type 1 branch preset is in place before that block reads branchInfo.
				initData(true);
				setTitle();
				mSheetLockStatus = Constant.SheetLockStatus.NOLOCK;
			});


		});
	}

	/**
	 * Reloads the sheet from its source; it needs a sheet number, and unsaved changes prompt
	 * before they are overwritten.
	 */
	final void refreshSheet() {

		singThread.execute(()->{
			final t_pm_sheet_master master = DbDao.queryPmSheetMaster(context, transNo);
			List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(context, transNo);
			mHandler.post(()->{
				if (master == null) {
					alertShow("当前没有可刷新的单据！");
					return;
				} else if (TextUtils.isEmpty(master.sheet_no)) {
					alertShow("当前没有可刷新的单据！");
					return;
				} else if (master != null && !TextUtils.equals(master.approve_flag, "1") &&
						(master.rowStatus == Constant.RowStatus.NEW_ROW || master.rowStatus == Constant.RowStatus.MODIFIED) &&
						details != null && details.size() > 0) {
					SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
							.setTitleText("当前有数据未保存，是否刷新")
							.setConfirmText("刷新")
							.setConfirmClickListener(sweetAlertDialog -> {
								sweetAlertDialog.dismissWithAnimation();
								selectPmSheetSingle(master);
							})
							.setCancelText("取消");
					dialog.show();
				}else{
					selectPmSheetSingle(master);
				}
			});
		});

	}




	/**
	 * Offline-data sheets reload from the local store; online ones from the server.
	 */
	private void selectPmSheetSingle(final t_pm_sheet_master master) {
		SheetSelRequestSingle mSheetSelRequest = new SheetSelRequestSingle();
		mSheetSelRequest.sheet_no = master.sheet_no;
		mSheetSelRequest.branch_no = master.branch_no;
		mSheetSelRequest.trans_no = transNo;

		if(isUseOfflinedataKey){
			selectOfflineSheetSingle(mSheetSelRequest.sheet_no);
		}else{
			ProgressFragmentUtils.show(context,"请稍后...");
			SheetActions.shareInstance(context, mHandler)
					.selectPmSheetSingle(mSheetSelRequest, new SheetActions.GeneralQueryListener() {
						@Override
						public void onComplete(boolean hasError, Object obj) {
							ProgressFragmentUtils.dismiss();
							// The hasError false branch clears the local sheet and shows obj; the
							// other branch reloads the master, may lock it, redraws parties and
							// then loads the original or refreshes.
							if (!hasError) {
								singThread.execute(()->{
									DbDao.deletePmSheet(transNo);
									//删除备份表数据
									DbDao.deletePmSheet_bak();
									mHandler.post(()->{
										refreshData();
										mTvSheetNo.setText("");
										sheetNo = "";
										mTvDbranchNo.setText("");
										mTvBranchNo.setText("");
										mTvQty.setText("合计数量：0.00");
										mTvMoney.setText(priceViable ? "合计金额：0.00" : "合计金额：***");
										alertShow(obj.toString());
									});

								});

								return;
							}else{

								singThread.execute(()->{
									final t_pm_sheet_master t_pm_sheet_master = DbDao.queryPmSheetMaster(context, transNo);
									mHandler.post(()->{
										mTvSheetNo.setText(t_pm_sheet_master.sheet_no);
										sheetNo = t_pm_sheet_master.sheet_no;
										mSheetLockStatus = t_pm_sheet_master.lock_status;
										// A freshly loaded, unlocked sheet is locked for this user
										// when locking applies.
										if (isCheckLock && mSheetLockStatus == Constant.SheetLockStatus.NOLOCK) {
											lockSheet(1,PageOperate.OPENSHEET);
										}

										if(sheetType == 7
												|| sheetType == 8
												|| sheetType == 13){
											//供应商
											mTvDbranchNo.setText(String.format("[%s]%s",
													!TextUtils.isEmpty(t_pm_sheet_master.supcust_no)?t_pm_sheet_master.supcust_no.trim():"",
													isSupcustGrant?t_pm_sheet_master.supcust_name:"***"));
										} else{
											//收货仓库和发货仓库
											mTvBranchNo.setText(String.format("[%s]%s",t_pm_sheet_master.branch_no.trim(),t_pm_sheet_master.branch_name));
											mTvDbranchNo.setText(String.format("[%s]%s",
													!TextUtils.isEmpty(t_pm_sheet_master.d_branch_no.trim())?t_pm_sheet_master.d_branch_no.trim():"",
													t_pm_sheet_master.d_branch_name));
										}

										// The original is looked up with the voucher of the master
										// passed in, not of the reloaded one.
										if (t_pm_sheet_master.voucher_no != null
												&& !TextUtils.isEmpty(t_pm_sheet_master.voucher_no.trim())) {
											//查询原单
											selectPmSheetSingle(master.voucher_no.trim());
										}else{
											refreshData();
										}
									});
								});
							}
						}
					});
		}
	}

    /**
     * A local sheet with lines replaces the working copy as NEW_ROW; no match or no lines clears
     * the copy and starts a fresh master.
     */
    private void selectOfflineSheetSingle(final String offlineSheetNo){
        try {

            SelectMiSheetSingleResponse resp = DownloadDataDbDao.query_PmSheetSelResponseSingle(offlineSheetNo);
            if(resp!=null && resp.detailList!=null && resp.detailList.size()>0){
                resp.master.rowStatus = Constant.RowStatus.NEW_ROW;
                DbDao.inertPmSheetMaster(resp.master);
                DbDao.insertPmSheetDetail(resp.detailList,transNo);
                mTvSheetNo.setText(resp.master.sheet_no);
                sheetNo = resp.master.sheet_no;
                refreshData();
            }else {
                DbDao.deletePmSheet(transNo);
                refreshData();
                mTvSheetNo.setText("");
                sheetNo = "";
                mTvQty.setText("合计数量：0.00");
                alertShow("当前条件没有查询到数据！");
                initData(true);
            }

        } catch (Exception e) {
            toastMessage("刷新失败");
        }

    }



	/**
	 * The hosting activity must be a BaseActivity, since its device service is passed to the
	 * printer. The master and its lines are read only after the printer reports ready.
	 */
	final void printSheet() {
		ProgressFragmentUtils.show(context,"请稍后...");
		PrinterUtils.initPrinter(context, new Handler(), ((BaseActivity)context).getAidlDeviceService(), false, new PrinterUtils.CompleteBlock() {
			@Override
			public void didComplete(boolean success, PrintFun printFun, String message) {
				ProgressFragmentUtils.dismiss();
				if (!success)
					alertShow("当前打印机不可用！");
				else {
					try {
						if (printFun == null) {
							alertShow("当前打印机不可用！");
							return;
						}
						SheetPrintData data = new SheetPrintData();
						t_pm_sheet_master master = DbDao.queryPmSheetMaster(context, transNo);
						if (master == null) {
							alertShow("当前没有可打印的单据！");
							return;
						}
						List<t_pm_sheet_detail> datas = DbDao.queryPmSheetDetail(context,transNo);
						if (datas == null || datas.size() == 0) {
							alertShow("当前单据没有可打印的商品！");
							return;
						}
						data.master = master;
						data.details = datas;
						printFun.printSheet(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}



	SearchDialogFragment searchDialogFragment;
	/**
	 * Keeps at most one search dialog: an open one is dismissed before a new one is shown; the
	 * confirmed text goes to getItemPos.
	 */
	public void searchDialog() {
		if (searchDialogFragment!=null) {
			searchDialogFragment.dismiss();
			searchDialogFragment=null;
		}

		searchDialogFragment = SearchDialogFragment.newInstance(new SearchDialogFragment.ActionBlock() {
			@Override
			public void onConfirm(String searchStr) {
				getItemPos(searchStr);
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void writeToParcel(Parcel parcel, int flags) {
			}
		}, "查询","请输入货号","取消","确定");
		searchDialogFragment.show(getFragmentManager(),null);
	}
	/**
	 * Selects and scrolls to the first matching line, or shows a no-data toast when nothing
	 * matches.
	 */
	private void getItemPos(String item_no){
		try {
			final int position = searchItemNoByList(item_no);
			if (detailList == null || position == -1) {
				toastMessage("查无此数据");
				return;
			}

			context.runOnUiThread(()->{
				mLvSheetGoods.setSelection(position);
				mLvSheetGoods.smoothScrollToPosition(position);
				mPmSheetDetailAdapter.setSelectedIndex(position);
				mPmSheetDetailAdapter.notifyDataSetChanged();
			});

		} catch (Exception e) {
			e.printStackTrace();
			toastMessage(e.getMessage());
		}
	}
	/**
	 * Returns the first row whose barcode, item number or sub-number, trimmed, equals the text
	 * ignoring case, checked in that order per row; -1 when none match or the list is null.
	 */
	private int searchItemNoByList(String item_no){
		if(detailList!=null){
			for(int i=0;i<detailList.size();i++){
				if(detailList.get(i).item_barcode!=null && detailList.get(i).item_barcode.trim().equalsIgnoreCase(item_no)){
					return i;
				}else if(detailList.get(i).item_no!=null && detailList.get(i).item_no.trim().equalsIgnoreCase(item_no)){
					return i;
				}else if(detailList.get(i).item_subno!=null && detailList.get(i).item_subno.trim().equalsIgnoreCase(item_no)){
					return i;
				}
			}
		}
		return -1;
	}
	/*-------扫码枪扫描---------*/
	@Override
	public void scannerResult(String barcode) {
		try {
			if (barcode != null) {
				// An open memo dialog takes the scanned code as text instead of adding goods.
				if(noDialog != null) {
					noDialog.setEditText("1",barcode);
					return;
				}
				srcanerGoods(barcode);

			}
		} catch (Exception e) {
			e.printStackTrace();
			toastMessage(e.getMessage());
		}
	}
	/**
	 * Scans follow one of three modes: open the add-goods screen prefilled, jump to an existing
	 * line, or look the code up and add it directly.
	 */
	private void srcanerGoods(String barcode) {
		if(isCheckLock && mSheetLockStatus == Constant.SheetLockStatus.OTHERLOCk){
			alertShow("该单据已经被其用户锁定，只能查看！");
			return;
		}
		if (Constant.scanAfterInpuQty()) {
			addGoodsFrags(barcode);
		}else if(Constant.sheet_scanninglocation_mode()){
			getItemPos(barcode);
		} else {
			//判断单据类型是否已经审核
			final t_pm_sheet_master master = DbDao.queryPmSheetMaster(context,transNo);
			if(master!=null && master.approve_flag.trim().equals("1")){
				alertShow("该单据已审核，不允许添加商品！");
				return;
			}

            String branchno = DbDao.getSysParms("BranchNo");
			int sheetTypeTemp = sheetType;
			if(sheetTypeTemp == 1 && ProductFunction.isYhShowPrintBranchName()){
				branchno = DbDao.getSysParms("PrintBranchNo","");
			}
			if(dBranchInfo==null && sheetType == 1 && !isIntroduce){
				toastMessage("请先选择发货门店(仓库)");
				return;
			}
			if(branchInfo==null && sheetType != 1 && !isIntroduce){
				toastMessage("请先选择要货门店(仓库)");
				return;
			}

			// The supplier requirement is dropped when scanning without a supplier is allowed,
			// because onAddGoods then takes the good's supplier.
			if(!ProductFunction.isCanScanNotSupcustInfo()){
				if(supcustInfo== null&&
						(sheetTypeTemp == 7
								|| sheetTypeTemp == 8
								|| sheetTypeTemp == 13)){
					if(!isIntroduce) {
						toastMessage("请先选择选择供应商");
						return;
					}
				}
			}
			if(isUseSelectBranchNo()){
				if(branchInfo!=null){
					branchno = branchInfo.branch_no;
				}else if(master != null){
					branchno = master.branch_no;
				}
			}
			String d_branch_no = "";
			if(dBranchInfo != null){
				if(!TextUtils.isEmpty(dBranchInfo.branch_no)){
					d_branch_no = dBranchInfo.branch_no.trim();
				}
			}else if(master!= null && !TextUtils.isEmpty(master.d_branch_no)){
				d_branch_no = master.d_branch_no.trim();
			}
			final String supcustNo = getSupcustNo();

            SheetCommonsModel.shareInstance()
                    .singleItemInfosheet(context,transNo,branchno,d_branch_no,supcustNo,barcode,isUseOfflinedataKey,mBaseFragmentListener, new OnSheetScranGoodsListener() {
						@Override
						public void onSuccese(SheetGoodItemInfo good, Boolean isScann) {
							// A null good under the sub-code detail module means the lookup put
							// its results in the selection table, so they are imported as a
							// selection.
							if(good == null && ProductFunction.isSubCodeModuleDetail()){
								onSelectGoodsComplete(master);
							}else{
								onAddGoods(good, true);
							}
						}
					});

		}
	}

	/**
	 * Imports every good from the selection table on singThread, then persists the master and
	 * refreshes on mHandler.
	 */
	private void onSelectGoodsComplete(t_pm_sheet_master master) {
		ProgressFragmentUtils.show(context,"加载中.......");
		try{
			singThread.execute(()->{
				ArrayList<SheetGoodItemInfo> lists = DbDao.querySheetSelectedItemList();
				boolean isSumQty =  DbDao.getSysParms("sheet_accumulation_mode","1").equals("1");
				for (int i = 0; i < lists.size(); i++) {
					SheetGoodItemInfo good = lists.get(i);
					// For PI, PO and RO, goods for which ExtFunc.isSupCustLimit returns true are
					// skipped silently.
					if(transNo.equalsIgnoreCase("PI")||transNo.equalsIgnoreCase("PO")||transNo.equalsIgnoreCase("RO")){
					    if (!ExtFunc.isSupCustLimit(transNo,supcustInfo.supcust_no,good.main_supcust,good.supitem_pi))
                            selectGoods(isSumQty, good,master);
                    }else{
                        selectGoods(isSumQty, good,master);
                    }

				}
				// The master is written once after the loop, carrying the MODIFIED status set by
				// selectGoods.
				if(master != null)
					DbDao.updatePmSheetMaster(master);
				mHandler.post(()->{
					ProgressFragmentUtils.dismiss();
					refreshData();
				});
			});

		}catch (Exception e){
			ProgressFragmentUtils.dismiss();
		}
	}

	/**
	 * Prefers the on-screen supplier, then the master's; an on-screen supplier with an empty
	 * number yields an empty string.
	 */
	private String getSupcustNo() {
		final t_pm_sheet_master master = DbDao.queryPmSheetMaster(context,transNo);
		String supcust_no = "";
		if(supcustInfo != null){
			if(!TextUtils.isEmpty(supcustInfo.supcust_no)){
				supcust_no = supcustInfo.supcust_no;
			}
		}else if(master!= null && !TextUtils.isEmpty(master.supcust_no)){
			supcust_no = master.supcust_no.trim();
		}
		return supcust_no;
	}

	/**
	 * Looks up the line by item number, logs positions, then selects and scrolls to it, hiding the
	 * header so the row stays in view.
	 */
	private void foucsToPos(SheetGoodItemInfo good){
        final int pos = searchItemNoByList(good.item_no.trim());
        DbLog.writeLog("PM",transNo,"foucsToPos--》pos=" +
                pos+"  detailList ="+(detailList==null?0:detailList.size())+
                "  getCount ="+(mLvSheetGoods.getAdapter().getCount()));
        if(detailList != null && pos !=-1 &&detailList.size()>pos){
            widget32.setVisibility(View.GONE);

            mHandler.post(()->{
                mLvSheetGoods.setSelection(pos);
                mPmSheetDetailAdapter.setSelectedIndex(pos);
                mLvSheetGoods.smoothScrollToPosition(pos);
                mPmSheetDetailAdapter.notifyDataSetChanged();
            });

        }
    }

	/**
	 * 退出前检查
	 */
	public void exitSheetFragBerforeCheck(){
		// An empty sheet closes without asking (after unlocking when locking applies), an approved
		// one closes directly, and any other stored master asks first. Lines with no master
		// trigger none of these branches.
		if(context != null){
			ProgressFragmentUtils.show(context,"请稍后......");
			GCD.dispatch_async_in_thread(()->{
				final t_pm_sheet_master master = DbDao.queryPmSheetMaster(context,transNo);
				final ArrayList<t_pm_sheet_detail> detailList = DbDao.queryPmSheetDetail(context,transNo);
				Log.e("返回","master="+(master==null?"null":master.rowStatus));
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ProgressFragmentUtils.dismiss();
						if(master == null && (detailList ==null || detailList.size()<=0)){
							if(isCheckLock && mSheetLockStatus != Constant.SheetLockStatus.OTHERLOCk){
								lockSheet(0,PageOperate.EXIT);
							}else{
								exitSheetOperate();
							}
						}else if(master!=null){
							if(TextUtils.equals(master.approve_flag,"1")){
								exitSheetOperate();
							}else{
								exitSheetFrag();
							}
						}

					}
				});
			});

		}
	}

	/**
	 * Confirms leaving, then unlocks when this user may hold the lock; the unlock path ends in
	 * exitSheetOperate.
	 */
	final void exitSheetFrag() {
		if(context != null){
			new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
					.setTitleText("退出单据编辑界面吗？")
					.setConfirmText("确定")
					.setConfirmClickListener(sweetAlertDialog -> {
						sweetAlertDialog.dismissWithAnimation();
						//解锁单据
						if(isCheckLock && mSheetLockStatus != Constant.SheetLockStatus.OTHERLOCk){
							lockSheet(0,PageOperate.EXIT);
						}else{
							exitSheetOperate();
						}
					})
					.setCancelText("取消")
					.show();
		}
	}

	/**
	 * Clears this transNo's sheet, and the backup table when a voucher exists, before removing the
	 * fragment, so a reopened screen starts empty.
	 */
	private void exitSheetOperate(){
		singThread.execute(()->{
			final t_pm_sheet_master master = DbDao.queryPmSheetMaster(context, transNo);
			if (master != null && master.voucher_no != null && !TextUtils.isEmpty(master.voucher_no.trim())) {
				DbDao.deletePmSheet_bak();
			}

			DbDao.deletePmSheet(transNo);
			mHandler.post(()->{
				mBaseFragmentListener.remove(PmSheetCreateBaseFrag.this);
			});
		});

	}

	/**
	 * 检测商品是否允许输入
	 * @param good
	 * @param isScan
	 * @return 不允许继续添加时返回true
	 */
	public boolean checkIsCanInput(SheetGoodItemInfo good,boolean isScan) {
		// Only PI, PO and RO are checked. A hard supplier limit returns true at once; a scanned
		// good from another supplier defers: the prompt's yes calls addGoods directly, skipping
		// these checks on the second pass.
		boolean isHandleExit = false;
		switch (transNo){
			case "PI":
			case "PO":
			case "RO":{
				String supcust_no = getSupcustNo();
				isHandleExit = ExtFunc.isShowSupCustLimit(getContext(),supcust_no,good.main_supcust,good.supitem_pi);
				if(isHandleExit)
					return true;
				if(isScan
						&& ExtFunc.isShowSupCustNotice(supcust_no,good.main_supcust,transNo,good.supitem_pi)){
					mHandler.post(()-> AlertDialogUtils.show(getContext(),"温馨提示",getContext().getString(R.string.unsameprovider_check),"否",
							(dialog, which) -> {

							},"是",
							(dialog, which) -> addGoods(good,isScan)));
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 锁单 审核单据 解锁单据
	 * @param lock_status  加锁 传  1
	 *                     解锁/审核单据 传0
	 */
	private void lockSheet(final int lock_status,final PageOperate operate){
		lockSheet(lock_status, operate, 0);
	}
	/**
	 * Sends a lock or unlock request and then continues the action named by operate. A master
	 * without a sheet number has nothing on the server, so it skips the request and continues at
	 * once.
	 */
	private void lockSheet(final int lock_status, final PageOperate operate, final int lock_fail_out_count){
		final t_pm_sheet_master master = DbDao.queryPmSheetMaster(context,transNo);
		if(master== null){
			if(operate == PageOperate.EXIT){
				exitSheetOperate();
			}else if(operate == PageOperate.NEWSHEET){
				deleteData();
			}
			return;
		}
		if (TextUtils.isEmpty(master.sheet_no)) {
			if(operate == PageOperate.EXIT){
				exitSheetOperate();
			}else if(operate == PageOperate.NEWSHEET){
				deleteData();
			}
			return;
		}
		LockSheetRequest request = new LockSheetRequest();
		request.lock_status = String.valueOf(lock_status);
		request.oper_id = operId;
		request.sheet_no = master.sheet_no;
		ProgressFragmentUtils.show(context,"单据处理锁中...");
		SheetActions.shareInstance(context, mHandler)
				.SheetOperateLock(request,new SheetActions.GeneralQueryListenerNew() {
					@Override
					public void onComplete(boolean hasError, Object obj, URLSessionResultCode errorCode) {
						// The hasError true branch continues: exit, clear data, or mark the sheet
						// SELFLOCK when opening.
						if(hasError){
							ProgressFragmentUtils.dismiss();
							if(operate == PageOperate.EXIT){
								exitSheetOperate();
							}else if(operate == PageOperate.NEWSHEET){
								deleteData();
							}else if(operate == PageOperate.OPENSHEET){
								mSheetLockStatus = Constant.SheetLockStatus.SELFLOCK;
							}

						}else{
							//处理网络异常的情况,最多支持3次的自动尝试
							if(errorCode == URLSessionResultCode.NETWORK_EXCEPTION
									&& lock_fail_out_count <=1) {
								// Network errors retry automatically while the count is 0 or 1, so
								// at most three requests go out: counts 0, 1 and 2, the last one
								// falling through to the dialog.
								lockSheet(lock_status, operate, (lock_fail_out_count+1));
								return;
							}

							ProgressFragmentUtils.dismiss();
							String titleString = "";
							String okString = "";
							if(operate == PageOperate.EXIT){
								titleString = master.sheet_no+"单据解锁失败";
								okString = "退出";
							}else if(operate == PageOperate.NEWSHEET){
								titleString = master.sheet_no+"单据解锁失败";
								okString = "新建";
							}else if(operate == PageOperate.OPENSHEET){
								titleString = master.sheet_no+"单据加锁失败";
								okString = "继续做单";
							}

							// The dialog lets the user proceed anyway, or retry with the count
							// reset to 0; proceeding on open marks the sheet NOLOCK.
							AlertDialogUtils.show(context,titleString ,obj.toString(),
									okString, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if(operate == PageOperate.EXIT){
												exitSheetOperate();
											}else if(operate == PageOperate.NEWSHEET){
												deleteData();
											}else if(operate == PageOperate.OPENSHEET){
												mSheetLockStatus = Constant.SheetLockStatus.NOLOCK;
											}
										}
									},"重试", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											lockSheet(lock_status,operate,0);
										}
									});
						}
					}
				});
	}

	/**
	 * Pay-date editing applies to types 8 and 13 with the product switch on and online only.
	 */
	private boolean isOpenPayDateEdit(){
		boolean is_pay_date = (sheetType == 8
				|| sheetType == 13) && ProductFunction.showPmEditPayDate()
				&& !isUseOfflinedataKey;
		return is_pay_date;
	}

	/**
	 * Order-man editing applies only to type 8 with the product switch on and online only.
	 */
	private boolean isOrderManEdit(){
		boolean is_order_man = (sheetType == 8
				&&ProductFunction.showPmEditOrderMan() &&!isUseOfflinedataKey);
		return is_order_man;

	}
	/**
	 * Types 7, 8 and 13 each check their own menu grant; all other types show supplier names.
	 */
	private boolean checkSupcustGrant(){
		boolean isgrant = true;
		switch (sheetType){
			case 7:{
				isgrant = Utils.hasMenuGrant("B001", 12);
				break;
			}case 8:{
				isgrant = Utils.hasMenuGrant("B002", 12);
				break;
			}case 13:{
				isgrant = Utils.hasMenuGrant("B003", 12);
				break;
			}
		}
		return isgrant;
	}

	/**
	 * Subclasses set transNo here; onCreateView calls it before anything reads transNo.
	 */
	public abstract void setTransNo() ;
}
