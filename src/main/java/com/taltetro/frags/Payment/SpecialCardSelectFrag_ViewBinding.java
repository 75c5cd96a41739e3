/*
 * Connects the ten view fields of SpecialCardSelectFrag to views found by id in the given root,
 * and clears them again on unbind. Each lookup goes through Utils.findRequiredViewAsType, which is
 * passed the field's name for its error message.
 */
package com.taltetro.frags.Payment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class SpecialCardSelectFrag_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled; set to null once unbind has run.
     */
    private SpecialCardSelectFrag target;

    public SpecialCardSelectFrag_ViewBinding(SpecialCardSelectFrag target, View source) {
        this.target = target;

        // Each field is looked up as required and cast to its declared widget type, so the layout
        // must contain all ten ids.
        target.tvAmt = Utils.findRequiredViewAsType(source, R.id.tv_amt, "field 'tvAmt'", TextView.class);
        target.cardType = Utils.findRequiredViewAsType(source, R.id.card_type, "field 'cardType'", TextView.class);
        target.cardNo = Utils.findRequiredViewAsType(source, R.id.card_no, "field 'cardNo'", TextView.class);
        target.cardName = Utils.findRequiredViewAsType(source, R.id.card_name, "field 'cardName'", TextView.class);
        target.cardPayAmt = Utils.findRequiredViewAsType(source, R.id.card_pay_amt, "field 'cardPayAmt'", TextView.class);
        target.cardAmt = Utils.findRequiredViewAsType(source, R.id.card_amt, "field 'cardAmt'", TextView.class);
        target.cardPayAfterAmt = Utils.findRequiredViewAsType(source, R.id.card_pay_after_amt, "field 'cardPayAfterAmt'", TextView.class);
        target.selectAmt = Utils.findRequiredViewAsType(source, R.id.select_amt, "field 'selectAmt'", TextView.class);
        target.goodList = Utils.findRequiredViewAsType(source, R.id.good_list, "field 'goodList'", RecyclerView.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    }

    @Override
    public void unbind() {
        SpecialCardSelectFrag target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are nulled, so the binding holds no reference to the fragment
        // after this call.
        this.target = null;

        target.tvAmt = null;
        target.cardType = null;
        target.cardNo = null;
        target.cardName = null;
        target.cardPayAmt = null;
        target.cardAmt = null;
        target.cardPayAfterAmt = null;
        target.selectAmt = null;
        target.goodList = null;
        target.btnConfirm = null;
    }
}
