/*
 * Screen with a back button and a query entry. Back removes this fragment through the host
 * listener, and the query entry pushes a new MiSheetCreateFrag on top. Both clicks pass through
 * the single onClick method, which dispatches on the view id.
 */
package com.taltetro.frags;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.taltetro.mobilepos.R;
import com.taltetro.sheet.MI.MiSheetCreateFrag;
import com.taltetro.view.BaseFragment;

public class CustomerSelectFrag extends BaseFragment implements View.OnClickListener {
    private String                      TAG = "CustomerSelectFrag";
    private ImageButton                 mIbBack;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.frag_customer_select, container, false);
        initialize(v);
        initData();
        return v;
    }

    /**
     * Sets this fragment as the click listener for both views, which is what routes their clicks
     * into onClick.
     */
    private void initialize(View v) {
        mIbBack = (ImageButton) v.findViewById(R.id.ib_back);
        mIbBack.setOnClickListener(this);
        v.findViewById(R.id.tv_query_sheet).setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                mBaseFragmentListener.remove(this);
                break;

            case R.id.tv_query_sheet:
                MiSheetCreateFrag frag = new MiSheetCreateFrag();
                // The new fragment is given the base activity as its listener before it is added
                // through the current listener.
                frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(frag);
                break;
        }

    }

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

}
