/*
 * Binds the views of CustomerNewFrag's layout to the fragment's fields, and clears those fields
 * again in unbind. The constructor takes the fragment and the root view that holds the layout.
 * Each lookup through Utils.findRequiredViewAsType throws if the id is missing or the view is of
 * another class, and the message names the field. One construction therefore pairs with exactly
 * one unbind call.
 */
package com.taltetro.frags.newManage;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

/**
 * The binding keeps a reference to the fragment only so that unbind can reach the same fields
 * later. unbind sets this reference to null once the fields are cleared.
 */
public class CustomerNewFrag_ViewBinding implements Unbinder {
    private CustomerNewFrag target;

    public CustomerNewFrag_ViewBinding(CustomerNewFrag target, View source) {
        this.target = target;

        target.spOper = Utils.findRequiredViewAsType(source, R.id.sp_oper, "field 'spOper'", Spinner.class);
        // viewCustomWay is looked up with findRequiredView rather than the typed variant, so it is
        // stored as a plain View and no class check is made.
        target.viewCustomWay = Utils.findRequiredView(source, R.id.view_custom_way, "field 'viewCustomWay'");
        target.llCustomWay = Utils.findRequiredViewAsType(source, R.id.ll_custom_way, "field 'llCustomWay'", LinearLayout.class);
        target.etCustomNo = Utils.findRequiredViewAsType(source, R.id.et_custom_no, "field 'etCustomNo'", EditText.class);
        target.etCustomName = Utils.findRequiredViewAsType(source, R.id.et_custom_name, "field 'etCustomName'", EditText.class);
        target.spCustomWay = Utils.findRequiredViewAsType(source, R.id.sp_custom_way, "field 'spCustomWay'", Spinner.class);
        target.spSettleType = Utils.findRequiredViewAsType(source, R.id.sp_settle_type, "field 'spSettleType'", Spinner.class);
        target.etSettleCycle = Utils.findRequiredViewAsType(source, R.id.et_settle_cycle, "field 'etSettleCycle'", EditText.class);
        target.spCustomRegion = Utils.findRequiredViewAsType(source, R.id.sp_custom_region, "field 'spCustomRegion'", Spinner.class);
        target.etCustomTel = Utils.findRequiredViewAsType(source, R.id.et_custom_tel, "field 'etCustomTel'", EditText.class);
        target.etCustomAddress = Utils.findRequiredViewAsType(source, R.id.et_custom_address, "field 'etCustomAddress'", EditText.class);
        target.etCustomMan = Utils.findRequiredViewAsType(source, R.id.et_custom_man, "field 'etCustomMan'", EditText.class);
        target.theScrollView = Utils.findRequiredViewAsType(source, R.id.theScrollView, "field 'theScrollView'", ScrollView.class);
        target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
        target.theBottomBar = Utils.findRequiredViewAsType(source, R.id.theBottomBar, "field 'theBottomBar'", LinearLayout.class);
        target.customNew = Utils.findRequiredViewAsType(source, R.id.custom_new, "field 'customNew'", RelativeLayout.class);
        // The ll_sp_custom_region field keeps its underscored name, and the generated error
        // message repeats it exactly as written.
        target.ll_sp_custom_region = Utils.findRequiredViewAsType(source, R.id.ll_sp_custom_region, "field 'll_sp_custom_region'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CustomerNewFrag target = this.target;
        // The target is read into a local and the field is set to null before any fields are
        // cleared. A second unbind call then finds null and throws IllegalStateException instead
        // of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every view field means the fragment holds no reference to its old view
        // hierarchy after unbind. Code that touches these fields after unbind will see null.
        target.spOper = null;
        target.viewCustomWay = null;
        target.llCustomWay = null;
        target.etCustomNo = null;
        target.etCustomName = null;
        target.spCustomWay = null;
        target.spSettleType = null;
        target.etSettleCycle = null;
        target.spCustomRegion = null;
        target.etCustomTel = null;
        target.etCustomAddress = null;
        target.etCustomMan = null;
        target.theScrollView = null;
        target.btnSave = null;
        target.theBottomBar = null;
        target.customNew = null;
        target.ll_sp_custom_region = null;
    }
}
