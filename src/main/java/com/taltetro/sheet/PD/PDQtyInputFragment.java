/*
 * Shows a dialog for entering the counted quantity of one stock-check line, split into whole boxes
 * of purchase_spec units plus loose units. newInstance puts the line and a callback into the
 * arguments, and onCreateView reads them back before setupControl fills and wires the fields. The
 * plus and minus buttons step the two fields by one. Confirm sends the combined total to the
 * callback as success, delete sends failure with 0.0, and both then close the dialog.
 */
package com.taltetro.sheet.PD;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.commom.PrecisionInputFilter;
import com.taltetro.data.t_im_check_detail;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

public class PDQtyInputFragment extends DialogFragment {

    /**
     * Arguments must come from here, because setupControl reads detail and needs it in the bundle
     * before the view is created.
     */
    public static PDQtyInputFragment newInstance(t_im_check_detail detail, AsyncCompleteBlockWithParcelable<Double> block) {
        Bundle args = new Bundle();
        args.putSerializable("detail",detail);
        args.putParcelable("block",block);

        PDQtyInputFragment fragment = new PDQtyInputFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private t_im_check_detail detail;
    private AsyncCompleteBlockWithParcelable<Double> completeBlock;

    View view;
    TextView textViewItemName;
    TextView textViewPurchaseSpec;
    View ll_largeqty;
    EditText editTextBoxQty;
    EditText editTextSingleQty;
    Button buttonDecBoxQty;
    Button buttonAddBoxQty;
    Button buttonDecSingleQty;
    Button buttonAddSingleQty;
    Button buttonConfirm;
    Button buttonDelete;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The transparent background lets the layout's own shape show, and the title is dropped
        // before the content view is returned.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //去掉对话框标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.view =  inflater.inflate(R.layout.fragment_pdqty_input,container,false);

        Bundle bundle = getArguments();
        if(bundle!=null){
            detail = (t_im_check_detail)bundle.getSerializable("detail");
            completeBlock = bundle.getParcelable("block");
        }

        setupControl();

        return this.view;
    }

