/*
 * Lists one customer's stored service items and lets the user consume one of them. initView reads
 * the login data and type from the arguments, builds a RecyclerView adapter over `list`, and calls
 * req with empty search text; req posts a query and appends the decoded items to the adapter.
 * Tapping an item calls verify, which asks the server whether that item may be consumed. If the
 * server allows it, verify pushes SecondaryConsumeFragment, whose callback removes this fragment
 * when consumption succeeds. The search button reruns req with the typed text, and the back button
 * or the back key removes this fragment through mBaseFragmentListener.
 */
package com.taltetro.frags.Sale;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.SecondaryItemInfo;
import com.taltetro.data.SecondaryLoginInfo;
import com.taltetro.data.ServerInfo;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionCompleteBlock;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnKeyListener so that key events from etSearch, registered in initView, reach onKey.
 */
public class SecondaryItemFragment extends BaseFragment implements View.OnKeyListener {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.btn_search)
    Button btnSearch;
    /**
     * Set in onCreateView and released in onDestroyView; the bound view fields are only valid
     * between those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;
    @BindView(R.id.rv)
    RecyclerView rv;
    /**
     * Created in initView over `list`, so initData checks it for null in case a response arrives
     * before the adapter exists.
     */
    private CommonRecyclerAdapter<SecondaryItemInfo> adapter;
    private ArrayList<SecondaryItemInfo> list = new ArrayList<>();
    /**
     * Read from the arguments in initView; while it is null, req returns at once and sends no
     * query.
     */
    private SecondaryLoginInfo data;
    /**
     * Falls back to 0 when the argument is absent, and is sent as a string parameter by both
     * verify and req.
     */
    private int type = 0;
    /**
     * SecondaryLoginInfo goes in through putSerializable, so it must be Serializable; initView
     * reads both keys back from these arguments.
     */
    public static SecondaryItemFragment newInstance(int type,SecondaryLoginInfo data) {
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        args.putInt("type",type);
        SecondaryItemFragment fragment = new SecondaryItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_secondary_item, container, false);
        // Binding must happen before initView, which uses etSearch and rv; without it those fields
        // would still be null.
        unbinder = ButterKnife.bind(this, inflate);
        initView();
        return inflate;
    }

    private void initView() {
        etSearch.setOnKeyListener(this);
        // Assumes the fragment was built by newInstance; if there are no arguments, getArguments()
        // returns null and this line throws.
        data = (SecondaryLoginInfo) getArguments().getSerializable("data");
        type = getArguments().getInt("type", type);
        rv.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        // convert runs on every bind, and each label is rendered with Html.fromHtml: the label in
        // the default color and its value in #282828.
        adapter = new CommonRecyclerAdapter<SecondaryItemInfo>(getActivity(), R.layout.layout_secondary_list_item, list) {
            @Override
            public void convert(ViewHolder holder, SecondaryItemInfo info, int position) {
                holder.setText(R.id.tv_title, info.getServer_name());
                ((TextView) holder.getView(R.id.tv_no)).setText(Html.fromHtml("项目编号：&nbsp;&nbsp;&nbsp;&nbsp;<font color='#282828'>" + info.getServer_no() + "</font>"));
                ((TextView) holder.getView(R.id.tv_type)).setText(Html.fromHtml("卡&nbsp;&nbsp;类&nbsp;&nbsp;型：&nbsp;&nbsp;&nbsp;&nbsp;<font color='#282828'>" + info.getServer_type() + "</font>"));
                TextView tv_total = (TextView) holder.getView(R.id.tv_total);
                // A total_num of zero or less shows both counts as unlimited, even if real_num is
                // set; for example, total_num 10 and real_num 3 show "10" and "3", while total_num
                // 0 shows "无限制" twice.
                String total = "无限制";
                String left = "无限制";
                if (info.getTotal_num() > 0) {
                    total = "" + info.getTotal_num();
                    left = "" + info.getReal_num();
                }
                tv_total.setText(Html.fromHtml("总&nbsp;&nbsp;次&nbsp;&nbsp;数：&nbsp;&nbsp;&nbsp;&nbsp;<font color='#282828'>" +  total+ "</font>"));
                ((TextView) holder.getView(R.id.tv_left)).setText(Html.fromHtml("剩余次数：&nbsp;&nbsp;&nbsp;&nbsp;<font color='#282828'>" + left + "</font>"));
                ((TextView) holder.getView(R.id.tv_data)).setText(Html.fromHtml("有效期至：&nbsp;&nbsp;&nbsp;&nbsp;<font color='#282828'>" + info.getEnd_date() + "</font>"));
                // The listener is set again on every bind, so a recycled row always verifies the
                // item it currently shows.
                holder.getView(R.id.item).setOnClickListener(view -> {
                    //消耗项目
                    verify(info);
                });
            }
        };
        rv.setAdapter(adapter);
        req("");
    }

    /**
     * 验证该项目是否允许消耗
     */
    private void verify(SecondaryItemInfo info) {
        // Identifies the item by sheet, service and customer number plus flow id, together with
        // this fragment's type.
        GeneralQueryRequest req = new GeneralQueryRequest();
        req.addParam(new GeneralQueryParam("sheet_no", info.getSheet_no()));
        req.addParam(new GeneralQueryParam("server_no", info.getServer_no()));
        req.addParam(new GeneralQueryParam("cust_no", info.getCust_no()));
        req.addParam(new GeneralQueryParam("type", "" + type));
        req.addParam(new GeneralQueryParam("flow_id", info.getFlow_id()));
        String webapi = ApplicationContext.getLongWebApi("call/VipStored/CheckVipStoredItem/GeneralQueryRequest");
        // The callback dismisses the progress dialog first on both the success and the failure
        // path.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        URLSession.shareInstance()
                .startPostTaskWithEncrypt(webapi, req.toJson(), getActivity(), new Handler(), (code, object, message) -> {
                    ProgressFragmentUtils.dismiss();
                    if (code != URLSessionResultCode.SUCCESS) {
                        alertShow(message);
                    } else {
                        //允许消耗
                        SecondaryConsumeFragment secondaryConsumeFragment = SecondaryConsumeFragment.newInstance(info, new AsyncCompleteBlockWithParcelable<ServerInfo>() {
                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel parcel, int i) {

                            }

                            @Override
                            public void onComplete(boolean isSuccess, ServerInfo parcklable, String msg) {
                                //成功后关闭本页面
                                if (isSuccess) {
                                    mBaseFragmentListener.remove(SecondaryItemFragment.this);
                                }
                            }
                        });
                        // The listener is handed over before add, so the new fragment can later
                        // remove or push fragments itself.
                        secondaryConsumeFragment.setBaseFragmentListener(mBaseFragmentListener);
                        mBaseFragmentListener.add(secondaryConsumeFragment);
                    }
                });
    }

    private void req(String search) {
        if (data == null) return;
        GeneralQueryRequest req = new GeneralQueryRequest();
        // Requests a single page of up to 10000 rows, so the full result arrives in one response.
        req.PageIndex = 1;
        req.PageSize = 10000;
        req.addParam(new GeneralQueryParam("searchtext", search));
        req.addParam(new GeneralQueryParam("cust_no", data.getCust_no()));
        req.addParam(new GeneralQueryParam("type", "" + type));
        String webapi = ApplicationContext.getLongWebApi("call/VipStored/VipStoredItemQuery/GeneralQueryRequest");
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        URLSession.shareInstance()
                .startPostTaskWithEncrypt(webapi, req.toJson(), getActivity(), new Handler(), new URLSessionCompleteBlock() {
                    @Override
                    public void onComplete(URLSessionResultCode code, JSONObject httpCallBackObject, String msg) {
                        ProgressFragmentUtils.dismiss();
                        try {
                            if (code != URLSessionResultCode.SUCCESS) {
                                alertShow(msg);
                            } else {
                                // A missing or non-array "Data" throws a JSONException, which the
                                // catch below reports through alertShow.
                                JSONArray dataObject = httpCallBackObject.getJSONArray("Data");
                                Gson gson = new Gson();
                                TypeToken<List<SecondaryItemInfo>> token = new TypeToken<List<SecondaryItemInfo>>() {
                                };
                                ArrayList<SecondaryItemInfo> lists = new ArrayList<>(gson.fromJson(dataObject.toString(), token.getType()));
                                // An empty result only shows the "no data" alert and leaves the
                                // rows already shown unchanged.
                                if (lists.size() > 0) {
                                    initData(lists);
                                } else {
                                    alertShow("数据不存在");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            alertShow(e.getMessage());
                        }
                    }
                });
    }

    private void initData(ArrayList<SecondaryItemInfo> lists) {
        if (adapter != null) {
            // New rows are appended through addData; this method never clears what the adapter
            // already holds.
            adapter.addData(lists);
        }

    }

    @OnClick({R.id.btn_search, R.id.theBackImageButton})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // Sends the search box text as it is, with no trimming, so an empty box queries
                // like the first load does.
                req(etSearch.getText().toString());
                break;
            case R.id.theBackImageButton:
                // Hides the keyboard first, while getView() still returns the view after removal
                // has been requested.
                ExtFunc.hideKeyboard(getView());
                mBaseFragmentListener.remove(this);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and their click listeners; a second unbind would throw
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        //重写返回事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Removal happens only on ACTION_DOWN, but true is returned for the matching up event
            // too, so neither event of the back press goes further.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                mBaseFragmentListener.remove(this);
            }
            return true;
        }
        // Only the back key is consumed; other keys reach the search box's default handling.
        return false;
    }
}
