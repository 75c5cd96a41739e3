/*
 * Wires the views of an item-editing screen into the fields of an ItemInfoEditFrag, and later
 * releases them. The constructor looks up each view by resource id under one root view, checks its
 * class, and stores it on the target. Three of those views also get click listeners that forward
 * to target.onClickView. unbind clears every field and detaches those listeners, so the
 * constructor must run first, unbind at most once, and the target's view fields are usable only
 * between the two.
 */
package com.taltetro.frags.newManage;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

/**
 * Implements ButterKnife's Unbinder, so the owner keeps this object and calls unbind when its
 * views go away.
 */
public class ItemInfoEditFrag_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled in. unbind sets it to null, and that null is also how a
     * repeated unbind is detected.
     */
    private ItemInfoEditFrag target;

    /**
     * These three fields hold the views that received click listeners (ll_color_group,
     * ll_size_group and select_fjm, in that order). unbind needs them to detach the listeners
     * after the target's own fields are already null.
     */
    private View view7f090303;
    private View view7f090352;
    private View view7f0904b1;

    /**
     * source is the root searched for every id. Each lookup is required: if an id is absent,
     * ButterKnife's Utils throws IllegalStateException naming the field from the description
     * string, and no binding object is returned. The same happens if the view found is not of the
     * requested class.
     */
    public ItemInfoEditFrag_ViewBinding(final ItemInfoEditFrag target, View source) {
        this.target = target;

        // A scratch reference reused for each view that needs both a typed field and a listener,
        // so the listener lands on the same instance that was cast.
        View view;
        target.etItemInfoNo = Utils.findRequiredViewAsType(source, R.id.et_item_info_no, "field 'etItemInfoNo'", EditText.class);
        target.etItemInfoSubno = Utils.findRequiredViewAsType(source, R.id.et_item_info_subno, "field 'etItemInfoSubno'", EditText.class);
        target.etItemInfoName = Utils.findRequiredViewAsType(source, R.id.et_item_info_name, "field 'etItemInfoName'", EditText.class);
        target.etItemInfoSubname = Utils.findRequiredViewAsType(source, R.id.et_item_info_subname, "field 'etItemInfoSubname'", EditText.class);
        // spItemBrand, spItemBrandColor and spItemBrandSize are bound as TextView, unlike the
        // Spinner-typed fields below. The layout entries for these ids must therefore be TextView
        // or a subclass.
        target.spItemBrand = Utils.findRequiredViewAsType(source, R.id.sp_item_brand, "field 'spItemBrand'", TextView.class);
        target.spItemBrandColor = Utils.findRequiredViewAsType(source, R.id.sp_item_brand_color, "field 'spItemBrandColor'", TextView.class);
        target.spItemBrandSize = Utils.findRequiredViewAsType(source, R.id.sp_item_brand_size, "field 'spItemBrandSize'", TextView.class);
        target.spItemCodeOrder = Utils.findRequiredViewAsType(source, R.id.sp_item_code_order, "field 'spItemCodeOrder'", Spinner.class);
        target.etUnitNo = Utils.findRequiredViewAsType(source, R.id.et_unit_no, "field 'etUnitNo'", EditText.class);
        // ivUnitNo is likewise bound as a TextView, not an ImageView, so the layout must hold a
        // TextView at iv_unit_no.
        target.ivUnitNo = Utils.findRequiredViewAsType(source, R.id.iv_unit_no, "field 'ivUnitNo'", TextView.class);
        target.etPrice = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'etPrice'", EditText.class);
        target.etBasePrice = Utils.findRequiredViewAsType(source, R.id.et_base_price, "field 'etBasePrice'", EditText.class);
        target.etSalePrice = Utils.findRequiredViewAsType(source, R.id.et_sale_price, "field 'etSalePrice'", EditText.class);
        target.spItemCombine = Utils.findRequiredViewAsType(source, R.id.sp_item_combine, "field 'spItemCombine'", Spinner.class);
        target.spItemStock = Utils.findRequiredViewAsType(source, R.id.sp_item_stock, "field 'spItemStock'", Spinner.class);
        target.etNum2 = Utils.findRequiredViewAsType(source, R.id.et_num2, "field 'etNum2'", EditText.class);
        target.spNum3 = Utils.findRequiredViewAsType(source, R.id.sp_num3, "field 'spNum3'", Spinner.class);
        target.spDirect = Utils.findRequiredViewAsType(source, R.id.sp_direct, "field 'spDirect'", Spinner.class);
        target.etMemo = Utils.findRequiredViewAsType(source, R.id.et_memo, "field 'etMemo'", EditText.class);
        target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
        target.itemInfoNew = Utils.findRequiredViewAsType(source, R.id.item_info_new, "field 'itemInfoNew'", RelativeLayout.class);
        target.tvMainSupplier = Utils.findRequiredViewAsType(source, R.id.tv_main_supplier, "field 'tvMainSupplier'", TextView.class);
        target.llMainSupplier = Utils.findRequiredViewAsType(source, R.id.ll_main_supplier, "field 'llMainSupplier'", LinearLayout.class);
        target.theScrollView = Utils.findRequiredViewAsType(source, R.id.theScrollView, "field 'theScrollView'", ScrollView.class);
        target.theBottomBar = Utils.findRequiredViewAsType(source, R.id.theBottomBar, "field 'theBottomBar'", LinearLayout.class);
        target.llItemClass = Utils.findRequiredViewAsType(source, R.id.ll_itemClass, "field 'llItemClass'", LinearLayout.class);
        target.tvItemClass = Utils.findRequiredViewAsType(source, R.id.tv_itemClass, "field 'tvItemClass'", TextView.class);
        target.llNum2 = Utils.findRequiredViewAsType(source, R.id.ll_num2, "field 'llNum2'", LinearLayout.class);
        target.llDirect = Utils.findRequiredViewAsType(source, R.id.ll_direct, "field 'llDirect'", LinearLayout.class);
        // ibScan is read from id ib_scan1. The description string only supplies the field name for
        // error messages and does not affect the lookup.
        target.ibScan = Utils.findRequiredViewAsType(source, R.id.ib_scan1, "field 'ibScan'", ImageButton.class);
        target.ibSearch = Utils.findRequiredViewAsType(source, R.id.ib_search, "field 'ibSearch'", ImageButton.class);
        target.llColor = Utils.findRequiredViewAsType(source, R.id.ll_color, "field 'llColor'", LinearLayout.class);
        target.tvReturnColors = Utils.findRequiredViewAsType(source, R.id.tv_return_colors, "field 'tvReturnColors'", TextView.class);
        target.tvReturnSize = Utils.findRequiredViewAsType(source, R.id.tv_return_size, "field 'tvReturnSize'", TextView.class);
        target.llSize = Utils.findRequiredViewAsType(source, R.id.ll_size, "field 'llSize'", LinearLayout.class);
        // The description names both the field and the method, so a missing view reports that the
        // field and the click handler both depend on it.
        view = Utils.findRequiredView(source, R.id.ll_color_group, "field 'llColorGroup' and method 'onClickView'");
        target.llColorGroup = Utils.castView(view, R.id.ll_color_group, "field 'llColorGroup'", LinearLayout.class);
        // Kept so unbind can remove this listener. The typed field llColorGroup on the target
        // refers to the same view.
        view7f090303 = view;
        // With ButterKnife's debouncing listener, a click arriving before the main thread
        // re-enables clicks after an earlier debounced click is dropped. A fast double tap
        // therefore reaches onClickView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // All three listeners call the same onClickView and pass the clicked view, so the
                // handler must tell them apart from the view it receives.
                target.onClickView(clicked);
            }
        });
        // Same pattern for the size group: one lookup gives both the typed field and the listener
        // target.
        view = Utils.findRequiredView(source, R.id.ll_size_group, "field 'llSizeGroup' and method 'onClickView'");
        target.llSizeGroup = Utils.castView(view, R.id.ll_size_group, "field 'llSizeGroup'", LinearLayout.class);
        view7f090352 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickView(clicked);
            }
        });
        target.llCodeOrder = Utils.findRequiredViewAsType(source, R.id.ll_code_order, "field 'llCodeOrder'", LinearLayout.class);
        // Bound with findRequiredView and no class argument, so the field stays a plain View and
        // any view class at this id is accepted. The tagLine fields and fjmView follow the same
        // rule.
        target.viewHbposv10 = Utils.findRequiredView(source, R.id.view_hbposv10, "field 'viewHbposv10'");
        target.jfRl = Utils.findRequiredViewAsType(source, R.id.jf_rl, "field 'jfRl'", RelativeLayout.class);
        target.spItemJf = Utils.findRequiredViewAsType(source, R.id.sp_item_jf, "field 'spItemJf'", Spinner.class);
        target.tvItemBrand = Utils.findRequiredViewAsType(source, R.id.tv_itemBrand, "field 'tvItemBrand'", TextView.class);
        target.ivItemBrand = Utils.findRequiredViewAsType(source, R.id.iv_itemBrand, "field 'ivItemBrand'", ImageView.class);
        target.view1 = Utils.findRequiredViewAsType(source, R.id.view1, "field 'view1'", TextView.class);
        target.etProductArea = Utils.findRequiredViewAsType(source, R.id.et_product_area, "field 'etProductArea'", EditText.class);
        target.llProductArea = Utils.findRequiredViewAsType(source, R.id.ll_product_area, "field 'llProductArea'", LinearLayout.class);
        target.tagLineProductArea = Utils.findRequiredView(source, R.id.tag_line_product_area, "field 'tagLineProductArea'");
        target.etItemSize = Utils.findRequiredViewAsType(source, R.id.et_item_size, "field 'etItemSize'", EditText.class);
        target.llItemSize = Utils.findRequiredViewAsType(source, R.id.ll_item_size, "field 'llItemSize'", LinearLayout.class);
        target.tagLineItemSize = Utils.findRequiredView(source, R.id.tag_line_item_size, "field 'tagLineItemSize'");
        target.cbVipAccFlag = Utils.findRequiredViewAsType(source, R.id.cb_vip_acc_flag, "field 'cbVipAccFlag'", CheckBox.class);
        target.cbEnDis = Utils.findRequiredViewAsType(source, R.id.cb_en_dis, "field 'cbEnDis'", CheckBox.class);
        target.cbChangePrice = Utils.findRequiredViewAsType(source, R.id.cb_change_price, "field 'cbChangePrice'", CheckBox.class);
        target.cbPresentPrice = Utils.findRequiredViewAsType(source, R.id.cb_present_price, "field 'cbPresentPrice'", CheckBox.class);
        // A ConstraintLayout from androidx, so this id must hold that exact class or a subclass of
        // it.
        target.layoutIteminfoNewOther = Utils.findRequiredViewAsType(source, R.id.layout_iteminfo_new_other, "field 'layoutIteminfoNewOther'", ConstraintLayout.class);
        target.tagLinePurchaseTax = Utils.findRequiredView(source, R.id.tag_line_purchase_tax, "field 'tagLinePurchaseTax'");
        target.etPurchaseTax = Utils.findRequiredViewAsType(source, R.id.et_purchase_tax, "field 'etPurchaseTax'", EditText.class);
        target.llPurchaseTax = Utils.findRequiredViewAsType(source, R.id.ll_purchase_tax, "field 'llPurchaseTax'", LinearLayout.class);
        target.tagLineSaleTax = Utils.findRequiredView(source, R.id.tag_line_sale_tax, "field 'tagLineSaleTax'");
        target.etSaleTax = Utils.findRequiredViewAsType(source, R.id.et_sale_tax, "field 'etSaleTax'", EditText.class);
        target.llSaleTax = Utils.findRequiredViewAsType(source, R.id.ll_sale_tax, "field 'llSaleTax'", LinearLayout.class);

        // etItemInfoFjm is a TextView, even though its prefix matches the EditText fields. Casting
        // it to EditText elsewhere would need the layout to provide one.
        target.etItemInfoFjm = Utils.findRequiredViewAsType(source, R.id.et_item_info_fjm, "field 'etItemInfoFjm'", TextView.class);
        target.fjmLl = Utils.findRequiredViewAsType(source, R.id.fjm_ll, "field 'fjmLl'", LinearLayout.class);
        target.fjmView = Utils.findRequiredView(source, R.id.fjm_view, "field 'fjmView'");
        // The third and last view that gets a click listener. It follows the ll_color_group
        // pattern and routes to the same onClickView.
        view = Utils.findRequiredView(source, R.id.select_fjm, "field 'selectFjm' and method 'onClickView'");
        target.selectFjm = Utils.castView(view, R.id.select_fjm, "field 'selectFjm'", TextView.class);
        view7f0904b1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickView(clicked);
            }
        });
        target.etPurchaseSpec = Utils.findRequiredViewAsType(source, R.id.et_purchase_spec, "field 'etPurchaseSpec'", EditText.class);
        target.ll_sale_vipprice = Utils.findRequiredViewAsType(source, R.id.ll_sale_vipprice, "field 'll_sale_vipprice'", LinearLayout.class);
        target.et_sale_vipprice = Utils.findRequiredViewAsType(source, R.id.et_sale_vipprice, "field 'et_sale_vipprice'", EditText.class);
        // After this line every field of the target is non-null, and the three listener fields are
        // set. unbind relies on both.
        target.et_trans_price = Utils.findRequiredViewAsType(source, R.id.et_trans_price, "field 'et_trans_price'", EditText.class);
    }

    @Override
    public void unbind() {
        // The target is copied locally and the field is nulled before anything else. A second call
        // then sees null and throws instead of clearing twice.
        ItemInfoEditFrag target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field means the fragment no longer keeps a destroyed view hierarchy
        // reachable while the fragment object itself lives on. Any later access to these fields
        // yields null.
        target.etItemInfoNo = null;
        target.etItemInfoSubno = null;
        target.etItemInfoName = null;
        target.etItemInfoSubname = null;
        target.spItemBrand = null;
        target.spItemBrandColor = null;
        target.spItemBrandSize = null;
        target.spItemCodeOrder = null;
        target.etUnitNo = null;
        target.ivUnitNo = null;
        target.etPrice = null;
        target.etBasePrice = null;
        target.etSalePrice = null;
        target.spItemCombine = null;
        target.spItemStock = null;
        target.etNum2 = null;
        target.spNum3 = null;
        target.spDirect = null;
        target.etMemo = null;
        target.btnSave = null;
        target.itemInfoNew = null;
        target.tvMainSupplier = null;
        target.llMainSupplier = null;
        target.theScrollView = null;
        target.theBottomBar = null;
        target.llItemClass = null;
        target.tvItemClass = null;
        target.llNum2 = null;
        target.llDirect = null;
        target.ibScan = null;
        target.ibSearch = null;
        target.llColor = null;
        target.tvReturnColors = null;
        target.tvReturnSize = null;
        target.llSize = null;
        target.llColorGroup = null;
        target.llSizeGroup = null;
        target.llCodeOrder = null;
        target.viewHbposv10 = null;
        target.jfRl = null;
        target.spItemJf = null;
        target.tvItemBrand = null;
        target.ivItemBrand = null;
        target.view1 = null;
        target.etProductArea = null;
        target.llProductArea = null;
        target.tagLineProductArea = null;
        target.etItemSize = null;
        target.llItemSize = null;
        target.tagLineItemSize = null;
        target.cbVipAccFlag = null;
        target.cbEnDis = null;
        target.cbChangePrice = null;
        target.cbPresentPrice = null;
        target.layoutIteminfoNewOther = null;
        target.tagLinePurchaseTax = null;
        target.etPurchaseTax = null;
        target.llPurchaseTax = null;
        target.tagLineSaleTax = null;
        target.etSaleTax = null;
        target.llSaleTax = null;
        target.etItemInfoFjm = null;
        target.fjmLl = null;
        target.fjmView = null;
        target.selectFjm = null;
        target.etPurchaseSpec = null;
        target.ll_sale_vipprice = null;
        target.et_sale_vipprice = null;
        target.et_trans_price = null;

        // Each listener holds the target, so removing the listeners stops the views from keeping
        // the fragment reachable. Nulling the fields afterwards leaves this binding holding no
        // views.
        view7f090303.setOnClickListener(null);
        view7f090303 = null;
        view7f090352.setOnClickListener(null);
        view7f090352 = null;
        view7f0904b1.setOnClickListener(null);
        view7f0904b1 = null;
    }
}
