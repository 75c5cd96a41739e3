/*
 * Shows the sheet locks fetched from the server for one lock kind and lets the user search them by
 * sheet number and unlock them one at a time. onCreateView binds the views and reads the OrgType
 * argument. It then builds the row adapter and starts the query, in that order, because both of
 * those steps read orgType. The query result replaces lockSheetRequestArrayList, the list shared
 * by the adapter, the search action and the unlock callback. Each search or successful unlock
 * feeds the adapter either the full list or a filtered copy.
 */
package com.taltetro.sheet.LockManager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.dao.DbDao;
import com.taltetro.data.LockSheetRequest;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.SheetActions;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrgSheetLockSettingsFrag extends BaseFragment {
    private RecyclerView sheet_list;
    private EditText et_search;
    private Button btn_setting_sheet_lock;
    /**
     * Defaults to true and is overwritten from the "OrgType" argument. False makes each row show
     * its lock_tran_no line, shows the settings button, and is passed to GetSheetlockInfo to
     * choose which locks are queried.
     */
    private boolean orgType = true;

    /**
     * Starts empty and is replaced by the server list once the query succeeds. Search and unlock
     * always work against this field, never against what the adapter currently shows.
     */
    private ArrayList<LockSheetRequest> lockSheetRequestArrayList = new ArrayList<>();
    private CommonRecyclerAdapter<LockSheetRequest> commonRecyclerAdapter;
    private Context mContext;
    /**
     * Created in onCreateView and handed to every SheetActions call made here, then cleared in
     * onDestroyView.
     */
    private Handler mHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        mHandler = new Handler();
        View myView = inflater.inflate(R.layout.fragment_org_sheet_lock, container, false);
        sheet_list = (RecyclerView) myView.findViewById(R.id.rv_sheet);
        et_search = (EditText) myView.findViewById(R.id.et_search);
        btn_setting_sheet_lock = (Button) myView.findViewById(R.id.btn_setting_sheet_lock);

        initArugment();
        initPrintFormat();
        intDate();
        return myView;
    }

    private void initArugment() {
        if (getArguments() != null) {
            // A bundle without the key keeps the default true.
            orgType = getArguments().getBoolean("OrgType", true);
        }
    }

    @Override
    public void onDestroyView() {
        mContext = null;
        mHandler = null;
        super.onDestroyView();
    }

    private void initPrintFormat() {
        // convert binds one row per LockSheetRequest. The click listener captures that row's
        // object, so the unlock acts on the object rather than on the position.
        commonRecyclerAdapter = new CommonRecyclerAdapter<LockSheetRequest>(mContext, R.layout.lv_lock_sheet_list_item, lockSheetRequestArrayList) {
            @Override
            protected void convert(ViewHolder holder, LockSheetRequest sheetLockBean, int position) {
                holder.setText(R.id.tv_sheet_no, String.format("单号: %s", sheetLockBean.sheet_no));
                holder.setText(R.id.tv_oper_id, String.format("操作员: %s", sheetLockBean.oper_id));
                holder.setText(R.id.tv_pos_id, String.format("Pos机号: %s", sheetLockBean.PosId));

                // The lock_tran_no line is made visible only for the false case. Its text is still
                // set for every row.
                if (!orgType) {
                    holder.getView(R.id.tv_lock_tran_no).setVisibility(View.VISIBLE);
                }
                holder.setText(R.id.tv_lock_tran_no, String.format("引单类型: %s", sheetLockBean.lock_tran_no));

                holder.getView(R.id.btn_unlock).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The unlock is skipped if the sheet is no longer in the loaded list.
                        if (lockSheetRequestArrayList.contains(sheetLockBean)) {
                            UnLockSheet(sheetLockBean, position);
                        }
                    }
                });
            }
        };

        sheet_list.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        sheet_list.setLayoutManager(new MyLinearLayoutManager(getContext()));
        sheet_list.setAdapter(commonRecyclerAdapter);

        // 引单锁定才有锁定设置按钮
        if (!orgType) {
            btn_setting_sheet_lock.setVisibility(View.VISIBLE);
            btn_setting_sheet_lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The settings screen is given the same listener before it is pushed with
                    // mBaseFragmentListener.add.
                    InstructionSheetLockSheetSettingsFrag instructionSheetLockSheetSettingsFrag = new InstructionSheetLockSheetSettingsFrag();
                    instructionSheetLockSheetSettingsFrag.setBaseFragmentListener(mBaseFragmentListener);
                    mBaseFragmentListener.add(instructionSheetLockSheetSettingsFrag);
                }
            });
        }

    }

    private void intDate() {

        //查询单据锁定列表
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        // The progress dialog shown above is dismissed first in the callback, on success and
        // failure alike.
        SheetActions.shareInstance(getActivity(), mHandler).GetSheetlockInfo(orgType, new SheetActions.GeneralQueryListenerNew() {
            @Override
            public void onComplete(boolean success, Object data, URLSessionResultCode code) {

                ProgressFragmentUtils.dismiss();
                if (!success) {
                    alertShow("获取单据锁定列表失败\n" + data);
                } else {
                    // The result is cast to ArrayList<LockSheetRequest> and becomes the shared
                    // list, so later searches and unlocks use it.
                    lockSheetRequestArrayList = (ArrayList<LockSheetRequest>) data;
                    commonRecyclerAdapter.addData(lockSheetRequestArrayList);
                }
            }
        });

        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are fixed at 25
        // by 25 first.
        Drawable drawable = getResources().getDrawable(R.mipmap.n_search);
        drawable.setBounds(0, 0, 25, 25);
        et_search.setCompoundDrawables(drawable, null, null, null);

        // Only the IME search action is handled and consumed by returning true. Other actions
        // return false and keep their default handling.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            boolean flag = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // With nothing loaded, a toast is shown and the displayed rows are left as they
                // are.
                if (lockSheetRequestArrayList == null || lockSheetRequestArrayList.size() <= 0) {
                    Toast.makeText(getActivity(), "无单据信息", Toast.LENGTH_SHORT).show();
                } else {
                    // The empty check uses the untrimmed text. Input of only spaces reaches search
                    // as "", which matches every sheet_no, so the full list is shown either way.
                    if (TextUtils.isEmpty(et_search.getText().toString())) {
                        commonRecyclerAdapter.addData(lockSheetRequestArrayList);
                    } else {
                        ArrayList<LockSheetRequest> list = search(et_search.getText().toString().trim(), lockSheetRequestArrayList);
                        commonRecyclerAdapter.addData(list);
                    }
                }
                flag = true;
            }
            return flag;
        });
    }


    /**
     * The term is matched as a case-insensitive literal substring of sheet_no. Pattern.quote makes
     * characters such as "." match only themselves. For example, "ab" matches "XAB01" but not
     * "A-B". Matches keep their input order in a new list, and the data list is not changed.
     */
    private ArrayList<LockSheetRequest> search(String str, ArrayList<LockSheetRequest> data) {
        ArrayList<LockSheetRequest> mSearchList = new ArrayList<>();
        Pattern pattern = Pattern.compile(Pattern.quote(str), Pattern.CASE_INSENSITIVE);
        for (int n = 0; n < data.size(); n++) {
            Matcher match = pattern.matcher(data.get(n).sheet_no);
            if (match.find()) {
                mSearchList.add(data.get(n));
            }
        }
        return mSearchList;
    }

    /**
     * 单据解锁
     */
    private void UnLockSheet(LockSheetRequest lockSheetRequest, int position) {
        // The request object is changed in place before sending: lock_status "0" and the operator
        // id from the system parameters, which is "" when unset.
        lockSheetRequest.lock_status = String.valueOf(0);
        lockSheetRequest.oper_id = DbDao.getSysParms("OperId", "");

        ProgressFragmentUtils.show(getActivity(), "单据解锁中...");
        SheetActions.shareInstance(getActivity(), mHandler).SheetOperateLock(lockSheetRequest, new SheetActions.GeneralQueryListenerNew() {
            @Override
            public void onComplete(boolean success, Object data, URLSessionResultCode code) {
                ProgressFragmentUtils.dismiss();
                if (success) {
                    // Removes the sheet itself, because the list may have changed while the
                    // request was running, then shows the full or searched list again.
                    if (lockSheetRequestArrayList.remove(lockSheetRequest)) {
                        String key = et_search.getText().toString();
                        // The refresh applies the current search box text with the same empty rule
                        // as the search action, so a filtered view stays filtered after an unlock.
                        commonRecyclerAdapter.addData(TextUtils.isEmpty(key) ? lockSheetRequestArrayList : search(key.trim(), lockSheetRequestArrayList));
                    }
                } else {
                    // The server's failure data is appended to the alert, and the list is left
                    // unchanged.
                    alertShow("单据解锁失败\n" + data);
                }
            }
        });
    }
}
