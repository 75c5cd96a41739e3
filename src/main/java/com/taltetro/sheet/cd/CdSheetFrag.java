/*
 * Shows a screen of six tappable options and opens a CdSheetCreateFrag1 whose arguments carry the
 * chosen option number as the int "type". setRootView supplies the layout, the title and a back
 * action that calls onBack. initialize binds the views and then attaches the click listeners, in
 * that order, because the fields stay null until ButterKnife.bind runs.
 */
package com.taltetro.sheet.cd;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetro.mobilepos.R;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.view.BaseToolBarFragment;

public class CdSheetFrag extends BaseToolBarFragment {

    @BindView(R.id.cd_type1)
    TextView cdType1;
    @BindView(R.id.cd_type1_memo)
    TextView cdType1Memo;
    @BindView(R.id.cd_type2)
    TextView cdType2;
    @BindView(R.id.cd_type2_memo)
    TextView cdType2Memo;
    @BindView(R.id.cd_type3)
    TextView cdType3;
    @BindView(R.id.cd_type3_memo)
    TextView cdType3Memo;
    @BindView(R.id.cd_type4)
    TextView cdType4;
    @BindView(R.id.cd_type5)
    TextView cdType5;
    @BindView(R.id.cd_type5_memo)
    TextView cdType5Memo;
    @BindView(R.id.cd_type6)
    TextView cdType6;
    @BindView(R.id.cd_type6_memo)
    TextView cdType6Memo;

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_cd_sheet);
        setTitle("采购导购");
        setIvBack((view) -> {onBack();});
    }

    @Override
    public void initialize() {
        // Must run before the listener calls below, which dereference the bound fields.
        unbinder = ButterKnife.bind(this, view);
        cdType1.setOnClickListener(view -> toCdCreateFrag(1));
        // Memo views replay a click on their type view, so they share its option number and its
        // fast-click check. Type 4 has no memo view and gets no forwarding listener.
        cdType1Memo.setOnClickListener(view -> cdType1.performClick());
        cdType2.setOnClickListener(view -> toCdCreateFrag(2));
        cdType2Memo.setOnClickListener(view -> cdType2.performClick());
        cdType3.setOnClickListener(view -> toCdCreateFrag(3));
        cdType3Memo.setOnClickListener(view -> cdType3.performClick());
        cdType4.setOnClickListener(view -> toCdCreateFrag(4));
        cdType5.setOnClickListener(view -> toCdCreateFrag(5));
        cdType5Memo.setOnClickListener(view -> cdType5.performClick());
        cdType6.setOnClickListener(view -> toCdCreateFrag(6));
        cdType6Memo.setOnClickListener(view -> cdType6.performClick());
    }

    @Override
    public void initData() {

    }

    private void toCdCreateFrag(int type){
        // When LimitClickUtils.isFastClick(500L) reports true, the tap is ignored and no fragment
        // is added.
        if (LimitClickUtils.isFastClick(500L))
            return;
        Bundle bundle = new Bundle();
        // Example: a tap on cdType3Memo performs a click on cdType3 and reaches here with type 3,
        // so the new fragment's arguments hold type=3.
        bundle.putInt("type", type);
        CdSheetCreateFrag1 fragment = new CdSheetCreateFrag1();
        fragment.setArguments(bundle);
        // Arguments and listener are both set before add hands the fragment over, so it has them
        // when it starts.
        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(fragment);
    }
}
