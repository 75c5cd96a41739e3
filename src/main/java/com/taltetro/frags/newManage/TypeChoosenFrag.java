/*
 * Lets the user tick colours or sizes from a list handed in through the fragment arguments.
 * TYPE_KEY "00" loads ColorType items from "color", and "01" loads SizeData items from "size". On
 * open, the indexes of the items already selected are saved in positions. Cancel, back and the
 * back button restore those flags, while save keeps the flags as they are now. Every way out
 * passes datas to the listener, if one is set, and removes the fragment through
 * mBaseFragmentListener.
 */
package com.taltetro.frags.newManage;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetro.adapter.TypeChoosenAdapter;
import com.taltetro.data.ColorType;
import com.taltetro.data.SizeData;
import com.taltetro.mobilepos.R;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

/**
 * 选择尺码，颜色界面
 */
public class TypeChoosenFrag<T extends Parcelable> extends BaseFragment {

    private TypeChoosenAdapter<T> adapter;
    /**
     * Indexes of the items that were selected when the screen opened; changeSwitchData rebuilds
     * the flags from them.
     */
    private ArrayList<Integer> positions = new ArrayList<>();
    /**
     * Tracks the select-all toggle; it starts false, so the first tap selects everything.
     */
    private boolean isAllChoosed = false;
    Unbinder unbinder;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.fl_title)
    FrameLayout flTitle;
    @BindView(R.id.tv_chooseAll)
    TextView tvChooseAll;
    @BindView(R.id.ll_type)
    LinearLayout llType;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.bottom)
    LinearLayout bottom;
    @BindView(R.id.rl_type)
    RecyclerView rlType;
    private String type;
    private ArrayList<T> datas;

    /**
     * Callback that receives the list, with its selection flags, when the screen closes.
     */
    interface SelectDataListern<T>{
        void setSelectDatas(ArrayList<T> datas);
    }

    private SelectDataListern<T> mSelectDataListern ;

    /**
     * When no listener is set, closing the screen only removes the fragment.
     */
    public void setSelectDataListern(SelectDataListern<T> listern){
        this.mSelectDataListern = listern;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_type_choosen, container, false);
        // The order matters: rlType must be bound before initView sets its adapter, and the
        // adapter must exist before initArguments calls setData.
        unbinder = ButterKnife.bind(this, view);
        initView();
        initArguments();
        isOnBackPressed = true;
        return view;
    }

    @Override
    public void onBackPressed() {
        // Back acts like cancel: the original flags are restored before the list is returned.
        super.onBackPressed();
        changeSwitchData();
        backToNewItem();
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing or unknown type matches neither branch, so datas stays null and the list
            // stays empty.
            type = bundle.getString("TYPE_KEY", "");
            if (type.equalsIgnoreCase("00")) {
                //颜色
                datas = bundle.getParcelableArrayList("color");
                // Example: if items 0 and 2 arrive selected, positions becomes [0, 2].
                positions.clear();
                for(int i = 0 ; i < datas.size() ; i++){
                    if (((ColorType)datas.get(i)).isSelected()){
                        positions.add(i);
                    }
                }
                setData(datas);
            } else if (type.equalsIgnoreCase("01")) {
                //尺码
                datas = bundle.getParcelableArrayList("size");
                positions.clear();
                for(int i = 0 ; i < datas.size() ; i++){
                    if (((SizeData)datas.get(i)).isSelected()){
                        positions.add(i);
                    }
                }
                setData(datas);
            }
        }
    }

    private void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        rlType.setLayoutManager(manager);
        adapter = new TypeChoosenAdapter<>(getContext(), R.layout.item_type_choosen);
        rlType.setAdapter(adapter);
    }

    private void setData(ArrayList<T> data) {
        // The type is passed along so the adapter can tell whether it is showing colours or sizes.
        adapter.setTypeData(data,type);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.ib_back, R.id.tv_cancel, R.id.tv_chooseAll, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
            case R.id.tv_cancel:
                changeSwitchData();
                backToNewItem();
                break;
            case R.id.tv_save:
                // Save returns the list with the flags as the user left them.
                backToNewItem();
                break;
            case R.id.tv_chooseAll:
                // Flips the toggle and applies the new state to every item. Any type other than
                // "00" is treated as SizeData here.
                if (isAllChoosed) {
                    isAllChoosed = false;
                    tvChooseAll.setText("全选");
                } else {
                    isAllChoosed = true;
                    tvChooseAll.setText("取消全选");
                }
                for (int i = 0; i < datas.size(); i++) {
                    if (type.equalsIgnoreCase("00")) {
                        ((ColorType)datas.get(i)).setSelected(isAllChoosed);
                    } else {
                        ((SizeData)datas.get(i)).setSelected(isAllChoosed);
                    }
                }
                setData(datas);
                break;
        }
    }

    private void backToNewItem() {
        if (mSelectDataListern != null){
            mSelectDataListern.setSelectDatas(datas);
        }
        // The fragment removes itself after the listener is called, so the listener sees the list
        // before the screen is gone.
        mBaseFragmentListener.remove(this);
    }

    /**
     * Puts each item's flag back to its state at open time. Example: with positions [0, 2], if the
     * user ticked item 1 and cleared item 2, the result is 0 and 2 selected and 1 not.
     */
    private void changeSwitchData() {
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                if (positions.contains(i)) {
                    if (type.equalsIgnoreCase("00")) {
                        ((ColorType)datas.get(i)).setSelected(true);
                    } else {
                        ((SizeData)datas.get(i)).setSelected(true);
                    }
                } else {
                    if (type.equalsIgnoreCase("00")) {
                        ((ColorType)datas.get(i)).setSelected(false);
                    } else {
                        ((SizeData)datas.get(i)).setSelected(false);
                    }
                }
            }
        }
    }
}
