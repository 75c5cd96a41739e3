/*
 * Shows a list of t_jh_sheet_detail rows and passes the row the user taps to a Parcelable
 * ActionBlock callback. newInstance stores the list twice: in a static field and in the new
 * instance's field. It puts the callback in the arguments Bundle. onCreateView reads the callback
 * back from the arguments and uses the static list only when the instance field is null. The back
 * button removes the fragment through mBaseFragmentListener.
 */
package com.taltetro.sheet.JH;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltetro.mobilepos.R;
import com.taltetro.sheet.adapter.JhSheetSelectSubcodeItemAdapter;
import com.taltetro.sheet.bean.t_jh_sheet_detail;
import com.taltetro.view.BaseFragment;

import java.util.List;

public class JHSheetAddItemSubcodeFrag extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static, set by newInstance to the list passed most recently; each instance also keeps its
     * own reference. It is not in the arguments Bundle.
     */
    private static List<t_jh_sheet_detail> sheetGoodItemInfos;
    /**
     * Rows shown and indexed by onItemClick. Set directly by newInstance; otherwise filled from
     * the static list in onCreateView.
     */
    private List<t_jh_sheet_detail> mSheetGoodItemInfos;
    ListView mLvGoods;
    TextView mTvTitle;
    /**
     * Read from the arguments in onCreateView; onItemClick sends the tapped row to it.
     */
    ActionBlock actionBlock;
    private JhSheetSelectSubcodeItemAdapter selectSubcodeItemAdapter;

    /**
     * The callback travels in the Bundle under "mActionBlock", which is why ActionBlock must be
     * Parcelable. The list travels only through fields.
     */
    public static JHSheetAddItemSubcodeFrag newInstance(List<t_jh_sheet_detail> itemInfo,ActionBlock mActionBlock){
        Bundle b = new Bundle();
        b.putParcelable("mActionBlock", mActionBlock);
        sheetGoodItemInfos=itemInfo;
        JHSheetAddItemSubcodeFrag f = new JHSheetAddItemSubcodeFrag ();
        f.mSheetGoodItemInfos=itemInfo;
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Centres the host activity's window, so the list appears as a centred panel.
        getActivity().getWindow().setGravity(Gravity.CENTER);
        View view = inflater.inflate(R.layout.frag_sheet_itemsubcode, container, false);
        mLvGoods = view.findViewById(R.id.lv_goods);
        mTvTitle = view.findViewById(R.id.tv_title);
        ImageButton btnBack = view.findViewById(R.id.ib_back);
        btnBack.setOnClickListener(this);
        Bundle b = getArguments();
        if(b!=null){
            actionBlock=b.getParcelable("mActionBlock");
        }
        mLvGoods.setOnItemClickListener(this);
        selectSubcodeItemAdapter = new JhSheetSelectSubcodeItemAdapter(getContext());
        // An instance not built through newInstance has no list of its own, so it takes whatever
        // list newInstance was given most recently.
        if(mSheetGoodItemInfos==null){
            mSheetGoodItemInfos=sheetGoodItemInfos;
        }
        selectSubcodeItemAdapter.setDatas(mSheetGoodItemInfos);
        mLvGoods.setAdapter(selectSubcodeItemAdapter);
        mTvTitle.setText("选择商品对应门店或源单");
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards the index: with 3 rows, position 3 or above is ignored, and nothing happens when
        // there is no list.
        if(mSheetGoodItemInfos!=null&&mSheetGoodItemInfos.size()>position){
            actionBlock.onSelectedSaleFlow(mSheetGoodItemInfos.get(position));
        }
    }


    /**
     * Extends Parcelable so an implementation can be stored in the fragment's arguments Bundle.
     */
    public interface ActionBlock extends Parcelable {
        void onSelectedSaleFlow(t_jh_sheet_detail itemInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                mBaseFragmentListener.remove(this);
                break;
        }
    }
}
