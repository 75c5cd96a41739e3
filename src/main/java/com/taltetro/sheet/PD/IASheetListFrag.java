/*
 * Shows a searchable, paged list of inventory adjustment sheets. Filters come from a header view
 * holding a sheet number, a start and end time, and an in/out radio group. Pull-to-refresh, the
 * search actions, a radio change and re-showing the fragment all run query() through
 * LRecyclerView.refresh(). Tapping a row, or the add link, opens InventoryAdjustFrag through
 * mBaseFragmentListener.
 */
package com.taltetro.sheet.PD;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.PdActions;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.DateTimePickerDlg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 List of inventory adjustment sheets
*/
public class IASheetListFrag extends BaseToolBarFragment implements RadioGroup.OnCheckedChangeListener {

  private EditText mEtSheetNo;
  private EditText mEtStartTime,mEtEndTime;
  private RadioGroup mRgAudit;
  private RadioButton mRbNotAudited,mRbAudited,mRbAll;
  private DateTimePickerDlg mDateTimePickerDlg;
  private TextView mTvAddSheet;

  private LRecyclerView mXlvInventory;
  private LRecyclerViewAdapter lRecyclerViewAdapter;
  private List<t_pm_sheet_master> list;
  private CommonRecyclerAdapter<t_pm_sheet_master> adapter;

  /**
   * The current 1-based page, which the refresh listener resets and load-more advances. size is
   * the page length that decides whether more pages may exist.
   */
  private int page = 1;
  private int size = 20;

  @Override
  public void setRootView() {
    setContentView(R.layout.activity_pa_sheet_list);

    setTitle("库存调整单列表");
    setIvBack(view -> onBack());
    // Hides the keyboard, then triggers the refresh listener, which resets page to 1 before
    // querying.
    setRightBtn("查单", view -> {
      ExtFunc.hideKeyboard(mEtSheetNo);
      mXlvInventory.refresh();
    });
  }

