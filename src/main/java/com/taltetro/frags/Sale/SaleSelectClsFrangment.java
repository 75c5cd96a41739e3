/*
 * Lets the user pick a goods class two levels below a given top class. The top class's
 * typeDataList fills the left list. Tapping a left row highlights it, clears the right selection,
 * fills the right list with that row's children and makes the row the selection; tapping a right
 * row makes that child the selection. 确定 needs a selection, asks the base listener to remove the
 * screen and then hands the class to the complete block, while back removes the screen without
 * calling the block. setCompleteBlock must be called before 确定 is tapped, or the result is
 * dropped.
 */
package com.taltetro.frags.Sale;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetro.commom.AsyncCompleteBlock;
import com.taltetro.data.TypeData;
import com.taltetro.mobilepos.R;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择商品类别: the sub classes of one top class (left list) and the children of the tapped sub
 * class (right list). The last tapped class, at either level, is the selection; 确定 hands it to
 * the complete block and closes the screen.
 */
public class SaleSelectClsFrangment extends BaseFragment {
    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;
    @BindView(R.id.theTitleTextView)
    TextView theTitleTextView;
    @BindView(R.id.theNavigationBar)
    RelativeLayout theNavigationBar;
    @BindView(R.id.lb_cls)
    TextView lbCls;
    @BindView(R.id.btn_sure)
    Button btnSure;
    @BindView(R.id.tv_seelct_name)
    TextView tvSeelctName;
    @BindView(R.id.lv_second_cls)
    ListView lvSecondCls;
    @BindView(R.id.lv_third_cls)
    ListView lvThirdCls;
    /**
     * Set in onCreateView and used in onDestroyView to release the bound views.
     */
    Unbinder unbinder;

    /**
     * When null, the label and the left list stay empty.
     */
    private TypeData mTopClass;
    /**
     * Stays null until a row is tapped and is not reset when the left row changes, so the last tap
     * at either level wins.
     */
    private TypeData mSelectCls;
    private ClsAdapter mSecondAdapter;
    private ClsAdapter mThirdAdapter;
    /**
     * Optional; without it 确定 only closes the screen.
     */
    private AsyncCompleteBlock<TypeData> mCompleteBlock;

    /**
     * topClass is kept as is, not through the arguments Bundle: a parcelled TypeData loses its
     * typeDataList.
     */
    public static SaleSelectClsFrangment getInstance(TypeData topClass) {
        SaleSelectClsFrangment fragment = new SaleSelectClsFrangment();
        fragment.mTopClass = topClass;
        return fragment;
    }

    public void setCompleteBlock(AsyncCompleteBlock<TypeData> completeBlock) {
        mCompleteBlock = completeBlock;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sale_select_cls, container, false);
        unbinder = ButterKnife.bind(this, view);
        theTitleTextView.setText("选择类别");
        lbCls.setText(mTopClass == null ? "" : mTopClass.type_name);

        mSecondAdapter = new ClsAdapter(getActivity());
        mThirdAdapter = new ClsAdapter(getActivity());
        lvSecondCls.setAdapter(mSecondAdapter);
        lvThirdCls.setAdapter(mThirdAdapter);
        if (mTopClass != null) {
            mSecondAdapter.setDatas(mTopClass.typeDataList);
        }

        lvSecondCls.setOnItemClickListener((parent, v, position, id) -> {
            // The right highlight is reset before the new children load, so no stale row stays
            // highlighted in the new list.
            TypeData second = mSecondAdapter.getDatas().get(position);
            mSecondAdapter.setSelection(position);
            mThirdAdapter.setSelection(-1);
            mThirdAdapter.setDatas(second.typeDataList);
            // Selecting the sub class itself lets a class with no children be confirmed.
            select(second);
        });
        lvThirdCls.setOnItemClickListener((parent, v, position, id) -> {
            mThirdAdapter.setSelection(position);
            select(mThirdAdapter.getDatas().get(position));
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears only ButterKnife's view fields; the adapters and mSelectCls stay on the fragment.
        unbinder.unbind();
    }

    private void select(TypeData typeData) {
        mSelectCls = typeData;
        tvSeelctName.setText(typeData.type_name);
    }

    @OnClick({R.id.theBackImageButton, R.id.btn_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.theBackImageButton:
                mBaseFragmentListener.remove(this);
                break;
            case R.id.btn_sure:
                if (mSelectCls == null) {
                    toastMessage("请选择类别");
                    return;
                }
                // Removal is requested before the callback runs, so the block is reached after the
                // screen has been asked to close.
                mBaseFragmentListener.remove(this);
                if (mCompleteBlock != null) {
                    // Reports success with the selected class and an empty message.
                    mCompleteBlock.onComplete(true, mSelectCls, "");
                }
                break;
        }
    }

    /**
     * One class name per row (lv_cls_item); the selected row is highlighted.
     */
    private static class ClsAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Never null, because setDatas swaps null for an empty list, so getCount and getItem stay
         * usable.
         */
        private List<TypeData> datas = new ArrayList<>();
        /**
         * -1 means no row is highlighted; any index past the list has the same effect.
         */
        private int currentPosition = -1;

        ClsAdapter(Context context) {
            mContext = context;
        }

        void setDatas(List<TypeData> datas) {
            // A non-null list is kept by reference, so the adapter shows the TypeData's own child
            // list.
            this.datas = datas == null ? new ArrayList<>() : datas;
            notifyDataSetChanged();
        }

        List<TypeData> getDatas() {
            return datas;
        }

        void setSelection(int position) {
            currentPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tvClsName;
            // The TextView is kept as the row's tag, so a recycled row skips findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_cls_item, null);
                tvClsName = (TextView) convertView.findViewById(R.id.tv_cls_name);
                convertView.setTag(tvClsName);
            } else {
                tvClsName = (TextView) convertView.getTag();
            }
            String name = datas.get(position).type_name;
            tvClsName.setText(TextUtils.isEmpty(name) ? "" : name);
            // The background is set on every bind, so a recycled row loses any old highlight.
            convertView.setBackgroundResource(currentPosition == position ? R.color.light_grey2 : R.color.light_grey);
            return convertView;
        }
    }
}
