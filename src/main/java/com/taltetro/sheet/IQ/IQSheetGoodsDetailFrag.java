/*
 * Shows an editable form for one sheet line item passed in through the fragment arguments, and
 * writes the edited quantity, difference-handling type and memo back through DbDao on confirm.
 * onCreateView binds the views and click handling in initialize, then initData fills them from the
 * serialized t_pm_sheet_detail. onClick checks the quantity against ExtFunc limits, the pricing
 * type and the chosen difference type before it saves, notifies the listener and removes the
 * fragment through mBaseFragmentListener. The difference type is picked from mWayDatas in an
 * ArayListSelectFragment, whose callback sets both the label and the different_way code.
 */
package com.taltetro.sheet.IQ;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetro.dao.DbDao;
import com.taltetro.data.TypeData;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.interfaces.OnSheetGoodsModifyListener;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class IQSheetGoodsDetailFrag extends BaseFragment implements View.OnClickListener {

    private OnSheetGoodsModifyListener mOnSheetGoodsModifyListener;
    private String TAG = IQSheetGoodsDetailFrag.class.getSimpleName();
    private ImageButton mIbBack;
    private Button mBtnCancel, mBtnConfirm;
    private TextView mTvItemName;
    private TextView mTvItemNo;
    private TextView mTvPurchaseSpec;
    private EditText mEtSheetPrice;
    private EditText mEtQty;
    private EditText mEtCountQty;
    private EditText et_meno;
    /**
     * Row being edited; confirm changes its fields in place and then hands this same object to
     * DbDao.updatePmSheetDetail.
     */
    private t_pm_sheet_detail info;
    private List<String> list = new ArrayList<>();
    private String transNo = "";
    private t_pm_sheet_master master;
    private TextView mTvUnit;
    private TextView tv_different_way;
    ArayListSelectFragment arayListSelectFragment;

    /**
     * Code of the chosen difference handling ("IO" or "JO" from mWayDatas); initData replaces it
     * with info.other1, which may be null.
     */
    String different_way = "-1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_sheet_iq_goods_detail, container, false);
        initialize(v);
        initData();
        return v;
    }

    private void initialize(View v) {
        mIbBack = (ImageButton) v.findViewById(R.id.ib_back);
        mBtnCancel = (Button) v.findViewById(R.id.btn_cancel);
        mTvItemName = (TextView) v.findViewById(R.id.tv_item_name);
        mTvItemNo = (TextView) v.findViewById(R.id.tv_item_no);
        mTvUnit = (TextView) v.findViewById(R.id.tv_unit_no);
        mTvPurchaseSpec = (TextView) v.findViewById(R.id.tv_purchase_spec);
        mEtSheetPrice = (EditText) v.findViewById(R.id.et_sheet_price);
        mEtQty = (EditText) v.findViewById(R.id.et_qty);
        mEtCountQty = (EditText) v.findViewById(R.id.et_count_qty);
        mBtnConfirm = (Button) v.findViewById(R.id.btn_confirm);
        et_meno = (EditText) v.findViewById(R.id.et_meno);
        tv_different_way = (TextView) v.findViewById(R.id.tv_different_way);


        mIbBack.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        tv_different_way.setOnClickListener(this);

        mWayDatas.add(new TypeData("IO","回调单"));
        mWayDatas.add(new TypeData("JO","报损单"));
    }

    private void initData() {
        Bundle bundle = getArguments();
        mTvItemNo.setText("");
        mTvItemName.setText("");
        mTvUnit.setText("");
        mTvPurchaseSpec.setText("");
        mEtSheetPrice.setText("");
        mEtSheetPrice.setHint("");
        mEtQty.setText("");
        mEtQty.setHint("");

        if (bundle != null) {
            if (bundle.containsKey("INTENT_DATA_KEY")) {
                info = (t_pm_sheet_detail) bundle.getSerializable("INTENT_DATA_KEY");

                // Builds the name line from the name, colour and size, adding item_size in
                // brackets when present, e.g. "Tee", "Red", "M", "L" gives "Tee Red M(L)"; empty
                // parts become "" but keep their separating spaces.
                if (TextUtils.isEmpty(info.item_size)) {
                    mTvItemName.setText(String.format("%s %s %s",
                        TextUtils.isEmpty(info.item_name) ? "" : info.item_name.trim(),
                        TextUtils.isEmpty(info.color_name) ? "" : info.color_name,
                        TextUtils.isEmpty(info.size_name) ? "" : info.size_name));
                } else {
                    mTvItemName.setText(String.format("%s %s %s(%s)",
                        TextUtils.isEmpty(info.item_name) ? "" : info.item_name.trim(),
                        TextUtils.isEmpty(info.color_name) ? "" : info.color_name,
                        TextUtils.isEmpty(info.size_name) ? "" : info.size_name,
                        info.item_size.trim()));
                }
                // The barcode is preferred, with item_no as the fallback and an empty string when
                // both are empty.
                mTvItemNo.setText(TextUtils.isEmpty(info.item_barcode) ? (TextUtils.isEmpty(info.item_no) ? "" : info.item_no.trim()) : info.item_barcode.trim());
                mTvPurchaseSpec.setText(ExtFunc.formatDoubleValueEx(info.purchase_spec));
                mTvUnit.setText(info.unit_no);
                mEtSheetPrice.setHint(ExtFunc.formatDoubleValue4(info.valid_price));
                // real_qty goes into the count field; confirm and the picker compare the entered
                // quantity against this field.
                mEtCountQty.setText(ExtFunc.formatDoubleValue4(info.real_qty));
                mEtQty.setText(ExtFunc.formatDoubleValue4(info.order_qty));
                et_meno.setText(info.memo);
                // Codes other than "IO" and "JO" leave the label with its text from the layout
                // while still being kept in different_way.
                different_way = info.other1;
                if (info.other1 != null){
                    switch (info.other1){
                        case "IO":
                            tv_different_way.setText("回调单");
                            break;
                        case "JO":
                            tv_different_way.setText("报损单");
                            break;
                    }
                }

            }
            master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        }
        if (bundle != null && bundle.containsKey("TRAN_NO_KEY")) {
            transNo = bundle.getString("TRAN_NO_KEY", "");
        }
        // For an "IQ" sheet the quantity field gets focus with its text selected and the keyboard
        // shown, so typing replaces the value at once.
        if("IQ".equals(transNo)){
            mEtQty.requestFocus();
            mEtQty.selectAll();
            ExtFunc.showKeyboard(mEtQty);
        }
    }

    @Override
    public synchronized void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
            // Back and cancel share one path: hide the keyboard, tell the listener, and remove the
            // fragment without saving.
            case R.id.ib_back:// 返回
                ExtFunc.hideKeyboard(mEtQty);
                if (mOnSheetGoodsModifyListener != null) mOnSheetGoodsModifyListener.OnSheetGoodsBack();
                mBaseFragmentListener.remove(this);
                break;
            case R.id.btn_delete:// 删除
                if (mOnSheetGoodsModifyListener != null) mOnSheetGoodsModifyListener.OnSheetGoodsModifed();
                // Reuses the back path by simulating a click, so the listener also gets
                // OnSheetGoodsBack and the fragment is removed.
                mIbBack.performClick();
                break;
            case R.id.btn_confirm:// 确认
                // A purchase spec of zero or below stops the save before any field is read.
                if (info.purchase_spec <= 0) {
                    Toast.makeText(getActivity(), "商品采购规格不能小于等于0", Toast.LENGTH_SHORT).show();
                    return;
                }
                // For a quantity above validQty, getSheetQtyLimitNotice(0) decides whether a toast
                // is shown and getSheetQtyLimitNotice(2) whether the save stops, so the limit can
                // warn, block, do both or do neither.
                double validQty = ExtFunc.getSheetQty();// 获取有效个数
                String qty = mEtQty.getText().toString();
                double Qty = 0f;
                // An empty field leaves Qty at 0 and skips the limit check; unparseable text keeps
                // the user on the field with its text selected.
                if (!TextUtils.isEmpty(qty)) {
                    try {
                        Qty = Double.parseDouble(qty);
                        if (Qty > validQty) {
                            if (ExtFunc.getSheetQtyLimitNotice(0))
                                Toast.makeText(getActivity(), "个数不能大于" + validQty, Toast.LENGTH_SHORT).show();
                            if (ExtFunc.getSheetQtyLimitNotice(2)) return;
                        }
                    } catch (NumberFormatException e) {
                        mEtQty.selectAll();
                        mEtQty.requestFocus();
                        Toast.makeText(getActivity(), "个数输入有误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Both fields are compared as ints through ExtFunc.parseInt; when the entered
                // quantity is larger than the source count, the 报损单 type is refused.
                if (ExtFunc.parseInt(mEtQty.getText().toString()) >ExtFunc.parseInt(mEtCountQty.getText().toString()) && !TextUtils.isEmpty(different_way)&& tv_different_way.getText().toString().equals("报损单")){
                    Toast.makeText(getActivity(),"商品数量比源单大，不能选择报损单",Toast.LENGTH_LONG).show();
                    return;

                }


                // Price type 2 needs a whole number, judged on the first two decimals: 2.5 gives
                // 250 % 100 = 50 and is refused, while 3 gives 300 % 100 = 0 and passes.
                if (info.item_pricetype == 2 && ((int) (Qty * 100) % 100 != 0)) {
                    Toast.makeText(getActivity(), "计数商品,请输入整数", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Qty is rounded to 4 decimals; any gap from real_qty (e.g. real 10, entered 8)
                // requires a difference type before saving.
                info.order_qty = ExtFunc.decimalRound(Qty, 4);
                if ((info.real_qty - info.order_qty) != 0) {
                    if (TextUtils.isEmpty(different_way)) {
                        Toast.makeText(getActivity(), "请选择差异处理方式", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                info.order_qty = ExtFunc.decimalRound(Qty, 4);
                info.other1 = different_way;
                info.memo = TextUtils.isEmpty(et_meno.getText().toString()) ? "" : et_meno.getText().toString().trim();
                // 值为1时是累积，其它为重置
                boolean Accumulation = DbDao.getSysParms("sheet_accumulation_mode", "1").equals("1");

                // The listener is notified only after the write, so it reads the saved row.
                DbDao.updatePmSheetDetail(info, info.trans_no,Accumulation);
                if (mOnSheetGoodsModifyListener != null) mOnSheetGoodsModifyListener.OnSheetGoodsModifed();
                ExtFunc.hideKeyboard(mEtQty);
                mBaseFragmentListener.remove(this);
                break;
            case R.id.tv_different_way:
                showArayListSelectFragment();

                break;
        }
    }

    private void showArayListSelectFragment() {
        // Closes any earlier picker so that only one is on screen.
        if (null != arayListSelectFragment) {
            arayListSelectFragment.dismiss();
        }

        arayListSelectFragment = ArayListSelectFragment.newInstance(mWayDatas, new ArayListSelectFragment.ActionBlock() {
            @Override
            public void onSelectedSaleFlow(TypeData saleFlow) {
                // Applies the same rule as confirm at pick time; on refusal the picker stays open
                // and nothing changes.
                if (ExtFunc.parseInt(mEtQty.getText().toString()) >ExtFunc.parseInt(mEtCountQty.getText().toString()) && saleFlow.type_name.equals("报损单")){
                    Toast.makeText(getActivity(),"商品数量比源单大，无法选择报损单",Toast.LENGTH_LONG).show();
                    return;
                }
                arayListSelectFragment.dismiss();
                tv_different_way.setText(saleFlow.type_name);
                // The label shows type_name while the saved code is type_id.
                different_way = saleFlow.type_id;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });
        arayListSelectFragment.show(getFragmentManager(), null);
    }

    public void setOnSheetGoodsModifyListener(OnSheetGoodsModifyListener listener) {
        mOnSheetGoodsModifyListener = listener;
    }
    /**
     * Filled in initialize with the two difference-handling choices that the picker offers.
     */
    private ArrayList<TypeData> mWayDatas= new ArrayList<>();

}
