/*
 * Lets the user build one price formula: a target column, a left column, an operator, and a right
 * side that is either another column or a typed number. newInstance packs a column flag string and
 * a completion callback into the arguments; onCreateView binds the views and init reads those
 * arguments to fill the target-column spinner. Whichever right-side input was used last sets the
 * right-side type, and on confirm the selections are copied into mExpression, the fragment removes
 * itself, and the callback receives that object.
 */
package com.taltetro.sheet.PriceAdjustment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.commom.ProductFunction;
import com.taltetro.frags.NumberInputFragment;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

public class PriceAdjustmentExpressionEditFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {

    /**
     * 公式表达式对象
     */
    class Expression{
        String targetFieldName = "";    // 修改得到的字段名
        String leftFieldName = "";      // 左字段名
        String operator = "乘";          // 操作符
        String rightFieldName = "";     // 右字段名
        double rightValue = 0;          // 右边值
        /**
         * With the default of 1, confirm reads the number box unless a selection in the second
         * column spinner has switched it to 0.
         */
        int rightType = 1;              // 右边类型 0:指定为字段  1：为值
    }

    // 可修改列
    private ArrayList<String> mModifyColumns = new ArrayList<>();
    /**
     * Each character is a flag for one column; init reads positions 0, 2, 3, 4 and, only when
     * isShowVip2() holds, 15, so the string needs at least five characters, or sixteen in that
     * case. Example: "1010100000000001" with isShowVip2() true adds the labels for positions 0, 2,
     * 4 and 15; position 3 is '0', so no member-price label is added.
     */
    private String mChgType = "0000000000000000"; // 控制修改列

    /**
     * One instance per fragment, reused on every confirm and handed to the callback as is.
     */
    private Expression mExpression = new Expression();

    // 完成回调
    private AsyncCompleteBlockWithParcelable<Expression> mCompleteBlock;

    /**
     * Both values are read back only in init at view creation; a fragment made with the plain
     * constructor keeps the default flags and a null callback.
     */
    public static PriceAdjustmentExpressionEditFragment newInstance(String chgType, AsyncCompleteBlockWithParcelable<Expression> completeBlock) {

        Bundle args = new Bundle();
        args.putString("chgType", chgType);
        args.putParcelable("completeBlock", completeBlock);

        PriceAdjustmentExpressionEditFragment fragment = new PriceAdjustmentExpressionEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;
    @BindView(R.id.theModifyColSpinner)
    Spinner theModifyColSpinner;
    @BindView(R.id.theColNameSpinner)
    Spinner theColNameSpinner;
    @BindView(R.id.theOperatorSpinner)
    Spinner theOperatorSpinner;
    @BindView(R.id.theSecondColNameSpinner)
    Spinner theSecondColNameSpinner;
    @BindView(R.id.theExpressionValueEditText)
    EditText theExpressionValueEditText;
    @BindView(R.id.theConfirmButton)
    Button theConfirmButton;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_price_adjustment_expression_edit, container, false);
        unbinder = ButterKnife.bind(this, view);

        init();

        return view;
    }

    private void init() {

        Bundle arg = getArguments();

        if(arg != null) {
            // Arguments, when present, must carry chgType: a missing key yields null and the
            // charAt calls below would throw.
            mChgType = arg.getString("chgType");
            mCompleteBlock = arg.getParcelable("completeBlock");
        }

        if (mChgType.charAt(0) == '1') {
            mModifyColumns.add("现进价");
        }
        if (mChgType.charAt(2) == '1') {
            mModifyColumns.add("现售价");
        }
        if (mChgType.charAt(3) == '1') {
            if (ProductFunction.isShowVipProduct1()) {
                mModifyColumns.add("现会员价1");
            } else {
                mModifyColumns.add("现会员价");
            }
        }
        if (mChgType.charAt(4) == '1') {
            mModifyColumns.add("现配送价");
        }

        if (ProductFunction.isShowVip2()&&mChgType.charAt(15) == '1') {
            mModifyColumns.add("现会员价2");
        }

        // Only the target-column spinner is filled here; an empty list leaves it with no
        // selection, which confirm then rejects.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, mModifyColumns);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        theModifyColSpinner.setAdapter(adapter);


        // This fragment listens to the second column spinner, so any selection there flips the
        // right side to column mode.
        theSecondColNameSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @OnClick(R.id.theBackImageButton)
    public void onTheBackImageButtonClicked() {
        mBaseFragmentListener.remove(this);
    }

    @OnClick(R.id.theConfirmButton)
    public void onTheConfirmButtonClicked() {
        // getSelectedItem gives null for an empty spinner, and TextUtils.isEmpty below treats that
        // as empty.
        mExpression.targetFieldName = (String) theModifyColSpinner.getSelectedItem();
        mExpression.leftFieldName = (String) theColNameSpinner.getSelectedItem();
        mExpression.operator = (String) theOperatorSpinner.getSelectedItem();

        // Only the active right side is updated; the other keeps its previous value, so rightType
        // decides which one counts.
        if(mExpression.rightType == 0){
            mExpression.rightFieldName = (String) theSecondColNameSpinner.getSelectedItem();
        }
        else {
            mExpression.rightValue = ExtFunc.parseDouble(theExpressionValueEditText.getText().toString());
        }

        // The check runs after the copy, so a rejected confirm has already written the other
        // fields into mExpression; the fragment stays open.
        if (TextUtils.isEmpty(mExpression.targetFieldName)) {
            Toast.makeText(getActivity(), "请修改列！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Removed before the callback runs, so the callback sees this editor already gone.
        mBaseFragmentListener.remove(this);

        mCompleteBlock.onComplete(true, mExpression, null);
    }

    @OnClick(R.id.theExpressionValueEditText)
    public void onTheValueEditTextClicked() {
        NumberInputFragment fragment = new NumberInputFragment();
        // Caps entry at eight characters; the chosen number is shown formatted and switches the
        // right side back to value mode.
        fragment.maxInputLen = 8;
        fragment.hint = "请输入公式值";
        fragment.setActionBlock(d -> {
            theExpressionValueEditText.setText(ExtFunc.formatDoubleValue(d));
            mExpression.rightType = 1;
        });
        fragment.show(getFragmentManager(), null);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Puts the selected column name in the value box so the active right side is visible; the
        // cast assumes String items.
        theExpressionValueEditText.setText((CharSequence)theSecondColNameSpinner.getSelectedItem());
        mExpression.rightType = 0;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
