/*
 * Shows the member's card details and a two-column grid of items fetched by Reat.getSpecSav for
 * the card's card_id, and lets the user pick several of them before confirming. Tapping an item
 * flips its isSelect flag in list, redraws the grid and recomputes the selected total shown in
 * selectAmt. Confirm joins the selected specsav_id values with commas and sends them to
 * Reat.payCheckSpecSav. A non-empty successful result is handed to the registered OnConfirmLister
 * with memberInfo, and the fragment then goes back. initData fills the bound views, so the
 * ButterKnife binding in initialize has to exist before it runs.
 */
package com.taltetro.frags.Payment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltetro.data.GetSpecSavResponse;
import com.taltetro.data.MemberInfo;
import com.taltetro.data.PayCheckSpecSavResponse;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.Reat;
import com.taltetro.view.BaseToolBarFragment;

import java.util.ArrayList;

public class SpecialCardSelectFrag extends BaseToolBarFragment {

    @BindView(R.id.tv_amt)
    TextView tvAmt;
    @BindView(R.id.card_type)
    TextView cardType;
    @BindView(R.id.card_no)
    TextView cardNo;
    @BindView(R.id.card_name)
    TextView cardName;
    @BindView(R.id.card_pay_amt)
    TextView cardPayAmt;
    @BindView(R.id.card_amt)
    TextView cardAmt;
    @BindView(R.id.card_pay_after_amt)
    TextView cardPayAfterAmt;
    @BindView(R.id.select_amt)
    TextView selectAmt;
    @BindView(R.id.good_list)
    RecyclerView goodList;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    private CommonRecyclerAdapter<GetSpecSavResponse> adapter;
    /**
     * Backs the grid and holds each item's selection flag; getData replaces it with the fetched
     * list, so grid positions and list indices refer to the same items.
     */
    private ArrayList<GetSpecSavResponse> list = new ArrayList<>();
    Unbinder unbinder;
    private Activity activity;
    private MemberInfo memberInfo;
    /**
     * Amount due, read from the arguments and only displayed in tvAmt.
     */
    private double mShouldPayAmount;
    private SpecialCardSelectFrag.OnConfirmLister onConfirmLister;

    public SpecialCardSelectFrag() {
    }

    public void setOnConfirmLister(OnConfirmLister onConfirmLister) {
        this.onConfirmLister = onConfirmLister;
    }

    /**
     * The bundle keys here must match the ones read back in initData, or the card fields and
     * amount stay unset.
     */
    public static SpecialCardSelectFrag newInstance(MemberInfo memberInfo, double mShouldPayAmount) {
        SpecialCardSelectFrag fragment = new SpecialCardSelectFrag();
        Bundle args = new Bundle();
        args.putSerializable("MemberInfo", memberInfo);
        args.putDouble("ARG_SHOULD_PAY_AMOUNT", mShouldPayAmount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_special_card);
        setTitle("充值卡付款");
        setIvBack(view -> this.onBack());
        // The refresh button repeats the same fetch that initData starts.
        setRightBtn("刷新", view -> {
            getData();
        });
    }

    @Override
    public void initialize() {
        // Binding happens here so that the view fields used by initData and the click handlers are
        // set.
        unbinder = ButterKnife.bind(this, view);
        btnConfirm.setOnClickListener(view -> this.onConfirmClick());
    }

