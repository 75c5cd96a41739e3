/*
 * Shows four tappable rows for starting a new special-price plan, and each row opens the plan
 * editor preset with its own rule code. setRootView sets the layout and toolbar, and initialize
 * binds the rows before attaching their click handlers. Every tap goes to toMasterFrag. It fills a
 * t_pub_plan_master with defaults taken from system parameters and product flags, puts it in a
 * Bundle, and pushes a new SpecialCreateFrag. initData does nothing, so the screen holds no state
 * between taps.
 */
package com.taltetro.sheet.special;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.R;
import com.taltetro.util.DateUtil;
import com.taltetro.view.BaseToolBarFragment;

import java.util.ArrayList;

/**
 * 新建特价单
 */

public class SpecialSheetMenuFrag extends BaseToolBarFragment {
    @BindView(R.id.zj_special)
    LinearLayout zjSpecial;
    @BindView(R.id.js_special)
    LinearLayout jsSpecial;
    @BindView(R.id.os_special)
    LinearLayout osSpecial;
    @BindView(R.id.tj_special)
    LinearLayout tjSpecial;

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_special_sheet_menu);
        setTitle("新建特价单");
        setIvBack(view -> onBack());
    }

    @Override
    public void initialize() {
        // The four row fields stay null until this bind runs, so the listeners below must be
        // attached after it.
        unbinder = ButterKnife.bind(this, view);
        // Each row passes a different rule_no, but trans_no is set to "PS" for all four.
        zjSpecial.setOnClickListener(view -> toMasterFrag("PS"));
        jsSpecial.setOnClickListener(view -> toMasterFrag("PQ"));
        osSpecial.setOnClickListener(view -> toMasterFrag("PE"));
        tjSpecial.setOnClickListener(view -> toMasterFrag("PG"));
    }

    @Override
    public void initData() {

    }

    /**
     * Builds a new, unsaved plan master with an empty plan_no and opens the editor. A fresh master
     * and Bundle are made on each tap.
     */
    private void toMasterFrag(String rule_no) {
        Bundle bundle = new Bundle();
        String branchNo = DbDao.getSysParms("BranchNo");
        String operId = DbDao.getSysParms("OperId");

        t_pub_plan_master master = new t_pub_plan_master();
        master.plan_no = "";
        master.trans_no = "PS";
        master.rule_no = rule_no;
        // If product 27 or 33 is enabled, the time-of-day window is preset for every rule, and
        // card_limit is set to "0" only when rule_no is "PS".
        boolean isEnable_yl = ProductFunction.isProduct("27") || ProductFunction.isProduct("33");
        if (TextUtils.equals("PS", rule_no) && isEnable_yl) {
            master.card_limit = "0";
        }
        if (isEnable_yl) {
            master.is_time = "0";
            master.time_begin = "00:00:00";
            master.time_end = "23:59:59";
        }
        // The plan runs from the start of today to 23:59:59 on the date DateUtil returns for 30.
        master.begin_date = DateUtil.getToday() + " 00:00:00";
        master.end_date = DateUtil.getDateOfAmount(30) + " 23:59:59";
        master.oper_date = DateUtil.getTodayTime();
        master.oper_man = operId;
        master.week = "1111111";
        master.oper_branch = branchNo;
        master.vip_type = "无";
        master.range_flag = "I";
        master.approve_flag = "";

        if (ProductFunction.isProduct("9")) {
            master.vip_type = "ALL";
            // A branch counts as head office only when its number is at least four characters long
            // and starts with "0000". For example, "000012" gives plan_area "ALL", while "0102",
            // an empty value or a null value gives "ZDY " (with a trailing space) and a one-branch
            // list.
            boolean isHeadOffice = !TextUtils.isEmpty(branchNo) && branchNo.length() >= 4 && TextUtils.equals(branchNo.substring(0, 4), "0000");
            master.plan_area = (isHeadOffice ? "ALL" : "ZDY ");
            if (!isHeadOffice) {
                ArrayList<t_pub_plan_branch> branchInfoList = new ArrayList<>();
                t_pub_plan_branch branch = new t_pub_plan_branch();
                // The single preset branch comes from the PrintBranchNo and PrintBranchName
                // parameters, not from BranchNo, and falls back to "" when they are absent.
                branch.branch_no = DbDao.getSysParms("PrintBranchNo", "");
                branch.branch_name = DbDao.getSysParms("PrintBranchName", "");
                branchInfoList.add(branch);
                bundle.putParcelableArrayList("branchInfoList", branchInfoList);
            }
        }

        // The editor always receives "master". It receives "branchInfoList" only when product 9 is
        // enabled and the branch is not head office.
        bundle.putSerializable("master", master);
        SpecialCreateFrag specialCreateFrag = new SpecialCreateFrag();
        specialCreateFrag.setArguments(bundle);
        specialCreateFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(specialCreateFrag);
    }
}
