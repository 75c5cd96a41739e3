/*
 * List of an item's color/size variants where tapping one picks it. The item is kept in a static
 * field set by newInstance, and the callback comes from the arguments bundle. A tap copies that
 * variant's barcode, color, size and stock quantity onto the item itself, passes the item to the
 * callback and removes the fragment. The back button removes the fragment without calling back.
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
import com.taltetro.sheet.adapter.SheetAddBarcodeItemAdapter;
import com.taltetro.view.BaseFragment;

public class SheetAddItemBarcodeFrag extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    ListView mLvGoods;
    TextView mTvTitle;
    ActionBlock actionBlock;
    private SheetAddBarcodeItemAdapter addBarcodeItemAdapter;
    /**
     * Static, so it is shared by every instance and replaced by each newInstance call.
     */
    private static SheetGoodItemInfo sheetGoodItemInfo;

    public static SheetAddItemBarcodeFrag newInstance(SheetGoodItemInfo sheetGoodItemInfo, ActionBlock actionBlock) {
        Bundle args = new Bundle();
        args.putParcelable("mActionBlock", actionBlock);
        SheetAddItemBarcodeFrag.sheetGoodItemInfo = sheetGoodItemInfo;
        SheetAddItemBarcodeFrag fragment = new SheetAddItemBarcodeFrag();
        fragment.setArguments(args);
        return fragment;
    }


    public interface ActionBlock extends Parcelable {

        void onSelectedSaleFlow(SheetGoodItemInfo sheetGoodItemInfo);
    }

    public SheetAddItemBarcodeFrag() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This changes the gravity of the host activity's window, not of a separate dialog.
        getActivity().getWindow().setGravity(Gravity.CENTER);
        View view = inflater.inflate(R.layout.frag_sheet_itemsubcode, container, false);
        mLvGoods = (ListView) view.findViewById(R.id.lv_goods);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        ImageButton mBtnBack = (ImageButton) view.findViewById(R.id.ib_back);
        mBtnBack.setOnClickListener(this);
        Bundle args = getArguments();
        if (args != null) {
            actionBlock = (ActionBlock) args.getParcelable("mActionBlock");
        }

        mLvGoods.setOnItemClickListener(this);
        addBarcodeItemAdapter = new SheetAddBarcodeItemAdapter(getContext());
        // With no item, setDatas is skipped and the adapter keeps whatever data it started with.
        if (sheetGoodItemInfo != null) {
            addBarcodeItemAdapter.setDatas(sheetGoodItemInfo.colorsizes);
        }
        mLvGoods.setAdapter(addBarcodeItemAdapter);
        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                mBaseFragmentListener.remove(this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap outside the variant list returns with no callback. With 3 variants, position 3
        // fails the size check.
        if (sheetGoodItemInfo == null || sheetGoodItemInfo.colorsizes == null || sheetGoodItemInfo.colorsizes.size() <= position) {
            return;
        }
        //然后查找到商品信息，带回到父界面去作处理。
        sheetGoodItemInfo.item_barcode = sheetGoodItemInfo.colorsizes.get(position).item_barcode;
        // The selected variant's fields overwrite the parent item's fields in place, so a later
        // pick replaces the earlier one on the same object.
        sheetGoodItemInfo.color_name = sheetGoodItemInfo.colorsizes.get(position).color_name;
        sheetGoodItemInfo.color_code = sheetGoodItemInfo.colorsizes.get(position).color_code;
        sheetGoodItemInfo.size_name = sheetGoodItemInfo.colorsizes.get(position).size_name;
        sheetGoodItemInfo.size_code = sheetGoodItemInfo.colorsizes.get(position).size_code;
        sheetGoodItemInfo.stock_qty = sheetGoodItemInfo.colorsizes.get(position).stock_qty;
        // The callback receives the same item object that was passed to newInstance, now carrying
        // the chosen variant.
        actionBlock.onSelectedSaleFlow(sheetGoodItemInfo);

        mBaseFragmentListener.remove(this);
    }
}
