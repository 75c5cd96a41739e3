/*
 * Shows a left-hand list of categories, brands or counters and, for the chosen entry, a paged list
 * of goods that the user picks into the current sheet's locally stored selection. The query type
 * and key come from the parent SheetSelectItemFrag. The left list loads from offline tables or
 * from the server, its first entry is auto-selected, and that entry's goods load 20 per page.
 * Tapping a good opens a serial-number, element-goods or colour/size picker depending on the
 * item's data. All database and offline-query work runs on one single-thread executor, and UI
 * updates are posted back through a main-looper Handler.
 */
package com.taltetro.sheet.selectitem;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.GoodsClsAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.GoodClsInfo;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.additem.SheetAddElementFrag;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.util.DateUtil;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.Loger;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单据选择商品
 *      左侧 分类    品牌 专柜
 */
public class SheetSelectItemClsFrag extends BaseFragment implements XListView.IXListViewListener {
	/**
	 * Tag for the log line written when the sheet's supplier differs from an item's main supplier.
	 */
	private  String TAG="SheetSelectItemClsFrag";
	private  TextView allCheck;  //全选
	private GoodsClsAdapter goodsClsAdapter;  //分类适配器
	private SheetSelectItemAdapter mSearchItemAdapter;     //商品适配器
    Handler mHandler;           //UI线程
    ExecutorService singThread; //线程池
	private XListView mXLvGoods;              //商品列表
	private SheetSelectItemColorSizesFrag sheetSelectItemColorSizesFrag;
	/**
	 * Replaced wholesale by the offline worker and by the server callback, so each reload passes
	 * the new reference to the adapter through setDatas.
	 */
	private volatile ArrayList<GoodClsInfo> arrayListClsInfo = new ArrayList<GoodClsInfo>();  //分类数据
	/**
	 * This one instance is handed to the goods adapter once, so page loads clear and append to it
	 * rather than replacing it.
	 */
	private ArrayList<SheetGoodItemInfo> arrayListItemInfo = new ArrayList<SheetGoodItemInfo>(); //商品数据

	private String operId;                           //操作员
	private String mSupCustNo;   //供应商
	/**
	 * "P" brand, "L" category, "C" counter, "S" supplier; stays empty when the parent gives none
	 * of those keys, and then the default query branches apply.
	 */
	private String mQueryTypeId="";  //查询类型
	private String mClsorbrno;   //分类、品牌或专柜编号
	/**
	 * Stays at -1 until an entry is chosen; item queries do nothing while it is negative.
	 */
	private int mCurrentClsPosition = -1;  //当前选择分类
	/**
	 * One-based; onLoadMore asks for the next page and a failed later page steps it back.
	 */
	private int mCurrentPageIndex = 1;     //页数
	private SheetAddElementFrag sheetAddElementFrag; //成分商品

	private boolean mIsUseOfflinedataKey = false;  //是否使用离线数据
	String mSheetType;                              //单据类型
	private String mSeasonNo="";                    //季节

	private String mPlaceNo; //采购地点

	private String checkNo; //盘点单号

