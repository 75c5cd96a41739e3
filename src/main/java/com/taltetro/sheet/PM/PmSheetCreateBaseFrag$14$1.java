package com.taltetro.sheet.PM;

import com.taltetro.util.SheetActions;
import com.taltetro.util.widget.ProgressFragmentUtils;

class PmSheetCreateBaseFrag$14$1 implements SheetActions.GeneralQueryListener {
   final PmSheetCreateBaseFrag$14 parent;

   PmSheetCreateBaseFrag$14$1(PmSheetCreateBaseFrag$14 parent) {
      this.parent = parent;
   }

   /**
    * Runs whether or not the request succeeded; local data is deleted only on success, and the
    * reply is always shown. result must be non-null, since toString() is called on it.
    */
   public void onComplete(boolean success, Object result) {
      ProgressFragmentUtils.dismiss();
      if (success) {
         this.parent.frag.deleteData();
      }
      this.parent.frag.alertShow(result.toString());
   }
}
