/*
 * Handles a dialog button click by showing a wait spinner and sending SheetActions'
 * terminationPmSheet request for the master's sheet_no; listener $14$1 later dismisses the
 * spinner, deletes local data on success and shows the reply.
 */
package com.taltetro.sheet.PM;

import android.content.DialogInterface;

import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.util.SheetActions;
import com.taltetro.util.widget.ProgressFragmentUtils;

class PmSheetCreateBaseFrag$14 implements DialogInterface.OnClickListener {
   final PmSheetCreateBaseFrag frag;
   final t_pm_sheet_master master;

   PmSheetCreateBaseFrag$14(PmSheetCreateBaseFrag frag, t_pm_sheet_master master) {
      this.frag = frag;
      this.master = master;
   }

   public void onClick(DialogInterface dialog, int which) {
      ProgressFragmentUtils.show(this.frag.context, "请稍后...");
      SheetActions.shareInstance(this.frag.context, this.frag.mHandler).terminationPmSheet(this.master.sheet_no, new PmSheetCreateBaseFrag$14$1(this));
   }
}
