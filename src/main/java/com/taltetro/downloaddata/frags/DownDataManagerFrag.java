/*
 * Shows a five-item download menu and turns each tapped label into an action on the download
 * service, which it reaches through DownloadServiceConnection's static binder. initialize builds
 * the adapter over the shared navigationItems list, and initData then fills that list and
 * refreshes it, so initialize must run first. Starting hands mLister to the service, which calls
 * back here only with the final success, failure or cancel. A start is refused while the service
 * reports a download running, and cancel asks for confirmation first.
 */
package com.taltetro.downloaddata.frags;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.OfflineDataManagerMenuAdapter;
import com.taltetro.data.NavigationItem;
import com.taltetro.downloaddata.server.DownloadServiceConnection;
import com.taltetro.downloaddata.server.DownloadTaskNew;
import com.taltetro.mobilepos.R;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.SPUtil;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.view.BaseToolBarFragment;

import java.util.ArrayList;
import java.util.List;

public class DownDataManagerFrag extends BaseToolBarFragment {
    private ListView mLvMenu;
    private List<NavigationItem> navigationItems = new ArrayList<>();
    private OfflineDataManagerMenuAdapter managerMenuAdapter;

    /**
     * Receives only final results relayed by the service; progress, pause and cancel are ignored
     * here, and success or failure shows a dialog only while the base class's isVisible flag is
     * set and the fragment is added, so getActivity() has an activity to attach to.
     */
    private DownloadTaskNew.Listener mLister = new DownloadTaskNew.Listener() {
        @Override
        public void onProgress(int state, String msg, boolean isCompleted) {

        }

        @Override
        public void onSuccess() {
            if (DownDataManagerFrag.this.isVisible && DownDataManagerFrag.this.isAdded()) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("数据下载成功")
                        .setConfirmText("确定")
                        .show();
            }
        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onCanceled() {

        }

        @Override
        public void onFailed(String msg) {
            if (DownDataManagerFrag.this.isVisible && DownDataManagerFrag.this.isAdded()) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("数据下载失败")
                        .setConfirmText("确定")
                        .show();
            }
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_pd_menu);
        setTitle("数据下载");
        setIvBack(v-> onBack());
    }

    @Override
    public void initialize() {
        mLvMenu=view.findViewById(R.id.lv_menu);
        managerMenuAdapter = new OfflineDataManagerMenuAdapter(getContext());
        managerMenuAdapter.setDatas(navigationItems);
        // Matches by label text, not by id or position, so a label must equal its case string
        // exactly; for example tapping "最近盘点批号下载" gives 3, while an unknown label leaves -1 and
        // the tap does nothing. The size check stops a stale position from indexing past the list.
        managerMenuAdapter.setDownMenuClickLisner(position -> {
            int i=-1;
            if (navigationItems != null && navigationItems.size() > 0 && position < navigationItems.size()) {
                String name=navigationItems.get(position).getName();
                switch (name){
                    case "全部数据下载":
                        i=2;
                        break;
                    case "商品信息增量下载":
                        i=1;
                        break;
                    case "供应商/客户信息下载":
                        i=4;
                        break;
                    case "最近盘点批号下载":
                        i=3;
                        break;
                    case "取消下载":
                        i=0;
                        break;
                    default:
                        break;
                }
                switch (i){
                    // Full, supplier/customer and recent-stocktake downloads share one path with
                    // no precondition.
                    case 2:
                    case 3:
                    case 4:
                        // Returns early when LimitClickUtils reports a repeated tap within the 500
                        // window.
                        if(LimitClickUtils.isFastClick(500)){
                            return;
                        }
                        // Without this check a second start would replace the running task and
                        // caller listener in the service.
                        if(DownloadServiceConnection.getService().getDownloadState()){
                            Toast.makeText(getContext(),"正在下载中...",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(getContext(),"开始下载...",Toast.LENGTH_SHORT).show();
                        // The menu label itself is the argument passed to start, so the task
                        // receives this text as its input.
                        DownloadServiceConnection.getService().start(name, mLister);
                        break;
                    case 1:
                        // Incremental download is refused until the "DownloadDataComplete"
                        // preference is true; this check sits before the fast-click filter, so the
                        // warning shows even on rapid taps.
                        if(!SPUtil.getBoolean("DownloadDataComplete",false)){
                            AlertDialogUtils.show(getActivity(),"提示","需要最近一次完整数据下载成功，才能使用增量下载!","确定",null);
                            return;
                        }
                        if(LimitClickUtils.isFastClick(500)){
                            return;
                        }
                        if(DownloadServiceConnection.getService().getDownloadState()){
                            Toast.makeText(getContext(),"正在下载中...",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(getContext(),"开始下载...",Toast.LENGTH_SHORT).show();
                        DownloadServiceConnection.getService().start(name,mLister);
                        break;
                    case 0:
                        if(LimitClickUtils.isFastClick(500)){
                            return;
                        }
                        // When nothing is downloading, tapping cancel does nothing.
                        if(DownloadServiceConnection.getService().getDownloadState()){
                            AlertDialogUtils.show(getActivity(), "提示", "确认取消下载", "取消", null, "确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The state is read again when confirmed, because the
                                            // download may have ended while the dialog was open.
                                            if(DownloadServiceConnection.getService().getDownloadState()){
                                                DownloadServiceConnection.getService().cancel();
                                            }
                                        }});
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        mLvMenu.setAdapter(managerMenuAdapter);
    }

    @Override
    public void initData() {
        // Each item's id is its array index (0 to 4), and the text must match the switch labels in
        // the click handler.
        String[]msgs =new String[]{"全部数据下载","商品信息增量下载","供应商/客户信息下载","最近盘点批号下载","取消下载"};
        for (int i=0;i<msgs.length;i++) {
            if(TextUtils.isEmpty(msgs[i])){
                navigationItems.add(new NavigationItem(-1,"",0));
            }else{
                navigationItems.add(new NavigationItem(i,msgs[i],0));
            }

        }
        // Depends on initialize having created the adapter and given it this same list.
        managerMenuAdapter.notifyDataSetChanged();
    }
}
