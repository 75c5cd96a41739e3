/*
 * Runs five paged report queries on one screen and picks the mode from the integer "flag" stored
 * by newInstance. initData reads that mode and sets the title, the visible filter rows and the
 * list adapter. onTheQueryButtonClicked reads the date, item, category, supplier, brand and branch
 * filters and calls the matching GeneralQuery method. Each result callback replaces that mode's
 * list on page 1 or appends to it on later pages. mCurrentItemPageIndex is the paging state they
 * share: the toolbar button, pull-down refresh and a scan reset it to 1, load-more raises it, and
 * a failed request steps it back.
 */
package com.taltetro.frags;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltetro.adapter.FkcAdapter;
import com.taltetro.adapter.KeyValueDisplayListViewAdapterEx;
import com.taltetro.adapter.MLYCAdapter;
import com.taltetro.adapter.SumSummaryAdapter;
import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.commom.DateUtils;
import com.taltetro.commom.Log;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.DbBaseCode;
import com.taltetro.data.FStockeQty;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.GoodClsInfo;
import com.taltetro.data.MLYCInfo;
import com.taltetro.data.SumSummaryInfo;
import com.taltetro.data.SupcustInfo;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.frags.query.QuerySupcustFrag;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.interfaces.OnSupcustSelectListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.Reat;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * XListView callbacks (onRefresh, onLoadMore) page through the same query method that the toolbar
 * button uses, so every entry point shares one set of filters and one page counter.
 */
public class YhSummaryFragment extends BaseToolBarFragment implements XListView.IXListViewListener{


    @BindView(R.id.theBeginTimeEditText)
    EditText theBeginTimeEditText;
    @BindView(R.id.theEndTimeEditText)
    EditText theEndTimeEditText;
    @BindView(R.id.theItemNoEditText)
    EditText theItemNoEditText;
    @BindView(R.id.theClsNoEditText)
    EditText theClsNoEditText;
    @BindView(R.id.theDetailListView)
    XListView theDetailListView;
    /**
     * Set in initData and used as the date pickers' context, so the pickers rely on initData
     * having run first.
     */
    private Activity activity;
    /**
     * Generic adapter over items, created only in initData's final else branch, which YH and CG
     * reach; getData notifies it, so only those modes send their results through getData.
     */
    private Adapter adapter;
    @BindView(R.id.thePriceTitle)
    TextView thePriceTitle;
    @BindView(R.id.spuNoText)
    TextView spuNoText;
    @BindView(R.id.theSpuNoEditText)
    EditText theSpuNoEditText;
    @BindView(R.id.theSpuLl)
    LinearLayout theSpuLl;
    @BindView(R.id.theBranchEditText)
    EditText theBranchEditText;
    @BindView(R.id.theBranchLl)
    LinearLayout theBranchLl;
    @BindView(R.id.theBranchView)
    View theBranchView;
    @BindView(R.id.headList)
    LinearLayout headList;
    @BindView(R.id.qty)
    TextView qty;
    @BindView(R.id.cls_ll)
    LinearLayout clsLl;
    /**
     * Supplier chosen in the picker for CG; null means no supplier filter, and the CG query then
     * sends an empty string.
     */
    private SupcustInfo supcustInfo;
    /**
     * Mode values compared with the "flag" argument; each one picks the title, the filter rows,
     * the adapter and the query branch. A value outside 0 to 4 sets no title, gets the generic
     * adapter and sends no query.
     */
    private final int YH = 0;
    private final int CG = 1;
    private final int SPSale = 2;
    private final int Fkc = 3;
    private final int YCML = 4;


    /**
     * Rows for YH and CG, filled by getData and drawn by Adapter.
     */
    private ArrayList<Item> items = new ArrayList<>();

    /**
     * Rows for SPSale, backing summaryAdapter and filled in that mode's inline query callback.
     */
    private ArrayList<SumSummaryInfo> infos = new ArrayList<>();
    /**
     * One-based page number shared by all modes. Example: two load-mores take it from 1 to 2 to 3;
     * if the page-3 request fails, failResult sets it back to 2, so the next load-more asks for
     * page 3 again.
     */
    private int mCurrentItemPageIndex = 1;

    /**
     * Category cache; it stays empty until fetchCategories succeeds, so the first tap on the
     * category field downloads the list and later taps reuse it.
     */
    private ArrayList<GoodClsInfo> mCategories = new ArrayList<>();