    private void onConfirmClick() {
        StringBuffer sb = new StringBuffer();
        // Collects every selected id followed by a comma, in list order.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelect) {
                    sb.append(list.get(i).specsav_id + ",");
                }
            }
        }
        // An empty buffer means nothing is selected, so no request is sent.
        if (TextUtils.isEmpty(sb.toString())) {
            toastMessage("请选择要确认的专项！");
            return;
        }
        // Drops the trailing comma, e.g. selected ids A1 and B2 build "A1,B2," and this gives
        // "A1,B2"; the buffer is known to be non-empty here.
        String chack_specsav = sb.toString().substring(0, sb.length() - 1);
        Reat.payCheckSpecSav(activity, memberInfo.card_id, chack_specsav, (success, datas, msg) -> {
            // The screen stays open when the call fails or returns no rows, so the user can retry.
            if (success && datas != null && datas.size() > 0) {
                if (onConfirmLister != null) {
                    onConfirmLister.onConfirm(memberInfo, datas);
                }
                // Goes back only after the listener has received the result.
                onBack();
            }
        });
    }

    @Override
    public void initData() {
        activity = getActivity();
        if (getArguments() != null) {
            memberInfo = (MemberInfo) getArguments().getSerializable("MemberInfo");
            mShouldPayAmount = getArguments().getDouble("ARG_SHOULD_PAY_AMOUNT");
            // The amount is shown even when no member info was passed.
            tvAmt.setText(ExtFunc.formatDoubleValue(mShouldPayAmount));
            if (memberInfo != null) {
                cardType.setText(TextUtils.isEmpty(memberInfo.card_type) ? "" : memberInfo.card_type.trim());
                cardNo.setText(ExtFunc.flatStrCenter2Start(memberInfo.card_id));
                cardName.setText(ExtFunc.flatStrCenter2Start(memberInfo.vip_name));
                cardAmt.setText(ExtFunc.formatDoubleValue(memberInfo.residual_amt));
            }
        }
        // Lays the items out in two columns.
        goodList.setLayoutManager(new GridLayoutManager(activity, 2));
        adapter = new CommonRecyclerAdapter<GetSpecSavResponse>(activity, R.layout.item_special_good) {
            @Override
            public void convert(ViewHolder holder, GetSpecSavResponse item, int position) {
                RelativeLayout root = holder.getView(R.id.the_root);
                TextView tvNo = holder.getView(R.id.tv_no);
                TextView userAmt = holder.getView(R.id.user_amt);//本次使用
                TextView syAmt = holder.getView(R.id.sy_amt);//单明细剩余
                TextView tvText1 = holder.getView(R.id.limit_type);//限制类型
                TextView tvText2 = holder.getView(R.id.check_cls);//是否确认
                // The background swaps between two drawables to show whether the item is selected.
                if (item.isSelect) {
                    root.setBackgroundResource(R.drawable.bg_439_w_6);
                } else {
                    root.setBackgroundResource(R.drawable.bg_439_01_6);
                }
                tvNo.setText(item.specsav_id);
                // user_amt shows enable_amt, the same value that count adds up for selected items.
                userAmt.setText(ExtFunc.formatDoubleValue(item.enable_amt));
                syAmt.setText(ExtFunc.formatDoubleValue(item.dec_amt));
                tvText1.setText(item.limit_type);
                tvText2.setText(item.check_cls);
            }
        };
        goodList.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener((view, position) -> {
            // Relies on the adapter position matching the index in list, which holds because both
            // are filled from the same datas in getData.
            list.get(position).isSelect = !list.get(position).isSelect;
            adapter.notifyDataSetChanged();
            count();
        });
        getData();
    }

    /**
     * Sums enable_amt over the selected items, e.g. selected items with 30.5 and 20 show 50.5;
     * with nothing selected it shows 0.
     */
    private void count() {
        double maxSelectAmt = 0;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelect) {
                    maxSelectAmt += list.get(i).enable_amt;
                }
            }
        }
        selectAmt.setText(ExtFunc.formatDoubleValue(maxSelectAmt));
    }

    private void getData() {
        // On failure nothing changes; on success the new rows become list and are also handed to
        // the adapter through addData.
        Reat.getSpecSav(activity, memberInfo.card_id, (success, datas, msg) -> {
            if (success) {
                list = datas;
                adapter.addData(datas);
            }
        });
    }

    /**
     * Callback for the caller that opened this screen, given the member and the rows returned by
     * payCheckSpecSav.
     */
    public interface OnConfirmLister {
        void onConfirm(MemberInfo memberInfo, ArrayList<PayCheckSpecSavResponse> datas);
    }

}
