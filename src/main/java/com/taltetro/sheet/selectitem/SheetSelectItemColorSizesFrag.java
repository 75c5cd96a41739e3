/*
 * Shows the color and size variants of one good and lets the user choose which of them join a
 * shared selection list. newInstance keeps the variant list, the selection list, the template item
 * and the sheet type in static fields, and puts only the callback in the arguments bundle.
 * onCreateView passes these to the adapter, whose add and delete callbacks change that same list,
 * matching entries by barcode without regard to case. Confirm and select-all call
 * onSelectedSaleFlow before removing the fragment. newInstance has to run before the view is
 * built, because onCreateView reads the statics.
 */
package com.taltetro.sheet.selectitem;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltetro.data.ItemColorSize;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.mobilepos.R;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/***
 *
 * 功能描述：货号条码选择尺码颜色Frag
 *
 */
public class SheetSelectItemColorSizesFrag extends BaseFragment implements View.OnClickListener {

    ListView mLvGoodsColorSizes;
    TextView mTvTitle;
    Button btn_cancel;
    Button btn_sure;
    Button btn_all;

    /**
     * These static fields are shared by every instance, so a later newInstance call replaces the
     * data under any instance that is still showing.
     */
    private static ArrayList<ItemColorSize> sheetGoodItemInfos;
    private SheetSelectColorSizesItemAdapter colorSizesItemAdapter;
    /**
     * The caller's list is changed in place and is not copied, so it must accept add and remove.
     */
    private static List<SheetGoodItemInfo> newSelectList;
    /**
     * Template item that supplies prices, quantities and item details to each entry built by
     * getSheetGoodItemInfo.
     */
    private static SheetGoodItemInfo goodItemInfo;
    private static String mSheetType;

    ActionBlock actionBlock;


    public interface ActionBlock extends Parcelable {
        void onSelectedSaleFlow();
    }

    public static SheetSelectItemColorSizesFrag newInstance(ArrayList<ItemColorSize> list, List<SheetGoodItemInfo> goodItemInfos, SheetGoodItemInfo goodItemInfo, String mSheetType, ActionBlock actionBlock) {

        Bundle bundle = new Bundle();
        // Only the callback goes in the arguments; the other inputs go into the static fields
        // assigned below.
        bundle.putParcelable("mActionBlock", actionBlock);

        sheetGoodItemInfos = list;
        newSelectList =goodItemInfos;
        SheetSelectItemColorSizesFrag.goodItemInfo=goodItemInfo;
        SheetSelectItemColorSizesFrag.mSheetType=mSheetType;

        SheetSelectItemColorSizesFrag frag = new SheetSelectItemColorSizesFrag();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sheet_itemcolorsizes, container, false);
        mLvGoodsColorSizes=view.findViewById(R.id.lv_goods_colorsizes);
        mTvTitle=view.findViewById(R.id.tv_title);
        LinearLayout ll_action = view.findViewById(R.id.ll_action);
        ll_action.setVisibility(View.VISIBLE);
        btn_cancel=view.findViewById(R.id.btn_cancel);
        btn_sure=view.findViewById(R.id.btn_sure);
        btn_all=view.findViewById(R.id.btn_all);


