/*
 * Shows the chosen t_im_check_master row and starts a detail screen for it. A row arrives either
 * as the "t_im_check_master" argument or from PdSheetNoListFrag, which this fragment opens in
 * PD_INIT_SELECT mode and hears back from through OnPdSheetNoSelect. The next button requires a
 * row and checks the memo length and, offline, the range limits. It then opens PdSheetDetailFrag
 * in create mode. isDirect decides whether this screen stays on the stack and whether the caller's
 * didFinish is called.
 */
package com.taltetro.sheet.PD;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.data.t_im_check_master;
import com.taltetro.interfaces.OnPdSheetNoSelectlistener;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.view.BaseFragment;

/***********************************************************
 *                      盘点批号选择界面
 ***********************************************************/
public class PdSheetNoSelectFrag extends BaseFragment implements View.OnClickListener, OnPdSheetNoSelectlistener {

    private String TAG = "PdSheetNoSelectFrag";

    private ImageButton mIbBack;
    private TextView mTvSheetNo;
    private TextView mTvRange;
    private TextView mTvBranch;
    private TextView mTvBrand;
    private EditText mEtMemo;
    private Button mBtnNext;

    /* 盘点主表数据 */
    private t_im_check_master data;

    /* 结束回调监听器 */
    private OnPdSheetNoSelectListener onPdSheetNoSelectListener;
    /* 是否直接进入模式 */
    private boolean isDirect = false;

    /* 离线数据Key值 */
    private boolean isUseOfflinedataKey = false;

