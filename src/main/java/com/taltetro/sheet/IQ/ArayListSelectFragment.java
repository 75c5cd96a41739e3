/*
 * Dialog that lists TypeData options and reports the tapped one to a Parcelable callback.
 * newInstance puts the list and the callback into the arguments, and onCreateView reads them back
 * and fills a TypeSelectItemAdapter under a fixed title. onResume sizes the window to 80% of the
 * screen width and 50% of its height. A tap on a valid row dismisses the dialog and then passes
 * the chosen item to the callback.
 */
package com.taltetro.sheet.IQ;

import android.graphics.Color;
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

import com.taltetro.data.TypeData;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;

/**
 * dialog fragment
 */
public class ArayListSelectFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    ListView mLvGoodsColorSizes;
    TextView tv_title;
    ActionBlock actionBlock;
    private TypeSelectItemAdapter typeSelectItemAdapter;

    /**
     * This field is static, so every instance shares it and each onCreateView that finds arguments
     * overwrites it. onItemClick reads this shared list.
     */
    private static ArrayList<TypeData> typeDataArrayList;

    /**
     * Extends Parcelable so the callback can be carried in the arguments Bundle.
     */
    interface ActionBlock extends Parcelable {
        void onSelectedSaleFlow(TypeData typeData);
    }

    public  static ArayListSelectFragment newInstance(ArrayList<TypeData> _typeDataArrayList,ActionBlock block) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("mActionBlock",block);
        bundle.putParcelableArrayList("typeDatas", _typeDataArrayList);

        ArayListSelectFragment dialog = new ArayListSelectFragment();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.bottom_dialog);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 去掉dialog的标题，需要在setContentView()之前
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);


        View view = inflater.inflate(R.layout.dialog_goods_itemcolorsizes, container, false);

        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        mLvGoodsColorSizes = (ListView) view.findViewById(R.id.lv_goods_colorsizes);

        Bundle bundle = getArguments();
        // Without arguments, the title keeps its layout text and no callback is set.
        if (bundle != null) {
            actionBlock = (ActionBlock) bundle.getParcelable("mActionBlock");

            typeDataArrayList = bundle.getParcelableArrayList("typeDatas");

            tv_title.setText("选择差异处理方式");
        }

        typeSelectItemAdapter = new TypeSelectItemAdapter(getContext());
        typeSelectItemAdapter.setDatas(typeDataArrayList);

        mLvGoodsColorSizes.setAdapter(typeSelectItemAdapter);
        mLvGoodsColorSizes.setOnItemClickListener(this);


        return view;
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        // For example, on a 1080x1920 screen the window becomes 864x960; both sizes are truncated
        // to int.
        int w = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        int h = (int) (getResources().getDisplayMetrics().heightPixels * 0.5);
        window.setLayout(w, h);
        super.onResume();
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The index is bounds-checked against the shared list. If there is no callback, the tap
        // neither dismisses the dialog nor reports anything.
        if ((position >=0 && position <typeDataArrayList.size())) {

            if (actionBlock != null) {

                // The dialog is dismissed before the callback receives the chosen TypeData.
                dismiss();

                actionBlock.onSelectedSaleFlow(typeDataArrayList.get(position));
            }
        }
    }
}