  @Override
  public void initialize() {
    mXlvInventory = view.findViewById(R.id.xlv_inventory);

    list = new ArrayList<>();
    adapter = new CommonRecyclerAdapter<t_pm_sheet_master>(getActivity(), R.layout.item_pa_sheet, list) {
      @Override
      protected void convert(ViewHolder holder, t_pm_sheet_master item, int position) {
        holder.setText(R.id.sheet_no,"单号："+item.sheet_no);
        // An empty approve_flag hides the status row. A value of "0" reads as not audited, and any
        // other value as audited.
        if (TextUtils.isEmpty(item.approve_flag)){
          holder.getView(R.id.sheet_status).setVisibility(View.GONE);
        } else {
          holder.setText(R.id.sheet_status, "状态："+(item.approve_flag.equalsIgnoreCase("0")?"未审核":"已审核"));
        }
        TextView tvDb = holder.getView(R.id.tv_db);
        tvDb.setVisibility(View.VISIBLE);
        // A db_no of "+" shows as inbound, and any other value as outbound.
        tvDb.setText("方式："+(item.db_no.equalsIgnoreCase("+")?"入库":"出库"));
        holder.setText(R.id.sheet_per, "制单人：" + item.oper_id);
        holder.setText(R.id.sheet_address, "仓库：[" + item.branch_no + "]" + item.branch_name);
        holder.setText(R.id.sheet_data, "日期：" + item.oper_date);
      }
    };
    mXlvInventory.setLayoutManager(new MyLinearLayoutManager(getActivity()));
    lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
    mXlvInventory.setAdapter(lRecyclerViewAdapter);
    View headView = getLayoutInflater().inflate(R.layout.sheet_head, null, false);
    lRecyclerViewAdapter.addHeaderView(headView);

    mEtSheetNo = headView.findViewById(R.id.et_sheet_no);
    mEtStartTime = headView.findViewById(R.id.et_start_time);
    mEtEndTime = headView.findViewById(R.id.et_end_time);
    mRgAudit = headView.findViewById(R.id.rg_audit);
    mRbNotAudited = headView.findViewById(R.id.rb_not_audited);
    mRbAudited = headView.findViewById(R.id.rb_audited);
    mRbAll  = headView.findViewById(R.id.rb_audtit_all);
    mTvAddSheet = headView.findViewById(R.id.tv_add_sheet);

    // The time fields are filled only by the picker dialog, so their soft keyboard is suppressed.
    ExtFunc.hideKeyboard(mEtStartTime);
    ExtFunc.hideKeyboard(mEtEndTime);
    mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf1);
    // These two buttons are relabelled as inbound and outbound, and query() maps them to "+" and
    // "-".
    mRbNotAudited.setText("入库");
    mRbAudited.setText("出库");
    // Default range is today 08:00 to 23:59, matching the "yyyy-MM-dd HH:mm" format query()
    // parses.
    String startTime = DateUtil.getToday() + " 08:00";
    String endTime = DateUtil.getToday() + " 23:59";
    mEtStartTime.setText(startTime);
    mEtEndTime.setText(endTime);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public void initData() {
    mTvAddSheet.setOnClickListener(view -> toInventoryFrag(null));
    // The fragment's own onTouch opens the picker for whichever time field was tapped.
    mEtStartTime.setOnTouchListener(this);
    mEtEndTime.setOnTouchListener(this);
    mRgAudit.setOnCheckedChangeListener(this);
    mEtSheetNo.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        ExtFunc.hideKeyboard(mEtSheetNo);
        mXlvInventory.refresh();
        return true;
      }
      return false;
    });
    mXlvInventory.setOnRefreshListener(()->{
      page = 1;
      query();
    });
    mXlvInventory.setOnLoadMoreListener(()->{
      page++;
      query();
    });
    // Passes a sheet, so the adjust fragment opens on an existing record rather than a new one.
    lRecyclerViewAdapter.setOnItemClickListener((view, position) -> toInventoryFrag(list.get(position)));
    mXlvInventory.refresh();
  }

  private void toInventoryFrag(t_pm_sheet_master master) {
    InventoryAdjustFrag frag = new InventoryAdjustFrag();
    // With no master, no arguments are set and the adjust fragment starts a new sheet.
    if (null!=master){
      Bundle bundle = new Bundle();
      bundle.putSerializable("master",master);
      bundle.putString("db",master.db_no);
      bundle.putString("approve",master.approve_flag);
      frag.setArguments(bundle);
    }
    frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
    mBaseFragmentListener.add(frag);
    ExtFunc.hideKeyboard(mEtSheetNo);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Refreshes when the list becomes visible again, so changes made in the adjust fragment show
    // up.
    if (!hidden){
      mXlvInventory.refresh();
    }
  }

  private void query() {
    String startTime = mEtStartTime.getText().toString();
    String endTime = mEtEndTime.getText().toString();
    // A compare result of 1 means start is after end. The query stops there without calling the
    // server.
    if (DateUtil.compareDate(new SimpleDateFormat("yyyy-MM-dd HH:mm"), startTime, endTime)==1){
      alertShow("开始时间不能比结束时间大！");
      return;
    }
    String oo_no = TextUtils.isEmpty(mEtSheetNo.getText())?"":mEtSheetNo.getText().toString();
    // No radio choice leaves status null, so inbound and outbound sheets are both requested.
    String status = null;
    if (mRbNotAudited.isChecked()){
      status = "+";
    } else if (mRbAudited.isChecked()){
      status = "-";
    }else {
      status =mRbAll.isChecked()?null:null;
    }

    PdActions.shareInstance(getContext(),new Handler()).queryOO("OO",page,oo_no,startTime,endTime,status,(success, obj) -> {
      // Ends the refresh or load-more animation before the result is handled.
      mXlvInventory.refreshComplete(size);
      if (success){
        // The first page replaces the list, and later pages append to it.
        if (page==1){
          list.clear();
        }
        list.addAll((Collection<t_pm_sheet_master>) obj);
        // Load-more stays on only if the list holds a full set of pages. For example, on page 2
        // with 35 items, 35 < 2*20 turns it off.
        mXlvInventory.setLoadMoreEnabled(list.size()<page*size?false:true);
        adapter.addData(list);
      } else {
        if (null!=obj){
          // A text of "null" means no rows. On the first page a toast says so, while on a later
          // page load-more is simply disabled.
          if (obj.toString().equalsIgnoreCase("null")){
            if (page==1){
              toastMessage("当前条件下未查询到数据！");
            } else {
              mXlvInventory.setLoadMoreEnabled(false);
            }
          }else {
            toastMessage(obj.toString());
          }
        }else{
          toastMessage("当前条件下未查询到数据！");
        }
        if (page==1){
          list.clear();
          adapter.addData(list);
        } else {
          // Undoes the increment from the load-more listener, so the next load-more asks for the
          // same page again.
          page--;
        }
      }
    });
  }

  @SuppressLint("SimpleDateFormat")
  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // Acts only on ACTION_UP, so one tap opens one dialog. Returning false lets the EditText still
    // handle the touch.
    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
      switch (view.getId()) {
        case R.id.et_start_time:
          setTime(mEtStartTime);
          break;
        case R.id.et_end_time:
          setTime(mEtEndTime);
          break;
        default:
          break;
      }
    }
    return false;
  }

  private void setTime(final EditText editText) {
    // The single shared dialog gets a new listener each time, so the picked time goes to the field
    // touched last.
    mDateTimePickerDlg.setOnDateTimeChangeListener(time -> {
      if (editText != null) {
        editText.setText(time);
      }
    });
    mDateTimePickerDlg.show();
  }

  @Override
  public void onCheckedChanged(RadioGroup radioGroup, int i) {
    // Any radio change re-runs the query from page 1 with the new status.
    mXlvInventory.refresh();
  }
}