    /**
     * Selected category key, "" for none; the queries send it trimmed, or "" when empty.
     */
    private String mCategoryNo = "";
    /**
     * Selected brand key, sent only by the SPSale query; "" means no brand filter.
     */
    private String mBrandNo = "";

    private SumSummaryAdapter summaryAdapter;
    /**
     * Stays YH (0) when the fragment has no arguments.
     */
    private int flag = 0;

    private FkcAdapter fkcAdapter;
    private List<FStockeQty> fkcInfos = new ArrayList<>();

    private MLYCAdapter mlycAdapter;
    private List<MLYCInfo> mlycInfos = new ArrayList<>();

    /**
     * The mode goes into the arguments under "flag", where initData reads it back through
     * getArguments.
     */
    public static YhSummaryFragment newInstance(int flag) {
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        YhSummaryFragment fragment = new YhSummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void setRootView() {
        setContentView(R.layout.fragment_yh_summary);
        setIvBack(view -> onBack());

        // Resets to page 1 so a new search replaces the list instead of appending to it.
        setRightBtn(view -> {
            mCurrentItemPageIndex = 1;
            onTheQueryButtonClicked();
        });
    }

    @Override
    public void initialize() {
        unbinder = ButterKnife.bind(this, view);
    }

    /**
     * Branch sent with SPSale queries; initData sets it from the system parameters and
     * selectBranch replaces it.
     */
    private String branchNo = "";

    @Override
    public void initData() {
        // initData works on the views bound in initialize, so binding has to happen first.
        activity = getActivity();
        Bundle argument = getArguments();
        if (argument != null) {
            flag = argument.getInt("flag");
        }
        if (flag == YH) {
            this.setTitle("要货汇总");
            theSpuLl.setVisibility(View.GONE);
            clsLl.setVisibility(View.VISIBLE);
        } else if (flag == CG) {
            this.setTitle("采购订单汇总");
            theSpuLl.setVisibility(View.VISIBLE);
            thePriceTitle.setText("供应商");
            clsLl.setVisibility(View.GONE);
        } else if (flag == SPSale) {

            this.setTitle("商品销售汇总");
            theSpuLl.setVisibility(View.VISIBLE);
            spuNoText.setText("品　　牌：");
            clsLl.setVisibility(View.VISIBLE);
            headList.setVisibility(View.GONE);

            // The branch defaults to the "BranchNo" parameter. When the product check for "5"
            // passes, "PrintBranchNo" replaces it and the branch row is shown with a picker. The
            // label always uses "PrintBranchName".
            branchNo=DbDao.getSysParms("BranchNo");
            String branchName=DbDao.getSysParms("PrintBranchName");

            if(ProductFunction.isProduct("5")){
                theBranchLl.setVisibility(View.VISIBLE);
                theBranchView.setVisibility(View.VISIBLE);

                branchNo=DbDao.getSysParms("PrintBranchNo");

                theBranchEditText.setText("["+branchNo+"]"+branchName);

                theBranchEditText.setOnClickListener(v -> selectBranch());
            }
        } else if (flag == Fkc) {
            this.setTitle("负库存查询");
            theSpuLl.setVisibility(View.GONE);
            clsLl.setVisibility(View.VISIBLE);
            qty.setText("库存数量");
        } else if (flag == YCML) {
            this.setTitle("异常毛利");
            theSpuLl.setVisibility(View.GONE);
            clsLl.setVisibility(View.VISIBLE);
            headList.setVisibility(View.GONE);
        }
        // Both dates start as today in yyyy-MM-dd, so the default range covers a single day.
        theBeginTimeEditText.setText(ExtFunc.getFormatDateString("yyyy-MM-dd"));
        theEndTimeEditText.setText(ExtFunc.getFormatDateString("yyyy-MM-dd"));

        // The adapter chosen here must match the list that the mode's query callback fills,
        // because each callback notifies only its own adapter.
        if (flag == YCML) {
            mlycAdapter = new MLYCAdapter(getActivity(), mlycInfos);
            theDetailListView.setAdapter(mlycAdapter);
        } else if (flag == Fkc) {
            fkcAdapter = new FkcAdapter(getActivity(), fkcInfos);
            theDetailListView.setAdapter(fkcAdapter);
        } else if (flag == SPSale) {
            summaryAdapter = new SumSummaryAdapter(getActivity(), infos);
            theDetailListView.setAdapter(summaryAdapter);
        } else {
            adapter = new Adapter();
            theDetailListView.setAdapter(adapter);
        }
        theDetailListView.setXListViewListener(this);
        // Pull-up loading starts enabled. The query button and a scan restart at page 1.
        theDetailListView.setPullLoadEnable(true);
    }

    @OnClick(R.id.theBeginTimeEditText)
    public void onTheBeginTimeEditTextClicked() {
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar and the picker use zero-based months, so month index 2 is written as 03. Zero
        // padding keeps text order equal to date order for the check in onTheQueryButtonClicked.
        // The picker opens on today, not on the field's current text.
        DatePickerDialog d1 = new DatePickerDialog(activity, R.style.CustomDialogTheme, (view1, year, month, dayOfMonth) -> theBeginTimeEditText.setText(String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth)), y, m, d);
        d1.show();
    }

