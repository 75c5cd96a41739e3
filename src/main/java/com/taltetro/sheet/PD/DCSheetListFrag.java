/*
 * Lists day-end check sheets from the network in pages of 20, filtered by sheet number, a time
 * range and an audit radio choice. The user can open, create or swipe-delete sheets from the list.
 * The search key, the toolbar button and any radio change all call mXlvInventory.refresh(), whose
 * listener resets page to 1 and calls query(); load-more raises page first. Rows open DCSheetFrag
 * in two ways: the wrapping adapter's item click passes the list row directly, while a tap on the
 * row body first fetches the full sheet and opens it in edit mode. Every DCSheetFrag opened here
 * re-runs query() when it reports didFinish.
 */
package com.taltetro.sheet.PD;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.taltetro.data.CrSheetSelResponseSingle;
import com.taltetro.data.t_im_check_master;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.PdActions;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.DateTimePickerDlg;
import com.taltetro.view.SwipeMenuView1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the audit RadioGroup's change listener, registered in initData().
 */
public class DCSheetListFrag extends BaseToolBarFragment implements RadioGroup.OnCheckedChangeListener {

    private LRecyclerView mXlvInventory;
    private CommonRecyclerAdapter<t_im_check_master> adapter;
    private List<t_im_check_master> list;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * 1-based page index: reset to 1 by refresh and raised by load-more before query() reads it.
     */
    private int page = 1;
    /**
     * Page length used for refreshComplete and the load-more threshold; it is not sent with the
     * query.
     */
    private int size = 20;
    private EditText mEtSheetNo;
    private EditText mEtStartTime;
    private EditText mEtEndTime;
    private TextView mTvAddSheet;
    private RadioGroup mRgAudit;
    private RadioButton mRbNotAudited;
    private RadioButton mRbAudited;
    private RadioButton mRbAll;
    /**
     * One Handler is shared by the list query and the single-sheet fetch; the delete request
     * creates its own.
     */
    private Handler mHandler = new Handler();

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_pa_sheet_list);
        setTitle("日清商品盘点列表");
        setIvBack(v -> {
            onBack();
        });
        setRightBtn("查单", v -> {
            ExtFunc.hideKeyboard(mEtSheetNo);
            mXlvInventory.refresh();
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initialize() {
        mXlvInventory = (LRecyclerView) view.findViewById(R.id.xlv_inventory);
        list = new ArrayList<>();
        // The adapter starts with no backing list and is fed only through addData. Each bind trims
        // sheet_no, oper_id, branch_no and branch_name, so those must be non-null.
        adapter = new CommonRecyclerAdapter<t_im_check_master>(getActivity(), R.layout.lv_dc_sheet_master_item) {
            @Override
            public void convert(ViewHolder holder, t_im_check_master data, int position) {
                LinearLayout widget32 = (LinearLayout) holder.getView(R.id.widget32);
                TextView tvSheetNo = (TextView) holder.getView(R.id.tv_sheet_no);
                TextView tvOperId = (TextView) holder.getView(R.id.tv_oper_id);
                TextView tvBranch = (TextView) holder.getView(R.id.tv_branch);
                TextView mDeleteTv = (TextView) holder.getView(R.id.delete);
                SwipeMenuView1 mSwipeMenuView1 = (SwipeMenuView1) holder.getView(R.id.swipe_menu);
                // Click handlers are rebound on every bind and capture that bind's position.
                // Delete closes the swipe menu before asking for confirmation.
                mDeleteTv.setOnClickListener(v -> {
                    mSwipeMenuView1.quickClose();
                    deletePdSheet(position);
                });

                tvSheetNo.setText(String.format("单号：%s", data.sheet_no.trim()));
                tvOperId.setText(String.format("操作员：%s", data.oper_id.trim()));
                tvBranch.setText("仓库：[" + data.branch_no.trim() + "]" + data.branch_name.trim());

                // A tap on the row body goes through onItemClick, which fetches the full sheet;
                // this is separate from the wrapping adapter's item click.
                widget32.setOnClickListener(v -> onItemClick(position));
            }
        };
        mXlvInventory.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mXlvInventory.setAdapter(lRecyclerViewAdapter);
        // The search fields, including the audit radio group, sit in a header view of the wrapping
        // adapter and are looked up from it.
        View mHeadView = getLayoutInflater().inflate(R.layout.sheet_head, null, false);
        lRecyclerViewAdapter.addHeaderView(mHeadView);

        mEtSheetNo = (EditText) mHeadView.findViewById(R.id.et_sheet_no);
        mEtStartTime = mHeadView.findViewById(R.id.et_start_time);
        mEtEndTime = mHeadView.findViewById(R.id.et_end_time);
        mRgAudit = mHeadView.findViewById(R.id.rg_audit);
        mRbNotAudited = mHeadView.findViewById(R.id.rb_not_audited);
        mRbAudited = mHeadView.findViewById(R.id.rb_audited);
        mRbAll = mHeadView.findViewById(R.id.rb_audtit_all);
        mTvAddSheet = mHeadView.findViewById(R.id.tv_add_sheet);
        ExtFunc.hideKeyboard(mEtStartTime);
        ExtFunc.hideKeyboard(mEtEndTime);
        // The default range is today from 08:00 to 23:59; query() parses both fields with the
        // yyyy-MM-dd HH:mm pattern.
        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf1);
        String startTime = DateUtil.getToday() + " 08:00";
        String endTime = DateUtil.getToday() + " 23:59";
        mEtStartTime.setText(startTime);
        mEtEndTime.setText(endTime);
    }

    @Override
    public void initData() {
        // The add button opens DCSheetFrag with no arguments.
        mTvAddSheet.setOnClickListener((view) -> {
            toDcDetailFrag(null);
        });

        mEtStartTime.setOnTouchListener(this);
        mEtEndTime.setOnTouchListener(this);
        // Any change of audit choice triggers a refresh, so the results follow the selected
        // filter.
        mRgAudit.setOnCheckedChangeListener(this);
        mEtSheetNo.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                ExtFunc.hideKeyboard(mEtSheetNo);
                mXlvInventory.refresh();
                return true;
            }
            return false;
        });

        // Refresh restarts at page 1 and load-more advances first, so query() always requests the
        // page now held in page.
        mXlvInventory.setOnRefreshListener(() -> {
            page = 1;
            query();
        });

        mXlvInventory.setOnLoadMoreListener(() -> {
            page++;
            query();
        });

        // Passes the list row itself as the master argument, without the server fetch that
        // onItemClick uses.
        lRecyclerViewAdapter.setOnItemClickListener((v, position) -> {
            toDcDetailFrag(list.get(position));
        });

        mXlvInventory.refresh();
    }

    /**
     * Opens DCSheetFrag and re-runs query() with whatever page is current when it reports finish.
     * The bundle is set only for an existing row, so a null master leaves the fragment without
     * arguments.
     */
    private void toDcDetailFrag(t_im_check_master t_pm_sheet_master) {
        DCSheetFrag dcSheetFrag = new DCSheetFrag();
        dcSheetFrag.setOnPdDetailFragListener(() -> {
            query();
        });
        if (t_pm_sheet_master != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("master", t_pm_sheet_master);
            dcSheetFrag.setArguments(bundle);
        }
        dcSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(dcSheetFrag);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 使用refresh刷新，点击旋转刷新
        if (!hidden) {
            mXlvInventory.refresh();
        }
    }

    private void onItemClick(int position) {
        // Ignores taps whose position no longer fits the list, for example after rows were
        // removed.
        if (list == null || list.size() <= 0 || position < 0 || position >= list.size()) {
            return;
        }

        selectCrSheetSingle(position);
    }

    /**
     * 从网络查询日清盘点单
     */
    final void query() {
        String startTime = mEtStartTime.getText().toString();
        String endTime = mEtEndTime.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        int compareResult = DateUtil.compareDate(sdf, startTime, endTime);
        // A compareDate result of 1 ends the query with an alert before any request is made.
        if (compareResult == 1) {
            alertShow("开始时间不能比结束时间大！");
            return;
        }

        String sheet_no;
        if (TextUtils.isEmpty(mEtSheetNo.getText())) {
            sheet_no = "";
        } else {
            sheet_no = mEtSheetNo.getText().toString();
        }
        String audit_flag;
        // Audit filter: "0" for not audited, "1" for audited, and null for all or when no button
        // is checked.
        if (mRbNotAudited.isChecked()) {
            audit_flag = "0";
        } else if (mRbAudited.isChecked()) {
            audit_flag = "1";
        } else if (mRbAll.isChecked()) {
            audit_flag = null;
        } else {
            audit_flag = null;
        }
        // The callback calls refreshComplete first on every outcome. The sheet type is fixed as
        // "DC", and empty search text is sent as an empty string.
        PdActions.shareInstance(getContext(), mHandler).queryDc("DC", page, sheet_no, startTime, endTime, audit_flag, (resultBoolean, result) -> {
            mXlvInventory.refreshComplete(size);
            if (resultBoolean) {
                if (page == 1) {
                    list.clear();
                }
                list.addAll((Collection<t_im_check_master>) result);
                // More pages are assumed only while the list holds at least page * size rows. For
                // example, page 2 with 40 rows keeps load-more on, while 33 rows turns it off.
                mXlvInventory.setLoadMoreEnabled((list.size() >= page * size));
                adapter.addData(list);
            } else {
                if (result != null) {
                    // A result printing as "null" means no rows: page 1 shows a toast, and later
                    // pages only stop load-more. Other failures toast the result text.
                    if (result.toString().equalsIgnoreCase("null")) {
                        if (page == 1) {
                            toastMessage("当前条件下未查询到数据！");
                        } else {
                            mXlvInventory.setLoadMoreEnabled(false);
                        }
                    } else {
                        toastMessage(result.toString());
                    }

                } else {
                    toastMessage("当前条件下未查询到数据！");
                }
                // A failure on page 1 empties the list, so rows from an earlier search do not stay
                // on screen.
                if (page == 1) {
                    list.clear();
                    adapter.addData(list);
                }
            }

        });

    }

    /**
     * 选中列表项
     */
    private void selectCrSheetSingle(final int position) {
        // Only sheet_no is sent; a successful result is cast to CrSheetSelResponseSingle.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sheet_no", list.get(position).sheet_no);

            // The progress overlay is dismissed first in the callback, on both outcomes.
            ProgressFragmentUtils.show(getActivity(), "请稍后...");
            PdActions.shareInstance(getActivity(), mHandler).selectDCSheetSingleAction(jsonObject, (resultBoolean, result) -> {
                ProgressFragmentUtils.dismiss();
                if (!resultBoolean) {
                    // The failure message has three lines: a fixed heading, the result text (empty
                    // when result is null), and a retry prompt.
                    StringBuilder sb = new StringBuilder();
                    sb.append("查询单据数据失败\n");
                    sb.append(result == null ? "" : result.toString());
                    sb.append("\n");
                    sb.append("请重试！");
                    alertShow(sb.toString());
                } else {
                    CrSheetSelResponseSingle singleResponse = (CrSheetSelResponseSingle) result;
                    if (singleResponse != null) {

                        Bundle bundle = new Bundle();
                        // Edit mode sends the full response under INTENT_DATA_KEY with
                        // OPERATION_TYPE_EDIT, whereas the list-row path sends only the master row
                        // under master.
                        bundle.putSerializable("INTENT_DATA_KEY", singleResponse);
                        bundle.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_EDIT);

                        DCSheetFrag frag = new DCSheetFrag();
                        frag.setOnPdDetailFragListener(new PdSheetDetailFrag.OnPdDetailFragListener() {
                            @Override
                            public void didFinish() {
                                query();
                            }
                        });
                        frag.setArguments(bundle);
                        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                        mBaseFragmentListener.add(frag);
                    } else {
                        Toast.makeText(getContext(), "未返回单据数据，请重试", Toast.LENGTH_SHORT).show();
                    }
                }

            });
        } catch (Exception e) {
            // Any exception thrown while building the request or starting the call is printed and
            // shown in an alert.
            e.printStackTrace();
            alertShow(e.toString());
        }
    }

    /**
     * 删除日清单
     */
    private void deletePdSheet(final int position) {
        // Asks for confirmation first: the request is sent only from the confirm button, and
        // cancel has no listener.
        AlertDialogUtils.show(getActivity(),
                "提示",
                "确定要删除[" + list.get(position).sheet_no + "]盘点单？",
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        JSONObject jb = new JSONObject();
                        try {
                            jb.put("sheet_no", list.get(position).sheet_no);

                            ProgressFragmentUtils.show(getActivity(), "请稍后...");
                            PdActions.shareInstance(getActivity(), new Handler())
                                    .deleteDcSheetAction(jb, (resultBoolean, result) -> {
                                ProgressFragmentUtils.dismiss();
                                if (resultBoolean) {
                                    // On success the row is removed at its captured position and
                                    // the inner adapter is refreshed; the result text is shown in
                                    // either case.
                                    list.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                                alertShow(result.toString());
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                "取消", null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger-up event opens the picker, and returning false lets the EditText handle
        // the touch as usual.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.et_start_time:
                    setTime(mEtStartTime);
                    break;
                case R.id.et_end_time:
                    setTime(mEtEndTime);
                    break;
            }
        }
        return false;
    }


    /**
     * One date-time dialog shared by both time fields; it is created in initialize().
     */
    private DateTimePickerDlg mDateTimePickerDlg;

    private void setTime(final EditText editText) {
        // The listener is rebound on each open so the chosen value goes to whichever field was
        // tapped.
        mDateTimePickerDlg.setOnDateTimeChangeListener(s -> {
            if (editText != null)
                editText.setText(s);
        });
        mDateTimePickerDlg.show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every audit choice change reloads from page 1 through the refresh listener.
        mXlvInventory.refresh();
    }
}
