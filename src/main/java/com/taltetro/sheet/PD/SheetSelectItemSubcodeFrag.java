/*
 * Shows a list of SheetGoodItemInfo entries and hands the one the user taps to a caller-supplied
 * callback, then removes itself. newInstance puts the callback into the arguments as a Parcelable
 * and the list into a static field; onCreateView reads both back, fills the adapter and hooks up
 * the list and the back button. Because the list is static, the most recent newInstance call
 * decides the rows that every instance shows and that onItemClick looks up.
 */
package com.taltetro.sheet.PD;

import android.os.Bundle;
import android.os.Parcelable;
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

public class SheetSelectItemSubcodeFrag extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    ListView mLvGoods;
    TextView mTvTitle;

    ActionBlock actionBlock;
    private SheetSelectSubcodeItemAdapter selectSubcodeItemAdapter;
    private  static  List<SheetGoodItemInfo> sheetGoodItemInfos;
    public static SheetSelectItemSubcodeFrag newInstance(List<SheetGoodItemInfo> datas,
                                                         ActionBlock actionBlock){
        Bundle bundle = new Bundle();
        // The callback travels in the arguments Bundle, which is why ActionBlock extends
        // Parcelable.
        bundle.putParcelable("mActionBlock",actionBlock);
        sheetGoodItemInfos = datas;
        SheetSelectItemSubcodeFrag fragment = new SheetSelectItemSubcodeFrag();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sheet_itemsubcode, container, false);
        mLvGoods = (ListView) view.findViewById(R.id.lv_goods);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        ImageButton ibBack = (ImageButton) view.findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        Bundle bundle = getArguments();
        // With no arguments, actionBlock stays null.
        if (bundle != null){
            actionBlock = bundle.getParcelable("mActionBlock");
        }

        mLvGoods.setOnItemClickListener(this);
        selectSubcodeItemAdapter = new SheetSelectSubcodeItemAdapter(getContext());
        selectSubcodeItemAdapter.setDatas(sheetGoodItemInfos);
        mLvGoods.setAdapter(selectSubcodeItemAdapter);
        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // Back closes the fragment without calling the callback.
                mBaseFragmentListener.remove(this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps past the end of the list are ignored: a list of 3 accepts positions 0 to 2, and a
        // null list ignores every tap.
        if (sheetGoodItemInfos != null && sheetGoodItemInfos.size() > position){
            actionBlock.onSelectedSaleFlow(sheetGoodItemInfos.get(position));
            // The fragment removes itself after reporting, so one selection closes it.
            mBaseFragmentListener.remove(this);
        }
    }

    /**
     * Callback that receives the chosen row; it is parcelled so it can live in the fragment
     * arguments.
     */
    public interface ActionBlock extends Parcelable {
        void onSelectedSaleFlow(SheetGoodItemInfo cvSelectSubcode);
    }
}
