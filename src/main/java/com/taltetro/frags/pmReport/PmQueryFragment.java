/*
 * Builds the purchase-report menu screen. onCreateView inflates the layout, then initialize wires
 * the back button and the list to this fragment and binds the adapter to the shared
 * navigationItems list. initData then fills that list from a string-array resource and refreshes
 * the adapter. Two menu entries are kept only when their ProductFunction switch is on. Clicking an
 * entry switches on its name and pushes the matching report fragment through
 * mBaseFragmentListener, while the back button returns to the main page fragment.
 */
package com.taltetro.frags.pmReport;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.taltetro.adapter.InfoQueryMenuAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.data.NavigationItem;
import com.taltetro.frags.YhSummaryFragment;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PmQueryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The adapter receives this same list through setDatas, so initData adds to it in place and
     * only has to call notifyDataSetChanged afterwards.
     */
    private List<NavigationItem> navigationItems = new ArrayList<>();
    private InfoQueryMenuAdapter infoQueryMenuAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_query, container, false);
        initialize(view);
        // initData must run after initialize, because it calls notifyDataSetChanged on the adapter
        // created there.
        initData();
        return view;
    }

    private void initialize(View view) {
        ImageButton ibBack = (ImageButton) view.findViewById(R.id.ib_back);
        ListView lvMenu = (ListView) view.findViewById(R.id.lv_menu);

        ibBack.setOnClickListener(this);
        lvMenu.setOnItemClickListener(this);

        infoQueryMenuAdapter = new InfoQueryMenuAdapter(getContext());
        infoQueryMenuAdapter.setDatas(navigationItems);
        lvMenu.setAdapter(infoQueryMenuAdapter);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("采购报表");
    }

    private void initData() {
        String[] strings = getActivity().getResources().getStringArray(R.array.pm_query_fragment_menu);
        for (int i = 0; i < strings.length; i++) {
            if (TextUtils.isEmpty(strings[i])) {
                // Blank resource entries become items with id -1 and an empty name. No case in
                // onItemClick matches that name, so tapping one does nothing.
                navigationItems.add(new NavigationItem(-1, "", 0));
            } else {
                if( strings[i].equalsIgnoreCase("采购订单汇总") ) {
                    if( !ProductFunction.isCGSummaryEnable()) {
                        continue;
                    }
                }

                if( strings[i].equals("采购商品汇总报表")) {
                    if( ProductFunction.displayPmReportPoGoodsDetailEnable() == false) {
                        continue;
                    }
                }
                // The id is the resource index, not the list position, so skipped entries leave
                // gaps. If the entry at index 0 is hidden, the item from index 1 keeps id 1 but
                // sits at position 0.
                navigationItems.add(new NavigationItem(i, strings[i], 0));
            }
        }
        infoQueryMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                ((MainPageActivity) getActivity()).attachMainPageFragment();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (navigationItems != null && navigationItems.size() > 0 && position < navigationItems.size()) {
            switch (navigationItems.get(position).getName()) {
                case "采购订单汇总":
                    // When noOpenGrant1 returns true, the handler returns here and no report
                    // fragment is created.
                    if( noOpenGrant1("F009", "当前账号没有采购汇总报表打开权限！")) {
                        return;
                    }
                    YhSummaryFragment summaryFragment = YhSummaryFragment.newInstance(1);
                    // Each pushed fragment gets the same listener, so it can add or remove
                    // fragments itself, as the purchase goods report does when its back button
                    // removes it.
                    summaryFragment.setBaseFragmentListener(mBaseFragmentListener);
                    mBaseFragmentListener.add(summaryFragment);
                    break;

                case "采购商品汇总报表":
                    PoGoodsItemSummaryFragment fragment = PoGoodsItemSummaryFragment.newInstance();
                    fragment.setBaseFragmentListener( mBaseFragmentListener );
                    mBaseFragmentListener.add(fragment);

                    break;
            }
        }
    }
}
