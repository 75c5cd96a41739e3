/*
 * Receives the reply to a PC print request started from the create-sheet menu and shows it to the
 * user in a dialog on the fragment's context.
 */
package com.taltetro.sheet.PM;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.util.SheetActions;
import com.taltetro.util.widget.ProgressFragmentUtils;

class PmSheetCreateMenuPrintListener implements SheetActions.GeneralQueryListener {
   /**
    * This field is only used to reach the fragment through parent.frag.
    */
   final PmSheetCreateMenuListener parent;

   PmSheetCreateMenuPrintListener(PmSheetCreateMenuListener parent) {
      this.parent = parent;
   }

   /**
    * Shows the server reply whatever the success flag. result must be non-null. Dismisses the
    * progress shown before printSheet was sent.
    */
   public void onComplete(boolean success, Object result) {
      ProgressFragmentUtils.dismiss();
      (new SweetAlertDialog(this.parent.frag.context, SweetAlertDialog.NORMAL_TYPE)).setTitleText("温馨提示").setContentText(result.toString()).show();
   }
}
