/*
 * Shows a list of SheetGoodItemInfo entries and passes the tapped one to the ActionBlock stored in
 * the arguments bundle. newInstance keeps the list both on the instance and in a static field.
 * onCreateView falls back to the static list when the instance field is null, as it is for an
 * instance built with the no-argument constructor. A selection leaves the fragment open; only the
 * back button removes it.
 */
package com.taltetro.sheet.additem;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.adapter.SheetSelectSubcodeItemAdapter;
import com.taltetro.view.BaseFragment;

import java.util.List;

public class SheetAddItemSubcodeFrag extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Read from the arguments in onCreateView, so it is null until the view has been created.
     */
    ActionBlock actionBlock;
    /**
     * This static is set by newInstance to the list passed most recently; each instance also keeps its own reference.
     */
    private static List<SheetGoodItemInfo> sheetGoodItemInfos;
    private List<SheetGoodItemInfo> mSheetGoodItemInfos;
    ListView mLvGoods;
    TextView mTvTitle;
    private SheetSelectSubcodeItemAdapter selectSubcodeItemAdapter;

    public SheetAddItemSubcodeFrag() {

    }

    public static SheetAddItemSubcodeFrag newInstance(List<SheetGoodItemInfo> _sheetGoodItemInfos, ActionBlock actionBlock) {
        SheetAddItemSubcodeFrag fragment = new SheetAddItemSubcodeFrag();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mActionBlock", actionBlock);
        sheetGoodItemInfos = _sheetGoodItemInfos;
        fragment.mSheetGoodItemInfos = _sheetGoodItemInfos;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This changes the gravity of the whole host window, not only this fragment's view.
        getActivity().getWindow().setGravity(Gravity.CENTER);

        View view = inflater.inflate(R.layout.frag_sheet_itemsubcode, container, false);
        mLvGoods = (ListView) view.findViewById(R.id.lv_goods);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        ImageButton ib_back = (ImageButton) view.findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);

        // The callback is read again on every view creation, so it must be supplied through
        // newInstance's bundle.
        Bundle bundle = getArguments();
        if (bundle != null) {
            actionBlock = bundle.getParcelable("mActionBlock");
        }

        mLvGoods.setOnItemClickListener(this);
        selectSubcodeItemAdapter = new SheetSelectSubcodeItemAdapter(getContext());
        if (mSheetGoodItemInfos == null) {
            mSheetGoodItemInfos = sheetGoodItemInfos;
        }
        selectSubcodeItemAdapter.setDatas(mSheetGoodItemInfos);
        mLvGoods.setAdapter(selectSubcodeItemAdapter);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Guards the index, because the list can change after the rows were drawn.
        if (mSheetGoodItemInfos != null && mSheetGoodItemInfos.size() > i) {
            // Selecting does not remove this fragment; it stays until the back button is pressed.
            actionBlock.onSelectedSaleFlow(mSheetGoodItemInfos.get(i));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                mBaseFragmentListener.remove(this);
                break;
        }
    }

    /**
     * 选择回调Block
     */
    public interface ActionBlock extends Parcelable {
        void onSelectedSaleFlow(SheetGoodItemInfo sheetGoodItemInfo);
    }
}
