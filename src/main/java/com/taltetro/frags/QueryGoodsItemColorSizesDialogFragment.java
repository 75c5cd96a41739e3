/*
 * Shows a centered dialog listing color and size options and reports the tapped option through an
 * ActionBlock callback. newInstance stores the callback in the argument Bundle, which is why
 * ActionBlock extends Parcelable, but keeps the option list in a static field. onCreateView strips
 * the title and background and builds the adapter from that list, and onResume sizes the window. A
 * tap in range dismisses the dialog and then passes the chosen ItemColorSize to the callback.
 */
package com.taltetro.frags;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.taltetro.adapter.ColorSizesItemAdapter;
import com.taltetro.data.ItemColorSize;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;

/**
 * 选择颜色、尺码的对话框。
 */
public class QueryGoodsItemColorSizesDialogFragment extends DialogFragment  implements AdapterView.OnItemClickListener {


    ListView mLvGoodsColorSizes;
    ActionBlock actionBlock; //颜色、尺码选中结果回调

    private ColorSizesItemAdapter colorSizesItemAdapter; //可供选择的颜色尺码选项

    /**
     * Static, so all instances share it: each newInstance call replaces the list that every open
     * dialog's click handler reads.
     */
    private static ArrayList<ItemColorSize> itemColorSizeList;

    //带入参数创建本fragment
    public static QueryGoodsItemColorSizesDialogFragment newInstance( ArrayList<ItemColorSize> colorSizeList,ActionBlock actionBlock) {
        Bundle bundle = new Bundle();
        // Putting the callback in the arguments works only because ActionBlock is Parcelable.
        bundle.putParcelable("mActionBlock",actionBlock);
        itemColorSizeList = colorSizeList;
        QueryGoodsItemColorSizesDialogFragment createBillFragment = new QueryGoodsItemColorSizesDialogFragment();
        createBillFragment.setArguments(bundle);
        return createBillFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog itself is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.bottom_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //去掉dialog的标题，需要在setContentView()之前
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));// 设置背景透明，否则背景是白框，弹窗大小不是内容大小
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_goods_itemcolorsizes, container, false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER); // 可设置dialog的位置
        }


        mLvGoodsColorSizes = (ListView) view.findViewById(R.id.lv_goods_colorsizes);

        //获取创建本fragment时传入的数据
        Bundle bundle = getArguments();
        if (bundle != null) {
            actionBlock = bundle.getParcelable("mActionBlock");
        }

        colorSizesItemAdapter = new ColorSizesItemAdapter(getContext());
        colorSizesItemAdapter.setDatas(itemColorSizeList);
        mLvGoodsColorSizes.setAdapter(colorSizesItemAdapter);
        mLvGoodsColorSizes.setOnItemClickListener(this);

        return view;
    }


    @Override
    public void onResume() {
        // Width is 80% and height 50% of the screen, truncated to int: on a 1080 by 1920 display
        // the window becomes 864 by 960 pixels.
        getDialog().getWindow().setLayout((int) ((double) getResources().getDisplayMetrics().widthPixels * 0.8), (int) ((double) getResources().getDisplayMetrics().heightPixels * 0.5));
        super.onResume();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the static list are ignored.
        if(position < 0 || position >= itemColorSizeList.size()){return;}
        // With no callback a tap does nothing and the dialog stays open.
        if(actionBlock!=null){
            dismiss();
            actionBlock.onSelectedSaleFlow(itemColorSizeList.get(position));
        }
    }


    //点击颜色、尺码后的回调参数
    public interface ActionBlock extends Parcelable{
        /**
         * Implementations must also be Parcelable, since the callback travels in the fragment
         * arguments.
         */
        public void onSelectedSaleFlow(ItemColorSize itemColorSize);
    }

}
