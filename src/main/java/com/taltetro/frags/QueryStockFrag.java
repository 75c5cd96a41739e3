/*
 * A stock lookup screen: the user types or scans a code, a paged goods search runs with optional
 * category and brand filters, and choosing a result (or getting exactly one) runs a stock query
 * whose rows fill a header and a stock list. Every network callback posts a Message to mHandler,
 * which updates the shared lists and switches between the goods result list and the stock layout.
 * Category and brand filters come from ItemSelectFragment pickers: categories are fetched once and
 * cached, while brands are read from a local base-code table and downloaded on a background thread
 * when that table is empty. currentPage is shared by search, refresh and load-more, so each fresh
 * search must reset it to 1 before querying.
 */
package com.taltetro.frags;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltetro.adapter.GoodsItemAdapter;
import com.taltetro.adapter.KeyValueDisplayListViewAdapterEx;
import com.taltetro.adapter.SotckAdapter;
import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.DbBaseCode;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.GoodClsInfo;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.ItemColorSize;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.event.PlayerEvent;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.Loger;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.urlsession.URLSessionSyncRequestResult;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：库存查询页面
 */
public class QueryStockFrag extends BaseFragment implements View.OnClickListener
		, View.OnKeyListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private String TAG = "QueryStockFrag";
	private ImageButton mIbBack;
	private EditText mEtSearch;
	private ImageButton mIbScan;
	private ImageButton mIbSearch;
	private TextView mEtItemName;
	private TextView mEtItemNo;
	private TextView mEtItemSubNo;
	private ListView mLvStock;
	private XListView mXLvGoods;

	private SotckAdapter mSotckAdapter;
	/**
	 * Rows of the last successful stock query; this same instance is handed to mSotckAdapter, so
	 * it is cleared and refilled in place rather than replaced.
	 */
	private List<GoodItemInfo> stockList = new ArrayList<>();
	/**
	 * Goods search results accumulated across pages; shared with searchGoodsAdapter the same way
	 * stockList is shared with the stock adapter.
	 */
	private List<GoodItemInfo> searchGoodsList = new ArrayList<>();
	/**
	 * 商品查询结果ListView的适配器
	 */
	private GoodsItemAdapter searchGoodsAdapter;

	/**
	 * 1-based page passed to singleItemQuery; page 1 replaces searchGoodsList, higher pages append
	 * to it.
	 */
	private int currentPage = 1;

	private LinearLayout mLayoutGoods;
	private LinearLayout mClsBrandLl;
	private TextView mTvCls;
	private TextView mTvBrand;
	/**
	 * Empty means no filter; the pickers set these and every goods query sends both as they
	 * currently stand.
	 */
	private String clsno="";
	private String brandno="";
	/**
	 * Cache of categories; while empty, selectCls fetches from the server instead of opening the
	 * picker.
	 */
	private ArrayList<GoodClsInfo> mCategories = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_query_stock, container, false);
		initialize(v);
		return v;
	}

	private void initialize(View v) {
		mIbBack = (ImageButton) v.findViewById(R.id.ib_back);
		mEtSearch = (EditText) v.findViewById(R.id.et_search);
		mIbScan = (ImageButton) v.findViewById(R.id.ib_scan);
		mIbSearch = (ImageButton) v.findViewById(R.id.ib_search);
		mEtItemName = (TextView) v.findViewById(R.id.tv_item_name);
		mEtItemNo = (TextView) v.findViewById(R.id.tv_item_no);
		mEtItemSubNo = (TextView) v.findViewById(R.id.tv_item_subno);
		mLvStock = (ListView) v.findViewById(R.id.lv_stock);
		mXLvGoods = (XListView) v.findViewById(R.id.xlv_goods);
		mClsBrandLl = (LinearLayout) v.findViewById(R.id.cls_brand_ll);
		mTvCls = (TextView) v.findViewById(R.id.tv_cls);
		mTvBrand = (TextView) v.findViewById(R.id.tv_brand);

		// Load-more stays off until a search returns a full page of results.
		mXLvGoods.setPullLoadEnable(false);
		mXLvGoods.setXListViewListener(this);
		mLayoutGoods = (LinearLayout) v.findViewById(R.id.ll_goods);
		mIbBack.setOnClickListener(this);
		mIbScan.setOnClickListener(this);
		mIbSearch.setOnClickListener(this);
		mEtSearch.setOnKeyListener(this);
		mXLvGoods.setOnItemClickListener(this);

		mSotckAdapter = new SotckAdapter(getActivity());
		mSotckAdapter.setDatas(stockList);
		mLvStock.setAdapter(mSotckAdapter);
		// A stock row opens the color/size breakdown only when it carries at least one color/size
		// entry; other rows ignore taps.
		mLvStock.setOnItemClickListener((parent, view, position, id) -> {
			if (stockList.get(position).colorsizes != null && stockList.get(position).colorsizes.size() > 0) {
				showColorSizes(stockList.get(position).colorsizes);
			}
		});

		searchGoodsAdapter = new GoodsItemAdapter(QueryStockFrag.this.getContext(), null, 2);
		searchGoodsAdapter.setDatas(searchGoodsList);
		mXLvGoods.setAdapter(searchGoodsAdapter);


		if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
			mIbScan.setVisibility(View.GONE);
		}
		// The category/brand filter row is shown and wired only when ProductVersion is "9"
		// (case-insensitive); otherwise clsno and brandno stay empty for every query.
		if (ApplicationContext.ProductVersion.equalsIgnoreCase("9")) {
			mClsBrandLl.setVisibility(View.VISIBLE);

			mTvCls.setOnClickListener(view -> {
				selectCls();
			});
			mTvBrand.setOnClickListener(view -> {
				selectBrand();
			});
		}

	}

	/**
	 * Reads the brand codes stored under type "PP"; a null or empty result starts a download,
	 * which reopens this picker through message 272 when it finishes.
	 */
	private void selectBrand() {
		ArrayList<DbBaseCode> brand= DownloadDataDbDao.query_t_bd_base_code("PP");
		Log.e("size=",brand==null?"0":""+brand.size());
		if (brand==null||brand.size()==0){
			downloadBaseCodeInfo();
		}else {
			showBrand(brand);
		}
	}

	/**
	 * Runs on a plain thread because startSyncPostTask blocks. A network error, a non-success code
	 * or a missing "Data" array logs and returns without posting a message, so no picker opens.
	 * The stored table is cleared before the downloaded list is inserted, replacing every code; an
	 * insert exception is only printed and message 272 is still sent.
	 */
	private void downloadBaseCodeInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = ApplicationContext.getLongWebApi("call/Download/DownloadBaseCodeInfo");
				URLSessionSyncRequestResult result = URLSession.shareInstance().startSyncPostTask(url, new JSONObject(), getActivity(), true, true);
				if (result.resultCode == URLSessionResultCode.NETWORK_EXCEPTION) {
					Log.e("downloadBaseCodeInfo", "网络异常");
					return;
				}

				if (result.resultCode != URLSessionResultCode.SUCCESS) {
					Log.e("downloadBaseCodeInfo", "下载失败");
					return;
				}
				JSONArray jsonArray = null;
				try {
					jsonArray = result.responseData.getJSONArray("Data");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				List<DbBaseCode> datainfo = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<DbBaseCode>>() {
				}.getType());

				ArrayList<DbBaseCode> list = new ArrayList<DbBaseCode>(datainfo);
				DownloadDataDbDao.delete_t_bd_base_code();
				try {
					DownloadDataDbDao.insert_t_bd_base_code_List(list);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Views cannot be touched from this thread, so message 272 hands control to
				// mHandler, which re-reads the table and shows the picker on the main thread.
				Message msg = new Message();
				msg.obj = "";
				msg.what = 272;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Each brand becomes an item keyed by code_id; a "-" item prepended at index 0 clears the
	 * filter. Choosing key " 01 " with name "A" shows "[01]A", while brandno keeps the untrimmed "
	 * 01 ".
	 */
	private void showBrand(ArrayList<DbBaseCode> datainfo) {
		final ArrayList<KeyValueDisplayListViewAdapterEx.Item> itemList = new ArrayList<KeyValueDisplayListViewAdapterEx.Item>();
		for (DbBaseCode info : datainfo) {
			KeyValueDisplayListViewAdapterEx.Item item = new KeyValueDisplayListViewAdapterEx.Item();
			item.key = info.code_id;
			item.value = info.code_name;
			itemList.add(item);
		}
		itemList.add(0,new KeyValueDisplayListViewAdapterEx.Item("-","清除品牌"));


		ItemSelectFragment selectFragment = ItemSelectFragment.newInstance("品牌选择", itemList, new AsyncCompleteBlockWithParcelable<KeyValueDisplayListViewAdapterEx.Item>() {
			@Override
			public void onComplete(boolean success, KeyValueDisplayListViewAdapterEx.Item item, String errorMessage) {
				try {
					if (item.key.equalsIgnoreCase("-")){
						brandno="";
						mTvBrand.setText("");
					}else {
						brandno= item.key;
						mTvBrand.setText(String.format("[%s]%s", item.key.trim(), item.value.trim()));
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
			}
		});
		// The picker is pushed onto the same fragment stack as this screen, and its callback
		// writes straight into this fragment's fields.
		selectFragment.setBaseFragmentListener(mBaseFragmentListener);
		mBaseFragmentListener.add(selectFragment);
	}

	/**
	 * Uses cached categories when present; otherwise fetchCategories loads them and opens the
	 * picker itself on success.
	 */
	public void selectCls() {
		if (mCategories.size() == 0) {
			fetchCategories();
		} else {
			showCategorySelectView();
		}
	}

	/**
	 * Returns silently when the fragment is not visible. Sends a GoodClsQuery with empty type_id
	 * and clsorbrno plus the stored OperId.
	 */
	private void fetchCategories() {
		if (!isVisible()) {
			return;
		}
		String url = ApplicationContext.getLongWebApi("call/GeneralQuery/Request");
		GeneralQueryRequest request = new GeneralQueryRequest("GoodClsQuery");
		request.addParam(new GeneralQueryParam("type_id", ""));
		request.addParam(new GeneralQueryParam("clsorbrno", ""));
		request.addParam(new GeneralQueryParam("oper_id", DbDao.getSysParms("OperId", "")));

		SweetAlertDialog loadingDialog = new SweetProgressDialog().show(getActivity(), "请稍后..");


		URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), getActivity(), new Handler(), false, (resultCode, responseData, msg) -> {
			// The loading dialog is dismissed first so it closes on both success and failure.
			loadingDialog.dismiss();
			if (resultCode != URLSessionResultCode.SUCCESS) {
				// Retry simply calls fetchCategories again, starting a new request and a new
				// loading dialog.
				Utils.showOptionalDialogWithConfirmText(getActivity(), "获取商品类别失败", msg, "重试", new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						fetchCategories();
					}
				});
			} else {
				try {
					// Clearing before addAll keeps a repeated fetch from duplicating categories.
					mCategories.clear();
					JSONArray jsonArray = responseData.getJSONArray("Data");
					List<GoodClsInfo> catList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<GoodClsInfo>>() {
					}.getType());
					mCategories.addAll(catList);
					showCategorySelectView();
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.showErrorDialog(getActivity(), "获取商品类别失败", e.getLocalizedMessage());
				}
			}
		});
	}

	/**
	 * Same pattern as showBrand, keyed by type_no; the "-" item at index 0 sets clsno back to
	 * empty.
	 */
	private void showCategorySelectView() {
		final ArrayList<KeyValueDisplayListViewAdapterEx.Item> itemList = new ArrayList<KeyValueDisplayListViewAdapterEx.Item>();
		for (GoodClsInfo info : mCategories) {
			KeyValueDisplayListViewAdapterEx.Item item = new KeyValueDisplayListViewAdapterEx.Item();
			item.key = info.type_no;
			item.value = info.type_name;
			itemList.add(item);
		}
		itemList.add(0, new KeyValueDisplayListViewAdapterEx.Item("-", "清除类别"));
		ItemSelectFragment selectFragment = ItemSelectFragment.newInstance("类别选择", itemList, new AsyncCompleteBlockWithParcelable<KeyValueDisplayListViewAdapterEx.Item>() {
			@Override
			public void onComplete(boolean success, KeyValueDisplayListViewAdapterEx.Item item, String errorMessage) {
				try {
					if (item.key.equalsIgnoreCase("-")) {
						clsno = "";
						mTvCls.setText("");
					} else {
						clsno = item.key;
						mTvCls.setText(String.format("[%s]%s", item.key.trim(), item.value.trim()));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {

			}
		});
		selectFragment.setBaseFragmentListener(mBaseFragmentListener);
		mBaseFragmentListener.add(selectFragment);

	}


	private void showColorSizes(List<ItemColorSize> colorsizes) {
		ColorSizeDialogFragment.newInstance(colorsizes).show(getFragmentManager(), null);
	}

	private void showData() {
		if (stockList != null && stockList.size() > 0) {
			// Called by mHandler after stockList has been refilled; item_name is trimmed with no
			// empty check, unlike the two codes below.
			mSotckAdapter.notifyDataSetChanged();
			// The name and codes in the header come from the first stock row. An empty item number
			// or sub-number is hidden.
			mEtItemName.setText(stockList.get(0).item_name.trim());
			if (!TextUtils.isEmpty(stockList.get(0).item_no)) {
				mEtItemNo.setVisibility(View.VISIBLE);
				mEtItemNo.setText("货号: " + stockList.get(0).item_no.trim());
			} else {
				mEtItemNo.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(stockList.get(0).item_subno)) {
				mEtItemSubNo.setVisibility(View.VISIBLE);
				mEtItemSubNo.setText("自编码: " + stockList.get(0).item_subno.trim());
			} else {
				mEtItemSubNo.setVisibility(View.GONE);
			}
		} else {
			Loger.e(TAG, "stockList == null or stockList.size() == 0");
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ib_back:
				// Back removes this fragment from the stack; search starts again from page 1 so
				// old pages are replaced, not appended to.
				mBaseFragmentListener.remove(this);
				break;
			case R.id.ib_scan:
				showScanFragment();
				break;
			case R.id.ib_search:
				currentPage = 1;
				queryItemInfo();
				break;
		}
	}

	private void showScanFragment() {
		ScanCodeFragment scanCodeFragment = new ScanCodeFragment();
		// A scanned code replaces the search text, the cursor moves to its end, and a fresh page-1
		// search runs.
		scanCodeFragment.setCompleteBlock(code -> {
			mEtSearch.setText(code);
			mEtSearch.setSelection(code.length());
			currentPage = 1;
			queryItemInfo();
		});
		scanCodeFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
		mBaseFragmentListener.add(scanCodeFragment);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		Loger.e(TAG, "keyCode = " + keyCode);
		// Only the key-up of Enter or numpad Enter triggers a search, so one press sends one query
		// rather than two.
		if ((event.getAction() == KeyEvent.ACTION_UP)
				&& (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
			currentPage = 1;
			queryItemInfo();
		}
		// Returning false lets the EditText still handle the key normally.
		return false;
	}

	/**
	 * The stock query sends "%" as branchNo, the given item number and the stored loginOperId as
	 * cashierNo. A successful but empty result is posted as a failure with its own message.
	 */
	private void queryStock(String itemNo) {
		String sensePar = DbDao.getSysParms("loginOperId", "");
		GeneralQueryRequest generalQueryRequest = new GeneralQueryRequest("StockQuery",
				new GeneralQueryParam("branchNo", "%"));
		generalQueryRequest.addParam(new GeneralQueryParam("itemNo", itemNo));
		generalQueryRequest.addParam(new GeneralQueryParam("cashierNo", sensePar));
		ProgressFragmentUtils.show(getActivity(), "请稍后...");
		GeneralQuery.stockQuery(getActivity(), new Handler(), generalQueryRequest,
				(success, result) -> {
					ProgressFragmentUtils.dismiss();
					if (!success) {
						Message msg = new Message();
						msg.obj = "库存查询失败\n" + String.valueOf(result);
						msg.what = Constant.Msg.QUERY_STOCK_FAILED;
						mHandler.sendMessage(msg);
					} else {
						List<GoodItemInfo> questData = (List<GoodItemInfo>) result;
						if (questData != null && questData.size() > 0) {
							Message msg = new Message();
							msg.what = Constant.Msg.QUERY_STOCK_SUCCESS;
							msg.obj = questData;
							mHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.obj = "没有查询到库存数据！";
							msg.what = Constant.Msg.QUERY_STOCK_FAILED;
							mHandler.sendMessage(msg);
						}
					}

				});
	}

	/**
	 * All UI changes from query callbacks go through this handler, keyed by msg.what.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 库存查询成功
				case Constant.Msg.QUERY_STOCK_SUCCESS:
					List<GoodItemInfo> questData = (List<GoodItemInfo>) msg.obj;
					// Contents are replaced in place, then the stock layout is shown and the goods
					// list hidden.
					stockList.clear();
					stockList.addAll(questData);
					mSotckAdapter.notifyDataSetChanged();
					mLayoutGoods.setVisibility(View.VISIBLE);
					mXLvGoods.setVisibility(View.GONE);
					showData();
					// Refocusing and selecting the search text lets the next scan or typing
					// overwrite the previous code.
					mEtSearch.setFocusable(true);
					mEtSearch.requestFocus();
					mEtSearch.requestFocusFromTouch();
					mEtSearch.selectAll();
					break;
				// 库存查询失败或无数据
				case Constant.Msg.QUERY_STOCK_FAILED:
					AlertDialogUtils.show(getActivity(), msg.obj.toString());
					mEtSearch.setFocusable(true);
					mEtSearch.requestFocus();
					mEtSearch.requestFocusFromTouch();
					mEtSearch.selectAll();
					break;
				// 商品查询失败或无数据
				case Constant.Msg.QUERY_GOOD_ITEM_FAILED:
					// Failure clears the goods list too, so no stale results remain under the
					// alert.
					searchGoodsList.clear();
					searchGoodsAdapter.notifyDataSetChanged();
					mEtSearch.setFocusable(true);
					mEtSearch.requestFocus();
					mEtSearch.requestFocusFromTouch();
					mEtSearch.selectAll();
					AlertDialogUtils.show(getActivity(), msg.obj.toString());
					break;
				// 商品查询成功
				case Constant.Msg.QUERY_GOOD_ITEM_SUCCESS:
					mLayoutGoods.setVisibility(View.GONE);
					mXLvGoods.setVisibility(View.VISIBLE);
					List<GoodItemInfo> resultData = (List<GoodItemInfo>) msg.obj;
					// Page 1 replaces the list; later pages append.
					if (currentPage == 1) {
						searchGoodsList.clear();
					}
					searchGoodsList.addAll(resultData);
					searchGoodsAdapter.notifyDataSetChanged();
					mXLvGoods.setPullLoadEnable(true);
					// Load-more is enabled only when a page returns 20 or more rows: 20 rows
					// leaves it on, 7 turns it off.
					if (resultData.size() < 20) {
						mXLvGoods.setPullLoadEnable(false);
					}
					// Exactly one row on a page skips the list and runs the stock query for that
					// item directly, on later pages as well as the first.
					if (resultData.size() == 1) {
						queryStock(resultData.get(0).item_no);
					}
					break;

				// 品牌资料下载完成
				case 272:
					// Brand download finished: re-read the stored "PP" codes and open the picker.
					ArrayList<DbBaseCode> brand= DownloadDataDbDao.query_t_bd_base_code("PP");
					showBrand(brand);
					break;
			}
		}
	};

	private void queryItemInfo() {
		// An empty search box only shows a toast; no request is sent and currentPage is left as it
		// is.
		String barCode = mEtSearch.getText().toString();
		if (TextUtils.isEmpty(barCode)) {
			Toast.makeText(getActivity(), "请输入商品编码查询！", Toast.LENGTH_SHORT).show();
			return;
		}
		ProgressFragmentUtils.show(getActivity(), "请稍后...");
		GeneralQuery.singleItemQuery(getActivity(), new Handler(), barCode,currentPage,clsno,brandno,
				(success, result) -> {
					ProgressFragmentUtils.dismiss();
					// The pull indicators are stopped whatever the outcome, so refresh and
					// load-more never stay spinning.
					onLoad();
					if (!success) {
						Message msg = new Message();
						msg.obj = "商品查询失败\n" + String.valueOf(result);
						msg.what = Constant.Msg.QUERY_GOOD_ITEM_FAILED;
						mHandler.sendMessage(msg);
					} else {
						List<GoodItemInfo> questData = (List<GoodItemInfo>) result;
						if (questData != null && questData.size() > 0) {
							Message msg = new Message();
							msg.what = Constant.Msg.QUERY_GOOD_ITEM_SUCCESS;
							msg.obj = questData;
							mHandler.sendMessage(msg);
							// PlayerEvent(true) is posted only when the search found at least one
							// item.
							EventBus.getDefault().post(new PlayerEvent(true));
						} else {
							Message msg = new Message();
							msg.obj = "没有查询到商品！";
							msg.what = Constant.Msg.QUERY_GOOD_ITEM_FAILED;
							mHandler.sendMessage(msg);
						}

					}

				});
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are shifted by one: position 1 maps to searchGoodsList index 0. Out-of-range
		// positions and an empty list are ignored.
		if (searchGoodsList == null || searchGoodsList.size() <= 0 || (position - 1) >= searchGoodsList.size()) {
			return;
		}
		queryStock(searchGoodsList.get(position - 1).item_no);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts at page 1, so the handler replaces the list.
		currentPage = 1;
		queryItemInfo();

	}

	@Override
	public void onLoadMore() {
		// Asks for the next page, which the handler appends to the current results.
		currentPage += 1;
		queryItemInfo();

	}

	/**
	 * 更新Ui
	 */
	private void onLoad() {
		// Stops both indicators and stamps the refresh time, whichever action started the query.
		mXLvGoods.stopRefresh();
		mXLvGoods.stopLoadMore();
		mXLvGoods.setRefreshTime(DateUtil.getTodayTime());
	}

	@Override
	public void scannerResult(String result) {
		// Ignored when the result is null or the views are not created yet. Unlike the scan
		// fragment path, the cursor is not moved to the end.
		if (result != null && mEtSearch != null) {
			mEtSearch.setText(result);
			currentPage = 1;
			queryItemInfo();
		}
	}
}
