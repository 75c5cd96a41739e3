/*
 * A dialog that lists strings under a title, with a filter box; picking a row reports that
 * string's index in the full list. newInstance stores the title and list in static fields and the
 * callback as a Parcelable argument. onCreateView reads them back, binds the adapter and feeds
 * each text change to the adapter's filter. Because the visible rows may be filtered, onItemClick
 * maps the clicked row back to its position in the unfiltered list before calling ActionBlock.
 */
package com.taltetro.frags;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.taltetro.adapter.SettingSelectItemAdapter;
import com.taltetro.mobilepos.R;
import com.taltetro.view.ClearEditText;

import java.util.ArrayList;

public class SettingSelectDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    ListView mLvGoodsColorSizes;
    TextView tv_title;
    /**
     * Static, so every instance shares it; the latest newInstance call sets it, and onCreateView
     * and onItemClick read it.
     */
    private static ArrayList<String> arrayList;
    private static String mTitle;
    private SettingSelectItemAdapter settingSelectItemAdapter;
    ActionBlock actionBlock;
    private ClearEditText theInput;

    /**
     * Extends Parcelable so the callback can be carried in the arguments bundle.
     */
    interface ActionBlock extends Parcelable {
        void onSelectedSaleFlow(int position);
    }

    public static SettingSelectDialogFragment newInstance(String title, ArrayList<String> arrayList, ActionBlock actionBlock) {
        Bundle bundle = new Bundle();
        // The callback travels in the arguments and is read back in onCreateView.
        bundle.putParcelable("mActionBlock", actionBlock);
        SettingSelectDialogFragment.arrayList = arrayList;
        SettingSelectDialogFragment.mTitle = title;
        SettingSelectDialogFragment f = new SettingSelectDialogFragment();
        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.bottom_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Transparent background and no title bar, so only the inflated layout is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_goods_itemcolorsizes, container, false);

        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        mLvGoodsColorSizes = view.findViewById(R.id.lv_goods_colorsizes);
        tv_title = view.findViewById(R.id.tv_title);
        theInput = view.findViewById(R.id.theInput);
        theInput.setVisibility(View.VISIBLE);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // If the key is absent, actionBlock stays null and row clicks do nothing.
            this.actionBlock = arguments.getParcelable("mActionBlock");
        }
        settingSelectItemAdapter = new SettingSelectItemAdapter(getContext());
        settingSelectItemAdapter.setDatas(arrayList);
        tv_title.setText(mTitle);
        mLvGoodsColorSizes.setAdapter(settingSelectItemAdapter);
        mLvGoodsColorSizes.setOnItemClickListener(this);
        theInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-filters on every text change, so the clicked positions refer to the filtered
                // list.
                settingSelectItemAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }


    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        // Sizes the window to 80% of screen width and 50% of height; for example, a 1080×1920
        // screen gives 864×960.
        double width = (getResources().getDisplayMetrics().widthPixels * 0.8);
        double height = (getResources().getDisplayMetrics().heightPixels * 0.5);
        window.setLayout((int) width, (int) height);//对话框大小
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Bounds are checked against the filtered list, the one the ListView is showing.
        if (position >= 0 && position < settingSelectItemAdapter.getmFilterList().size() && actionBlock != null) {
            //触发事件
            String actionTitle = settingSelectItemAdapter.getmFilterList().get(position);
            // Takes the first exact match in the full list, so duplicate strings map to their
            // first index, and 0 is used if none matches. For example, with [A, B, C] filtered to
            // [C], a click at position 0 gives "C" and reports index 2.
            int actionPosition = 0;
            for (int i = 0; i < arrayList.size(); i++) {
                String s = arrayList.get(i);
                if (TextUtils.equals(actionTitle, s)) {
                    actionPosition = i;
                    break;
                }
            }
            actionBlock.onSelectedSaleFlow(actionPosition);
            // The dialog closes only after the callback has run, and only on a click that passes
            // the checks above.
            dismiss();
        }

    }

}
