package com.taltetro.sheet.PM;

import com.taltetro.util.SheetActions;
import com.taltetro.util.widget.ProgressFragmentUtils;

class PmSheetCreateBaseFrag$14$1 implements SheetActions.GeneralQueryListener {
   final PmSheetCreateBaseFrag$14 parent;

   PmSheetCreateBaseFrag$14$1(PmSheetCreateBaseFrag$14 parent) {
      this.parent = parent;
   }

   /**
    * Runs whether or not the request succeeded, so local data is always deleted and the reply
    * shown. result must be non-null, since toString() is called on it.
    */
   public void onComplete(boolean success, Object result) {
      ProgressFragmentUtils.dismiss();
      this.parent.frag.deleteData();
      this.parent.frag.alertShow(result.toString());
   }
}