    /**
     * Must be set before back or a detail finish happens while isDirect is false, since the
     * listener is then used without a null check.
     */
    public void setOnPdSheetNoSelectListener(OnPdSheetNoSelectListener onPdSheetNoSelectListener) {
        this.onPdSheetNoSelectListener = onPdSheetNoSelectListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sheet_no_select, container, false);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("IS_USE_OFFLINE_DATA_KEY")) {
            // This flag is handed on both to the list screen and to the detail screen.
            isUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);
        }

        // initialize must come first because initData writes the selected row into the text views
        // found there.
        initialize(view);
        initData();
        return view;
    }

    private void initialize(View view) {
        mIbBack = (ImageButton) view.findViewById(R.id.ib_back);
        mTvSheetNo = (TextView) view.findViewById(R.id.tv_sheet_no);
        mTvRange = (TextView) view.findViewById(R.id.tv_range);
        mTvBranch = (TextView) view.findViewById(R.id.tv_branch);
        mTvBrand = (TextView) view.findViewById(R.id.tv_brand);
        mEtMemo = (EditText) view.findViewById(R.id.et_memo);
        mBtnNext = (Button) view.findViewById(R.id.btn_next);

        mIbBack.setOnClickListener(this);
        mTvSheetNo.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);

    }

    private void initData() {
        if (getArguments() != null && getArguments().getSerializable("t_im_check_master") instanceof t_im_check_master) {
            t_im_check_master master = (t_im_check_master) getArguments().getSerializable("t_im_check_master");
            OnPdSheetNoSelect(master);

            // This runs after initialize, whose setOnClickListener makes the view clickable, so a
            // preset row cannot be swapped for another.
            mTvSheetNo.setClickable(false);
        }
        if (getArguments() != null) {
            // getBoolean returns false when the "isDirect" argument is missing.
            isDirect = getArguments().getBoolean("isDirect");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ib_back:
                // In direct mode the screen leaves without notifying the caller.
                if (!isDirect) {
                    onPdSheetNoSelectListener.didFinish();
                }
                mBaseFragmentListener.remove(this);
                break;

            case R.id.tv_sheet_no:
                Bundle bundle = new Bundle();
                PdSheetNoListFrag pdSheetNoListFrag = new PdSheetNoListFrag();
                bundle.putInt("ACTION_KEY", Constant.Action.PD_INIT_SELECT);
                bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
                pdSheetNoListFrag.setArguments(bundle);
                pdSheetNoListFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                // This fragment is the list's selection listener, so the tapped row comes back
                // through OnPdSheetNoSelect.
                pdSheetNoListFrag.setOnPdSheetNoSelectlistener(this);
                mBaseFragmentListener.add(pdSheetNoListFrag);

                break;

            case R.id.btn_next:

                // data stays null until a row is shown through OnPdSheetNoSelect.
                if (data == null) {
                    alertShow("请选择盘点批号！");
                    return;
                }
                String memo = mEtMemo.getText().toString();

                if (!TextUtils.isEmpty(memo)) {
                    // A length over 20 by ExtFunc.getStrLength is refused; an empty memo leaves
                    // data.memo as it was.
                    if (ExtFunc.getStrLength(memo) > 20) {
                        Utils.showMessageDialog(getActivity(), "温馨提示", "备注输入过长，不能超过10个汉字");
                        return;
                    }
                    // The memo is written onto the row itself, so it travels in the bundle to the
                    // detail screen.
                    data.memo = memo;
                }

                // 离线模式下不支持多类别、多品牌、多供应商盘点
                if (isUseOfflinedataKey) {
                    // oper_range "2" is checked only when ProductFunction.isMoreCheckCls() is
                    // false, "3" only when isMoreCheckBrand() is false, and "4" every time; in
                    // each case check_cls "01,02" splits into two codes and is refused, while "01"
                    // passes.
                    if (!ProductFunction.isMoreCheckCls() && data.oper_range.equalsIgnoreCase("2")) {
                        String[] checkCls = data.check_cls.trim().split(",");
                        if (checkCls.length >= 2) {
                            Utils.showMessageDialog(getActivity(), "温馨提示", "离线暂不支持多类别盘点");
                            return;
                        }
                    } else if (!ProductFunction.isMoreCheckBrand() && data.oper_range.equalsIgnoreCase("3")) {
                        String[] checkCls = data.check_cls.trim().split(",");
                        if (checkCls.length >= 2) {
                            Utils.showMessageDialog(getActivity(), "温馨提示", "离线暂不支持多品牌盘点");
                            return;
                        }
                    } else if (data.oper_range.equalsIgnoreCase("4")) {
                        String[] checkCls = data.check_cls.trim().split(",");
                        if (checkCls.length >= 2) {
                            Utils.showMessageDialog(getActivity(), "温馨提示", "离线暂不支持多供应商盘点");
                            return;
                        }
                    }
                }
                Bundle sheetNoBundle = new Bundle();
                sheetNoBundle.putSerializable("INTENT_DATA_KEY", data);
                // The detail screen always opens in create mode with the row and the offline flag.
                sheetNoBundle.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_CREATE);

                sheetNoBundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
                PdSheetDetailFrag pdSheetDetailFrag = new PdSheetDetailFrag();
                pdSheetDetailFrag.setArguments(sheetNoBundle);
                pdSheetDetailFrag.setOnPdDetailFragListener(new PdSheetDetailFrag.OnPdDetailFragListener() {
                    @Override
                    public void didFinish() {
                        // Only the non-direct path reacts here; in direct mode this fragment was
                        // already removed before the detail screen was added.
                        if (!isDirect) {
                            onPdSheetNoSelectListener.didFinish();
                            mBaseFragmentListener.remove(PdSheetNoSelectFrag.this);
                        }
                    }
                });
                pdSheetDetailFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                // In direct mode this screen leaves the stack before the detail screen is added,
                // so it is not kept behind it.
                if (isDirect) {
                    mBaseFragmentListener.remove(this);
                }
                mBaseFragmentListener.add(pdSheetDetailFrag);

                break;
        }

    }


    /**
     * 选取盘点批号回调
     */
    @Override
    public void OnPdSheetNoSelect(t_im_check_master data) {
        // A null row is ignored, keeping any earlier selection.
        if (data != null) {
            this.data = data;
            mTvSheetNo.setText(data.sheet_no);
            mTvRange.setText(data.oper_range_name);
            mTvBranch.setText(data.branch_name);
            // With check_cls "01" and name "A" the text reads "[01]A"; with an empty name it is
            // just "01".
            if (TextUtils.isEmpty(this.data.check_cls_name)) {
                mTvBrand.setText(this.data.check_cls);
            }else{
                mTvBrand.setText("["+this.data.check_cls+"]"+this.data.check_cls_name);
            }
        }
    }

    /**
     * Called only while isDirect is false, when the selection flow is left by back or by the
     * detail screen finishing.
     */
    public interface OnPdSheetNoSelectListener {
        /* 结束回调 */
        void didFinish();
    }
}
