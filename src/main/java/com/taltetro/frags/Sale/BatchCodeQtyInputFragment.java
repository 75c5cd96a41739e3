/*
 * Shows a centered dialog where the cashier sets the quantity of one batch of an item and returns
 * it through a callback. newInstance packs the item, the chosen batch row and the callback into
 * the argument Bundle, and onCreateView unpacks them before setupControl wires the views.
 * setupControl therefore relies on those fields already being set. The quantity field is prefilled
 * with the quantity already in the shared sale flow list for the same item and batch, and the
 * minus and plus buttons step it by one. Confirm passes the parsed quantity to the callback,
 * delete passes false with zero, and both then dismiss the dialog.
 */
package com.taltetro.frags.Sale;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.commom.PrecisionInputFilter;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.SaleFlow;
import com.taltetro.data.t_im_barcode_stock;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

// 批次商品数量输入
public class BatchCodeQtyInputFragment extends DialogFragment
{
    /**
     * Root view inflated in onCreateView; setupControl and the hide-keyboard calls in confirm and
     * delete read it.
     */
    View view;

    private GoodItemInfo detail;
    private AsyncCompleteBlockWithParcelable<Double> completeBlock;
    private t_im_barcode_stock selectBean;
    /**
     * Quantity already in the shared sale flows for this item and batch; it stays 0 when
     * setupControl finds no match, so a batch not yet in the cart starts at 0.
     */
    double sale_qty = 0;

    TextView tv_batch_number;
    TextView textViewItemName;
    View ll_largeqty;
    EditText editTextSingleQty;
    Button buttonDecSingleQty;
    Button buttonAddSingleQty;
    Button buttonConfirm;
    Button buttonDelete;

    /**
     * The Bundle keys written here are the ones onCreateView reads back; the callback is stored
     * with putParcelable, which is why its type must be Parcelable.
     */
    public static BatchCodeQtyInputFragment newInstance(GoodItemInfo detail, t_im_barcode_stock selectBean, AsyncCompleteBlockWithParcelable<Double> block) {
        Bundle b = new Bundle();
        b.putSerializable("detail", detail);
        b.putParcelable("block", block);
        b.putSerializable("select", selectBean);
        BatchCodeQtyInputFragment f = new BatchCodeQtyInputFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Dialog dialog = getDialog();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The title feature is requested here, before DialogFragment attaches the returned view to
        // the dialog; requesting it after content is set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        view = inflater.inflate(R.layout.fragment_batchcode_qty_input, container, false);

        Bundle bb = getArguments();
        if (bb != null) {
            detail = (GoodItemInfo) bb.getSerializable("detail");
            completeBlock = bb.getParcelable("block");
            selectBean = (t_im_barcode_stock) bb.getSerializable("select");
        }

        // Must follow the argument read above, since setupControl reads detail and selectBean.
        setupControl();
        return view;
    }

