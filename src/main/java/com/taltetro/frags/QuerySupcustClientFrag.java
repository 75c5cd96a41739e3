/*
 * Lets the user search SupcustInfo records by typed text, the Enter key, the scan screen or
 * scannerResult, and shows them 20 to a page in a pull-to-refresh XListView. Every search path
 * sets mQueryText and currentPage and then calls querySupcustInfo. That method either calls
 * GeneralQuery.supcustClientInfoQuery or, when the offline argument is set, reads
 * DownloadDataDbDao on a background thread. Page 1 replaces the contents of supcustInfos and later
 * pages append to it, and the adapter shows that same list. When isWmSheet is set, tapping a row
 * first queries the row's pending and credit amounts, then hands the updated record to the
 * OnSupcustSelectListener and closes the fragment.
 */
package com.taltetro.frags;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.taltetro.adapter.SupcustClientAdapter;
import com.taltetro.data.SupcustInfo;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.event.PlayerEvent;
import com.taltetro.interfaces.OnSupcustSelectListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.Loger;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuerySupcustClientFrag extends BaseFragment implements View.OnClickListener, View.OnKeyListener , XListView.IXListViewListener{
	private String TAG = "QuerySupcustClientFrag";
	private ImageButton mIbBack;
	private EditText mEtSearch;
	private ImageButton mIbScan;
	private ImageButton mIbSearch;
	private XListView mLvSupcustList;
	/**
	 * Result list shared with the adapter. Page 1 clears it and each page's rows are appended in
	 * the order they arrive.
	 */
	private List<SupcustInfo> supcustInfos = new ArrayList<SupcustInfo>();
	private SupcustClientAdapter supcustClientAdapter;
	private OnSupcustSelectListener mOnSupcustSelectListener;
	/**
	 * 1-based page number sent with each query. Every new search and refresh resets it to 1, and
	 * only onLoadMore raises it. Callbacks read it when they run, and its value then decides
	 * whether the list is cleared.
	 */
	private int currentPage = 1;

	/**
	 * Set in initData only for sheet types 4, 5, 6 or -1. It is also passed to the server query,
	 * and row taps do nothing while it is false.
	 */
	private boolean isWmSheet;
	private String mQueryText = "";
	/**
	 * Main-looper handler used only to post the offline thread's results back to the UI thread,
	 * where views and the list may be touched.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()){
	};
	/**
	 * When true, every query reads the local database instead of calling the server.
	 */
	private boolean isUseOfflinedataKey;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_query_supcust_client, container, false);
		// initialize runs before initData, so both flags are still false while the views are set
		// up. They are read only later, on taps and searches.
		initialize(view);
		initData();
		return view;
	}

	private void initialize(View view) {
		mIbBack = (ImageButton) view.findViewById(R.id.ib_back);
		mEtSearch = (EditText) view.findViewById(R.id.et_search);
		mIbScan = (ImageButton) view.findViewById(R.id.ib_scan);
		mIbSearch = (ImageButton) view.findViewById(R.id.ib_search);
		mLvSupcustList = (XListView) view.findViewById(R.id.lv_supcust_List);
		// Load-more stays off until a query returns a full page.
		mLvSupcustList.setPullLoadEnable(false);
		mLvSupcustList.setXListViewListener(this);
		supcustClientAdapter = new SupcustClientAdapter(getActivity());
		supcustClientAdapter.setDatas(supcustInfos);
		mLvSupcustList.setAdapter(supcustClientAdapter);
		mIbBack.setOnClickListener(this);
		mIbScan.setOnClickListener(this);
		mIbSearch.setOnClickListener(this);
		mLvSupcustList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public synchronized void onItemClick(AdapterView<?> parent, View view, int position,
											long id) {
				//根据业务需求 首行是ListView的头布局
				position--;
				if (isWmSheet) {

					if (supcustInfos != null && supcustInfos.size() > 0 && position >= 0 && position<supcustInfos.size()) {
						SupcustInfo supcustInfo = supcustInfos.get(position);
						if (mOnSupcustSelectListener != null) {
							/** 供应商扣点及预付金额查询*/
							GeneralQuery.supcustClientPendingQuery(getActivity(), new Handler(), supcustInfo.supcust_no,
									ApplicationContext.getApplicationContext(getActivity()).getLoginOperId(), (success, result) -> {
										// The reply is a tab-separated string. Example:
										// "1\t12.5\t300" sets pending_flag, drops the first two
										// characters to leave "12.5\t300", splits at the tab at
										// index 4, and stores 12.5 as pendingmoney and 300 as
										// creditmoney. Any reply that does not start with "1\t"
										// leaves pending_flag false and the amounts unchanged.
										String strPrompt = (String)result;
										supcustInfo.pending_flag = strPrompt.startsWith("1\t");
										if (supcustInfo.pending_flag) {
											strPrompt = strPrompt.substring(2);
											int pos = strPrompt.indexOf("\t");
											if (pos >= 0) {
												supcustInfo.pendingmoney = ExtFunc.parseDouble(strPrompt.substring(0, pos));
												supcustInfo.creditmoney = ExtFunc.parseDouble(strPrompt.substring(pos+1));
											} else {
												// A pending reply without a second tab cannot be
												// split into two amounts, so it is treated as not
												// pending.
												supcustInfo.pending_flag = false;
											}
										}
										// The listener receives the record only once the reply has
										// arrived, whatever the reply contained.
										mOnSupcustSelectListener.OnSupcustSelect(supcustInfo);
									});
						}
					}
					// Runs right after the query is started and does not wait for its callback. It
					// also runs for an out-of-range position.
					mIbBack.performClick();
				}
			}

		});
		mEtSearch.setOnKeyListener(this);
		mEtSearch.setFocusable(true);
		// Focus goes to the search box so typed input and the Enter key reach onKey straight away.
		mEtSearch.requestFocus();
		mEtSearch.requestFocusFromTouch();
		// 关闭相机、使用扫描枪时隐藏扫描按键
		if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
			mIbScan.setVisibility(View.GONE);
		}
	}

	private void initData() {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			if (bundle.containsKey("INTENT_DATA_KEY")) {
				int sheetType = bundle.getInt("INTENT_DATA_KEY");
				// Only these four values enable selection. Any other value, or a missing key,
				// leaves isWmSheet false.
				if (sheetType == 4
						|| sheetType == 5
						|| sheetType == 6
						|| sheetType == -1) {
					isWmSheet = true;
				}
			}
			if (bundle.containsKey("IS_USE_OFFLINE_DATA_KEY")) {
				isUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_back:
				mBaseFragmentListener.remove(this);
				break;
			case R.id.ib_scan:
				showScanFragment();
				break;
			case R.id.ib_search:
				mQueryText = mEtSearch.getText().toString();
				currentPage = 1;
				querySupcustInfo();
				break;
			default:
				break;
		}
	}

	/** 显示录入值界面 */
	private void showScanFragment() {
		ScanCodeFragment scanCodeFragment = new ScanCodeFragment();
		scanCodeFragment.setCompleteBlock(codeValue -> {
			currentPage = 1;
			mQueryText = codeValue;
			mEtSearch.setText(codeValue);
			mEtSearch.setSelection(codeValue.length());
			querySupcustInfo();
		});
		scanCodeFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
		mBaseFragmentListener.add(scanCodeFragment);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		Loger.e(TAG, "keyCode = " + keyCode);
		// Acts only on key-up, so one Enter press runs one search. Returning false lets the
		// EditText still handle the key itself.
		if(event.getAction() == KeyEvent.ACTION_UP&&(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)){
			mQueryText = mEtSearch.getText().toString();
			currentPage = 1;
			querySupcustInfo();
		}
		return false;
	}

	private void querySupcustInfo() {

		// The progress dialog is shown only for page 1, and the callbacks dismiss it only under
		// the same condition.
		if (currentPage == 1) {
			ProgressFragmentUtils.show(getActivity(), "请稍后...");
		}

		// The offline path returns here, so the server query below never runs for it.
		if (isUseOfflinedataKey) {
			querySupcustInfo_offline();
			return;
		}

		GeneralQuery.supcustClientInfoQuery(getActivity(), new Handler(), isWmSheet, mQueryText, ApplicationContext.getApplicationContext(getActivity()).getLoginOperId(),currentPage, (success, result) -> {

			if (currentPage == 1) {
				ProgressFragmentUtils.dismiss();
				// 清空集合
				supcustInfos.clear();
			}
			// Stops the pull-down or load-more indicator on both success and failure.
			onLoad();

			if (!success) {
				String errorMessage = "查询失败\n" + result;
				// After a failed page-1 query the list was already cleared, so this shows an empty
				// list. After a failed later page, the earlier rows stay.
				supcustClientAdapter.notifyDataSetChanged();
				mEtSearch.setFocusable(true);
				mEtSearch.requestFocus();
				mEtSearch.requestFocusFromTouch();
				mEtSearch.selectAll();
				AlertDialogUtils.show(getActivity(), errorMessage);
			} else {
				EventBus.getDefault().post(new PlayerEvent(true));
				// On success result holds the row list, and on failure it holds the error text, so
				// the cast happens only in this branch.
				List<SupcustInfo>temp = (List<SupcustInfo>) result;
				if (temp != null && temp.size() > 0) {
					supcustInfos.addAll(temp);
				}

				supcustClientAdapter.setDatas(supcustInfos);
				supcustClientAdapter.notifyDataSetChanged();

				// Pull-to-load stays enabled only while the last page came back full (20 rows).
				if (temp == null || temp.size() < 20) {
					mLvSupcustList.setPullLoadEnable(false);
				} else {
					mLvSupcustList.setPullLoadEnable(true);
				}
				mEtSearch.setFocusable(true);
				mEtSearch.requestFocus();
				mEtSearch.requestFocusFromTouch();
				mEtSearch.selectAll();
			}
		});
	}
	private void querySupcustInfo_offline(){

		// The database read runs off the UI thread, and every view update is posted to mHandler.
		new Thread(()->{

			List<SupcustInfo>temp = new ArrayList<>();

			try {
				// Passes the fixed type code "C", the current page, a page size of 20 and the
				// search text. The same 20 drives the load-more check below.
				temp = DownloadDataDbDao.query_SupCustInfo( "C", currentPage,20,mQueryText);
			} catch (Exception e) {
				String errorMessage = "查询失败\n" + e.getLocalizedMessage();
				mHandler.post(()->{
					if (currentPage == 1) {
						ProgressFragmentUtils.dismiss();
						// 清空集合
						supcustInfos.clear();
					}
					onLoad();
					supcustClientAdapter.notifyDataSetChanged();
					mEtSearch.setFocusable(true);
					mEtSearch.requestFocus();
					mEtSearch.requestFocusFromTouch();
					mEtSearch.selectAll();
					AlertDialogUtils.show(getActivity(), errorMessage);
				});
				// Returns early so the success update below is not also posted.
				return;

			}
			// Copied into a final local so the posted lambda can capture it.
			final   List<SupcustInfo>list = temp;

			mHandler.post(()->{

				if (currentPage == 1) {
					ProgressFragmentUtils.dismiss();
					// 清空集合
					supcustInfos.clear();
				}
				onLoad();

				EventBus.getDefault().post(new PlayerEvent(true));
				if (list != null && list.size() > 0) {
					supcustInfos.addAll(list);
				}

				supcustClientAdapter.setDatas(supcustInfos);
				supcustClientAdapter.notifyDataSetChanged();

				// Example: a page of 20 rows keeps load-more on, and the next pull asks for
				// currentPage + 1. A page of 13 rows, or null, turns load-more off.
				if (list == null || list.size() < 20) {
					mLvSupcustList.setPullLoadEnable(false);
				} else {
					mLvSupcustList.setPullLoadEnable(true);
				}
				mEtSearch.setFocusable(true);
				mEtSearch.requestFocus();
				mEtSearch.requestFocusFromTouch();
				mEtSearch.selectAll();
			});

		}).start();
	}
	public void setOnSupcustSelectListener(OnSupcustSelectListener onSupcustSelectListener) {
		this.mOnSupcustSelectListener = onSupcustSelectListener;
	}

	@Override
	public void onRefresh() {
		// Pull-down reloads from page 1, which clears the list before it is refilled.
		currentPage = 1;
		querySupcustInfo();
	}

	@Override
	public void onLoadMore() {
		// Advances before querying, so the request asks for the next page and its rows are
		// appended rather than replacing the list.
		currentPage++;
		querySupcustInfo();
	}

	// 刷新停止、更新刷新时间 并刷新加载更多字眼
	private void onLoad() {
		mLvSupcustList.stopRefresh();
		mLvSupcustList.stopLoadMore();
		mLvSupcustList.setRefreshTime(DateUtil.getTodayTime());
	}

	@Override
	public void scannerResult(String result) {
		// Ignores results that arrive before the view exists, because mEtSearch is set only in
		// initialize.
		if (result != null && mEtSearch != null) {
			currentPage = 1;
			mQueryText = result;
			mEtSearch.setText(mQueryText);
			mEtSearch.setSelection(mQueryText.length());
			querySupcustInfo();
		}
	}

}
