/*
 * Shows one detail line of a JH sheet and lets the user edit its quantities, memo and package
 * number, delete the line, or look up the item's shelf locations. onCreateView binds the views,
 * attaches the shelf-location adapter to the list, then initData fills the views from the detail
 * record in the fragment arguments. The confirm button runs onSave, which rebuilds real_qty and
 * large_qty from three input fields, writes the record through DbDao, may ask to store the package
 * number as the sheet default, and then SaveAftre notifies the listener and removes the fragment.
 * The place-list button posts the item number to a web API and loads the returned rows into the
 * list that the adapter shows.
 */
package com.taltetro.sheet.JH;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.adapter.ShelfLocationShowAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.frags.other.Sub_place_info;
import com.taltetro.interfaces.OnSheetGoodsModifyListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.sheet.bean.t_jh_sheet_detail;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JhSheetGoodsDetailFrag extends BaseFragment {
    private String TAG = JhSheetGoodsDetailFrag.class.getSimpleName();

    Unbinder unbinder;
    /**
     * Detail record taken from the arguments. onSave edits it in place and passes it to DbDao.
     * onSave reads it without a null check, so the fragment expects INTENT_DATA_KEY to be
     * supplied.
     */
    private t_jh_sheet_detail info;
    @BindView(R.id.ll_branch)
    LinearLayout llBranch;
    @BindView(R.id.tv_sub_no)
    TextView tvSubNo;
    @BindView(R.id.tv_unit_no)
    TextView tvUnitNo;
    @BindView(R.id.tv_item_no)
    TextView tvItemNo;
    @BindView(R.id.tv_item_name)
    TextView tvItemName;
    @BindView(R.id.tv_order_qty)
    TextView tvOrderQty;
    @BindView(R.id.tv_purchase_spec)
    TextView tvPurchaseSpec;
    @BindView(R.id.tv_branch)
    TextView tvBranch;
    @BindView(R.id.ll_voucher_no)
    LinearLayout llVoucherNo;
    @BindView(R.id.et_qty)
    EditText etQty;
    @BindView(R.id.et_box_qty)
    EditText etBoxQty;
    @BindView(R.id.et_meno)
    EditText etMeno;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.btn_delete)
    Button btnDelete;
    @BindView(R.id.ll_btn)
    LinearLayout llBtn;

    /**
     * Passed to DbDao only on delete; onSave passes info.trans_no instead.
     */
    private String transNo;
    /**
     * Key, together with "JH", under which a confirmed package number is saved as the sheet
     * default.
     */
    private String mSheetNo;
    @BindView(R.id.tv_voucher_no)
    TextView tvVoucherNo;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.fl_title)
    FrameLayout flTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_sub_no)
    LinearLayout llSubNo;
    @BindView(R.id.ll_qty)
    LinearLayout llQty;
    @BindView(R.id.ll_largeqty)
    LinearLayout llLargeqty;
    @BindView(R.id.ll_meno)
    LinearLayout llMeno;
    @BindView(R.id.et_count_qty)
    EditText etCountQty;
    @BindView(R.id.ll_count_qty)
    LinearLayout llCountQty;
    /**
     * Passed as a string to both the update and the delete calls in DbDao.
     */
    public int allocateWay;
    private OnSheetGoodsModifyListener mOnSheetGoodsModifyListener;
    private int sheetType;
    @BindView(R.id.ll_package_no)
    LinearLayout llPackageNo;
    @BindView(R.id.et_package_no)
    EditText etPackageNo;
    /**
     * Package number shown at load time. onSave compares the new value with it to decide whether
     * to offer the default-package prompt. It stays "" when the package row is hidden.
     */
    private String orgPackageNo = "";


    @BindView(R.id.place_detail)
    CheckBox place_detail;
    @BindView(R.id.et_kuwei_name)
    EditText et_kuwei_name;//显示货位
    @BindView(R.id.ll__kuwei_name)
    LinearLayout ll_kuwei_name;
    @BindView(R.id.isShowDetailLl)
    LinearLayout isShowDetailLl;
    @BindView(R.id.num_ll)
    LinearLayout numLl;
    @BindView(R.id.widget32)
    LinearLayout widget32;
    @BindView(R.id.ll_order_qty)
    LinearLayout llOrderQty;
    @BindView(R.id.textView2)
    TextView textView2;

    @BindView(R.id.xlv_place)
    ListView xlvPlace;
    /**
     * The same list instance is held by the adapter, so getPlaceListInfo refills it in place
     * rather than replacing it.
     */
    private ArrayList<Sub_place_info> mShelfLocalInfos = new ArrayList<>();
    private ShelfLocationShowAdapter shelfLocationShowAdapter;


    /**
     * The listener may stay null; every call site checks for null before notifying it.
     */
    public void setOnSheetGoodsModifyListener(OnSheetGoodsModifyListener mOnSheetGoodsModifyListener) {
        this.mOnSheetGoodsModifyListener = mOnSheetGoodsModifyListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_jh_sheet_goods_detail, container, false);
        // Binding must come before initListener and initData, because both touch bound views.
        unbinder = ButterKnife.bind(this, view);
        initListener();
        initData();
        return view;
    }

    private void initListener() {
        shelfLocationShowAdapter = new ShelfLocationShowAdapter(getContext());
        // The adapter is handed the shared list, which starts empty until a place lookup fills it.
        shelfLocationShowAdapter.setDatas(mShelfLocalInfos);
        xlvPlace.setAdapter(shelfLocationShowAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings together with the view.
        unbinder.unbind();
    }

    @OnClick({R.id.btn_confirm, R.id.btn_delete, R.id.ib_back, R.id.place_detail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                onSave();
                break;
            case R.id.btn_delete:
                new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("确定删除该行商品(删除将无法选回)?")
                        .setConfirmText("确定")
                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                            // The row is deleted as soon as the user confirms; there is no undo,
                            // as the dialog text warns.
                            DbDao.deleteJhSheetDetail(info, transNo, String.valueOf(allocateWay));
                            if (mOnSheetGoodsModifyListener != null) {
                                mOnSheetGoodsModifyListener.OnSheetGoodsModifed();
                            }
                            // Reuses the back handling (hide keyboard, OnSheetGoodsBack, remove
                            // fragment). After a delete the listener therefore gets
                            // OnSheetGoodsModifed followed by OnSheetGoodsBack.
                            ibBack.performClick();
                        })
                        .setCancelText("取消")
                        .show();
                break;
            case R.id.ib_back:
                ExtFunc.hideKeyboard(etQty);
                if (mOnSheetGoodsModifyListener != null) {
                    mOnSheetGoodsModifyListener.OnSheetGoodsBack();
                }
                // Removes this fragment through the host listener provided by BaseFragment.
                mBaseFragmentListener.remove(this);
                break;
            case R.id.place_detail://货位列表查看按钮
                // The lookup needs the record's item number, so nothing happens until a record has
                // been loaded.
                if (info != null) {
                    getPlaceListInfo(info.item_no);
                }

                break;
        }
    }

    private void initData() {
        Bundle arguments = getArguments();
        // Each key is read only if present. A missing key leaves the field at its default (0 or
        // null), and no argument bundle at all leaves every view empty.
        if (arguments != null) {
            if (arguments.containsKey("SHEET_TYPE_KEY")) {
                sheetType = arguments.getInt("SHEET_TYPE_KEY");

            }

            if (arguments.containsKey("TRAN_NO_KEY")) {
                transNo = arguments.getString("TRAN_NO_KEY", "");
            }
            if (arguments.containsKey("SHEET_NO")) {
                mSheetNo = arguments.getString("SHEET_NO", "");
            }

            if (arguments.containsKey("ALLOCATE_WAY_KEY")) {
                allocateWay = arguments.getInt("ALLOCATE_WAY_KEY");
            }

            if (arguments.containsKey("INTENT_DATA_KEY")) {
                info = (t_jh_sheet_detail) arguments.getSerializable("INTENT_DATA_KEY");
                // Prefers the barcode over the item number, trimming either one. For example,
                // barcode "" and item_no " 1001 " shows "1001".
                tvItemNo.setText((TextUtils.isEmpty(info.item_barcode) ? (TextUtils.isEmpty(info.item_no) ? "" : info.item_no.trim()) : info.item_barcode.trim()));
                // The count field is preloaded with the current real_qty. initData sets no text on
                // etQty or etBoxQty, and onSave adds their values on top of this count.
                etCountQty.setText(ExtFunc.formatDoubleValue4(info.real_qty));
                tvOrderQty.setText(ExtFunc.formatDoubleValue4(info.org_real_qty));
                etMeno.setText(info.memo);
                tvSubNo.setText(info.item_subno);
                if (TextUtils.isEmpty(info.item_size)) {
                    // With no size only the name is shown; otherwise the size follows in
                    // parentheses, e.g. "Milk (250ml)".
                    tvItemName.setText(String.format("%s ", TextUtils.isEmpty(info.item_name) ? "" : info.item_name.trim()));
                } else {
                    tvItemName.setText(String.format("%s (%s)", TextUtils.isEmpty(info.item_name) ? "" : info.item_name.trim(), info.item_size.trim()));
                }
                tvPurchaseSpec.setText(String.valueOf(info.purchase_spec));
                // A spec of 1 means one box holds one piece, so box entry is disabled and hidden
                // and the keyboard goes to the piece field.
                if (info.purchase_spec == 1) {
                    etBoxQty.setEnabled(false);
                    etBoxQty.setHint("0");
                    llLargeqty.setVisibility(View.GONE);
                    ExtFunc.showKeyboard(etQty);
                } else {
                    // For multi-piece specs, a system setting chooses whether the keyboard opens
                    // on the box field or the piece field.
                    if (SystemSettingUtils.getIsSheetCumulationUnitBox()) {
                        ExtFunc.showKeyboard(etBoxQty);
                    } else {
                        ExtFunc.showKeyboard(etQty);
                    }
                }
                if (ProductFunction.isShowHwHj()) { //展示货位
                    ll_kuwei_name.setVisibility(View.VISIBLE);
                    // The normalised place name is written back into info, so a later save stores
                    // that form. With place_no "03" the field shows e.g. "A1[03]".
                    info.place_name = ExtFunc.getPlaceName(info.place_name);
                    et_kuwei_name.setText(info.place_name + (TextUtils.isEmpty(info.place_no) ? "" : ("[" + info.place_no + "]")));
                }
                // Shown as "name[no]"; when both are empty this becomes "[]".
                tvBranch.setText(String.format("%s[%s]", TextUtils.isEmpty(info.d_branch_name) ? "" : info.d_branch_name.trim(), TextUtils.isEmpty(info.d_branch_no) ? "" : info.d_branch_no.trim()));
                etMeno.setText(info.memo);
                tvVoucherNo.setText(info.voucher_no);
                //pos_open_delivery_box
                if (info.voucher_no.contains("DO") && DbDao.getSysParms("pos_open_delivery_box", "N").equalsIgnoreCase("Y")) {
                    llPackageNo.setVisibility(View.VISIBLE);
                    etPackageNo.setText(info.package_no);
                    orgPackageNo = info.package_no;
                } else {
                    llPackageNo.setVisibility(View.GONE);
                }
            }
        }
    }

    private void onSave() {
        //最终数量
        if (info.purchase_spec <= 0) {
            Toast.makeText(getActivity(), "商品采购规格不能小于等于0", Toast.LENGTH_SHORT).show();
            return;
        }

        // In each over-limit check, notice flag 0 controls the toast and flag 2 blocks the save.
        // If flag 2 is off, an over-limit value is still saved.
        double limitQty = ExtFunc.getSheetQty();
        String boxStr = etBoxQty.getText().toString();
        double qty;
        //箱
        if (!TextUtils.isEmpty(boxStr)) {
            try {
                qty = Double.parseDouble(boxStr);
                if (qty > limitQty) {
                    if (ExtFunc.getSheetQtyLimitNotice(0)) {
                        Toast.makeText(getActivity(), "箱数不能大于" + limitQty, Toast.LENGTH_SHORT).show();
                    }
                    if (ExtFunc.getSheetQtyLimitNotice(2)) {
                        return;
                    }
                }
            } catch (NumberFormatException e) {
                etBoxQty.selectAll();
                etBoxQty.requestFocus();
                Toast.makeText(getActivity(), "箱数输入有误", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            qty = 0.0;
        }
        String partCaseStr = etQty.getText().toString();
        double partCase;
        // The piece field follows the same rules as the box field: empty means 0, unparsable
        // aborts, and it is checked against limitQty.
        if (!TextUtils.isEmpty(partCaseStr)) {
            try {
                partCase = Double.parseDouble(partCaseStr);
                if (partCase > limitQty) {
                    if (ExtFunc.getSheetQtyLimitNotice(0)) {
                        Toast.makeText(getActivity(), "个数不能大于" + limitQty, Toast.LENGTH_SHORT).show();
                    }
                    if (ExtFunc.getSheetQtyLimitNotice(2)) {
                        return;
                    }
                }
            } catch (NumberFormatException e) {
                etQty.selectAll();
                etQty.requestFocus();
                Toast.makeText(getActivity(), "个数输入有误", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            partCase = 0.0;
        }
        String countStr = etCountQty.getText().toString();
        double countQty;
        // The count field has no limit of its own; it is checked only as part of the total below.
        try {
            if (!TextUtils.isEmpty(countStr)) {
                countQty = Double.parseDouble(countStr);

            } else {
                countQty = 0.00;
            }
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), "总个数格式有误", Toast.LENGTH_SHORT).show();
            return;
        }
        // Total pieces = boxes × spec + pieces + count, rounded to 4 decimals. For example, 2
        // boxes × spec 12 + 3 pieces + 5 count = 32.
        info.real_qty = ExtFunc.decimalRound(qty * info.purchase_spec + partCase + countQty, 4);

        if (info.real_qty > limitQty) {
            if (ExtFunc.getSheetQtyLimitNotice(0)) {
                Toast.makeText(getActivity(), "总数量不能大于" + limitQty, Toast.LENGTH_SHORT).show();
            }
            if (ExtFunc.getSheetQtyLimitNotice(2)) {
                return;
            }
        }
        // Box equivalent of the total. With 32 pieces and spec 12 this is 32 / 12 = 2.6667.
        info.large_qty = ExtFunc.decimalRound(info.real_qty / info.purchase_spec, 4);

        info.memo = TextUtils.isEmpty(etMeno.getText().toString()) ? "" : etMeno.getText().toString().trim();
        // The package number is never null after this line, so the comparison below can call
        // equalsIgnoreCase on it.
        info.package_no = TextUtils.isEmpty(etPackageNo.getText().toString()) ? "" : etPackageNo.getText().toString().trim();

        // The record is written before the package prompt, so cancelling the prompt does not undo
        // the quantity update.
        DbDao.updateJhSheetDetail(info, info.trans_no, String.valueOf(allocateWay));

        // The prompt is offered only when the package number changed and is not blank. Both the
        // confirm and the cancel paths end in SaveAftre, so the fragment closes either way.
        if (!info.package_no.equalsIgnoreCase(orgPackageNo) && !TextUtils.isEmpty(info.package_no)) {
            new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE).setTitleText("是否将当前箱号设置为默认值?").setConfirmText("确定")
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        // Stores the new package number as the default for this JH sheet, keyed by
                        // mSheetNo.
                        DbDao.saveSheetDefPackageNo("JH", mSheetNo, info.package_no);
                        SaveAftre();
                    }).setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    SaveAftre();
                }
            }).show();
        } else {
            SaveAftre();
        }

    }

    /**
     * Unlike the back path, this notifies only OnSheetGoodsModifed, not OnSheetGoodsBack, before
     * removing the fragment.
     */
    private void SaveAftre() {
        if (mOnSheetGoodsModifyListener != null) {
            mOnSheetGoodsModifyListener.OnSheetGoodsModifed();
        }
        ExtFunc.hideKeyboard(etQty);
        mBaseFragmentListener.remove(this);
    }

    private void getPlaceListInfo(String itemNo) {
        // A null or blank item number sends no request and leaves the list as it is.
        if (itemNo != null && !TextUtils.isEmpty(itemNo.trim())) {
            Map<String, Object> param = new HashMap<>();
            // The API receives the item number under the parameter name "Temp".
            param.put("Temp", itemNo);
            JSONObject json = new JSONObject(param);
            ProgressFragmentUtils.show(getActivity(), "请稍后...");
            String api = ApplicationContext.getLongWebApi("call/ItemManage/GetItemPalceInfo/DefaultRequest");
            URLSession.shareInstance().startPostTaskWithEncrypt(api, json, this.getContext(), new Handler(), false, (status, data, msg) -> {
                // The progress dialog is dismissed first, so it closes on success, on failure and
                // on a parse error alike.
                ProgressFragmentUtils.dismiss();
                if (status != URLSessionResultCode.SUCCESS) {
                    alertShow(msg);
                } else {
                    try {
                        // A null "Data" shows a message and keeps the previously shown locations.
                        if (data.isNull("Data")) {
                            alertShow("当前条件下未查询到数据！");
                        } else {
                            JSONArray jsonArray = data.getJSONArray("Data");
                            // An empty array clears the list, so stale locations from an earlier
                            // lookup disappear.
                            if (jsonArray.length() > 0) {
                                // Gson is built with NullStringToEmptyAdapterFactory registered,
                                // and it is applied while parsing each Sub_place_info row.
                                Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                                ArrayList<Sub_place_info> ab = new ArrayList<>(gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<Sub_place_info>>() {
                                }.getType()));
                                // Clearing and refilling keeps the list instance that the adapter
                                // already holds; setDatas then hands it over again.
                                mShelfLocalInfos.clear();
                                mShelfLocalInfos.addAll(ab);
                                shelfLocationShowAdapter.setDatas(mShelfLocalInfos);

                            } else {
                                mShelfLocalInfos.clear();
                                shelfLocationShowAdapter.setDatas(mShelfLocalInfos);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or JSON error is logged and its message is shown to the user,
                        // and the list is left unchanged.
                        e.printStackTrace();
                        alertShow(e.getMessage());
                    }
                }
            });
        }
    }
}
