/*
 * Binds the views of a settings layout to fields of a SheetSoftSettingsFrag through Butter Knife,
 * and later releases them. The constructor finds each view by its resource id under the given root
 * view, checks its type, and stores it in the matching fragment field. unbind then clears those
 * same fields and drops the link to the fragment. Most settings appear as a pair of radio buttons,
 * and some also have a LinearLayout row. The constructor has to run after the layout is inflated,
 * and unbind can succeed only once for each binding.
 */
package com.taltetro.sheet.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

/**
 * Implements Unbinder so the fragment can keep this object and release its view references later,
 * without knowing which fields were bound.
 */
public class SheetSoftSettingsFrag_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until the first unbind call; unbind treats null as already
   * cleared and throws.
   */
  private SheetSoftSettingsFrag target;

  /**
   * source must be the root of the inflated layout that holds every id below.
   * Utils.findRequiredViewAsType throws when an id is not found or the view is not of the given
   * class, and the quoted field description goes into that error message. One missing view
   * therefore fails the whole binding.
   */
  public SheetSoftSettingsFrag_ViewBinding(SheetSoftSettingsFrag target, View source) {
    this.target = target;

    // Each pair gets two separate lookups, one for the true button and one for the false button.
    // The fragment decides which button is checked; this code only hands it the references.
    target.radioButtonSheetAccumulationModeTrue = Utils.findRequiredViewAsType(source, R.id.radioButtonSheetAccumulationModeTrue, "field 'radioButtonSheetAccumulationModeTrue'", RadioButton.class);
    target.radioButtonSheetAccumulationModeFalse = Utils.findRequiredViewAsType(source, R.id.radioButtonSheetAccumulationModeFalse, "field 'radioButtonSheetAccumulationModeFalse'", RadioButton.class);
    target.radioButtonSheetScanningLocationModeTrue = Utils.findRequiredViewAsType(source, R.id.radioButtonSheetScanningLocationModeTrue, "field 'radioButtonSheetScanningLocationModeTrue'", RadioButton.class);
    target.radioButtonSheetScanningLocationModeFalse = Utils.findRequiredViewAsType(source, R.id.radioButtonSheetScanningLocationModeFalse, "field 'radioButtonSheetScanningLocationModeFalse'", RadioButton.class);
    // This pair offers two named options, box or piece, instead of true and false, but it is bound
    // the same way.
    target.radioButtonSheetCumulationUnitBox = Utils.findRequiredViewAsType(source, R.id.radioButtonSheetCumulationUnitBox, "field 'radioButtonSheetCumulationUnitBox'", RadioButton.class);
    target.radioButtonSheetCumulationUnitPiece = Utils.findRequiredViewAsType(source, R.id.radioButtonSheetCumulationUnitPiece, "field 'radioButtonSheetCumulationUnitPiece'", RadioButton.class);
    target.radioButtonSheetIntroduceAddExraTrue = Utils.findRequiredViewAsType(source, R.id.radioButtonSheetIntroduceAddExraTrue, "field 'radioButtonSheetIntroduceAddExraTrue'", RadioButton.class);
    target.radioButtonSheetIntroduceAddExraFalse = Utils.findRequiredViewAsType(source, R.id.radioButtonSheetIntroduceAddExraFalse, "field 'radioButtonSheetIntroduceAddExraFalse'", RadioButton.class);
    target.printSoFooterTrue = Utils.findRequiredViewAsType(source, R.id.printSoFooterTrue, "field 'printSoFooterTrue'", RadioButton.class);
    target.printSoFooterFalse = Utils.findRequiredViewAsType(source, R.id.printSoFooterFalse, "field 'printSoFooterFalse'", RadioButton.class);
    // The row that contains a pair is bound as a LinearLayout, which gives the fragment a handle
    // on the whole row and not just its buttons.
    target.printSoFooterLl = Utils.findRequiredViewAsType(source, R.id.printSoFooterLl, "field 'printSoFooterLl'", LinearLayout.class);
    target.getSpriceTrue = Utils.findRequiredViewAsType(source, R.id.getSpriceTrue, "field 'getSpriceTrue'", RadioButton.class);
    target.getSpriceFalse = Utils.findRequiredViewAsType(source, R.id.getSpriceFalse, "field 'getSpriceFalse'", RadioButton.class);
    target.getSpriceLl = Utils.findRequiredViewAsType(source, R.id.getSpriceLl, "field 'getSpriceLl'", LinearLayout.class);
    target.beforeBoxQtyTrue = Utils.findRequiredViewAsType(source, R.id.beforeBoxQtyTrue, "field 'beforeBoxQtyTrue'", RadioButton.class);
    target.beforeBoxQtyFalse = Utils.findRequiredViewAsType(source, R.id.beforeBoxQtyFalse, "field 'beforeBoxQtyFalse'", RadioButton.class);
    target.beforeBoxQtyLl = Utils.findRequiredViewAsType(source, R.id.beforeBoxQtyLl, "field 'beforeBoxQtyLl'", LinearLayout.class);
    target.isSelfAddQtyTrue = Utils.findRequiredViewAsType(source, R.id.isSelfAddQtyTrue, "field 'isSelfAddQtyTrue'", RadioButton.class);
    target.isSelfAddQtyFalse = Utils.findRequiredViewAsType(source, R.id.isSelfAddQtyFalse, "field 'isSelfAddQtyFalse'", RadioButton.class);
    target.isSelfAddQtyLl = Utils.findRequiredViewAsType(source, R.id.isSelfAddQtyLl, "field 'isSelfAddQtyLl'", LinearLayout.class);
    target.isAddGiftNumTrue = Utils.findRequiredViewAsType(source, R.id.isAddGiftNumTrue, "field 'isAddGiftNumTrue'", RadioButton.class);
    target.isAddGiftNumFalse = Utils.findRequiredViewAsType(source, R.id.isAddGiftNumFalse, "field 'isAddGiftNumFalse'", RadioButton.class);
    target.isAddGiftNumLl = Utils.findRequiredViewAsType(source, R.id.isAddGiftNumLl, "field 'isAddGiftNumLl'", LinearLayout.class);
    // Here the row comes before its buttons, and the false button before the true one. The lookups
    // do not depend on one another, so this order has no effect.
    target.isShowGoodsItemNoLl = Utils.findRequiredViewAsType(source, R.id.isShowGoodsItemNoLl, "field 'isShowGoodsItemNoLl'", LinearLayout.class);
    target.isShowGoodsItemNoFalse = Utils.findRequiredViewAsType(source, R.id.isShowGoodsItemNoFalse, "field 'isShowGoodsItemNoFalse'", RadioButton.class);
    target.isShowGoodsItemNoTrue = Utils.findRequiredViewAsType(source, R.id.isShowGoodsItemNoTrue, "field 'isShowGoodsItemNoTrue'", RadioButton.class);
    // Bound as a LinearLayout even though the name has no Ll suffix. If the layout gave this id to
    // a button, the type check would throw.
    target.isAddWithoutGoods = Utils.findRequiredViewAsType(source, R.id.isAddWithoutGoods, "field 'isAddWithoutGoods'", LinearLayout.class);
    target.isAddWithoutGoodsTrue = Utils.findRequiredViewAsType(source, R.id.isAddWithoutGoodsTrue, "field 'isAddWithoutGoodsTrue'", RadioButton.class);
    target.isAddWithoutGoodsFalse = Utils.findRequiredViewAsType(source, R.id.isAddWithoutGoodsFalse, "field 'isAddWithoutGoodsFalse'", RadioButton.class);
    target.isPrintGoodsItemNoTrue = Utils.findRequiredViewAsType(source, R.id.isPrintGoodsItemNoTrue, "field 'isPrintGoodsItemNoTrue'", RadioButton.class);
    target.isPrintGoodsItemNoFalse = Utils.findRequiredViewAsType(source, R.id.isPrintGoodsItemNoFalse, "field 'isPrintGoodsItemNoFalse'", RadioButton.class);
    target.isPrintGoodsItemNoLl = Utils.findRequiredViewAsType(source, R.id.isPrintGoodsItemNoLl, "field 'isPrintGoodsItemNoLl'", LinearLayout.class);
    // This pair, like several others, has no row container bound, so the fragment can reach only
    // its two buttons.
    target.isShoTypeTrue = Utils.findRequiredViewAsType(source, R.id.isShoTypeTrue, "field 'isShoTypeTrue'", RadioButton.class);
    target.isShoTypeFalse = Utils.findRequiredViewAsType(source, R.id.isShoTypeFalse, "field 'isShoTypeFalse'", RadioButton.class);
    target.isDeleteZeroQtyTrue = Utils.findRequiredViewAsType(source, R.id.isDeleteZeroQtyTrue, "field 'isDeleteZeroQtyTrue'", RadioButton.class);
    target.isDeleteZeroQtyFalse = Utils.findRequiredViewAsType(source, R.id.isDeleteZeroQtyFalse, "field 'isDeleteZeroQtyFalse'", RadioButton.class);
    target.isOpenQickPdModleTrue = Utils.findRequiredViewAsType(source, R.id.isOpenQickPdModleTrue, "field 'isOpenQickPdModleTrue'", RadioButton.class);
    target.isOpenQickPdModleFalse = Utils.findRequiredViewAsType(source, R.id.isOpenQickPdModleFalse, "field 'isOpenQickPdModleFalse'", RadioButton.class);
    // Normal and Detail are two named options, and isSubCodeModule, bound just after them, is
    // their LinearLayout row.
    target.isSubCodeModuleNormal = Utils.findRequiredViewAsType(source, R.id.isSubCodeModuleNormal, "field 'isSubCodeModuleNormal'", RadioButton.class);
    target.isSubCodeModuleDetail = Utils.findRequiredViewAsType(source, R.id.isSubCodeModuleDetail, "field 'isSubCodeModuleDetail'", RadioButton.class);
    target.isSubCodeModule = Utils.findRequiredViewAsType(source, R.id.isSubCodeModule, "field 'isSubCodeModule'", LinearLayout.class);
    target.isPrintSheetDetailMemoTrue = Utils.findRequiredViewAsType(source, R.id.isPrintSheetDetailMemoTrue, "field 'isPrintSheetDetailMemoTrue'", RadioButton.class);
    target.isPrintSheetDetailMemoFalse = Utils.findRequiredViewAsType(source, R.id.isPrintSheetDetailMemoFalse, "field 'isPrintSheetDetailMemoFalse'", RadioButton.class);
    target.isPrintSheetMoOtherTrue = Utils.findRequiredViewAsType(source, R.id.isPrintSheetMoOtherTrue, "field 'isPrintSheetMoOtherTrue'", RadioButton.class);
    target.isPrintSheetMoOtherFalse = Utils.findRequiredViewAsType(source, R.id.isPrintSheetMoOtherFalse, "field 'isPrintSheetMoOtherFalse'", RadioButton.class);
    // Last lookup. If the constructor returns, every field listed here is non-null.
    target.isPrintSheetMoOther = Utils.findRequiredViewAsType(source, R.id.isPrintSheetMoOther, "field 'isPrintSheetMoOther'", LinearLayout.class);
  }

  /**
   * Reverses the constructor: it detaches the fragment, then nulls every view field the
   * constructor set.
   */
  @Override
  public void unbind() {
    // Reads the field into a local first, so that this.target can be cleared before the fragment's
    // fields are reset.
    SheetSoftSettingsFrag target = this.target;
    // A second call finds null here and throws IllegalStateException instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means a later unbind call hits the guard above, and this binding
    // no longer refers to the fragment.
    this.target = null;

    // Setting the fields to null drops the fragment's references to the old views, so they can be
    // freed even while the fragment lives on. After this, code in the fragment that dereferences
    // these fields throws NullPointerException until a new binding is created.
    target.radioButtonSheetAccumulationModeTrue = null;
    target.radioButtonSheetAccumulationModeFalse = null;
    target.radioButtonSheetScanningLocationModeTrue = null;
    target.radioButtonSheetScanningLocationModeFalse = null;
    target.radioButtonSheetCumulationUnitBox = null;
    target.radioButtonSheetCumulationUnitPiece = null;
    target.radioButtonSheetIntroduceAddExraTrue = null;
    target.radioButtonSheetIntroduceAddExraFalse = null;
    target.printSoFooterTrue = null;
    target.printSoFooterFalse = null;
    target.printSoFooterLl = null;
    target.getSpriceTrue = null;
    target.getSpriceFalse = null;
    target.getSpriceLl = null;
    target.beforeBoxQtyTrue = null;
    target.beforeBoxQtyFalse = null;
    target.beforeBoxQtyLl = null;
    target.isSelfAddQtyTrue = null;
    target.isSelfAddQtyFalse = null;
    target.isSelfAddQtyLl = null;
    target.isAddGiftNumTrue = null;
    target.isAddGiftNumFalse = null;
    target.isAddGiftNumLl = null;
    target.isShowGoodsItemNoLl = null;
    target.isShowGoodsItemNoFalse = null;
    target.isShowGoodsItemNoTrue = null;
    target.isAddWithoutGoods = null;
    target.isAddWithoutGoodsTrue = null;
    target.isAddWithoutGoodsFalse = null;
    target.isPrintGoodsItemNoTrue = null;
    target.isPrintGoodsItemNoFalse = null;
    target.isPrintGoodsItemNoLl = null;
    target.isShoTypeTrue = null;
    target.isShoTypeFalse = null;
    target.isDeleteZeroQtyTrue = null;
    target.isDeleteZeroQtyFalse = null;
    target.isOpenQickPdModleTrue = null;
    target.isOpenQickPdModleFalse = null;
    target.isSubCodeModuleNormal = null;
    target.isSubCodeModuleDetail = null;
    target.isSubCodeModule = null;
    target.isPrintSheetDetailMemoTrue = null;
    target.isPrintSheetDetailMemoFalse = null;
    target.isPrintSheetMoOtherTrue = null;
    target.isPrintSheetMoOtherFalse = null;
    // This list matches the constructor's assignments field by field. A view added to or removed
    // from the constructor must be handled here too, or a stale reference stays behind.
    target.isPrintSheetMoOther = null;
  }
}
