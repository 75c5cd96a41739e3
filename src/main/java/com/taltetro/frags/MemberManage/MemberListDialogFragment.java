/*
 * Shows a centered dialog listing member cards and returns the card the user taps. The list goes
 * through a static field, while the ActionBlock callback goes through the arguments as a
 * Parcelable. Tapping a card dismisses the dialog and passes that MemberInfo to the callback.
 */
package com.taltetro.frags.MemberManage;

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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.taltetro.adapter.MemberListItemAdapter;
import com.taltetro.data.MemberInfo;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;

public class MemberListDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener  {
    ListView mLvGoodsColorSizes;
    private MemberListItemAdapter memberListItemAdapter;
    /**
     * Static, so all instances share it; each newInstance call replaces the list for every open
     * dialog.
     */
    private static ArrayList<MemberInfo> memberInfoArrayList;
    ActionBlock actionBlock;

    public static MemberListDialogFragment newInstance(ArrayList<MemberInfo> memberInfoArrayList,ActionBlock block){

        Bundle bundle = new Bundle();
        // ActionBlock extends Parcelable so it can be stored in the Bundle.
        bundle.putParcelable("mActionBlock",block);

        MemberListDialogFragment.memberInfoArrayList = memberInfoArrayList;
        MemberListDialogFragment dialogFragment = new MemberListDialogFragment();

        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0,R.style.bottom_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ColorDrawable(0x000000) has zero alpha, so the window background is fully transparent
        // behind the layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x000000));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_goods_itemcolorsizes, container, false);

       TextView tv_title = view.findViewById(R.id.tv_title);
       tv_title.setText("请选择会员卡");

         Window w = getDialog().getWindow();
        if (w!= null) {
            w.setGravity(Gravity.CENTER);
        }

        mLvGoodsColorSizes = (ListView) view.findViewById(R.id.lv_goods_colorsizes);

        Bundle arguments = getArguments();
        if(arguments!=null){
            // With no arguments actionBlock stays null, and taps on the list then do nothing.
            actionBlock = (ActionBlock) arguments.getParcelable("mActionBlock");

        }


        memberListItemAdapter = new MemberListItemAdapter(getContext());

        memberListItemAdapter.setDatas(MemberListDialogFragment.memberInfoArrayList);

        mLvGoodsColorSizes.setAdapter(memberListItemAdapter);

        mLvGoodsColorSizes.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        double width = getResources().getDisplayMetrics().widthPixels;
        double height = getResources().getDisplayMetrics().heightPixels;
        // The window is sized to 80% of the screen width and 50% of its height, for example 864 ×
        // 960 on a 1080 × 1920 screen.
        window.setLayout((int)(width * 0.8), (int)(height * 0.5));
        super.onResume();
    }

    //listView 的点击事件
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions outside the static list are ignored, which guards against a list replaced by
        // another newInstance call.
        if (i< 0 || i>= memberInfoArrayList.size()) {
            return;
        }
        if (actionBlock != null) {
            // The dialog is dismissed before the callback, so the caller may open other UI from
            // it.
            dismiss();
            actionBlock.onSelectedSaleFlow(memberInfoArrayList.get(i));
        }
    }

   public interface ActionBlock extends Parcelable{
        void onSelectedSaleFlow(MemberInfo member);
    }

}
