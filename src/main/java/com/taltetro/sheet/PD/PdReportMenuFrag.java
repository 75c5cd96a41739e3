/*
 * Shows a back button and a list of inventory-report entries read from a string-array resource,
 * and opens a sheet-number list screen for the entry tapped. initialize builds the views and binds
 * the adapter to navigationItems, then initData fills that list and calls notifyDataSetChanged on
 * the adapter, so initialize must run first. A tap is matched by the entry's text to an ACTION_KEY
 * value, which is passed in a Bundle to a new PdSheetNoListFrag pushed through
 * mBaseFragmentListener.
 */
package com.taltetro.sheet.PD;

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
import com.taltetro.data.NavigationItem;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Constant;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 盘点报表菜单
 */
public class PdReportMenuFrag extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    private String TAG = PdReportMenuFrag.class.getSimpleName();

    //View
    private ImageButton mIbBack;
    private ListView mLvMenu;

    //数据
    private List<NavigationItem> navigationItems = new ArrayList<>();
    private InfoQueryMenuAdapter infoQueryMenuAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_menu, container, false);

        // initialize must come before initData, because initData calls notifyDataSetChanged on the
        // adapter that initialize creates.
        initialize(view);
        initData();

        return view;
    }

    private void initialize(View view){

        mIbBack = (ImageButton) view.findViewById(R.id.ib_back);
        mLvMenu = (ListView) view.findViewById(R.id.lv_menu);

        mIbBack.setOnClickListener(this);

        mLvMenu.setOnItemClickListener(this);
        infoQueryMenuAdapter = new InfoQueryMenuAdapter(getContext());
        infoQueryMenuAdapter.setDatas(navigationItems);
        mLvMenu.setAdapter(infoQueryMenuAdapter);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("盘点报表");
    }

    /**
     * 初始化数据
     */
    private void initData(){

        String[] mInventoryMenu =  getActivity().getResources().getStringArray(R.array.inventory_report_menu);
        for (int i = 0; i < mInventoryMenu.length; i++){
            String menuItem = mInventoryMenu[i];
            if (TextUtils.isEmpty(menuItem)){
                // A blank array entry is kept as a placeholder with ID -1, so list positions still
                // equal array indexes. For example, the array ["盘点差异", "", "多盘报表"] gives IDs 0, -1
                // and 2.
                navigationItems.add(new NavigationItem(-1, "", 0));
            }else {
                navigationItems.add(new NavigationItem(i, menuItem, 0));
            }
        }
        infoQueryMenuAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                mBaseFragmentListener.remove(this);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A tap is handled only when the row's ID equals its position. This holds for every
        // non-blank entry (ID i at index i) and fails for the -1 placeholders, so taps on blank
        // rows are ignored.
        if (navigationItems == null || navigationItems.size() <= 0
        || position != navigationItems.get(position).getID()){
            return;
        }

        String menuItem = navigationItems.get(position).getName();

        // Dispatch is on the exact label text, so these strings must match the resource array. A
        // label that matches none of the three branches does nothing.
        if (menuItem.equals("盘点差异")){

            Bundle bundle = new Bundle();
            bundle.putInt("ACTION_KEY", Constant.Action.PD_DIFFERENCE);

            PdSheetNoListFrag balanceFrag = new PdSheetNoListFrag();
            balanceFrag.setArguments(bundle);
            // The new fragment gets the base activity as its listener, so it can push and remove
            // screens in the same way this one does.
            balanceFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(balanceFrag);

        }else if (menuItem.equals("多盘报表")){
            Bundle bundle = new Bundle();
            bundle.putInt("ACTION_KEY", Constant.Action.MANY_PD_REPORT);

            PdSheetNoListFrag moreFrag = new PdSheetNoListFrag();
            moreFrag.setArguments(bundle);
            moreFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(moreFrag);

        }else if (menuItem.equals("漏盘报表")){
            Bundle bundle = new Bundle();
            bundle.putInt("ACTION_KEY", Constant.Action.MISS_PD_REPORT);

            PdSheetNoListFrag lessFrag = new PdSheetNoListFrag();
            lessFrag.setArguments(bundle);
            lessFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(lessFrag);
        }

    }


}
