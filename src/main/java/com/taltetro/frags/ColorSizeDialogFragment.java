/*
 * Shows a given list of colour, size and stock rows in a dialog centred on screen. newInstance
 * hands the list to the instance, and onCreate applies the bottom_dialog style. onCreateView
 * clears the window background, drops the title bar and binds each row through a recycler adapter.
 * onResume sizes the window to 80% of screen width and 50% of height and lets a touch outside
 * close it.
 */
package com.taltetro.frags;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.data.ItemColorSize;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * fragment 显示商品颜色尺码明细
 */
public class ColorSizeDialogFragment extends DialogFragment {

    /**
     * Held by each instance. The newInstance call that created the dialog decides the list it
     * shows.
     */
    private List<ItemColorSize> colorsizes;
    private RecyclerView mColorSizeList;

    public static ColorSizeDialogFragment newInstance(List<ItemColorSize> colorsizes) {
        Bundle args = new Bundle();
        // The arguments bundle stays empty, and the list is passed only through the instance field.
        ColorSizeDialogFragment fragment = new ColorSizeDialogFragment();
        fragment.colorsizes = colorsizes;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, which is why it is
        // called in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL,R.style.bottom_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the window's default background with a transparent one, so only the inflated
        // layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Requesting no title must come before the dialog's content view is set, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView=inflater.inflate(R.layout.dialog_item_colorsizes_detail, container, false);
        mColorSizeList=rootView.findViewById(R.id.color_size_list);
        mColorSizeList.setLayoutManager(new MyLinearLayoutManager(getContext()));

        // A null list is swapped for an empty one, so the adapter always gets a list and shows no
        // rows in that case.
        mColorSizeList.setAdapter(new CommonRecyclerAdapter<ItemColorSize>(getContext(),R.layout.item_colorsize,colorsizes != null ? colorsizes : new ArrayList<ItemColorSize>()) {

            @Override
            protected void convert(CommonRecyclerAdapter.ViewHolder holder, final ItemColorSize item ,final int position) {
                // Each row shows the colour name with its trimmed code in brackets, then the size
                // name and the stock quantity.
                holder.setText(R.id.name, "颜色：" + item.color_name +"["+item.color_code.trim()+"]");
                holder.setText(R.id.size_name, "尺码：" + item.size_name);
                holder.setText(R.id.stock_num, "库存：" + item.stock_qty);
            }
        });

        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        return rootView;
    }
    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        // The size is set on every resume. A 1080 by 1920 pixel screen gets an 864 by 960 window.
        window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.8), (int) (getResources().getDisplayMetrics().heightPixels * 0.5));
        super.onResume();
        // A touch outside the window closes the dialog.
        getDialog().setCanceledOnTouchOutside(true);
    }
}
