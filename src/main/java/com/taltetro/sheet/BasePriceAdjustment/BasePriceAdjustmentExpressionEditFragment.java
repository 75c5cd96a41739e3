/*
 * Screen for building one price adjustment expression from a target column, a left column, an
 * operator, and either a second column or a typed number. newInstance packs the change-type flag
 * string and a completion callback into the arguments. onCreateView binds the views, and init
 * turns the flags into the list of modifiable columns. Choosing a second column or entering a
 * number records which operand kind is active in the shared Expression. Confirming copies the
 * spinner choices into it, removes this fragment and hands the expression to the callback.
 */
package com.taltetro.sheet.BasePriceAdjustment;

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
import com.taltetro.frags.NumberInputFragment;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

/**
 * 表达式编辑
 */
public class BasePriceAdjustmentExpressionEditFragment extends BaseFragment implements AdapterView.OnItemSelectedListener{

    /**
     * Result handed to the completion callback. A rightType of 1 means rightValue holds the
     * operand, and 0 means rightFieldName does.
     */
    class Expression{
        String targetFieldName = "",leftFieldName = "",operator = "乘",rightFieldName = "";
        double rightValue = 0;
        int rightType = 1;
    }
    private ArrayList<String> mModifyColumns = new ArrayList<>();

    /**
     * Flag string whose positions 5 to 14 mark which price columns can be modified. It must be at
     * least 15 characters long, or init throws from charAt.
     */
    private String mChgType = "000000000000000";
    private AsyncCompleteBlockWithParcelable<Expression> mCompleteBlock;
    private Expression mExpression = new Expression();
    public static BasePriceAdjustmentExpressionEditFragment newInstance(String chgType, AsyncCompleteBlockWithParcelable<Expression> pCompleteBlock)
    {
        Bundle bundle = new Bundle();
        bundle.putString("chgType",chgType);
        bundle.putParcelable("completeBlock",pCompleteBlock);
        BasePriceAdjustmentExpressionEditFragment fragment = new BasePriceAdjustmentExpressionEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    public BasePriceAdjustmentExpressionEditFragment() {
        // Required empty public constructor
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_base_price_adjustment_expression_edit, container, false);
        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    private void init()
    {
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            mChgType = bundle.getString("chgType");
            mCompleteBlock = bundle.getParcelable("completeBlock");
        }

        // Example: flags with '1' at positions 5 and 7 yield two entries, the bare label prefix
        // and the prefix followed by 2. Position 5 gets no number, and later positions get i - 5.
        for (int i = 5; i < 15; i++)
            if (mChgType.charAt(i) == '1')
                mModifyColumns.add("现批发价" + (i == 5 ? "" : String.valueOf(i - 5)));

        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mModifyColumns);
        myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        theModifyColSpinner.setAdapter(myAdapter);

        // Only the second column spinner is listened to; a pick there switches the operand to a
        // column.
        theSecondColNameSpinner.setOnItemSelectedListener(this);
    }

    @OnClick(R.id.theBackImageButton)
    public void onTheBackImageButtonClicked() {
        mBaseFragmentListener.remove(this);
    }

    @OnClick(R.id.theExpressionValueEditText)
    public void onTheValueEditTextClicked() {
        NumberInputFragment frag = new NumberInputFragment();
        frag.maxInputLen = 8;
        frag.hint = "请输入公式值";
        // Entering a number replaces the text and switches the operand back to a value.
        frag.setActionBlock((d) -> {
            theExpressionValueEditText.setText(ExtFunc.formatDoubleValue(d));
            mExpression.rightType = 1;
        });
        frag.show(getFragmentManager(), null);
    }

    @OnClick(R.id.theConfirmButton)
    public void onTheConfirmButtonClicked() {
        mExpression.targetFieldName = (String) theModifyColSpinner.getSelectedItem();
        mExpression.leftFieldName = (String) theColNameSpinner.getSelectedItem();
        mExpression.operator = (String) theOperatorSpinner.getSelectedItem();
        // Only the operand that matches rightType is filled in, so the other one keeps its
        // previous or default value.
        if (mExpression.rightType == 0)
            mExpression.rightFieldName = (String) theSecondColNameSpinner.getSelectedItem();
        else
            mExpression.rightValue = ExtFunc.parseDouble(theExpressionValueEditText.getText().toString());

        // getSelectedItem returns null when the modify list is empty, and TextUtils.isEmpty treats
        // null as empty. A flag string with no columns enabled therefore stops here with a toast.
        if (TextUtils.isEmpty(mExpression.targetFieldName))
        {
            Toast.makeText(getActivity(), "请修改列！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Removes this screen before invoking the callback, then passes true with the filled
        // expression.
        mBaseFragmentListener.remove(this);
        mCompleteBlock.onComplete(true, mExpression,null);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Shows the chosen column name in the value box, so the box reflects whichever operand was
        // set last.
        theExpressionValueEditText.setText((CharSequence) theSecondColNameSpinner.getSelectedItem());
        mExpression.rightType = 0;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
