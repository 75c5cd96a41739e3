/*
 * Screen listing the component elements of one goods item, where the user confirms or cancels
 * them. The item, sheet type and select mode are held in static fields that newInstance
 * overwrites, so every instance sees the most recent values; only the callback travels in the
 * arguments bundle. onCreateView feeds item_element_list and the select mode to the element
 * adapter. On confirm, outside select mode, each element must have a quantity above zero. The list
 * is then copied and passed to the callback before the fragment removes itself.
 */
package com.taltetro.sheet.additem;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.adapter.SheetGooodsElementAdapter;
import com.taltetro.util.ExtFunc;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SheetAddElementFrag extends BaseFragment implements View.OnClickListener {

    ActionBlock actionBlock;
    ListView mLvGoodsElement; //成分
    Button btn_cancel;
    Button btn_sure;
    /**
     * Static, so it is shared by every instance of this fragment and set only through newInstance,
     * not restored from the arguments.
     */
    private static SheetGoodItemInfo goodItemInfo;
    private SheetGooodsElementAdapter sheetGooodsElementAdapter;
    private static boolean isSelectMode; //是否是可选择模式
    private static String mSheetType;
    private static List<SheetGoodItemInfo> newSelectList;


    /**
     * This form always turns select mode off.
     */
    public static SheetAddElementFrag newInstance(SheetGoodItemInfo goodItemInfo, String sheetType, ActionBlock actionBlock) {
        Bundle args = new Bundle();
        args.putParcelable("mActionBlock", actionBlock);
        SheetAddElementFrag.goodItemInfo = goodItemInfo;
        SheetAddElementFrag.mSheetType = sheetType;
        isSelectMode = false;
        SheetAddElementFrag fragment = new SheetAddElementFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the other factory, but the caller chooses the select mode.
     */
    public static SheetAddElementFrag newInstance(SheetGoodItemInfo goodItemInfo, String sheetType, boolean isSelectMode, ActionBlock actionBlock) {
        SheetAddElementFrag.isSelectMode = isSelectMode;
        Bundle args = new Bundle();
        args.putParcelable("mActionBlock", actionBlock);
        SheetAddElementFrag.goodItemInfo = goodItemInfo;
        SheetAddElementFrag.mSheetType = sheetType;
        SheetAddElementFrag fragment = new SheetAddElementFrag();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Parcelable so that the callback can be stored in the fragment arguments.
     */
    public interface ActionBlock extends Parcelable {
        void onSelectedGooods(List<SheetGoodItemInfo> selectList);
    }

    public SheetAddElementFrag() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sheet_item_element, container, false);
        mLvGoodsElement = (ListView) view.findViewById(R.id.lv_goods_element);
        btn_cancel=view.findViewById(R.id.btn_cancel);
        btn_sure=view.findViewById(R.id.btn_sure);

        ImageButton mBtnBack = (ImageButton) view.findViewById(R.id.ib_back);
        mBtnBack.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        Bundle args = getArguments();
        if (args != null) {
            actionBlock = (ActionBlock) args.getParcelable("mActionBlock");
        }

        sheetGooodsElementAdapter = new SheetGooodsElementAdapter(getActivity());
        // With no item set, the adapter gets an empty list instead of null.
        sheetGooodsElementAdapter.setDatas(goodItemInfo != null ? goodItemInfo.item_element_list : new ArrayList<SheetGoodItemInfo>());
        sheetGooodsElementAdapter.setSelectMode(isSelectMode);
        mLvGoodsElement.setAdapter(sheetGooodsElementAdapter);
        return view;
    }


    @Override
    public void onClick(View v) {
        // Back and cancel only remove the fragment and report nothing. Confirm reports the
        // elements before removing it.
        switch (v.getId()) {
            case R.id.ib_back:
                mBaseFragmentListener.remove(this);
                break;

            case R.id.btn_cancel:
                mBaseFragmentListener.remove(this);
                break;

            case R.id.btn_sure:
                // With no callback or no item, confirm just closes without returning anything.
                if (actionBlock != null && goodItemInfo != null) {
                    newSelectList = new ArrayList<>();
                    // The quantity check runs only outside select mode. One element with real_qty
                    // 0 shows the alert and returns: the callback is not called and the fragment
                    // stays open.
                    if (!isSelectMode) {
                        for (SheetGoodItemInfo sheetGoodItemInfo : goodItemInfo.item_element_list) {
                            if (sheetGoodItemInfo.real_qty <= 0) {
                                alertShow("成份商品数量必须大于0");
                                return;
                            }
                        }
                    }
                    // clone on ArrayList gives a new list holding the same element objects, so the
                    // caller can change the list without touching item_element_list, but edits to
                    // an element are shared. The cast requires item_element_list to be an
                    // ArrayList.
                    newSelectList.addAll(((List<SheetGoodItemInfo>) ((ArrayList) goodItemInfo.item_element_list).clone()));
                    actionBlock.onSelectedGooods(newSelectList);
                }
                // The keyboard is hidden before the fragment is removed.
                ExtFunc.hideKeyboard(v);
                mBaseFragmentListener.remove(this);
                break;

            default:
                break;

        }
    }

}
