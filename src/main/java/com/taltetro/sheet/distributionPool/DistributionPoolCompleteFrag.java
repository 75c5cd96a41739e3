/*
 * Screen that shows a list of distribution results passed in through its arguments and lets the
 * user leave it. onCreateView binds the views, reads "sheet_list" into executeDistributionOfGoods
 * and gives that list to a DistributionSheetAdapter on lvSheet. The exit button and the back
 * button both leave through the same removeBack call.
 */
package com.taltetro.sheet.distributionPool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetro.mobilepos.R;
import com.taltetro.sheet.adapter.DistributionSheetAdapter;
import com.taltetro.sheet.bean.ExecuteDistributionOfGoods;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

public class DistributionPoolCompleteFrag extends BaseFragment {

    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.fl_title)
    FrameLayout flTitle;
    @BindView(R.id.btn_exit)
    Button btnExit;
    @BindView(R.id.ll_bottom_bar)
    LinearLayout llBottomBar;
    @BindView(R.id.lv_sheet)
    ListView lvSheet;
    /**
     * Holds the binding made in onCreateView; onDestroyView releases it.
     */
    Unbinder unbinder;

    private DistributionSheetAdapter distributionSheetAdapter;
    /**
     * Starts as an empty list, so the adapter still gets a list when no "sheet_list" argument is
     * passed.
     */
    ArrayList<ExecuteDistributionOfGoods> executeDistributionOfGoods = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_distribution_pool_complete, container, false);
        // Binding must happen before initListener, because initListener uses lvSheet.
        unbinder = ButterKnife.bind(this, view);
        initArgument();
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields when the view is destroyed; calling unbind a second time
        // throws IllegalStateException.
        unbinder.unbind();
    }

    @OnClick({R.id.btn_exit, R.id.ib_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_exit:
            case R.id.ib_back:
                // Both buttons share this path and pass 2 to removeBack.
                mBaseFragmentListener.removeBack(2);
                break;
        }
    }

    private void initArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("sheet_list")) {
                // Replaces the default empty list with the parcelable list stored under the same
                // key.
                executeDistributionOfGoods = bundle.getParcelableArrayList("sheet_list");
            }
        }
    }

    private void initListener() {
        distributionSheetAdapter = new DistributionSheetAdapter(getContext());
        // The adapter gets the list currently held in executeDistributionOfGoods, either the
        // default or the one from the arguments.
        distributionSheetAdapter.setDatas(executeDistributionOfGoods);
        lvSheet.setAdapter(distributionSheetAdapter);
    }
}
