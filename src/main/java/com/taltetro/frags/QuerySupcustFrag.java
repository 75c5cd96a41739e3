/*
 * Lets the user search SupcustInfo records and pick one, showing them 20 to a page in a
 * pull-to-refresh XListView. Text search, the Enter key, the scan screen and scannerResult each
 * set mQueryText, reset currentPage to 1 and call querySupcustInfo. That method chooses the
 * offline database read, the sheet query or the plain query from the fragment arguments. Page 1
 * clears supcustInfos and, when the "flag" argument is true, puts a "全部" entry at the top; later
 * pages append. Tapping a row passes that record to the OnSupcustSelectListener and closes the
 * fragment.
 */
package com.taltetro.frags;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.taltetro.adapter.SupcustAdapter;
import com.taltetro.data.SupcustInfo;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.event.PlayerEvent;
import com.taltetro.interfaces.OnSupcustSelectListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.DateUtil;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.Loger;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuerySupcustFrag extends BaseFragment implements View.OnClickListener, View.OnKeyListener , XListView.IXListViewListener{
	private String TAG = "QuerySupcustFrag";
	private ImageButton mIbBack;
	private EditText mEtSearch;
	private ImageButton mIbScan;
	private ImageButton mIbSearch;
	private XListView mLvSupcustList;
	/**
	 * Result list shared with the adapter. Page 1 clears it and refills it, and later pages append
	 * to it.
	 */
	private List<SupcustInfo> supcustInfos = new ArrayList<SupcustInfo>();
	private SupcustAdapter supcustAdapter;
	private OnSupcustSelectListener mOnSupcustSelectListener = null;
	/**
	 * True whenever INTENT_DATA_KEY is present, whatever its value. It selects
	 * supcustInfoSheetQuery over supcustInfoQuery.
	 */
	private boolean isSheet;
	private int currentPage = 1;
	private String mQueryText = "";
	/**
	 * Main-looper handler with an empty handleMessage. The offline thread uses it only through
	 * post, to run UI updates on the main thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_query_supcust, container, false);
		// 获取数据
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// Read before initData and initialize, so addAllItem already sees it on the first
			// query. A missing key gives false.
			flag = bundle.getBoolean("flag");
		}
		initData();
		initialize(view);
		return view;
	}
	/**
	 * When true, every page-1 load starts the list with a placeholder "全部" entry.
	 */
	private boolean flag = false;

	private void initialize(View view) {
		mIbBack = (ImageButton) view.findViewById(R.id.ib_back);
		mEtSearch = (EditText) view.findViewById(R.id.et_search);
		mIbScan = (ImageButton) view.findViewById(R.id.ib_scan);
		mIbSearch = (ImageButton) view.findViewById(R.id.ib_search);
		mLvSupcustList = (XListView) view.findViewById(R.id.lv_supcust_List);
		mLvSupcustList.setPullLoadEnable(false);
		mLvSupcustList.setXListViewListener(this);
		mIbBack.setOnClickListener(this);
		mIbScan.setOnClickListener(this);
		mIbSearch.setOnClickListener(this);
		mEtSearch.setOnKeyListener(this);
		supcustAdapter = new SupcustAdapter(getActivity());
		supcustAdapter.setDatas(supcustInfos);
		mLvSupcustList.setAdapter(supcustAdapter);
		mLvSupcustList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public synchronized void onItemClick(AdapterView<?> parent, View view, int position,
												 long id) {

				// Without a listener, taps do nothing and the fragment stays open.
				if (mOnSupcustSelectListener == null) {
					return;
				}

				//根据业务需求 首行是ListView的头布局
				position -= 1;
				if (supcustInfos != null && supcustInfos.size() > 0 && position >= 0 && position < supcustInfos.size()) {
					SupcustInfo supcustInfo = supcustInfos.get(position);
					mOnSupcustSelectListener.OnSupcustSelect(supcustInfo);
				}

				// Once a listener exists, this closes the fragment after any tap, even when the
				// index was out of range.
				mIbBack.performClick();
			}

		});
		mEtSearch.setFocusable(true);
		mEtSearch.requestFocus();
		mEtSearch.requestFocusFromTouch();
		// 关闭相机、使用扫描枪时隐藏扫描按键
		if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
			mIbScan.setVisibility(View.GONE);
		}
	}
	private boolean isUseOfflinedataKey;
	private void initData() {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			if (bundle.containsKey("INTENT_DATA_KEY")) {
				// Only the presence of the key matters here; its value is never read.
				isSheet = true;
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
				// The button search trims surrounding spaces, but the Enter-key search below uses
				// the text as typed.
				mQueryText = mEtSearch.getText().toString().trim();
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
			mEtSearch.setText(codeValue);
			mEtSearch.setSelection(codeValue.length());
			mQueryText = codeValue;
			currentPage = 1;
			querySupcustInfo();
		});
		scanCodeFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
		mBaseFragmentListener.add(scanCodeFragment);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		Loger.e(TAG, "keyCode = " + keyCode);
		// Only key-up of either Enter key triggers a search. Returning false lets the EditText
		// still process the key.
		if(event.getAction() == KeyEvent.ACTION_UP&&(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)){

			mQueryText = mEtSearch.getText().toString();
			currentPage = 1;
			querySupcustInfo();
		}
		return false;
	}

	private void querySupcustInfo() {
		// The progress dialog is shown only for page 1, and the callbacks dismiss it only when
		// currentPage is still 1.
		if (currentPage == 1) {
			ProgressFragmentUtils.show(getActivity(), "请稍后...");

		}

		if (isUseOfflinedataKey) {
			querySupcustInfo_offline();
			return;
		}

		// The two server branches treat the reply the same way and differ only in which
		// GeneralQuery method they call.
		if (isSheet) {
			GeneralQuery.supcustInfoSheetQuery(getActivity(), new Handler(), mQueryText, ApplicationContext.getApplicationContext(getActivity()).getLoginOperId(),currentPage, (success, result) -> {
				if (currentPage == 1) {
					ProgressFragmentUtils.dismiss();
					// 清空集合
					supcustInfos.clear();
					// Re-adds the placeholder right after clearing, so it stays first and this
					// page's rows follow it.
					addAllItem();
				}
				// Stops the pull-down or load-more indicator whether the query succeeded or not.
				onLoad();
				if (!success) {
					String errorMessage = "查询失败\n" + result;
					supcustAdapter.notifyDataSetChanged();
					mEtSearch.setFocusable(true);
					mEtSearch.requestFocus();
					mEtSearch.requestFocusFromTouch();
					mEtSearch.selectAll();
					AlertDialogUtils.show(getActivity(), errorMessage);
				} else {
					EventBus.getDefault().post(new PlayerEvent(true));

					// result is cast to a list only on success; on failure it carries the error
					// text.
					List<SupcustInfo> tempSupcustInfos = (List<SupcustInfo>) result;
					supcustInfos.addAll(tempSupcustInfos);
					supcustAdapter.notifyDataSetChanged();
					// Load-more is enabled first and then disabled for a short page. Example: 20
					// rows keep it on, while 8 rows end it.
					mLvSupcustList.setPullLoadEnable(true);
					if (tempSupcustInfos.size() < 20) {
						mLvSupcustList.setPullLoadEnable(false);
					}
					// With flag set, the placeholder keeps the size at least 1, so this toast
					// appears only when flag is false and nothing matched.
					if (supcustInfos.size() == 0) {
						Toast.makeText(getContext(), "未查询到符合条件的供应商", Toast.LENGTH_SHORT).show();
					}

				}
			});
		} else {
			if (isUseOfflinedataKey) {
				querySupcustInfo_offline();
				return;
			}
			GeneralQuery.supcustInfoQuery(getActivity(), new Handler(), mQueryText, ApplicationContext.getApplicationContext(getActivity()).getLoginOperId(), currentPage, (success, result) -> {
				if (currentPage == 1) {
					ProgressFragmentUtils.dismiss();
					// 清空集合
					supcustInfos.clear();
					addAllItem();
				}
				onLoad();
				if (!success) {
					String errorMessage = "查询失败\n" + result;
					supcustAdapter.notifyDataSetChanged();
					mEtSearch.setFocusable(true);
					mEtSearch.requestFocus();
					mEtSearch.requestFocusFromTouch();
					mEtSearch.selectAll();
					AlertDialogUtils.show(getActivity(), errorMessage);
				} else {
					EventBus.getDefault().post(new PlayerEvent(true));
					List<SupcustInfo> tempSupcustInfos = (List<SupcustInfo>) result;
					supcustInfos.addAll(tempSupcustInfos);
					supcustAdapter.notifyDataSetChanged();
					mLvSupcustList.setPullLoadEnable(true);
					if (tempSupcustInfos.size() < 20) {
						mLvSupcustList.setPullLoadEnable(false);
					}
					if (supcustInfos.size() == 0) {
						Toast.makeText(getContext(), "未查询到符合条件的供应商", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	private void querySupcustInfo_offline() {
		// The database read runs on a new thread, and all view and list changes are posted to
		// mHandler.
		new Thread(()->{

			List<SupcustInfo>temp  = new ArrayList<>();
			try {
				// Uses the fixed type code "S" and the same page size of 20 that the load-more
				// check below relies on.
				temp = DownloadDataDbDao.query_SupCustInfo( "S", currentPage,20,mQueryText);
			} catch (Exception e) {
				String errorMessage = "查询失败\n" + e.getLocalizedMessage();
				mHandler.post(()->{
					if (currentPage == 1) {
						ProgressFragmentUtils.dismiss();
						// 清空集合
						supcustInfos.clear();
						addAllItem();
					}
					onLoad();
					supcustAdapter.notifyDataSetChanged();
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
			final List<SupcustInfo> list = temp;

			mHandler.post(()->{

				if (currentPage == 1) {
					ProgressFragmentUtils.dismiss();
					// 清空集合
					supcustInfos.clear();
					addAllItem();
				}
				onLoad();
				EventBus.getDefault().post(new PlayerEvent(true));

				supcustInfos.addAll(list);
				supcustAdapter.notifyDataSetChanged();
				mLvSupcustList.setPullLoadEnable(true);
				if (list.size() < 20) {
					mLvSupcustList.setPullLoadEnable(false);
				}
				if (supcustInfos.size() == 0) {
					Toast.makeText(getContext(), "未查询到符合条件的供应商", Toast.LENGTH_SHORT).show();
				}
			});

		}).start();
	}

	/**
	 * Called only right after supcustInfos.clear() on page 1. The entry gets only sup_name
	 * assigned here, and that entry is what the listener receives when the user taps it.
	 */
	private void addAllItem() {
		if (flag) {
			SupcustInfo supcustInfo =new SupcustInfo();
			supcustInfo.sup_name = "全部";
			supcustInfos.add(supcustInfo);
		}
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
		// appended.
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
		// initialize. The text is used as given, without trimming.
		if (result != null && mEtSearch != null) {
			mEtSearch.setText(result);
			mEtSearch.setSelection(result.length());
			mQueryText = result;
			currentPage = 1;
			querySupcustInfo();
		}
	}
}
