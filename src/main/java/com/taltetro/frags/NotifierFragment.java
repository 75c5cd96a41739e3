/*
 * Lists notifications fetched from the server in a RecyclerView and lets the user mark one as
 * read. The list object is created once in onCreateView and shared with the adapter. onResume
 * fetches it again every time the fragment comes to the front, clearing and refilling it in place.
 * The adapter calls back into onReadNotifier, which asks for confirmation and sends the update. On
 * success it flags the item locally instead of fetching the list again.
 */
package com.taltetro.frags;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.taltetro.adapter.NotifierListViewAdapter;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.Notifier;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifierFragment extends BaseFragment implements NotifierListViewAdapter.ReadBock{
    Unbinder unbinder;
    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;
    @BindView(R.id.theListView)
    RecyclerView theRecyclerView;

    private ArrayList<Notifier> mNotifiers;
    private NotifierListViewAdapter mNotifierListViewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notifier, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Auto-measure lets the layout manager size the RecyclerView from its items.
        theRecyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        theRecyclerView.getLayoutManager().setAutoMeasureEnabled(true);
        theRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mNotifiers = new ArrayList<>();
        mNotifierListViewAdapter = new NotifierListViewAdapter(getActivity(), mNotifiers);
        // Registers this fragment as the adapter's ReadBock so a read action reaches
        // onReadNotifier.
        mNotifierListViewAdapter.setReadBlock(this);
        theRecyclerView.setAdapter(mNotifierListViewAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen reloads the list.
        queryNotifier();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.theBackImageButton)
    public void onViewClicked() {
        mBaseFragmentListener.remove(this);
    }

    private void queryNotifier(){
        String url = ApplicationContext.getLongWebApi("call/GeneralQuery/Request");
        GeneralQueryRequest request = new GeneralQueryRequest("SysMailMsgQuery");
        SweetAlertDialog loadingDialog = new SweetProgressDialog().show(getActivity(), "请稍后..");

        // The request is posted encrypted. The callback closes the loading dialog first on both
        // the success and the failure path.
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), getActivity(), new Handler(), false, ((code, result, msg) -> {
            loadingDialog.dismiss();
            // On failure the current list is left as it was.
            if(code != URLSessionResultCode.SUCCESS){
                Utils.showErrorDialog(getActivity(), "获取通知失败", msg);
            }else{
                try{
                    // Clearing before parsing replaces the previous result instead of appending to
                    // it. Gson turns each element of the Data array into one Notifier.
                    mNotifiers.clear();
                    JSONArray jsonArray = result.getJSONArray("Data");
                    Notifier notifier;
                    for(int inx = 0; inx < jsonArray.length(); inx++){
                        JSONObject object = jsonArray.getJSONObject(inx);
                        notifier = new Gson().fromJson(object.toString(), Notifier.class);
                        mNotifiers.add(notifier);
                    }

                    mNotifierListViewAdapter.notifyDataSetChanged();
                }catch (JSONException exp){
                    exp.printStackTrace();
                    Utils.showErrorDialog(getActivity(), "获取通知失败", exp.getLocalizedMessage());
                }
            }
        }));
    }

    @Override
    public void onReadNotifier(Notifier notifier) {
        // The confirmation warns that once a notice is marked read, other POS devices of the same
        // store no longer receive it. The update starts only after the user confirms.
        Utils.showOptionalDialog(getActivity(), "温馨提示", "标识通知为已阅读后其它相同门店的POS机将不会收到本通知，请确认是否继续", ((sweetAlertDialog) -> {
            sweetAlertDialog.dismiss();
            SweetAlertDialog operatorLoadingDialog = new SweetProgressDialog().show(getActivity(), "请稍后..");
            String updateUrl = ApplicationContext.getLongWebApi("call/GeneralQuery/Request");
            GeneralQueryRequest updateRequest = new GeneralQueryRequest("SysMailMsgUpdate");
            // The notice is identified to the server by its msg_subject.
            updateRequest.addParam(new GeneralQueryParam("msg_subject", notifier.msg_subject));

            URLSession.shareInstance().startPostTaskWithEncrypt(updateUrl, updateRequest.toJson(), getActivity(), new Handler(), false, ((updateCode, updateObject, updateMsg) -> {
                operatorLoadingDialog.dismiss();
                if(updateCode == URLSessionResultCode.SUCCESS){
                    // The message and the local change are applied only while the fragment is
                    // visible. Otherwise the server update stands, but the list stays untouched
                    // until the next onResume reload.
                    if(NotifierFragment.this.isVisible()){
                        Utils.showMessageDialog(getActivity(), "温馨提示", "通知已标识为已阅读");
                        // Setting readflag_branch to the PrintBranchNo parameter marks the item
                        // read locally, so the adapter can redraw it without another query.
                        notifier.readflag_branch = DbDao.getSysParms("PrintBranchNo");
                        mNotifierListViewAdapter.notifyDataSetChanged();
                    }
                }else{
                    Utils.showErrorDialog(getActivity(), "操作失败", updateMsg);
                }
            }));
        }));
    }
}