    @OnClick(R.id.theEndTimeEditText)
    public void onTheEndTimeEditTextClicked() {
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog d1 = new DatePickerDialog(activity, R.style.CustomDialogTheme, (view1, year, month, dayOfMonth) -> theEndTimeEditText.setText(String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth)), y, m, d);
        d1.show();
    }

    @OnClick(R.id.theClsNoEditText)
    public void onTheClsNoEditTextClicked() {
        // An empty cache means either no fetch yet or a failed one, so the next tap fetches again.
        if (mCategories.size() == 0) {
            fetchCategories();
        } else {
            showCategorySelectView();
        }
    }

    @OnClick(R.id.theSpuNoEditText)
    public void onTheSpuNoEditTextClicked() {
        // The same field holds the brand for SPSale and the supplier in the other modes; initData
        // relabels it to match.
        if (flag == SPSale) {
            selectBrand();
        } else {
            QuerySupcustFrag supcustFrag = new QuerySupcustFrag();

            Bundle bundle = new Bundle();
            // Passes true under "flag" to QuerySupcustFrag; what that value does is decided there.
            bundle.putBoolean("flag", true);

            supcustFrag.setArguments(bundle);
            supcustFrag.setOnSupcustSelectListener(new OnSupcustSelectListener() {
                @Override
                public void OnSupcustSelect(SupcustInfo supcustInfo) {


                    // The entry with an empty number and that name acts as a "clear" choice: it
                    // removes the supplier filter instead of storing an entry that has no number.
                    if (android.text.TextUtils.isEmpty(supcustInfo.supcust_no) && supcustInfo.sup_name.equalsIgnoreCase("全部")) {
                        theSpuNoEditText.setText("");
                        YhSummaryFragment.this.supcustInfo = null;
                        return;
                    }
                    YhSummaryFragment.this.supcustInfo = supcustInfo;
                    theSpuNoEditText.setText("[" + supcustInfo.supcust_no.trim() + "]" + supcustInfo.sup_name);
                }
            });
            supcustFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());

            mBaseFragmentListener.add(supcustFrag);
        }

    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 272) {
                ArrayList<DbBaseCode> infos = DownloadDataDbDao.query_t_bd_base_code("PP");
                showBrand(infos);
            }
        }
    };

    private void selectBrand() {
        // Reads the locally stored "PP" base codes. When there are none, it requests them and
        // shows the picker only after success; a failure is just logged, so no picker appears.
        ArrayList<DbBaseCode> infos = DownloadDataDbDao.query_t_bd_base_code("PP");
        Log.debug("size=" + (infos == null ? "0" : "" + infos.size()));

        if (infos == null || infos.size() == 0) {
            Reat.getBaseCodeRequest(getContext(), mHandler, (success, o, message) -> {
                if (success) {
                    ArrayList<DbBaseCode> infoList = DownloadDataDbDao.query_t_bd_base_code("PP");
                    showBrand(infoList);

                } else {
                    Log.debug( "downloadBaseCodeInfo下载失败");
                }
            });
        } else {
            showBrand(infos);
        }

    }

    private void showBrand(ArrayList<DbBaseCode> infos) {
        ArrayList<KeyValueDisplayListViewAdapterEx.Item> dataSource = new ArrayList<>();
        for (DbBaseCode code : infos) {
            KeyValueDisplayListViewAdapterEx.Item item = new KeyValueDisplayListViewAdapterEx.Item();
            item.key = code.code_id;
            item.value = code.code_name;
            dataSource.add(item);
        }
        // The "-" entry inserted at the top is a sentinel; choosing it clears the brand filter in
        // onComplete.
        dataSource.add(0, new KeyValueDisplayListViewAdapterEx.Item("-", "清除品牌"));
        ItemSelectFragment itemSelectFragment = ItemSelectFragment.newInstance("品牌选择", dataSource, new AsyncCompleteBlockWithParcelable<KeyValueDisplayListViewAdapterEx.Item>() {
            // describeContents and writeToParcel write nothing, so the callback carries no state
            // through a parcel.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {

            }

            @Override
            public void onComplete(boolean b, KeyValueDisplayListViewAdapterEx.Item item, String s) {
                // Exceptions here, such as a null key, are logged instead of thrown.
                try {
                    if (item.key.equalsIgnoreCase("-")) {
                        mBrandNo = "";
                        theSpuNoEditText.setText("");
                    } else {
                        mBrandNo = item.key;
                        theSpuNoEditText.setText(String.format("[%s]%s", item.key.trim(), item.value.trim()));
                    }
                } catch (Exception error) {
                    Log.database(error.getMessage());
                }
            }
        });

        itemSelectFragment.setBaseFragmentListener(mBaseFragmentListener);
        mBaseFragmentListener.add(itemSelectFragment);
    }

    public void onTheQueryButtonClicked() {
        String beginTime = theBeginTimeEditText.getText().toString();
        String endTime = theEndTimeEditText.getText().toString();

        // Plain string comparison is enough because both fields hold fixed-width, zero-padded
        // yyyy-MM-dd text, where text order equals date order.
        if (beginTime.compareTo(endTime) > 0) {
            alertShow("开始时间不能晚于结束时间，请重新设置");
            return;
        }
        // YH and CG both go through getData; the other modes handle their own list inline with the
        // same pattern: clear on page 1, then append.
        if (flag == YH) {
            GeneralQuery.YHSummaryQuery(getActivity(),
                    theBeginTimeEditText.getText().toString(),
                    theEndTimeEditText.getText().toString(),
                    mCurrentItemPageIndex,
                    theItemNoEditText.getText().toString(),
                    !TextUtils.isEmpty(mCategoryNo) ? mCategoryNo.trim() : "", (success, list, message) -> {
                        getData(success, list);
                    });
        } else if (flag == CG) {
            GeneralQuery.CGSummaryQuery(getActivity(),
                    theBeginTimeEditText.getText().toString(),
                    theEndTimeEditText.getText().toString(),
                    mCurrentItemPageIndex,
                    theItemNoEditText.getText().toString(),
                    supcustInfo != null ? supcustInfo.supcust_no.trim() : "", (success, list, message) -> {
                getData(success, list);
            });
        } else if (flag == SPSale) {

            GeneralQuery.SpSaleSummaryQuery(getActivity(),
                    theBeginTimeEditText.getText().toString(),
                    theEndTimeEditText.getText().toString(),
                    mCurrentItemPageIndex,
                    theItemNoEditText.getText().toString(),
                    mBrandNo,
                    !TextUtils.isEmpty(mCategoryNo) ? mCategoryNo.trim() : "",
                    branchNo.trim(),(success, list, message) -> {
                        stopLoad();
                        if (success && list != null) {
                            if (mCurrentItemPageIndex == 1) {
                                infos.clear();
                            }
                            infos.addAll(list);
                            summaryAdapter.notifyDataSetChanged();

                        } else {
                            failResult();
                        }

                    });
        } else if (flag == Fkc) {
            // Fkc sends no dates, so the date range has no effect in this mode beyond the
            // begin/end check above.
            GeneralQuery.FkcQuery(getActivity(),
                    mCurrentItemPageIndex, theItemNoEditText.getText().toString(),
                    !TextUtils.isEmpty(mCategoryNo) ? mCategoryNo.trim() : "", (success, list, message) -> {

                        stopLoad();
                        if (success && list != null) {
                            if (mCurrentItemPageIndex == 1) {
                                fkcInfos.clear();
                            }
                            fkcInfos.addAll(list);
                            fkcAdapter.notifyDataSetChanged();

                        } else {
                            failResult();
                        }
                    });
        } else if (flag == YCML) {
            GeneralQuery.MLYCQuery(getActivity(),
                    theBeginTimeEditText.getText().toString(),
                    theEndTimeEditText.getText().toString(),
                    mCurrentItemPageIndex,
                    theItemNoEditText.getText().toString(),
                    !TextUtils.isEmpty(mCategoryNo) ? mCategoryNo.trim() : "", (success, list, message) -> {

                        stopLoad();
                        if (success && list != null) {
                            if (mCurrentItemPageIndex == 1) {
                                mlycInfos.clear();
                            }
                            mlycInfos.addAll(list);
                            mlycAdapter.notifyDataSetChanged();

                        } else {
                            failResult();
                        }
                    });
        }
    }

    /**
     * Only pages above 1 are stepped back, so a failed page-1 query leaves the index at 1 and the
     * current rows unchanged.
     */
    private void failResult() {
        if (mCurrentItemPageIndex > 1) {
            mCurrentItemPageIndex = mCurrentItemPageIndex - 1;
        }
    }

    /**
     * stopLoad runs first whatever the outcome, so the pull animations end even when the request
     * fails or returns null.
     */
    private void getData(boolean success, List<Item> list) {

        stopLoad();
        if (success && list != null) {

            if (mCurrentItemPageIndex == 1) {
                items.clear();
            }
            items.addAll(list);

            adapter.notifyDataSetChanged();

        } else {
            failResult();
        }
    }

    /**
     * Called at the start of every query callback to end whichever pull animation started the
     * request and to stamp the refresh time shown by the list.
     */
    private void stopLoad() {
        theDetailListView.stopRefresh();
        theDetailListView.stopLoadMore();
        theDetailListView.setRefreshTime(DateUtils.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

    private void fetchCategories() {
        // Returns without fetching when the fragment is not visible, so a tap then does nothing.
        if (!isVisible()) {
            return;
        }

        // Asks the general query endpoint for "GoodClsQuery" with empty type and class filters and
        // the current operator id.
        String funcName = "call/GeneralQuery/Request";
        String url = ApplicationContext.getLongWebApi(funcName);
        GeneralQueryRequest r = new GeneralQueryRequest("GoodClsQuery");
        r.addParam(new GeneralQueryParam("type_id", ""));
        r.addParam(new GeneralQueryParam("clsorbrno", ""));
        r.addParam(new GeneralQueryParam("oper_id", DbDao.getSysParms("OperId","")));
        SweetProgressDialog progress = new SweetProgressDialog();
        SweetAlertDialog dialog = progress.show(getActivity(),"请稍后..");
        URLSession session = URLSession.shareInstance();
        session.startPostTaskWithEncrypt(url, r.toJson(), getActivity(), new Handler(), false, (code, object, message) -> {
            // Dismissed before branching, so both the error path and the success path close the
            // progress dialog.
            dialog.dismiss();
            if (code != URLSessionResultCode.SUCCESS) {
                // Retry calls fetchCategories again, which checks visibility again before sending.
                Utils.showOptionalDialogWithConfirmText(getActivity(), "获取商品类别失败", message, "重试", sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                    fetchCategories();
                });
                return;
            }
            try {
                // Cleared before parsing; if "Data" is missing, the JSONException leaves the cache
                // empty and the next tap fetches again.
                mCategories.clear();
                JSONArray array = object.getJSONArray("Data");
                // The TypeToken carries the generic List<GoodClsInfo> type, so Gson builds
                // GoodClsInfo elements.
                mCategories.addAll(new Gson().fromJson(array.toString(), new TypeToken<List<GoodClsInfo>>() {
                }.getType()));

                showCategorySelectView();
            } catch (JSONException error) {
                Log.database(error.getMessage());
                Utils.showErrorDialog(getActivity(), "获取商品类别失败", error.getLocalizedMessage());
            }
        });
    }

    /**
     * Rebuilds the picker entries from the cache on each call and puts the "-" clear entry first.
     */
    private void showCategorySelectView() {
        ArrayList<KeyValueDisplayListViewAdapterEx.Item> dataSource = new ArrayList<>();
        for (GoodClsInfo info : mCategories) {
            KeyValueDisplayListViewAdapterEx.Item item = new KeyValueDisplayListViewAdapterEx.Item();
            item.key = info.type_no;
            item.value = info.type_name;
            dataSource.add(item);
        }
        dataSource.add(0, new KeyValueDisplayListViewAdapterEx.Item("-", "清除类别"));
        ItemSelectFragment itemSelectFragment = ItemSelectFragment.newInstance("类别选择", dataSource, new AsyncCompleteBlockWithParcelable<KeyValueDisplayListViewAdapterEx.Item>() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {

            }

            @Override
            public void onComplete(boolean b, KeyValueDisplayListViewAdapterEx.Item item, String s) {
                try {
                    if (item.key.equalsIgnoreCase("-")) {
                        mCategoryNo = "";
                        theClsNoEditText.setText("");
                    } else {
                        mCategoryNo = item.key;
                        theClsNoEditText.setText(String.format("[%s]%s", item.key.trim(), item.value.trim()));
                    }
                } catch (Exception error) {
                    Log.database(error.getMessage());
                }
            }
        });

        itemSelectFragment.setBaseFragmentListener(mBaseFragmentListener);
        mBaseFragmentListener.add(itemSelectFragment);
    }


    /**
     * Draws items for YH and CG; the last column shows sub_money for YH and sup_name for CG.
     */
    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position rather than the row; getView reads items directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // View-holder reuse: the layout is inflated and its views looked up only when no
            // recycled view is passed in.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.cell_yh_summary, null);
                Holder holder = new Holder();
                holder.textViewItemName = view.findViewById(R.id.textViewItemName);
                holder.textViewQty = view.findViewById(R.id.textViewQty);
                holder.textViewAmount = view.findViewById(R.id.textViewAmount);
                holder.textViewItemNo = view.findViewById(R.id.textViewItemNo);
                view.setTag(holder);
            }
            Holder holder = (Holder) view.getTag();
            Item info = items.get(position);
            holder.textViewItemName.setText(info.item_name);
            holder.textViewItemNo.setText(info.item_no);

            // %.2f rounds to two decimals, so 3.456 is shown as "3.46".
            holder.textViewQty.setText(String.format("%.2f", info.real_qty));
            if (flag == YH) {
                holder.textViewAmount.setText(String.format("%.2f", info.sub_money));
            } else {

                holder.textViewAmount.setText(info.sup_name);
            }

            return view;
        }

        private class Holder {
            TextView textViewItemName;
            TextView textViewQty;
            TextView textViewAmount;
            TextView textViewItemNo;
        }
    }

    @Override
    public void onRefresh() {
        // A pull-down refresh restarts at page 1, so the callback clears the list before adding
        // rows.
        mCurrentItemPageIndex = 1;
        onTheQueryButtonClicked();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; if the request fails, failResult undoes the step.
        mCurrentItemPageIndex += 1;
        onTheQueryButtonClicked();
    }

    private void selectBranch() {
        BranchSelectFrag branchSelectFrag = new BranchSelectFrag();
        Bundle bundle = new Bundle();
        // The branch picker gets an empty arguments bundle.
        branchSelectFrag.setArguments(bundle);
        branchSelectFrag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
            @Override
            public void onBranchSelect(BranchInfo branchInfo) {

                // Stored untrimmed; the SPSale query trims it when it is sent.
                branchNo = branchInfo.branch_no;
                theBranchEditText.setText("["+branchNo.trim()+"]" + branchInfo.branch_name.trim());
            }
        });
        branchSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(branchSelectFrag);
    }

    @Override
    public void scannerResult(String result) {

        // The null check on the field covers scans that arrive before the views are bound.
        if (result != null && theItemNoEditText != null) {
            theItemNoEditText.setText(result);
            // Moves the cursor to the end of the scanned code.
            theItemNoEditText.setSelection(result.length());
            mCurrentItemPageIndex = 1;
            onTheQueryButtonClicked();
        }

    }

    /**
     * Row type for YH and CG results, received from the GeneralQuery callbacks; real_qty and
     * sub_money are shown with two decimals, and sup_name fills the last column for CG.
     */
    public class Item {
        public String item_no;
        public String item_name;
        public String sup_name;
        public String branch_no;
        public double real_qty;
        public double sub_money;
    }

}