    @Override
    public void onResume() {
        // Widens the dialog to 95% of the screen each time it resumes, so 1080 pixels gives 1026,
        // while the height follows the content.
        getDialog().getWindow().setLayout((int)(getResources().getDisplayMetrics().widthPixels*0.95),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onResume();
    }

    private void setupControl(){
        this.textViewItemName = (TextView)this.view.findViewById(R.id.textViewItemName);
        this.textViewPurchaseSpec = (TextView)this.view.findViewById(R.id.textViewPurchaseSpec);
        this.ll_largeqty = this.view.findViewById(R.id.ll_largeqty);
        this.editTextBoxQty = (EditText)this.view.findViewById(R.id.editTextBoxQty);
        this.editTextSingleQty = (EditText)this.view.findViewById(R.id.editTextSingleQty);
        this.buttonDecBoxQty = (Button)this.view.findViewById(R.id.buttonDecBoxQty);
        this.buttonAddBoxQty = (Button)this.view.findViewById(R.id.buttonAddBoxQty);
        this.buttonDecSingleQty = (Button)this.view.findViewById(R.id.buttonDecSingleQty);
        this.buttonAddSingleQty = (Button)this.view.findViewById(R.id.buttonAddSingleQty);
        this.buttonConfirm = (Button)this.view.findViewById(R.id.buttonConfirm);
        this.buttonDelete = (Button)this.view.findViewById(R.id.buttonDelete);

        // The name is followed by size and colour when present, then the item size in brackets, as
        // in "Shirt L Red(XL)".
        String itemName = detail.item_name + (TextUtils.isEmpty(detail.size_name)? "" : " " + detail.size_name ) + (TextUtils.isEmpty(detail.color_name)? "" : " " + detail.color_name) + (TextUtils.isEmpty(detail.item_size)? "" : "(" + detail.item_size + ")");
        this.textViewItemName.setText(itemName);
        this.textViewPurchaseSpec.setText(ExtFunc.formatDoubleValue(detail.purchase_spec));

        this.editTextBoxQty.setFilters(new InputFilter[]{
                new PrecisionInputFilter(),
                new InputFilter.LengthFilter(6)
        });
        this.editTextSingleQty.setFilters(new InputFilter[]{
                new PrecisionInputFilter(),
                new InputFilter.LengthFilter(6)
        });
        // A spec of 1 makes boxes and units the same, so the box row is hidden and held at 0, and
        // confirm computes 0 × 1 + units.
        if(detail.purchase_spec == 1){
            this.editTextBoxQty.setEnabled(false);
            this.editTextBoxQty.setText("0");
            ll_largeqty.setVisibility(View.GONE);
            this.editTextSingleQty.setText(ExtFunc.formatDoubleValue(detail.real_qty));
            this.editTextSingleQty.setSelection(this.editTextSingleQty.getText().toString().length());
            // Selecting all the prefilled text lets the first keystroke replace it.
            this.editTextSingleQty.selectAll();
        }
        else {
            // Splits the stored quantity: real_qty 25 with spec 12 gives 2 boxes and 25 − 24 = 1
            // loose unit.
            int boxQty = (int)(detail.real_qty / detail.purchase_spec);
            this.editTextBoxQty.setText(ExtFunc.formatDoubleValue(boxQty));
            this.editTextSingleQty.setText(ExtFunc.formatDoubleValue(detail.real_qty - detail.purchase_spec * boxQty));
            this.editTextBoxQty.setSelection(this.editTextBoxQty.getText().toString().length());
            this.editTextBoxQty.selectAll();
        }

        this.buttonDecBoxQty.setOnClickListener(decBoxQty);
        this.buttonAddBoxQty.setOnClickListener(addBoxQty);
        this.buttonDecSingleQty.setOnClickListener(decSingleQty);
        this.buttonAddSingleQty.setOnClickListener(addSingleQty);
        this.buttonConfirm.setOnClickListener(confirm);
        this.buttonDelete.setOnClickListener(delete);
    }

    /**
     * These listener fields are set when the fragment is constructed, so they exist before
     * setupControl attaches them, and they read the edit fields at click time.
     */
    private View.OnClickListener decBoxQty = view -> {
        int r = ExtFunc.parseInt(editTextBoxQty.getText().toString()) - 1;
        // Clamps at zero rather than letting the box count go negative.
        if( r <= 0)
            editTextBoxQty.setText("0");
        else{
            editTextBoxQty.setText(ExtFunc.formatDoubleValue(r));
        }
        editTextBoxQty.setSelection(editTextBoxQty.getText().toString().length());
    };

    private View.OnClickListener addBoxQty = view -> {
        int r = ExtFunc.parseInt(editTextBoxQty.getText().toString()) + 1;
        editTextBoxQty.setText(ExtFunc.formatDoubleValue(r));
        editTextBoxQty.setSelection(editTextBoxQty.getText().toString().length());
    };

    private View.OnClickListener decSingleQty = view -> {
        // Loose units may be fractional, so 0.5 minus 1 gives −0.5, which is clamped to 0.
        double r = ExtFunc.parseDouble(editTextSingleQty.getText().toString()) - 1;
        if( r <= 0)
            editTextSingleQty.setText("0");
        else
            editTextSingleQty.setText(ExtFunc.formatDoubleValue4(r));
        editTextSingleQty.setSelection(editTextSingleQty.getText().toString().length());
    };

    private View.OnClickListener addSingleQty = view -> {
        double r = ExtFunc.parseDouble(editTextSingleQty.getText().toString()) + 1;
        editTextSingleQty.setText(ExtFunc.formatDoubleValue4(r));
        editTextSingleQty.setSelection(editTextSingleQty.getText().toString().length());
    };

    private View.OnClickListener confirm = view -> {
        try{
            ExtFunc.hideKeyboard(this.view);

            double qty = ExtFunc.parseDouble(editTextSingleQty.getText().toString());
            //计数商品,只能录入整数
            if(detail.item_pricetype == 2  && (int)(qty * 100) % 100 != 0){
                Toast.makeText(getContext(),"计数商品,请输入整数",Toast.LENGTH_SHORT).show();
                return;
            }
            else {
                // The total in units is boxes times spec plus loose units, as in 2 × 12 + 1 = 25.
                double newQty = ExtFunc.parseDouble(editTextBoxQty.getText().toString()) * detail.purchase_spec + ExtFunc.parseDouble(editTextSingleQty.getText().toString());
                this.completeBlock.onComplete(true,newQty,null);
                // dismissAllowingStateLoss closes the dialog even if the host's state has already
                // been saved.
                dismissAllowingStateLoss();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    };

    private View.OnClickListener delete = view -> {
        try{
            ExtFunc.hideKeyboard(this.view);

            // Reports failure with quantity 0.0 instead of a count, then closes the dialog the
            // same way confirm does.
            this.completeBlock.onComplete(false,0.0,null);
            dismissAllowingStateLoss();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    };
}
