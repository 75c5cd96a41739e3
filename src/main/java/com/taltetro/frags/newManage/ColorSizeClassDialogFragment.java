/*
 * Shows a centered dialog that lists the parcelable code records passed in the arguments, titles
 * it from a type code, and reports the tapped row to a listener before dismissing. onCreateView
 * reads the "TypeBean" list and the "Type" code, then builds the adapter over that list. For two
 * of the titles it also wires the search box to getFilter, so each keystroke hands the matching
 * subset to the adapter and stores it in mFilterList. The click handler uses mFilterList to map a
 * tapped row back to its record or to its index in the full list, and onResume sizes the window.
 */
package com.taltetro.frags.newManage;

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
import android.widget.Filter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.data.ColorType;
import com.taltetro.data.SizeData;
import com.taltetro.data.TypeData;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class ColorSizeClassDialogFragment<T extends Parcelable> extends DialogFragment {
    private List<T> colorsizes;

    private RecyclerView mColorSizeList;
    private CommonRecyclerAdapter<T> commonRecyclerAdapter;
    /**
     * Rows from the most recent filter pass; null until the first keystroke, and read by the click
     * handler to map adapter positions.
     */
    private List<T> mFilterList;
    private ClearEditText theInput;

    /**
     * Receives the index of the chosen record in the full argument list.
     */
    interface SelectClassListern {
        void select(int position);
    }

    /**
     * Receives the chosen record itself.
     */
    interface SelectClassListern1 {
        void select(TypeData typeData);
    }

    /**
     * When both listeners are set, the TypeData listener wins once a filter has produced a
     * non-empty list. Otherwise the row's position in the full list is reported.
     */
    SelectClassListern mSelectClassListern;
    SelectClassListern1 mSelectClassListern1;

    /**
     * Overloaded on the listener type, so a caller passing a lambda must give the parameter type
     * or a cast to pick which one is set.
     */
    public void setSelectClassListern(SelectClassListern1 selectClassListern1) {
        this.mSelectClassListern1 = selectClassListern1;
    }

    public void setSelectClassListern(SelectClassListern selectClassListern) {
        this.mSelectClassListern = selectClassListern;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置dialog显示风格
        setStyle(STYLE_NORMAL, R.style.bottom_dialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //去除默认背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉title

        // Without arguments the title stays empty and colorsizes stays null.
        String tv_title = "";
        if (getArguments() != null) {
            if (getArguments().getParcelableArrayList("TypeBean") != null) {
                colorsizes = getArguments().getParcelableArrayList("TypeBean");
            }
            // Type "00", "01" and "03" each map to their own title; any other code, including a
            // missing "Type" (read as ""), falls through to the last one.
            if (getArguments().getString("Type", "").equals("00")) {
                tv_title = "花色组";
            } else if (getArguments().getString("Type", "").equals("01")) {
                tv_title = "尺码组";
            } else if (getArguments().getString("Type", "").equals("03")) {
                tv_title = "单位";
            } else {
                tv_title = "品牌";
            }
        }

        View view = inflater.inflate(R.layout.dialog_item_colorsizes_detail, container, false);
        TextView tv_result = (TextView) view.findViewById(R.id.tv_title);
        theInput = (ClearEditText) view.findViewById(R.id.theInput);

        // Only type "03" and the fallback title show the search box and filter on input; the other
        // titles leave the box as the layout defines it.
        if (TextUtils.equals("品牌", tv_title) || TextUtils.equals("单位", tv_title)) {
            theInput.setVisibility(View.VISIBLE);
            theInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A new Filter is built for each keystroke; filtering runs off the main thread
                    // and its results are published back to the adapter.
                    getFilter().filter(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        tv_result.setText(tv_title);

        mColorSizeList = (RecyclerView) view.findViewById(R.id.color_size_list);
        mColorSizeList.setLayoutManager(new MyLinearLayoutManager(getContext()));
        commonRecyclerAdapter = new CommonRecyclerAdapter<T>(getContext(), R.layout.lv_color_type_item, colorsizes) {
            @Override
            protected void convert(ViewHolder viewHolder, T item, int position) {
                if (item instanceof TypeData) {
                    TypeData typeData = (TypeData) item;
                    // Each row shows the id, four spaces and the name, chosen by the item's
                    // runtime class; an item of any other class leaves the row text as it was.
                    viewHolder.setText(R.id.tv_color_type_item, (typeData.type_id + "    " + typeData.type_name));
                } else if (item instanceof ColorType) {
                    ColorType colorType = (ColorType) item;
                    viewHolder.setText(R.id.tv_color_type_item, (colorType.getColor_group_id() + "    " + colorType.getColor_group_name()));

                } else if (item instanceof SizeData) {
                    SizeData sizeData = (SizeData) item;
                    viewHolder.setText(R.id.tv_color_type_item, (sizeData.getSize_group_id() + "    " + sizeData.getSize_group_name()));

                }

            }
        };

        commonRecyclerAdapter.setOnRecyclerViewItemClickListener((view1, pos) -> {

            // Example: full list [A, B, C] filtered to [B]; tapping row 0 sends B to the record
            // listener, or else index 1 to the position listener.
            if (mSelectClassListern1 != null && mFilterList != null && mFilterList.size() > 0) {
                mSelectClassListern1.select((TypeData) mFilterList.get(pos));

            } else if (mSelectClassListern != null) {
                mSelectClassListern.select(mFilterList != null ? colorsizes.indexOf(mFilterList.get(pos)) : pos);
            }
            // Dismisses after every tap, even when neither listener is set.
            dismiss();

        });

        mColorSizeList.setAdapter(commonRecyclerAdapter);

        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        return view;
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        // Example: on a 1080 x 2340 screen the window becomes 864 x 1170 pixels.
        window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.8),
                (int) (getResources().getDisplayMetrics().heightPixels * 0.50));
        super.onResume();
        getDialog().setCanceledOnTouchOutside(true);
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<T> result;
                // An empty query returns the full list object itself, so mFilterList then refers
                // to colorsizes.
                if (charString.isEmpty()) {
                    result = colorsizes;
                } else {
                    List<T> filteredList = new ArrayList<>();
                    for (T t : colorsizes) {
                        TypeData typeData = (TypeData) t;
                        // The match is a case-sensitive substring test tried with the query as
                        // typed, lowercased and uppercased, so "ab" matches "xABy" but not "xAby".
                        if (typeData.type_name.contains(charString) || typeData.type_name.contains(charString.toLowerCase()) || typeData.type_name.contains(charString.toUpperCase()))
                            filteredList.add(t);
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                mFilterList = (List<T>) results.values;
                // The adapter receives the whole filtered list on each pass.
                commonRecyclerAdapter.addData(mFilterList);
            }
        };
    }
}