        ImageButton ib_back=view.findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);

        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_all.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // actionBlock stays null when there are no arguments, which is why onClick checks it
            // before calling.
            actionBlock = bundle.getParcelable("mActionBlock");
        }

        colorSizesItemAdapter = new SheetSelectColorSizesItemAdapter(getContext());
        colorSizesItemAdapter.setActionBlock(new SheetSelectColorSizesItemAdapter.ActionBlock() {
            @Override
            public void add(ItemColorSize info) {

                // Adds a variant only if its barcode is not already in the list, so tapping it
                // twice adds one entry.
                if(indexOfItemColorSize(info.item_barcode)<0){
                    newSelectList.add(getSheetGoodItemInfo(info));
                }

            }

            @Override
            public void delete(ItemColorSize info) {

                // Removes only the first match; because add skips duplicates, the list holds at
                // most one entry for each barcode.
                int index=indexOfItemColorSize(info.item_barcode);

                if(index>=0){
                    newSelectList.remove(index);
                }
            }

            // The adapter's callback type also needs Parcelable methods; here they return 0 and
            // write nothing.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });

        // The adapter gets the same newSelectList object that the callbacks above change, so its
        // view of what is selected matches the list.
        colorSizesItemAdapter.setDatas(sheetGoodItemInfos,mSheetType);
        colorSizesItemAdapter.setSelectList(newSelectList);

        mLvGoodsColorSizes.setAdapter(colorSizesItemAdapter);



        return view;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_cancel:
            case R.id.ib_back:
                // Cancel and back skip the callback, but entries already added through the adapter
                // stay in the caller's list.
                mBaseFragmentListener.remove(this);
                break;
            case R.id.btn_sure:
                if (actionBlock != null) {
                    actionBlock.onSelectedSaleFlow();
                }
                mBaseFragmentListener.remove(this);
                break;
            case R.id.btn_all:

                // Appends every variant whose barcode is not yet listed; for example, with three
                // variants and one already selected, two entries are added.
                for (int i=0;i<sheetGoodItemInfos.size();i++){

                    if(indexOfItemColorSize(sheetGoodItemInfos.get(i).item_barcode)==-1){
                        newSelectList.add(getSheetGoodItemInfo(sheetGoodItemInfos.get(i)));
                    }
                }

                if (actionBlock != null) {
                    actionBlock.onSelectedSaleFlow();
                }
                mBaseFragmentListener.remove(this);

                break;
        }
    }

    /**
     * Takes barcode, size, color and stock from the variant and copies every other field from the
     * shared goodItemInfo template. For example, real_qty and price come from the template, so all
     * variants built from it start with the same quantity and price.
     */
    private SheetGoodItemInfo getSheetGoodItemInfo(ItemColorSize itemColorSize) {

        SheetGoodItemInfo item = new SheetGoodItemInfo();

        item.item_barcode = itemColorSize.item_barcode;
        item.size_name=itemColorSize.size_name;
        item.size_code=itemColorSize.size_code;
        item.color_code=itemColorSize.color_code;
        item.color_name=itemColorSize.color_name;

        item.sale_min_price = goodItemInfo.sale_min_price;
        item.sale_price = goodItemInfo.sale_price;
        item.stock_qty = itemColorSize.stock_qty;
        item.trans_price = goodItemInfo.trans_price;
        item.main_supcust = goodItemInfo.main_supcust;
        item.memo = goodItemInfo.memo;
        item.price = goodItemInfo.price;
        item.purchase_spec = goodItemInfo.purchase_spec;
        item.orgi_price = goodItemInfo.orgi_price;
        item.other_price = goodItemInfo.other_price;
        item.real_qty = goodItemInfo.real_qty;
        item.valid_date = goodItemInfo.valid_date;
        item.valid_price = goodItemInfo.valid_price;
        item.base_price=goodItemInfo.base_price;
        item.change_price=goodItemInfo.change_price;
        item.combine_sta=goodItemInfo.combine_sta;
        item.enable_discount=goodItemInfo.enable_discount;
        item.unit_no=goodItemInfo.unit_no;
        item.vip_price=goodItemInfo.vip_price;

        item.item_clsname=goodItemInfo.item_clsname;
        item.item_clsno=goodItemInfo.item_clsno;
        item.item_name=goodItemInfo.item_name;
        item.item_no=goodItemInfo.item_no;
        item.item_size=goodItemInfo.item_size;
        item.item_stock=goodItemInfo.item_stock;
        item.item_pricetype=goodItemInfo.item_pricetype;
        item.item_subno=goodItemInfo.item_subno;

        return item;
    }

    /**
     * Linear scan of newSelectList comparing barcodes without regard to case; it returns the first
     * matching index, or -1 when none matches.
     */
    private int indexOfItemColorSize(String item_barcode){

        int ret=-1;

        for (int i=0;i<newSelectList.size();i++){

            if(newSelectList.get(i).item_barcode.equalsIgnoreCase(item_barcode)){
                ret=i;
                break;
            }
        }

        return ret;
    }
}
