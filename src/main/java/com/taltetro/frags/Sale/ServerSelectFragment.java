/*
 * Lets the user pick a technician from a list held on the server and returns the choice to the
 * caller through a Parcelable callback. newInstance stores the callback in the arguments, and
 * onCreateView binds the views and reads the callback into mCompleteBlock. initData then sets up a
 * two-column grid adapter and calls req, which posts the search box text and appends the decoded
 * ServerInfo rows. Tapping a row removes this fragment, then reports success with the chosen
 * ServerInfo. The search button reruns req, and the back button removes the fragment.
 */
package com.taltetro.frags.Sale;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.taltetro.data.ServerInfo;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ServerSelectFragment extends BaseFragment implements View.OnKeyListener {

    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.btn_search)
    Button btnSearch;
    @BindView(R.id.rv)
    RecyclerView rv;
    Unbinder unbinder;
    private CommonRecyclerAdapter<ServerInfo> adapter;
    private ArrayList<ServerInfo> list = new ArrayList<>();
    /**
     * Holds the caller's callback; while it is null, tapping a row does nothing and the fragment
     * stays open.
     */
    private AsyncCompleteBlockWithParcelable<ServerInfo> mCompleteBlock;

    public static ServerSelectFragment newInstance(AsyncCompleteBlockWithParcelable<ServerInfo> completeBlock) {
        Bundle args = new Bundle();
        args.putParcelable("completeBlock", completeBlock);
        ServerSelectFragment fragment = new ServerSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_server_item, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        // Read before initData so that the item listeners created by the adapter can already see
        // the callback.
        mCompleteBlock = getArguments().getParcelable("completeBlock");
        initData();
        return inflate;
    }

    private void initData() {
        // Lays the technicians out two per row and scrolls vertically.
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false));
        adapter = new CommonRecyclerAdapter<ServerInfo>(getActivity(), R.layout.layout_server_list_item, list) {
            @Override
            protected void convert(ViewHolder holder, ServerInfo info, int position) {
                // The technician number is shown in brackets after the name, separated by a
                // full-width space.
                holder.setText(R.id.tv_title, info.getTechnician_name() + "　(" + info.getTechnician_no() + ")");
                holder.setText(R.id.tv_money, "提成金额：" + info.getDeduct_amt());
                holder.setText(R.id.tv_level, info.getGrade());
                holder.getView(R.id.item).setOnClickListener(view -> {
                    if (mCompleteBlock != null) {
                        // The fragment is removed before the callback runs, so the caller acts on
                        // the choice after this screen has closed.
                        mBaseFragmentListener.remove(ServerSelectFragment.this);
                        mCompleteBlock.onComplete(true, info, null);
                    }
                });
            }
        };
        rv.setAdapter(adapter);
        req();
    }

    private void req() {
        GeneralQueryRequest req = new GeneralQueryRequest();
        // The text is read when req is called, so the first load sends whatever the box holds at
        // creation, normally empty.
        req.addParam(new GeneralQueryParam("searchtext", etSearch.getText().toString()));
        String webapi = ApplicationContext.getLongWebApi("call/VipStored/TechnicianQuery/GeneralQueryRequest");
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        URLSession.shareInstance()
                .startPostTaskWithEncrypt(webapi, req.toJson(), getContext(), new Handler(), (code, object, message) -> {
                    ProgressFragmentUtils.dismiss();
                    if (code != URLSessionResultCode.SUCCESS) {
                        alertShow(message);
                    } else {
                        //success
                        try {
                            // A missing or non-array "Data" throws; the catch shows the exception
                            // message instead of changing the list.
                            JSONArray dataObject = object.getJSONArray("Data");
                            Gson gson = new Gson();
                            TypeToken<List<ServerInfo>> token = new TypeToken<List<ServerInfo>>() {
                            };
                            ArrayList<ServerInfo> lists = new ArrayList<>(gson.fromJson(dataObject.toString(), token.getType()));
                            // Unlike the item list screen, an empty result raises no alert and
                            // simply adds nothing.
                            setServerView(lists);
                        } catch (Exception e) {
                            alertShow(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void setServerView(ArrayList<ServerInfo> lists) {
        if (adapter != null) {
            // Appends the rows to those already shown; the null check covers a response arriving
            // before initData has set the adapter.
            adapter.addData(lists);
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {//重写返回事件
        // Removal happens only on the back key's ACTION_DOWN, yet true is returned for every key
        // and action, so every key event reaching this listener is consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mBaseFragmentListener.remove(this);
            }
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; any later access to rv or etSearch would see null.
        unbinder.unbind();
    }

    @OnClick({R.id.btn_search, R.id.theBackImageButton})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                req();
                break;
            case R.id.theBackImageButton:
                mBaseFragmentListener.remove(this);
                break;
        }
    }
}
