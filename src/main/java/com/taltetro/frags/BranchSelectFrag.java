/*
 * Lets the user pick a branch from a list loaded either by a server query or from the local
 * download database, narrow it by text, and report the choice to a listener. onCreateView builds
 * the views and then reads the arguments, which start the load. The full list is kept in
 * branchInfos while the adapter may show a filtered copy, and picking a row calls the listener and
 * then closes the fragment through the back button.
 */
package com.taltetro.frags;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.taltetro.adapter.BranchInfoAdapter;
import com.taltetro.data.BranchInfo;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.mobilepos.R;
import com.taltetro.util.GCD;
import com.taltetro.util.SheetActions;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class BranchSelectFrag extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String TAG = "BranchSelectFrag";

    private ImageButton mIbBack;
    private TextView mTvQuery;
    private EditText mEtQuery;
    private ListView mLvBranch;

    /**
     * Both come from optional arguments, so either may stay null and is passed to the query as it
     * is.
     */
    private String tranNo;
    private String branchType;
    private BranchInfoAdapter mBranchInfoAdapter;
    private List<BranchInfo> branchInfos = new ArrayList<>();
    private OnBranchSelectLitener mOnBranchSelectLitener;
    /**
     * When true, branches come from the local database instead of the server.
     */
    private boolean isUseOfflinedataKey;

    /**
     * Main-looper handler handed to SheetActions and used by the offline path to bring results
     * back to the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_branch_select, container, false);
        initialize(rootView);
        initData();
        return rootView;
    }

    private void initialize(View view) {
        mIbBack = view.findViewById(R.id.ib_back);
        mTvQuery = view.findViewById(R.id.tv_query);
        mEtQuery = view.findViewById(R.id.et_query);
        mLvBranch = view.findViewById(R.id.lv_branch);
        mIbBack.setOnClickListener(this);
        mTvQuery.setOnClickListener(this);
        mLvBranch.setOnItemClickListener(this);
        mBranchInfoAdapter = new BranchInfoAdapter(getContext());
        mBranchInfoAdapter.setDatas(branchInfos);
        mLvBranch.setAdapter(mBranchInfoAdapter);
    }

    private void initData() {
        // With no arguments bundle no load is started and the list stays empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("TRAN_NO_KEY")) {
                tranNo = bundle.getString("TRAN_NO_KEY");
            }
            if (bundle.containsKey("BRANCH_TYPE_KEY")) {
                branchType = bundle.getString("BRANCH_TYPE_KEY");
            }
            if (bundle.containsKey("IS_USE_OFFLINE_DATA_KEY")) {
                isUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);
            }
            queryBranchInfo(tranNo, branchType);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                mBaseFragmentListener.remove(this);
                break;
            case R.id.tv_query:
                // An empty query restores the full list; otherwise rows whose number or name
                // contains the text are shown, e.g. 01 matches numbers 001 and 010. Filtering
                // always starts from branchInfos, never from an already filtered list.
                String queryContent = mEtQuery.getText().toString();
                if (TextUtils.isEmpty(queryContent)) {
                    if (branchInfos != null && branchInfos.size() > 0) {
                        mBranchInfoAdapter.setDatas(branchInfos);
                        mBranchInfoAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                List<BranchInfo> infos = new ArrayList<>();
                if (branchInfos != null && branchInfos.size() > 0) {
                    for (BranchInfo info : branchInfos) {
                        // Case-sensitive substring match on either the branch number or the branch
                        // name.
                        if (info.branch_no.contains(queryContent) || info.branch_name.contains(queryContent)) {
                            infos.add(info);
                        }
                    }
                    mBranchInfoAdapter.setDatas(infos);
                    mBranchInfoAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void queryBranchInfo(String tranNo, String branchType) {
        // The progress dialog is dismissed in every callback path below, success or failure.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        if (isUseOfflinedataKey) {
            queryBranchInfo_offline(tranNo);
            return;
        }

        SheetActions actions = SheetActions.shareInstance(getActivity(), mHandler);
        actions.queryBranchInfo(tranNo, branchType, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean isSuccess, Object obj) {
                ProgressFragmentUtils.dismiss();
                if (!isSuccess) {
                    alertShow(obj.toString());
                    return;
                }
                // On success obj is cast to the branch list and replaces branchInfos, which later
                // filtering and item clicks read.
                branchInfos = (List<BranchInfo>) obj;
                mBranchInfoAdapter.setDatas(branchInfos);
                mBranchInfoAdapter.notifyDataSetChanged();
            }
        });
    }

    private void queryBranchInfo_offline(String tranNo) {
        // Reads the database on a background thread and posts the outcome through mHandler, so on
        // this path the list and adapter are updated only on the main thread.
        GCD.dispatch_async_in_thread(() -> {

            ArrayList<BranchInfo> tempBranchInfos = null;
            try {
                tempBranchInfos = DownloadDataDbDao.query_t_bd_branch_info(tranNo);
            } catch (Exception e) {
                // A failed read dismisses the dialog and shows the exception message, leaving any
                // earlier list untouched.
                mHandler.post(() -> {
                    ProgressFragmentUtils.dismiss();
                    alertShow(e.getLocalizedMessage());
                });
                return;
            }


            ArrayList<BranchInfo> finalTempBranchInfos = tempBranchInfos;
            mHandler.post(() -> {
                ProgressFragmentUtils.dismiss();
                branchInfos = finalTempBranchInfos;
                mBranchInfoAdapter.setDatas(finalTempBranchInfos);
                mBranchInfoAdapter.notifyDataSetChanged();

            });
        });


    }

    /**
     * The position indexes the adapter's current, possibly filtered list, while the bounds check
     * uses the full list. The back button click runs in every case, so picking a row always closes
     * the fragment, even when no listener is set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (branchInfos != null && branchInfos.size() > 0 && position < branchInfos.size()) {
            if (mOnBranchSelectLitener != null) {
                BranchInfo branchInfo = mBranchInfoAdapter.getDatas().get(position);
                mOnBranchSelectLitener.onBranchSelect(branchInfo);
            }
        }
        mIbBack.performClick();
    }

    /**
     * Has to be set before a row is picked for the choice to be reported; without it a pick only
     * closes the fragment.
     */
    public void setOnBranchSelectLitener(OnBranchSelectLitener onBranchSelectLitener) {
        this.mOnBranchSelectLitener = onBranchSelectLitener;
    }
}