	/**
	 * When set and the sheet type allows checking by category, the next item query fetches the
	 * whole entry without paging and inserts the rows.
	 */
	boolean isAllCheck = false; //是否全选


	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup group, Bundle savedInstanceState) {
		final View view =inflater.inflate(R.layout.frag_sheet_selectitem_cls,group,false);
		// Arguments are read inside initialize, so the parent must already be attached when the
		// view is created.
		initialize(view);
		isInitView=true;
		isCanLoadData();
		return view;
	}

	/**
	 * 获得父界面穿过来的参数
	 */
	private void initArguments(){
			// Operator id from the system parameters, empty when absent; it is sent with both
			// server queries.
			operId= DbDao.getSysParms("OperId", "");
			// The cast requires the parent fragment to be a SheetSelectItemFrag; any other parent
			// throws ClassCastException.
			SheetSelectItemFrag  sheetSelectItemFrag = (SheetSelectItemFrag)getParentFragment();
			mIsUseOfflinedataKey = sheetSelectItemFrag.getIsUseOfflinedataKey();//是否使用离线数据

			mSupCustNo = sheetSelectItemFrag.getSupCustNo();
			//检测单据类型
			mSheetType = sheetSelectItemFrag.getSheetType();
			//获得分类名称
			String clsNo = sheetSelectItemFrag.getItemClsNo();
			String brandNo = sheetSelectItemFrag.getItemBrandNo();
			String counterno = sheetSelectItemFrag.getCounterNo();
			// Brand outranks category, which outranks counter. Example: brand "B1" and category
			// "C1" both set give type "P" and key "B1"; with none set the type stays empty and the
			// key is the category value.
			mClsorbrno=clsNo;
			if(!TextUtils.isEmpty(brandNo)){
			   mQueryTypeId= "P";
			   mClsorbrno=brandNo;
			}else if(!TextUtils.isEmpty(clsNo)){
				mQueryTypeId = "L";
				mClsorbrno=clsNo;
			}
			else if(!TextUtils.isEmpty(counterno)){
				mQueryTypeId = "C";
				mClsorbrno=counterno;
			}			//采购入库 或者 品牌入库商品
			// A CR sheet with a supplier switches the type to "S" but keeps the key chosen above;
			// a null sheet type throws here.
			if(mSheetType.equalsIgnoreCase("CR") && !TextUtils.isEmpty(mSupCustNo)){
				mQueryTypeId="S";
			}
			//获得季节信息
			mSeasonNo = sheetSelectItemFrag.getSeasonNo();
			mPlaceNo = sheetSelectItemFrag.getPlaceNo();
		}

	private void initialize(View view) {
        initArguments();
		// One worker thread runs the queued database tasks in submission order.
		singThread =Executors.newSingleThreadExecutor();
		// Bound to the main looper so worker tasks can post adapter and dialog updates.
		mHandler = new Handler(Looper.getMainLooper());
		ListView lvCls = (ListView) view.findViewById(R.id.lv_cls);    //分类
		mXLvGoods = (XListView) view.findViewById(R.id.xlv_goods);  //商品列表
		allCheck = (TextView) view.findViewById(R.id.all_check);  //全选按钮

		// Pull-up loading stays off until a page comes back with 20 rows.
		mXLvGoods.setPullLoadEnable(false);  //不启用上拉加载
		mXLvGoods.setXListViewListener(this);
		goodsClsAdapter = new GoodsClsAdapter(getContext());   //商品分类适配器
		goodsClsAdapter.setDatas(arrayListClsInfo);
		// Only sheet types that allow checking by category show the select-all button.
		allCheck.setVisibility(ProductFunction.isCheckedByCls(mSheetType)?View.VISIBLE:View.GONE);

		allCheck.setOnClickListener((View v)->{
                    // Choosing yes sets the flag and reloads page 1, which inserts the rows;
                    // choosing no just clears the flag.
                    AlertDialogUtils.show(getActivity(), "温馨提示", "是否全选？", "否", (dialog, which) -> {
						isAllCheck = false;
						dialog.dismiss();
					}, "是", (dialog, which) -> {
						isAllCheck = true;
						queryItemInfo(1);
						dialog.dismiss();

					});
		});
		lvCls.setAdapter(goodsClsAdapter);


		mSearchItemAdapter = new SheetSelectItemAdapter(getContext(),mSheetType,mSupCustNo);   //商品显示适配器
		mSearchItemAdapter.setDatas(arrayListItemInfo);
		// Unchecking any good clears the select mark of the current category entry.
		mSearchItemAdapter.setCheckListener((position, isCheck) -> {
			if(!isCheck){
				arrayListClsInfo.get(mCurrentClsPosition).isSelect=false;
				goodsClsAdapter.notifyDataSetChanged();
			}

		});
		mXLvGoods.setAdapter(mSearchItemAdapter);
		mXLvGoods.setOnItemClickListener((AdapterView<?> parent, View view1, int position, long id) -> {
		// List positions are offset by one, so position 1 is the first good and position 0 is
		// ignored. Example: with 3 goods, positions 1 to 3 map to indexes 0 to 2.
		if (arrayListItemInfo != null && arrayListItemInfo.size() > 0&&position<=arrayListItemInfo.size()&&position>0) {
				SheetGoodItemInfo itemInfo= arrayListItemInfo.get(position-1);
                    // 单据是否必须输入序列号
                   if (SheetCommonsModel.shareInstance().isShowBatchFrag(mSheetType)&&!TextUtils.isEmpty(itemInfo.item_stock_type)&&itemInfo.item_stock_type.equals("1")) {
					   showMoreBatchcodeFrag(itemInfo);
					return;
				}
				// A combine item with status "A" must carry element goods; it never reaches the
				// colour/size test below.
				if (!TextUtils.isEmpty(itemInfo.combine_sta)&&itemInfo.combine_sta.equals("A")) {

					if (itemInfo.item_element_list.size() > 0) {
						showElementFrag(itemInfo);
					} else {
						new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("")
								.setContentText("商品[" + itemInfo.item_no + "]为混售商品必须有成分商品").show();
					}
					return;
				}
				// Only goods with more than one colour/size open the picker; other goods do
				// nothing on tap.
				if(itemInfo.colorsizes!=null && itemInfo.colorsizes.size()>1){
					showMoreBarcodeFrag(itemInfo);
				}
			}
		});
		lvCls.setOnItemClickListener((AdapterView<?> parent, View view12, int position, long id) -> onClsItemClick(position));
	}

	/**
	 * 分类点击事件
	 *
	 * @param position
	 */
	private void onClsItemClick(int position) {
		// The position is stored before the query because queryItemInfo reads it.
		mCurrentClsPosition = position;
		goodsClsAdapter.setSelection(mCurrentClsPosition);
		goodsClsAdapter.notifyDataSetChanged();
		mCurrentClsPosition = position;

		queryItemInfo(1);
	}
    private void showMoreBarcodeFrag(final SheetGoodItemInfo selectItemInfo) {
		ProgressFragmentUtils.show(getActivity(), "请稍候.....");
		// Both selection lists are read off the main thread, and the picker opens once they are
		// back.
		singThread.execute(() -> {
				final ArrayList<com.taltetro.data.ItemColorSize> listInfo = selectItemInfo.colorsizes;
				final ArrayList<SheetGoodItemInfo> oldSelectedSheets_ByItemNo = DbDao.querySheetSelectedItemListByItemNo(selectItemInfo.item_no);
				// The second list goes to the picker and is read by the save pass afterwards; the
				// first is kept as the prior state for the deletion pass.
				final ArrayList<SheetGoodItemInfo> selectedSheets_ByItemNo = DbDao.querySheetSelectedItemListByItemNo(selectItemInfo.item_no);
				mHandler.post(() -> {
					ProgressFragmentUtils.dismiss();
					sheetSelectItemColorSizesFrag = SheetSelectItemColorSizesFrag.newInstance(listInfo, selectedSheets_ByItemNo, selectItemInfo,mSheetType,new SheetSelectItemColorSizesFrag.ActionBlock() {
						@Override
						public void onSelectedSaleFlow() {
							ProgressFragmentUtils.show(getActivity(), "请稍候.....");
							try {
								singThread.execute(()-> {
									// Barcodes not yet stored are inserted; existing rows are left
									// as they are.
									for (final SheetGoodItemInfo info1 : selectedSheets_ByItemNo) {
										// An entry that fails the quantity check is skipped; the
										// remaining inserts and the deletion pass below still run.
										if(ProductFunction.isYhNumCheck(getActivity(),mSheetType, info1.real_qty,info1.yh_qty_max))
												continue;
										if (!DbDao.ExistsSheetSelectedItemByBarcode(info1.item_barcode)) {
											DbDao.insertSheetSelectedItem(info1);
										}
									}
										/**
										 *  1.取选择中商品 barcode 获得之前选择中的商品是否继续选择
										 *  2.如果选择中后在未选择中说明是删除
										 */
										for (final SheetGoodItemInfo oldSelectInfo : oldSelectedSheets_ByItemNo) {
											boolean isR = true;
											for (final SheetGoodItemInfo currentSelectInfo : selectedSheets_ByItemNo) {
												if (oldSelectInfo.item_barcode.equalsIgnoreCase(currentSelectInfo.item_barcode)) {
													isR = false;
													break;
												}
											}
											if (isR) {
												DbDao.deleteSheetSelectedItemByBarcode(oldSelectInfo.item_barcode);
											}
										}
									// Runs after both passes, then checks the item's supplier
									// against the sheet's.
									mHandler.post(() -> {
											ProgressFragmentUtils.dismiss();
											showSupCustNoToast(selectItemInfo);
									});
								});
							}catch(Exception e){
								ProgressFragmentUtils.dismiss();
								e.printStackTrace();
							}
						}

						// The callback carries no parcelled state: describeContents is 0 and
						// writeToParcel writes nothing.
						@Override
						public int describeContents() {
							return 0;
						}

						@Override
						public void writeToParcel(Parcel parcel, int flags) {
						}
					});

					// The picker gets this fragment's listener and is pushed through it.
					sheetSelectItemColorSizesFrag.setBaseFragmentListener(mBaseFragmentListener);
					mBaseFragmentListener.add(sheetSelectItemColorSizesFrag);

				});
		});

	}
	/*显示供应商编码提示
	* */
	final void showSupCustNoToast(SheetGoodItemInfo info){
		// Only RO, PO and PI sheets are checked. A warning shows when the sheet supplier is
		// non-blank and differs from main_supcust, ignoring case and outer spaces. Example: " S01"
		// and "s01" give no warning.
		switch (mSheetType){
			case "RO":case "PO":case "PI":   //采购出库    采购订货    采购入库
				{
					if(mSupCustNo!=null && !TextUtils.isEmpty(mSupCustNo.trim()) && !mSupCustNo.trim().equalsIgnoreCase(info.main_supcust.trim())){
						Loger.e(TAG,"supcust_no:"+mSupCustNo+";  main_supcust:"+ info.main_supcust);
						AlertDialogUtils.showWithTimer(getContext(),getContext().getString(R.string.unsameprovider));
					}
					break;
				}
		}
	}
	private void showMoreBatchcodeFrag(SheetGoodItemInfo selectItemInfo) {	   //序列号
		// 判断数量
		if(ProductFunction.isYhNumCheck(getActivity(),mSheetType, selectItemInfo.real_qty,selectItemInfo.yh_qty_max))
			return;
		SheetCommonsModel.shareInstance().showBatchCodeFrag(getContext(), selectItemInfo,mSheetType ,mBaseFragmentListener, new SheetCommonsModel.ActionBlock() {
		@Override
		public void onSelectedSaleFlow(final SheetGoodItemInfo resultSheetGoodInfo) {
			singThread.execute(() -> {
					// Rows are keyed by batch number. A new batch is inserted, and an existing one
					// is deleted and reinserted so that it carries the new quantity.
					if (!DbDao.ExistsSheetSelectedItemByBatchNumber(resultSheetGoodInfo.batch_number)) {
						DbDao.insertSheetSelectedItem(resultSheetGoodInfo);
					} else {   //批号修改数量
						DbDao.deleteSheetSelectedItemByBatchNumber(resultSheetGoodInfo.batch_number);
						DbDao.insertSheetSelectedItem(resultSheetGoodInfo);
					}
					mHandler.post(() ->
							mSearchItemAdapter.notifyDataSetChanged()
					);
				});
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int flags) {
		}
	});
}

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		initData();
	}
	private void initData() {
		// Posted to the list's queue, so the query starts after the view's pending work.
		mXLvGoods.post(() -> {
			if (mIsUseOfflinedataKey) {
				queryItemClsInfo_Offline();
			} else {
				queryItemClsInfo();
			}
		});
	}
	/*离线数据查询分类
	* */
	private void queryItemClsInfo_Offline() {
		// A fresh list is set before the worker fills or replaces it.
		arrayListClsInfo = new ArrayList<>();
		singThread.execute(() -> {
			switch (mQueryTypeId) {   //品牌   分类   专柜
				case "P":
					// Comma-separated keys are queried one by one and concatenated. Example:
					// "B1,B2" gives B1's rows, then B2's.
					if (mClsorbrno.contains(",")) {
						arrayListClsInfo.clear();
						String[] signPlaceNoArrs = mClsorbrno.split(",");
						for (int i = 0; i < signPlaceNoArrs.length; i++) {
							arrayListClsInfo.addAll(DownloadDataDbDao.query_BaseInfo("PP", signPlaceNoArrs[i]));
						} //多个品牌
					} else {
						arrayListClsInfo = DownloadDataDbDao.query_BaseInfo("PP", mClsorbrno);
					}   //单个品牌

					break;
				case "L":
					// Several categories use query_Class per key, while a single one uses
					// query_Cls.
					if (mClsorbrno.contains(",")) {
						arrayListClsInfo.clear();
						String[] signPlaceNoArrs = mClsorbrno.split(",");
						for (int i = 0; i < signPlaceNoArrs.length; i++) {
							arrayListClsInfo.addAll(DownloadDataDbDao.query_Class(signPlaceNoArrs[i]));
						} //多个分类

					} else {
						arrayListClsInfo = DownloadDataDbDao.query_Cls(mClsorbrno);
					} //单个分类

					break;
				case "C":
					// Counters take one key only, with no comma splitting.
					arrayListClsInfo = DownloadDataDbDao.query_BaseInfo("CO", mClsorbrno);
					break;
				// Types "S" and empty query by category.
				default:
					arrayListClsInfo = DownloadDataDbDao.query_Cls(mClsorbrno);
					break;
			}

			// Back on the main thread, the first entry is selected and its first page of goods
			// loads.
			mHandler.post(() -> {
				goodsClsAdapter.setDatas(arrayListClsInfo);
				goodsClsAdapter.notifyDataSetChanged();
				if (arrayListClsInfo.size() > 0) {
					goodsClsAdapter.setSelection(0);
					mCurrentClsPosition = 0;
					//直接显示第一个分类下的商品
					queryItemInfo_Offline(1);
				}
			});
		});

	}

	/**
	 * 从服务器查
	 */
	private void queryItemClsInfo() {
		final GeneralQueryRequest request = new GeneralQueryRequest("GoodClsQuery");
		// Type "S" is sent as an empty type id; other types are sent as they are.
		request.addParam(new GeneralQueryParam("type_id", mQueryTypeId.equalsIgnoreCase("S")?"":mQueryTypeId));  //类型
		request.addParam(new GeneralQueryParam("clsorbrno", mClsorbrno));               //分类编号
		request.addParam(new GeneralQueryParam("oper_id", operId));   //操作员
		ProgressFragmentUtils.show(getActivity(),"请稍后...");
		GeneralQuery.goodClsQuery(getActivity(), new Handler(), request, (boolean success, Object result) -> {
			ProgressFragmentUtils.dismiss();
			if (!success) {
				alertShow(result == null ? "" : result.toString());
			} else {
				// On success the result is cast to the category list.
				arrayListClsInfo = (ArrayList<GoodClsInfo>) result;
				goodsClsAdapter.setDatas(arrayListClsInfo);
				goodsClsAdapter.notifyDataSetChanged();
				if (arrayListClsInfo.size() > 0) {
					goodsClsAdapter.setSelection(0);
					mCurrentClsPosition = 0;
					//直接显示第一个分类下的商品
					queryItemInfo(1);
				}
			}
		});
	}
	/*查询离线商品信息
	* */
	private void queryItemInfo_Offline(int page) {
		// Without categories or a selection nothing is queried.
		if (arrayListClsInfo.size() > 0 && mCurrentClsPosition >= 0) {
			ProgressFragmentUtils.show(getActivity(),"请稍后...");
			mCurrentPageIndex = page;
			singThread.execute(() -> {
				// type_no is read when the task runs, so it uses the position current at that
				// moment.
				final String info = arrayListClsInfo.get(mCurrentClsPosition).type_no;
				ArrayList<SheetGoodItemInfo> items =new ArrayList<SheetGoodItemInfo>();

				try {
					SheetSelectItemFrag sheetSelectItemFrag = (SheetSelectItemFrag) getParentFragment();
					// Select-all fetches every row; otherwise pages of 20 are fetched.
					if(isAllCheck && ProductFunction.isCheckedByCls(mSheetType)){
						items = DownloadDataDbDao.query_item_info_cls(mQueryTypeId, mSheetType, info, mSeasonNo, mSupCustNo);
					}else {
						items = DownloadDataDbDao.query_item_info_cls(mQueryTypeId, mSheetType, info, mSeasonNo, mSupCustNo, page, 20);
					}
				} catch (final Exception ex) {
					mHandler.post(() -> {
						onLoaded();
						ProgressFragmentUtils.dismiss();
						queryIteminfoOnResultForFail(ex.getLocalizedMessage());
					});
					return;
				}
				final ArrayList<SheetGoodItemInfo> resultItems = items;
				mHandler.post(() -> {
					// In select-all mode the progress stays up until the insert pass in the
					// success handler dismisses it.
					onLoaded();
					if(!isAllCheck||(isAllCheck && !ProductFunction.isCheckedByCls(mSheetType)))
						ProgressFragmentUtils.dismiss();
					queryIteminfoOnResultForSucesse(resultItems);
				});
			});
		}
	}
	/**
	 * 取选择分类的商品信息
	 * 查询第几页
	 */
	private void queryItemInfo(int page) {

	    // In offline mode all paging goes through the local query.
	    if(mIsUseOfflinedataKey){
                queryItemInfo_Offline(page);
                return;
            }

		if (arrayListClsInfo.size() > 0 && mCurrentClsPosition >= 0) {
			ProgressFragmentUtils.show(getActivity(),"请稍后...");
			SheetSelectItemFrag sheetSelectItemFrag = (SheetSelectItemFrag) getParentFragment();
			String mClsno="";
			String mBrandno="";
			String mCounterNo="";

			// The selected entry's type_no fills only the field for its type; "L", "S" and empty
			// go to clsno, and the other fields are sent empty.
			if (mQueryTypeId.equalsIgnoreCase("P")) {     //品牌
				mBrandno =arrayListClsInfo.get(mCurrentClsPosition).type_no;
			}else if(mQueryTypeId.equalsIgnoreCase("C")) {     //专柜
				mCounterNo = arrayListClsInfo.get(mCurrentClsPosition).type_no;
			} else {
				mClsno = arrayListClsInfo.get(mCurrentClsPosition).type_no;
			}
			mCurrentPageIndex = page;

			GeneralQueryRequest request = new GeneralQueryRequest("SheetSelectItemQuery",new GeneralQueryParam("sheettype",sheetSelectItemFrag.getSheetType()));  //单据类型
			request.addParam( new GeneralQueryParam("branch_no",sheetSelectItemFrag.getBranchNo()));  //本部门编号
			request.addParam( new GeneralQueryParam("d_branch_no",sheetSelectItemFrag.getToBranchNo()));    //对应部门编号
			request.addParam( new GeneralQueryParam("clsno",mClsno));    //分类编号
			request.addParam( new GeneralQueryParam("brandno",mBrandno));    //品牌编号
			request.addParam( new GeneralQueryParam("supcust_no",sheetSelectItemFrag.getSupCustNo()));      //供应商编号
			request.addParam( new GeneralQueryParam("counterno",mCounterNo));    //专柜编号
			request.addParam( new GeneralQueryParam("seasonno",sheetSelectItemFrag.getSeasonNo()));  //季节
			request.addParam( new GeneralQueryParam("searchtext", ""));    //查询条件
			request.addParam( new GeneralQueryParam("operid",operId));    //操作员
			request.addParam( new GeneralQueryParam("placeno",mPlaceNo));    //采购地点
			// The stocktake number is added only after setPCData has given a non-empty value.
			if(!TextUtils.isEmpty(checkNo)){
				request.addParam( new GeneralQueryParam("checkno",checkNo));    //盘点单号
			}
			// "1" asks the server for every row of the entry.
			String select_all=isAllCheck && ProductFunction.isCheckedByCls(mSheetType)?"1":"0";
			request.addParam( new GeneralQueryParam("select_all",select_all));    //是否全选

			// 20 per page, matching the offline query and the pull-load threshold.
			request.PageIndex=page;        //当前页
			request.PageSize =20;    //每页显示数量

			GeneralQuery.sheetItemQuery(getActivity(), new Handler(), request, (boolean success, Object result) -> {
				onLoaded();
				if(!success){
					ProgressFragmentUtils.dismiss();
					queryIteminfoOnResultForFail(result.toString());
				}else{
					List<SheetGoodItemInfo> resultItems =(List<SheetGoodItemInfo>)result;
					if(!isAllCheck || (isAllCheck && !ProductFunction.isCheckedByCls(mSheetType)))
						ProgressFragmentUtils.dismiss();
					queryIteminfoOnResultForSucesse(resultItems);
				}
			});
		}
	}
	/**
	 * 查询失败
	 *
	 * @param error
	 */

	private void queryIteminfoOnResultForFail( String error) {
		// A failed first page empties the list and disables load-more. A failed later page rolls
		// the index back so the next load retries it. Example: page 3 fails, the index goes back
		// to 2, and load-more asks for page 3 again.
		if (mCurrentPageIndex == 1) {
			arrayListItemInfo.clear();
			mSearchItemAdapter.notifyDataSetChanged();
			mXLvGoods.setPullLoadEnable(false);  //禁止上拉加载
		}
		if (mCurrentPageIndex > 1) {
			mCurrentPageIndex = mCurrentPageIndex - 1;
		}
		alertShow("商品查询失败\n" + error);
	}
	/**
	 * 查询成功
	 * @param listItem
	 */
	private void queryIteminfoOnResultForSucesse(List<SheetGoodItemInfo> listItem){
		// Page 1 replaces the shown goods; later pages append to them.
		if (mCurrentPageIndex == 1) {
			arrayListItemInfo.clear();

		}
		if (listItem != null && listItem.size() > 0) {
			if(ProductFunction.isCheckedByCls(mSheetType) && isAllCheck ){   //进行全选
			// Inserts run on the worker thread while the same rows are also added to the display.
			singThread.execute(() -> {
					for(int i=0;i<listItem.size();i++) {
						// The loop breaks once the index passes 200, so at most 201 rows, indexes
						// 0 to 200, are considered before the toast shows.
						if(i>200) {
							mHandler.post(() -> Toast.makeText(getActivity(), "全选数据最多选择两百条！", Toast.LENGTH_SHORT).show());
							break;
						}
						// Rows that fail the quantity check are skipped and not inserted.
						if(ProductFunction.isYhNumCheck(getActivity(),mSheetType, listItem.get(i).real_qty,listItem.get(i).yh_qty_max))
							continue;
						DbDao.insertSheetSelectedItem(listItem.get(i));
					}
					// After inserting, the progress is hidden and the parent's finish button is
					// clicked.
					mHandler.post(() -> {
						 ProgressFragmentUtils.dismiss();
						 ((SheetSelectItemFrag) getParentFragment()).getTvFinish().performClick();

					});
			});
			}
				arrayListItemInfo.addAll(listItem);
		} else {
			// With no rows there is no insert pass to hide the progress, so it is hidden here.
			ProgressFragmentUtils.dismiss();
		}
		mSearchItemAdapter.notifyDataSetChanged();
		// Scrolls to the top only for a first page.
		if (arrayListItemInfo.size() > 0 && mCurrentPageIndex == 1) {
			mXLvGoods.setSelection(0);
		}
		// A short page marks the end. Example: 20 rows keep pull-load on, 13 turn it off.
		mXLvGoods.setPullLoadEnable((listItem.size()<20)?false:true);
	}

	/**
	 * 停止刷新和加载
	 */
	private void onLoaded(){
		mXLvGoods.stopRefresh();
		mXLvGoods.stopLoadMore();
		mXLvGoods.setRefreshTime(DateUtil.getTodayTime());
	}
	@Override
	public void onRefresh() {
		// Pull-down reloads from page 1.
		queryItemInfo(1);
	}
	@Override
	public void onLoadMore() {
		// Asks for the page after the last one loaded.
		queryItemInfo(mCurrentPageIndex + 1);
	}

	
	/**
	 * 显示成分商品界面
	 *
	 * @param itemInfo
	 */
	private void showElementFrag(SheetGoodItemInfo itemInfo) {
		// 判断数量
		if(ProductFunction.isYhNumCheck(getActivity(),mSheetType, itemInfo.real_qty,itemInfo.yh_qty_max))
			return;
		// The element picker is always opened with sheet type "CR", whatever this sheet's type is.
		sheetAddElementFrag = SheetAddElementFrag.newInstance(itemInfo, "CR", true,new SheetAddElementFrag.ActionBlock() {
			@Override
			public void onSelectedGooods(final List<SheetGoodItemInfo> list) {
					singThread.execute(()-> {
						for (final SheetGoodItemInfo info : list) {
							// Element goods are deduplicated by item number, not by barcode or
							// batch as in the other pickers.
							if (!DbDao.ExistsSheetSelectedItem(info.item_no)) {
								DbDao.insertSheetSelectedItem(info);
							}
						}
						mHandler.post(() ->
								mSearchItemAdapter.notifyDataSetChanged()
						);
					});
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel parcel, int flags) {
			}

		});
		// This picker receives the listener's activity, while the colour/size picker receives the
		// listener itself.
		sheetAddElementFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
		mBaseFragmentListener.add(sheetAddElementFrag);

	}

	/**
	 * Stores the stocktake number, which only server item queries send as checkno.
	 */
	public void setPCData(String pcName){
		this.checkNo = pcName;
	}
	
}