    /**
     * Sizes the dialog window to 95% of the screen width, with the height wrapping the content;
     * for example, a 1080 px wide screen gives (int)(1080 * 0.95) = 1026 px.
     */
    @Override
    public void onResume()
    {
        Window win = getDialog().getWindow();
        int width = getResources().getDisplayMetrics().widthPixels;
        int wid = (int) (1 * width * 0.95);

        win.setLayout(wid, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onResume();
    }

    private void setupControl() {
        tv_batch_number = (TextView)view.findViewById(R.id.tv_batch_number);
        textViewItemName = (TextView)view.findViewById(R.id.textViewItemName);

        ll_largeqty = view.findViewById(R.id.ll_largeqty);
        editTextSingleQty = (EditText)view.findViewById(R.id.editTextSingleQty);
        buttonDecSingleQty = (Button)view.findViewById(R.id.buttonDecSingleQty);
        buttonAddSingleQty = (Button)view.findViewById(R.id.buttonAddSingleQty);
        buttonConfirm = (Button)view.findViewById(R.id.buttonConfirm);
        buttonDelete = (Button)view.findViewById(R.id.buttonDelete);

        // Looks up the cart line for this item and batch: item numbers and barcodes are compared
        // trimmed and case-insensitively, null fields never match, and the first match wins.
        for (SaleFlow sf : SaleViewModel.shareInstance().getSaleFlows()) {
            if (sf.item_no != null && detail.item_no != null
                    && sf.item_barcode != null
                    && selectBean.item_barcode != null
                    && sf.item_no.trim().equalsIgnoreCase(detail.item_no.trim())
                    && sf.item_barcode.trim().equalsIgnoreCase(selectBean.item_barcode.trim())) {
                sale_qty = sf.sale_qnty;
                break;
            }
        }

        textViewItemName.setText(detail.item_name + "[" + (detail.item_no == null ? "" : detail.item_no.trim()) + "]");

        tv_batch_number.setText(selectBean.item_barcode != null ? selectBean.item_barcode.trim() : "");

        //从购物车里拿到的初始数值
        editTextSingleQty.setText(ExtFunc.formatDoubleValue4(sale_qty));

        // The filters are installed after the prefill, so the initial text is not filtered, while
        // later setText calls from the buttons do pass through them; LengthFilter caps the text at
        // 6 characters.
        editTextSingleQty.setFilters(new InputFilter[]{new PrecisionInputFilter(),new InputFilter.LengthFilter(6)});

        buttonDecSingleQty.setOnClickListener(decSingleQty);
        buttonAddSingleQty.setOnClickListener(addSingleQty);
        buttonConfirm.setOnClickListener(confirm);
        buttonDelete.setOnClickListener(delete);
    }

    /**
     * Subtracts one from the typed value and floors the result at 0: 0.5 gives -0.5 and shows "0",
     * while 2.5 gives 1.5 before formatting; the cursor is then moved to the end of the text.
     */
    private View.OnClickListener decSingleQty = v -> {
        double idxV = ExtFunc.parseDouble(editTextSingleQty.getText().toString());
        idxV -= 1;
        if(idxV <= 0)
        {
            editTextSingleQty.setText("0");
        }
        else
        {
            editTextSingleQty.setText(ExtFunc.formatDoubleValue4(idxV));
        }
        editTextSingleQty.setSelection(editTextSingleQty.getText().toString().length());
    };

    /**
     * Adds one with no upper bound in this method; the length filter on the field still applies to
     * the new text.
     */
    private View.OnClickListener addSingleQty = v -> {
        double idxV = ExtFunc.parseDouble(editTextSingleQty.getText().toString());
        idxV += 1;
        editTextSingleQty.setText(ExtFunc.formatDoubleValue4(idxV));
        editTextSingleQty.setSelection(editTextSingleQty.getText().toString().length());
    };

    private View.OnClickListener confirm = v -> {
        try {
            ExtFunc.hideKeyboard(view);

            double qty0 = ExtFunc.parseDouble(editTextSingleQty.getText().toString());

            // For items with price type 2 (counted pieces) the value must be whole: it is scaled
            // by 100 and truncated, so 2.5 gives 250 % 100 = 50 and is rejected with a toast,
            // while 3 gives 300 % 100 = 0 and passes.
            if(detail.item_pricetype==2){
                //计件
                if ((int) (qty0 * 100) % 100 != 0) {
                    Toast.makeText(getContext(), "计数商品,请输入整数", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // The value read again from the field is what the callback receives, and success true
            // marks a confirmed quantity.
            double qty = ExtFunc.parseDouble(editTextSingleQty.getText().toString());
            completeBlock.onComplete(true, qty, null);
            // dismissAllowingStateLoss avoids the exception that dismiss throws once the fragment
            // state has already been saved.
            this.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    private View.OnClickListener delete = v -> {
        try {
            ExtFunc.hideKeyboard(view);
            // Reports false with quantity 0 to the caller, which decides what removing the batch
            // means.
            completeBlock.onComplete(false, 0d, null);
            this.dismissAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    };

}
