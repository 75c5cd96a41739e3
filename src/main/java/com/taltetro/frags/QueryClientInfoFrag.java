/*
 * Fills in a customer form and hands the result back through OnSupcustSelectListener. A customer
 * number that is typed, scanned or picked in SelectClientFrag leads to displayCustInfo. That
 * method either fills every field from the first match of GeneralQuery.queryClientInfoQuery or
 * clears all fields except the number. The confirm button checks that number and name are present,
 * builds a trimmed CustInfo, passes it to the listener and closes the fragment by clicking the
 * back button. ButterKnife binds the views in onCreateView, and onDestroyView unbinds them,
 * setting them to null, so late query callbacks test custNo first.
 */
package com.taltetro.frags;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltetro.commom.Log;
import com.taltetro.data.CustInfo;
import com.taltetro.frags.query.SelectClientFrag;
import com.taltetro.mobilepos.R;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.view.BaseFragment;

import java.util.List;

/**
 * 查询客户详情
 */
public class QueryClientInfoFrag extends BaseFragment {
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ib_scan)
    ImageButton ibScan;
    @BindView(R.id.fl_title)
    FrameLayout flTitle;
    @BindView(R.id.cust_no)
    EditText custNo;
    @BindView(R.id.select_cust)
    Button selectCust;
    @BindView(R.id.cust_name)
    EditText custName;
    @BindView(R.id.cust_man)
    EditText custMan;
    @BindView(R.id.cust_address)
    EditText custAddress;
    @BindView(R.id.cust_tel)
    EditText custTel;
    @BindView(R.id.cust_other1)
    EditText custOther1;
    @BindView(R.id.cust_other2)
    EditText custOther2;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    Unbinder unbinder;


    /**
     * Receives the confirmed customer; it may be left unset, in which case confirm only closes the
     * fragment.
     */
    private OnSupcustSelectListener mOnSupcustSelectListener;


    /**
     * Page number passed to every client query; the shown code only ever sets it to 1.
     */
    private int currentPage = 1;//当前页数
    /**
     * Text of the most recent lookup, overwritten by each scan and each queryCustInfo call.
     */
    private String mQueryText = "";


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field, which is why the query callback checks custNo before
        // touching the form.
        unbinder.unbind();
    }

    public void setOnSupcustSelectListener(OnSupcustSelectListener onSupcustSelectListener) {
        mOnSupcustSelectListener = onSupcustSelectListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_query_client, container, false);
        unbinder = ButterKnife.bind(this, view);
        initEvent();
        return view;
    }

    private void initEvent() {
        // Removes only this fragment from the host; confirm reuses this handler through
        // performClick.
        ibBack.setOnClickListener(v -> mBaseFragmentListener.remove(QueryClientInfoFrag.this));
        ibScan.setOnClickListener(v -> showScanFragment());

        custNo.setOnEditorActionListener((v, actionId, event) -> {
            // The event != null condition means only actions delivered with a KeyEvent, such as an
            // Enter key press, start a lookup; a soft-keyboard action sent without one does not.
            if ((actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH)
                    && event != null) {
                queryCustInfo();
            }
            return false;
        });

        custNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the number field also triggers a lookup, so editing the number and
                // moving on refreshes the other fields.
                if(!hasFocus){
                    queryCustInfo();
                }
            }
        });


        btnConfirm.setOnClickListener(v -> {
            //必须项判断
            if (TextUtils.isEmpty(custNo.getText())) {
                Toast.makeText(getActivity(), "客户编号不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(custName.getText())) {
                Toast.makeText(getActivity(), "客户名称不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }

            CustInfo custInfo = new CustInfo();
            custInfo.cust_no = custNo.getText().toString().trim();
            custInfo.cust_name = custName.getText().toString().trim();
            // Optional fields fall back to an empty string, so every CustInfo passed to the
            // listener has non-null text in these fields.
            custInfo.cust_man = TextUtils.isEmpty(custMan.getText()) ? "" : custMan.getText().toString().trim();
            custInfo.cust_addr = TextUtils.isEmpty(custAddress.getText()) ? "" : custAddress.getText().toString().trim();
            custInfo.cust_tel = TextUtils.isEmpty(custTel.getText()) ? "" : custTel.getText().toString().trim();
            custInfo.cust_other1 = TextUtils.isEmpty(custOther1.getText()) ? "" : custOther1.getText().toString().trim();
            custInfo.cust_other2 = TextUtils.isEmpty(custOther2.getText()) ? "" : custOther2.getText().toString().trim();


            if (mOnSupcustSelectListener != null) {
                mOnSupcustSelectListener.OnSupcustSelect(custInfo);
            }
            // Closes the form after the listener has its data, reusing the back button's removal
            // logic.
            ibBack.performClick();
        });

        selectCust.setOnClickListener(v -> {
            SelectClientFrag selectClientFrag = new SelectClientFrag();
            // A customer picked in the list only fills this form; it reaches
            // mOnSupcustSelectListener only when confirm is pressed.
            selectClientFrag.setOnSupcustSelectListener(new OnSupcustSelectListener() {
                @Override
                public void OnSupcustSelect(CustInfo custInfo) {
                    displayCustInfo(custInfo);
                }
            });
            selectClientFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(selectClientFrag);
        });
    }

    //显示Fragment
    private void showScanFragment() {
        ScanCodeFragment scanCodeFragment = new ScanCodeFragment();
        scanCodeFragment.setCompleteBlock(v -> {
            // A scan starts a fresh lookup: the page resets to 1 and the cursor goes to the end of
            // the scanned code.
            currentPage = 1;
            mQueryText = v;
            custNo.setText(v);
            custNo.setSelection(v.length());
            queryCustInfo();
        });
        scanCodeFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(scanCodeFragment);
    }

    //查询具体客户
    private void queryCustInfo(){
        // Returns early when LimitClickUtils.isFastClick(500L) is true, so the editor action,
        // focus change and scan triggers do not all send requests in quick succession.
        if(LimitClickUtils.isFastClick(500L)){
            return;
        }
        // custNo is null after onDestroyView, so focus changes arriving then do nothing.
        if(custNo==null || TextUtils.isEmpty(custNo.getText())){
            return;
        }

        mQueryText = custNo.getText().toString();
        GeneralQuery.queryClientInfoQuery(getActivity(), new Handler(), mQueryText, "1", currentPage, (result, object) -> {
            if (custNo == null) {
                return;
            }
            if (!result) {
                Log.debug("查询失败\n" + String.valueOf(object));
                displayCustInfo(null);
            } else {
                // Only the first entry of a non-empty list is shown; an empty or null list clears
                // the form the same way a failure does.
                List<CustInfo> custInfoList = (List<CustInfo>) object;
                if (custInfoList != null && custInfoList.size() > 0) {
                    displayCustInfo(custInfoList.get(0));
                } else {
                    displayCustInfo(null);
                }
            }
        });
    }

    /**
     * A null argument clears every field except the customer number, keeping what the user typed.
     * Otherwise each field gets the trimmed value, null or empty values are shown as blank, and
     * the cursor moves to the end of the number.
     */
    final void displayCustInfo(CustInfo custInfo) {
        if (custInfo != null) {
            custNo.setText(TextUtils.isEmpty(custInfo.cust_no) ? "" : custInfo.cust_no.trim());
            custName.setText(TextUtils.isEmpty(custInfo.cust_name) ? "" : custInfo.cust_name.trim());
            custMan.setText(TextUtils.isEmpty(custInfo.cust_man) ? "" : custInfo.cust_man.trim());
            custAddress.setText(TextUtils.isEmpty(custInfo.cust_addr) ? "" : custInfo.cust_addr.trim());
            custTel.setText(TextUtils.isEmpty(custInfo.cust_tel) ? "" : custInfo.cust_tel.trim());
            custOther1.setText(TextUtils.isEmpty(custInfo.cust_other1) ? "" : custInfo.cust_other1.trim());
            custOther2.setText(TextUtils.isEmpty(custInfo.cust_other2) ? "" : custInfo.cust_other2.trim());
            custNo.setSelection(custNo.getText().length());
        } else {
            custName.setText("");
            custMan.setText("");
            custAddress.setText("");
            custTel.setText("");
            custOther1.setText("");
            custOther2.setText("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the Unbinder reference after onDestroyView has already used it to unbind.
        unbinder = null;
    }


    /**
     * Serves both as this fragment's result callback and as SelectClientFrag's selection callback,
     * which is why SelectClientFrag accepts this same type.
     */
    public interface OnSupcustSelectListener {
        public void OnSupcustSelect(CustInfo custInfo);
    }
}
