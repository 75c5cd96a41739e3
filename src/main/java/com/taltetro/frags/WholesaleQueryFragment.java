/*
 * Builds the wholesale query menu from a string-array resource, leaving out the entries whose
 * feature switch in ProductFunction is off, and shows it in a list with the title set in code.
 * Tapping an entry matches its label text against four known labels and pushes the matching report
 * fragment through mBaseFragmentListener, handing that fragment the same listener. The back button
 * asks the host MainPageActivity to show its main page fragment again. initialize() must run
 * before initData(), because initData() fills the menu list and then notifies the adapter that
 * initialize() creates.
 */
package com.taltetro.frags;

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
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class WholesaleQueryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private InfoQueryMenuAdapter infoQueryMenuAdapter;
    /**
     * Menu entries that survive filtering, in display order, so a tapped list position indexes
     * straight into this list.
     */
    private List<NavigationItem> navigationItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_info_query, container, false);
        // Order matters here: initData() calls notifyDataSetChanged() on the adapter, which would
        // still be null if initialize() had not run first.
        initialize(view);
        initData();
        return view;
    }

    private void initialize(View view) {
        ImageButton ibBack = view.findViewById(R.id.ib_back);
        ListView lvMenu = view.findViewById(R.id.lv_menu);
        ibBack.setOnClickListener(this);
        lvMenu.setOnItemClickListener(this);
        infoQueryMenuAdapter = new InfoQueryMenuAdapter(getContext());
        infoQueryMenuAdapter.setDatas(navigationItems);
        lvMenu.setAdapter(infoQueryMenuAdapter);
        ((TextView)view.findViewById(R.id.tv_title)).setText("批发查询");
    }

    private void initData() {
        String[] navItems = getActivity().getResources().getStringArray(R.array.wholesale_query_fragment_menu);
        for (int i = 0; i < navItems.length; i++) {
            // An empty array entry becomes a placeholder item with id -1 and an empty name;
            // tapping it matches no label, leaves idx at -1 and opens nothing.
            if (TextUtils.isEmpty(navItems[i]))
                navigationItems.add(new NavigationItem(-1, "", 0));
            else {
                // Each check drops one label when its feature switch is off; two different labels
                // are both gated by isWholesaleDetailEnable().
                if(navItems[i].equalsIgnoreCase("应收账款汇总") && !ProductFunction.isActSummaryEnable()){
                    continue;
                }
                if(navItems[i].equals("商品批发汇总") && !ProductFunction.isWholesaleDetailEnable()){
                    continue;
                }
                if(navItems[i].equals("批发销售明细") && !ProductFunction.isWholesaleDetailEnable()){
                    continue;
                }
                if(navItems[i].equalsIgnoreCase("批发客户应收款单明细") && !ProductFunction.isWmActualDetailEnable()){
                    continue;
                }
                // The id is the entry's index in the resource array, not its list position, so
                // skipped entries leave gaps: if the first entry is dropped, the next one sits at
                // position 0 but keeps id 1.
                navigationItems.add(new NavigationItem(i, navItems[i], 0));
            }
        }
        infoQueryMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // The cast assumes the host activity is a MainPageActivity; any other host makes
                // this throw ClassCastException.
                final MainPageActivity mainPageActivity = (MainPageActivity) getActivity();
                mainPageActivity.attachMainPageFragment();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps when the list is empty or the position lies past its end.
        if(navigationItems == null || navigationItems.size() <= 0 || position >= navigationItems.size()){
            return;
        }
        String selMenu = navigationItems.get(position).getName();
        int idx = -1;
        // Routing goes by label text rather than by position or id, so filtered-out entries do not
        // shift which screen opens; the labels here must match the string-array text exactly.
        switch (selMenu){
            case "应收账款汇总":
                idx = 0;
                break;
            case "商品批发汇总":
                idx = 1;
                break;
            case "批发销售明细":
                idx = 2;
                break;
            case "批发客户应收款单明细":
                idx = 3;
                break;
        }
        // Each branch creates the report fragment, gives it this fragment's listener so it can
        // push or pop screens itself, then adds it through that listener.
        switch (idx) {
            case 0://应收账款汇总
                ActualMasterPaymentSummaryFragment actSummaryFrag = ActualMasterPaymentSummaryFragment.newInstance();
                actSummaryFrag.setBaseFragmentListener(mBaseFragmentListener);
                mBaseFragmentListener.add(actSummaryFrag);
                break;
            case 1://商品批发汇总
                WsmSaleItemSummaryFragment wsmSaleItemSummaryFragment = WsmSaleItemSummaryFragment.newInstance();
                wsmSaleItemSummaryFragment.setBaseFragmentListener(mBaseFragmentListener);
                mBaseFragmentListener.add(wsmSaleItemSummaryFragment);
                break;
            case 2://批发销售明细
                WsmCusItemDetailFragment wsmCusItemDetailFragment = WsmCusItemDetailFragment.newInstance();
                wsmCusItemDetailFragment.setBaseFragmentListener(mBaseFragmentListener);
                mBaseFragmentListener.add(wsmCusItemDetailFragment);
                break;
            case 3://批发客户应收款单明细
                WmActualDetailFragment wmActualDetailFragment = WmActualDetailFragment.newInstance();
                wmActualDetailFragment.setBaseFragmentListener(mBaseFragmentListener);
                mBaseFragmentListener.add(wmActualDetailFragment);
                break;
        }
    }
}
