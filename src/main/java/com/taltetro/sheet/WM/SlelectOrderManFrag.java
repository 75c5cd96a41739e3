/*
 * Shows a searchable list of Opers records and hands the tapped record back through a Parcelable
 * callback, then removes itself. newInstance packs title, type, queryFlag and the callback into
 * the arguments, and onCreateView reads them back. onCreateView then wires the close and search
 * buttons and calls initData, which builds the adapter and runs the first query. Each query sends
 * the typed keyword and queryFlag to SheetActions.handlerQuery, refills the shared opers list and
 * switches between the list and the empty view. The queryFlag also picks which fields each row
 * shows: "KZ" uses code_id/code_name, anything else uses oper_id/oper_name.
 */
package com.taltetro.sheet.WM;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.data.Opers;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.SheetActions;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 订货人员
 */
public class SlelectOrderManFrag extends BaseFragment {
    /**
     * Built over the same opers list that query refills, so a row's position is also its index
     * into opers.
     */
    private CommonRecyclerAdapter<Opers> mOpersAdapter;

    private RecyclerView mWarehouseList;
    private TextView mEmptyView;
    private ImageButton mSearch;
    private EditText mInputWarehouse;
    private ImageButton mClose;
    private TextView mTitle;

    /**
     * Shared by the adapter and the item click handler; the click reads opers.get(position), so
     * its order must match the rows shown.
     */
    private List<Opers> opers = new ArrayList<>();

    private int type;
    /**
     * Receives the chosen Opers; it is Parcelable so it can travel inside the argument Bundle.
     */
    private ActionBlock mActionBlock;
    private String title;
    /**
     * Defaults to "opers" and is replaced by the argument value whenever arguments exist; it
     * drives both the server query and the row layout.
     */
    private String queryFlag = "opers";
    private String tranNo;

    public SlelectOrderManFrag() {
    }

    /**
     * The keys written here ("actionBlock", "type", "title", "queryFlag") are the ones
     * onCreateView reads, so the two must change together.
     */
    public static SlelectOrderManFrag newInstance(String title, int type, String queryFlag, Parcelable block) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("actionBlock", block);
        bundle.putInt("type", type);
        bundle.putString("title", title);
        bundle.putString("queryFlag", queryFlag);
        SlelectOrderManFrag fragment = new SlelectOrderManFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_warehouse, container, false);
        mWarehouseList = (RecyclerView) view.findViewById(R.id.warehouse_list);
        mClose = (ImageButton) view.findViewById(R.id.ib_back);
        mTitle = (TextView) view.findViewById(R.id.tv_title);
        mInputWarehouse = (EditText) view.findViewById(R.id.input_warehouse);
        mSearch = (ImageButton) view.findViewById(R.id.search);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);

        // Stays hidden until the first query result decides whether the list or the empty message
        // is shown.
        mEmptyView.setVisibility(View.GONE);

        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            mActionBlock = bundle.getParcelable("actionBlock");
            title = bundle.getString("title");
            queryFlag = bundle.getString("queryFlag");
            mTitle.setText(title);
            // In "KZ" mode the search hint changes to match the code-based rows that convert
            // shows.
            if (TextUtils.equals("KZ", queryFlag)) {
                mInputWarehouse.setHint("课组编号");
            }
        }

        // Order matters: queryFlag must already be read from the arguments, because initData
        // starts the first query, which sends it with an empty keyword.
        initEvent();

        initData();

        return view;
    }

    private void initEvent() {
        mClose.setOnClickListener(v -> {
            // Closing only removes the fragment; the callback is not invoked, so the caller gets
            // no selection.
            mBaseFragmentListener.remove(SlelectOrderManFrag.this);
        });
        mSearch.setOnClickListener(v -> {
            // A tap counted as fast by isFastClick(500) is dropped, so a quick double tap does not
            // start two overlapping queries.
            if (LimitClickUtils.isFastClick(500)) {
                return;
            }
            query();
        });
    }

    private void initData() {
        mWarehouseList.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        mOpersAdapter = new CommonRecyclerAdapter<Opers>(getActivity(), R.layout.item_master_info, opers) {

            @Override
            public void convert(ViewHolder holder, Opers opers, int position) {
                TextView textView = (TextView) holder.getView(R.id.branch_no);
                // Recycled rows get their id view's visibility set in both branches; an empty id
                // hides it and a present id is shown trimmed.
                if (TextUtils.equals("KZ", queryFlag)) {
                    if (TextUtils.isEmpty(opers.code_id)) {
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(opers.code_id.trim());
                    }
                    holder.setText(R.id.branch_name, opers.code_name);
                } else {
                    if (TextUtils.isEmpty(opers.oper_id)) {
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(opers.oper_id.trim());
                    }
                    holder.setText(R.id.branch_name, opers.oper_name);
                }
            }
        };
        mWarehouseList.setAdapter(mOpersAdapter);
        mOpersAdapter.setOnRecyclerViewItemClickListener((view, position) -> {
            // Delivers the record at the tapped position and then closes; in "makers" mode
            // position 0 is the synthetic "全部" entry with an empty oper_id.
            mActionBlock.onComplete(opers.get(position));
            mBaseFragmentListener.remove(SlelectOrderManFrag.this);
        });
        query();
    }

    private void query() {
        ProgressFragmentUtils.show(getActivity(), "请稍候...");
        // An empty box sends "" as the keyword, which is what the first automatic query uses.
        String strKeyword = TextUtils.isEmpty(mInputWarehouse.getText()) ? ""
                : mInputWarehouse.getText().toString();
        SheetActions.shareInstance(getActivity(), new Handler())
                .handlerQuery(strKeyword, queryFlag, (success, result, message) -> {
                    ProgressFragmentUtils.dismiss();
                    if (success) {
                        // The list is cleared only on success, so a new search replaces the rows
                        // instead of appending to them.
                        opers.clear();
                        // "makers" (any case) prepends an entry with empty oper_id; for example, 3
                        // results become 4 rows, and the first row hides its id view.
                        if (queryFlag.equalsIgnoreCase("makers")) {
                            // This local shadows the field, which is why the adds below go through
                            // this.opers.
                            Opers opers = new Opers();
                            opers.oper_id = "";
                            opers.oper_name = "全部";
                            this.opers.add(opers);
                        }
                        this.opers.addAll(result);
                        mOpersAdapter.addData(this.opers);
                    }
                    // Runs after failures too: a failed query keeps the previous rows visible, and
                    // only an empty list shows "未查询到数据".
                    if (this.opers != null && this.opers.size() > 0) {
                        mEmptyView.setVisibility(View.GONE);
                        mWarehouseList.setVisibility(View.VISIBLE);
                    } else {
                        mWarehouseList.setVisibility(View.GONE);
                        mEmptyView.setText("未查询到数据");
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                });
    }


    /**
     * Extends Parcelable so an implementation fits in the argument Bundle; onComplete gets the
     * chosen Opers typed as Object.
     */
    public interface ActionBlock extends Parcelable {
        void onComplete(Object object);
    }
}
