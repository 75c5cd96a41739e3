/*
 * Shows the distribution-pool goods passed in through the arguments, lets the user change each
 * row's mo_qty in a number dialog, and posts the changed rows to an execute endpoint. onCreateView
 * binds the views, reads the arguments, then builds the adapter over the same goods list, so that
 * order matters. Refresh and load-more run a paged query that fills or appends to goods. goods,
 * currentPage and editGoodsList are shared between the click handlers and the network callbacks.
 * When execution returns sheets, a completion fragment is pushed through mBaseFragmentListener.
 */
package com.taltetro.sheet.distributionPool;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taltetro.commom.DateUtils;
import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.adapter.DistributionGoodsAdapter;
import com.taltetro.sheet.bean.DistributionOfGoods;
import com.taltetro.sheet.bean.DistributionOfGoodsRequest;
import com.taltetro.sheet.bean.ExecuteDistributionOfGoods;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistributionPoolEditFrag extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Read from the arguments; the paged query overwrites its pageIndex and sends its toJson as
     * the body, and execute takes its virtual_sheet_no.
     */
    private DistributionOfGoodsRequest distributionOfGoodsRequest;
    /**
     * The same list instance is given to the adapter, so clearing or adding here and then
     * notifying redraws the rows; showEditFrag indexes into it.
     */
    private ArrayList<DistributionOfGoods> goods;
    private DistributionGoodsAdapter distributionGoodsAdapter;
    /**
     * Starts at 0; the value 1 marks a first-page query, which shows the progress dialog and
     * clears goods.
     */
    private int currentPage;
    /**
     * Passed to every request; set to null when the view is destroyed.
     */
    private Handler mHandler = new Handler();
    Unbinder unbinder;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.fl_title)
    FrameLayout flTitle;
    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.ll_bottom_bar)
    LinearLayout llBottomBar;
    @BindView(R.id.lv_edit_detail)
    XListView lvEditDetail;

    /**
     * Holds the rows whose quantity changed, as the same objects that sit in goods; execute
     * serializes exactly these.
     */
    ArrayList<DistributionOfGoods> editGoodsList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_distribution_pool_edit, container, false);
        unbinder = ButterKnife.bind(this, root);
        initArgument();
        // Has to run after initArgument, because the adapter is handed goods, which initArgument
        // sets.
        initListener();
        return root;
    }

    private void initArgument() {
        Bundle b = getArguments();
        // Without arguments or a "Request" key, both the request and goods stay null.
        if (b == null || !b.containsKey("Request")) return;

        distributionOfGoodsRequest = (DistributionOfGoodsRequest) b.getParcelable("Request");
        goods = b.getParcelableArrayList("Goods");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler = null;
        // Clears the bound view fields, so a query callback that arrives later finds lvEditDetail
        // null and stops.
        unbinder.unbind();
    }

    @OnClick({R.id.ib_back, R.id.btn_back, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
            case R.id.btn_back:
                // Leaving this way sends nothing, and edits held in editGoodsList are not posted.
                mBaseFragmentListener.remove(this);
                break;
            case R.id.btn_next:
                distributionPool_Execute();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes the callback clear goods and show the progress dialog.
        currentPage = 1;
        distributionPool_Execute(currentPage);
    }

    @Override
    public void onLoadMore() {
        // currentPage moves forward before the response arrives; the response handler steps it
        // back if the request fails.
        distributionPool_Execute(++currentPage);
    }

    private void initListener() {
        distributionGoodsAdapter = new DistributionGoodsAdapter(getContext());
        distributionGoodsAdapter.setDatas(goods);
        distributionGoodsAdapter.setListener(new DistributionGoodsAdapter.DistributionGoodsListener() {
            @Override
            public void onEdit(int index) {
                // Ignores an index past the end of goods, for example after a refresh returned
                // fewer rows.
                if (goods.size() > index) {
                    showEditFrag(index);
                }
            }
        });
        lvEditDetail.setAdapter(distributionGoodsAdapter);
        lvEditDetail.setXListViewListener(this);
        // Load-more stays off until a query returns a full page.
        lvEditDetail.setPullLoadEnable(false);
    }

    /**
     * Ends both the refresh and load-more indicators, whichever one started the query, and stamps
     * the refresh time.
     */
    private void stopLoad() {
        lvEditDetail.stopRefresh();
        lvEditDetail.stopLoadMore();
        lvEditDetail.setRefreshTime(DateUtils.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Sends the sheet number, OperId from DbDao and the edited rows. A failed request alerts
     * errorContent; null Data or an empty sheet list shows the no-sheets message; otherwise the
     * sheets go to the completion fragment.
     */
    public void distributionPool_Execute() {
        Map<String, Object> params = new HashMap<>();
        params.put("virtual_sheet_no", distributionOfGoodsRequest.virtual_sheet_no);
        params.put("OperId", DbDao.getSysParms("OperId"));

        JSONArray updateItems = new JSONArray();
        // With no edits, UpdateItems is an empty array and the request is still sent; the loop
        // variable hides the goods field.
        for (DistributionOfGoods goods : editGoodsList) {
            JSONObject json = goods.toJson();
            updateItems.put(json);
        }
        params.put("UpdateItems", updateItems);

        JSONObject jso = new JSONObject(params);
        ProgressFragmentUtils.show(getActivity(),"请稍后...");
        String url = ApplicationContext.getLongWebApi("call/DistributionPool/ExecuteDistributionOfGoods/ExecuteDistributionOfGoodsRequest");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, jso, getContext(), mHandler, false, (code, response, errorContent) -> {
            ProgressFragmentUtils.dismiss();
            if (code != URLSessionResultCode.SUCCESS) {
                alertShow(errorContent);
            } else {
                try {
                    // A null Data is handled the same way as an empty sheet list.
                    if (response.isNull("Data")) {
                        alertShow("配货池处理完毕,无单据生成！");
                        return;
                    }

                    JSONObject data = response.getJSONObject("Data");
                    JSONArray ja = data.getJSONArray("ExecuteDistributionOfGoodsSheets");
                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<ExecuteDistributionOfGoods>()).create();
                    // The factory is registered with Gson for this decode, and the result is
                    // copied into a new ArrayList.
                    ArrayList<ExecuteDistributionOfGoods> datas = new ArrayList<ExecuteDistributionOfGoods>(gson.<Collection<? extends ExecuteDistributionOfGoods>>fromJson(ja.toString(), new ExecuteSheetListType().getType()));
                    if (datas.size() > 0) {
                        gotoCompleteFrag(datas);
                    } else {
                        alertShow("配货池处理完毕,无单据生成！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    alertShow(e.getMessage());
                }
            }
        });
    }

    /**
     * pageIndex is written into the shared request before it is serialized, so the request body
     * carries this page number.
     */
    public void distributionPool_Execute(int pageIndex) {
        distributionOfGoodsRequest.pageIndex = pageIndex;
        if (currentPage == 1) {
            ProgressFragmentUtils.show(getActivity(),"请稍后...");
        }
        String url = ApplicationContext.getLongWebApi("call/DistributionPool/QueryDistributionOfGoods/DistributionOfGoodsRequest");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, distributionOfGoodsRequest.toJson(), getContext(), mHandler, false, (code, response, errorContent) -> {
            // On page 1 goods is emptied even when the request failed, so a failed refresh ends
            // with an empty list after the notify below.
            if (currentPage == 1) {
                ProgressFragmentUtils.dismiss();
                goods.clear();
            }
            // The view may have been unbound before the response arrives.
            if (lvEditDetail == null) return;
            stopLoad();

            if (code != URLSessionResultCode.SUCCESS) {
                String msg = "查询失败\n" + errorContent;
                // Reverts onLoadMore's early increment, based on this request's own pageIndex: if
                // page 3 fails, currentPage drops back to 2 and the next load-more asks for page 3
                // again. Page 1 is never decremented.
                if (pageIndex > 1) currentPage--;
                distributionGoodsAdapter.notifyDataSetChanged();
                alertShow(msg);
                return;
            }

            try {
                // A missing Data object or list throws JSONException, which is handled below like
                // a network failure.
                JSONObject data = response.getJSONObject("Data");
                JSONArray ja = data.getJSONArray("DistributionOfGoodsList");
                Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<DistributionOfGoods>()).create();
                ArrayList<DistributionOfGoods> datas = new ArrayList<>(gson.<Collection<? extends DistributionOfGoods>>fromJson(ja.toString(), new DistributionOfGoodsListType().getType()));
                // An empty page still shows the alert and then runs the steps below, which turn
                // load-more off because 0 is less than pageSize.
                if (datas.size() > 0) {
                    goods.addAll(datas);
                } else {
                    alertShow("查询无数据");
                }

                distributionGoodsAdapter.setDatas(goods);
                distributionGoodsAdapter.notifyDataSetChanged();
                // Compares this page's count, not the accumulated total. With pageSize 20, 15 rows
                // on page 1 turn loading off; 20 on page 1 plus 5 on page 2 turn it off too.
                if(datas.size() < distributionOfGoodsRequest.pageSize) {
                    lvEditDetail.setPullLoadEnable(false);
                } else { // 只要数据没查询完就允许拉取数据
                    lvEditDetail.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                String msg = "查询失败\n" + e.getLocalizedMessage();
                // Same page rollback as for a network failure.
                if (pageIndex > 1) currentPage--;
                distributionGoodsAdapter.notifyDataSetChanged();
                alertShow(msg);
            }
        });
    }

    /**
     * The sheets travel under "sheet_list", and the new fragment's listener is the base activity.
     */
    private void gotoCompleteFrag(ArrayList<ExecuteDistributionOfGoods> sheets) {
        DistributionPoolCompleteFrag frag = new DistributionPoolCompleteFrag();
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        Bundle b = new Bundle();
        b.putParcelableArrayList("sheet_list", sheets);
        frag.setArguments(b);
        mBaseFragmentListener.add(frag);
    }

    /**
     * The dialog opens with the row's current mo_qty, and a value is applied only when flag is
     * false. The row object is changed in place, so the adapter shows it at once, and it is
     * recorded only when the number differs: with mo_qty 5.0, entering "5" parses to 5.0 and
     * records nothing, while "7" sets 7.0 and adds the row. Text that is not a number makes
     * Double.parseDouble throw NumberFormatException.
     */
    private void showEditFrag(int index) {
        DistributionOfGoods item = goods.get(index);
        AlertDialogUtils.showInputNumberDialog(getActivity(), "调出数", item.mo_qty, 8, (flag, val) -> {
            if(! flag) {
                if(item.mo_qty != Double.parseDouble(val)) {
                    item.mo_qty = Double.parseDouble(val);
                    editGoodsList.add(item);
                    distributionGoodsAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
