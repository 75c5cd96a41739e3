/*
 * Edits the header of a special-price plan: the plan name, date range, week, VIP type and
 * branches. initData takes a t_pub_plan_master and a branch list from the arguments and fills the
 * form from them. The week, branch and VIP fields each open SpecialSelectFrag, whose callback
 * writes the choice back. The add button makes sure a branch list is present, loading it through
 * Reat.queryBranchInfo when empty. It then copies the form into the same master object and passes
 * master and branches to SpecialCreateFrag. Without a master from the arguments, the add button
 * only shows an alert.
 */
package com.taltetro.sheet.special;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetro.commom.ProductFunction;
import com.taltetro.mobilepos.R;
import com.taltetro.util.DateUtil;
import com.taltetro.util.Reat;
import com.taltetro.util.SheetActions;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.DateTimePickerDlg;

import java.util.ArrayList;

public class SpecialSheetMasterFrag extends BaseToolBarFragment {
    @BindView(R.id.start_time)
    TextView startTime;
    @BindView(R.id.end_time)
    TextView endTime;
    @BindView(R.id.sp_date)
    TextView spDate;
    @BindView(R.id.vip_type)
    TextView vipType;
    @BindView(R.id.add_sheet)
    TextView addSheet;
    @BindView(R.id.sp_branch)
    TextView spBranch;
    @BindView(R.id.edit_sp_name)
    EditText editSpName;
    private DateTimePickerDlg mDateTimePickerDlg;
    /**
     * Branches chosen for the plan. It is replaced by the initData arguments, by a successful
     * branch query or by the selection callback, and is forwarded to SpecialCreateFrag.
     */
    ArrayList<t_pub_plan_branch> branchInfoList = new ArrayList<>();
    private t_pub_plan_master master;
    /**
     * Raw week value from the selector or from master. The field shows getWeekName of it, and
     * toSpecialCreateFrag sends the raw value.
     */
    private String week;

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_special_master);
        setIvBack(v -> onBack());
    }

    @Override
    public void initialize() {
        unbinder = ButterKnife.bind(this, view);

        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf2);

        startTime.setOnClickListener(v -> {
            setTime(startTime);
        });
        endTime.setOnClickListener(v -> {
            setTime(endTime);
        });

        addSheet.setOnClickListener(v -> {
            // A null or empty list triggers a query first, and only a successful result opens the
            // next screen. On failure the result's text is shown instead.
            if (branchInfoList == null || branchInfoList.size() == 0) {
                Reat.queryBranchInfo(getActivity(), new Handler(), new SheetActions.GeneralQueryListener() {
                    @Override
                    public void onComplete(boolean isSuccess, Object result) {
                        if (!isSuccess) {
                            alertShow(result.toString());
                        } else {
                            branchInfoList = (ArrayList<t_pub_plan_branch>) result;
                            toSpecialCreateFrag();
                        }
                    }
                });
            } else {
                toSpecialCreateFrag();
            }

        });
        spDate.setOnClickListener(v -> {
            toSelectSpDate(spDate, 1);
        });
        spBranch.setOnClickListener(v -> {
            toSelectSpDate(spBranch, 2);
        });
        vipType.setOnClickListener(v -> {
            toSelectSpDate(vipType, 3);
        });
    }

    /**
     * type comes from the caller: 1 for the week field, 2 for branches and 3 for VIP type. The
     * chosen text is written into the given field.
     */
    private void toSelectSpDate(TextView spDate, int type) {
        SpecialSelectFrag specialSelectFrag = new SpecialSelectFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        specialSelectFrag.setArguments(bundle);
        specialSelectFrag.setOnSelectListener(new SpecialSelectFrag.OnSelectLitener() {
            @Override
            public void onSelect(String str) {
                // For the week field the raw value is stored and its display name is shown; other
                // types show the string as it is.
                if (type == 1) {
                    week = str;
                    String weekName = getWeekName(str);
                    spDate.setText(weekName);
                } else {
                    spDate.setText(str);
                }
            }

            @Override
            public void onSelect(ArrayList<t_pub_plan_branch> branchInfoList, String area) {
                // A branch selection replaces the whole list and the plan area, then rebuilds the
                // branch text.
                SpecialSheetMasterFrag.this.branchInfoList = branchInfoList;
                // master is null only when the arguments lacked it.
                if (master != null) {
                    master.plan_area = area;
                }
                setBranchInfo();
            }
        });
        specialSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(specialSelectFrag);
    }

    final void toSpecialCreateFrag() {
        // A plan name is required. The master must also exist, because the form values overwrite
        // its fields directly.
        if (TextUtils.isEmpty(editSpName.getText())) {
            toastMessage("请输入方案名称");
            return;
        }
        if (master == null) {
            alertShow("促销单数据信息不存在，不能进行编辑！");
            return;
        }

        Bundle bundle = new Bundle();
        master.plan_name = editSpName.getText().toString();

        String start_date = startTime.getText().toString();
        // Text of 10 characters or fewer, a bare yyyy-MM-dd, is widened to the whole day: the
        // start gets " 00:00:00" and the end gets " 23:59:59". Longer text is used unchanged.
        if (start_date.length() <= 10) {//yyyy-MM-dd
            start_date = start_date + " 00:00:00";
        }
        master.begin_date = start_date;

        String end_date = endTime.getText().toString();
        if (end_date.length() <= 10) {//yyyy-MM-dd
            end_date = end_date + " 23:59:59";
        }

        master.end_date = end_date;
        // When no week was chosen, the seven-character default "1111111" is sent.
        master.week = TextUtils.isEmpty(week) ? "1111111" : week;
        master.vip_type = vipType.getText().toString();
        bundle.putSerializable("master", master);

        // Stored as a Parcelable list, so t_pub_plan_branch must be Parcelable.
        bundle.putParcelableArrayList("branchInfoList", branchInfoList);
        SpecialCreateFrag specialCreateFrag = new SpecialCreateFrag();
        specialCreateFrag.setArguments(bundle);
        specialCreateFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(specialCreateFrag);
    }

    @Override
    public void initData() {
        // The arguments must be present. master and branchInfoList may each be missing, and a
        // missing master leaves the form and title unset.
        master = (t_pub_plan_master) getArguments().getSerializable("master");
        branchInfoList = getArguments().getParcelableArrayList("branchInfoList");
        if(master != null){
            // The title names the plan kind from rule_no; an unknown code leaves the title
            // unchanged.
            switch (master.rule_no) {
                case "PS":
                    setTitle("新建直接特价单");
                    break;
                case "PQ":
                    setTitle("新建件数特价单");
                    break;
                case "PE":
                    setTitle("新建偶数特价单");
                    break;
                case "PG":
                    setTitle("新建条件组合特价单");
                    break;
                default:
                    break;
            }

            // Stored dates are cut to yyyy-MM-dd for the picker fields, and toSpecialCreateFrag
            // adds the time back.
            startTime.setText(DateUtil.getDateStr(DateUtil.ConverToDate(master.begin_date), "yyyy-MM-dd"));
            endTime.setText(DateUtil.getDateStr(DateUtil.ConverToDate(master.end_date), "yyyy-MM-dd"));
            week = master.week;
            String weekName = getWeekName(master.week);
            spDate.setText(weekName);
            setBranchInfo();
            vipType.setText(master.vip_type);
            editSpName.setText(master.plan_name);
        }
    }

    private void setBranchInfo() {
        if (branchInfoList != null && branchInfoList.size() != 0) {
            String split;
            // Branch numbers are joined with "," when isProduct reports 27 or 33, and with "|"
            // otherwise; branches 01 and 02 give "01,02" or "01|02". The text is set on every
            // pass, so after the last pass it holds the full join.
            if (ProductFunction.isProduct("27") || ProductFunction.isProduct("33")) {
                split = ",";
            } else {
                split = "|";
            }

            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < branchInfoList.size(); i++) {

                if (i == branchInfoList.size() - 1) {
                    buffer.append(branchInfoList.get(i).branch_no);
                } else {
                    buffer.append(branchInfoList.get(i).branch_no + split);
                }

                spBranch.setText(buffer.toString());
            }
        } else {
            // With no branches, the field shows ALL only when isProduct("9") holds; otherwise its
            // text is left as it was.
            if (ProductFunction.isProduct("9")) {
                spBranch.setText("ALL");
            }
        }
    }

    private void setTime(TextView v) {
        // Re-pointed on every tap so that the shared dialog fills only the field tapped last.
        mDateTimePickerDlg.setOnDateTimeChangeListener(time -> {
            if (v != null) {
                v.setText(time);
            }
        });
        mDateTimePickerDlg.show();
    }
}
