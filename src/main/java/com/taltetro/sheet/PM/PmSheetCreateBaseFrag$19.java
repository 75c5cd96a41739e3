/*
 * Dismisses a progress spinner and then picks how to leave the sheet screen. An unapproved master
 * in NEW_ROW or MODIFIED state with at least one detail gets a save-or-exit prompt; a null master,
 * another row state or null or empty details go straight to exitSheetFrag.
 */
package com.taltetro.sheet.PM;

import android.text.TextUtils;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.sheet.SheetCommons;
import com.taltetro.util.Constant;
import com.taltetro.util.widget.ProgressFragmentUtils;

import java.util.List;

class PmSheetCreateBaseFrag$19 implements Runnable {
   final PmSheetCreateBaseFrag frag;
   final t_pm_sheet_master master;
   final List details;

   PmSheetCreateBaseFrag$19(PmSheetCreateBaseFrag frag, t_pm_sheet_master master, List details) {
      this.frag = frag;
      this.master = master;
      this.details = details;
   }

   public void run() {
      ProgressFragmentUtils.dismiss();
      t_pm_sheet_master currentMaster = this.master;
      // Unapproved sheet that is new or modified and has details: ask before leaving
      if (currentMaster != null && !TextUtils.equals(currentMaster.approve_flag, "1") && (this.master.rowStatus == Constant.RowStatus.NEW_ROW || this.master.rowStatus == Constant.RowStatus.MODIFIED)) {
         List currentDetails = this.details;
         if (currentDetails != null && currentDetails.size() > 0) {
            (new SweetAlertDialog(this.frag.context, 0)).setTitleText("当前有数据未保存，是否保存？").setConfirmText("保存").setConfirmClickListener(dialog -> {
               dialog.dismissWithAnimation();
               this.frag.savePmSheet(false, false, SheetCommons.OperaState.Exit);
            }).setCancelText("退出").setCancelClickListener(dialog -> {
               dialog.dismissWithAnimation();
               this.frag.mBaseFragmentListener.remove(this.frag);
            }).show();
            // Returning here keeps exitSheetFrag from running while the prompt is open; the chosen
            // button alone decides how the screen closes.
            return;
         }
      }

      Log.e("返回", "已保存");
      this.frag.exitSheetFrag();
   }
}
