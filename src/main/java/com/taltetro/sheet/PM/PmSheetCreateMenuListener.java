/*
 * Handles the PM create-sheet screen's action menu by mapping each item label to a call on the
 * owning PmSheetCreateBaseFrag. The two print items first read the stored master for the
 * fragment's transNo on singThread, then decide on mHandler's thread whether printing may go
 * ahead. The PC print path hands a PmSheetCreateMenuPrintListener to SheetActions, and that
 * listener closes the progress dialog when the reply comes back. All other items call straight
 * into the fragment, and the sort items also change its isNormalSort flag.
 */
package com.taltetro.sheet.PM;

import android.text.TextUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.dao.DbDao;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.util.Constant;
import com.taltetro.util.SheetActions;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.ActionDialog;

class PmSheetCreateMenuListener implements ActionDialog.OnEventListener {
   /**
    * Every branch reads or writes state on this fragment, including transNo, the lock fields and
    * the sort flag.
    */
   final PmSheetCreateBaseFrag frag;

   PmSheetCreateMenuListener(PmSheetCreateBaseFrag frag) {
      this.frag = frag;
   }

   /**
    * Dispatches on the item's title text, so labels must match exactly. A null title throws
    * NullPointerException in a String switch.
    */
   public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
      switch(item.title) {
      case "刷新":
         this.frag.refreshSheet();
         return;
      case "打印":
         // The master is read through singThread, then checked and acted on inside mHandler.post,
         // so the dialogs are built on the handler's thread.
         this.frag.singThread.execute(() -> {
            // The database read runs on the fragment's single-thread executor, so it stays off the
            // thread that delivers the click.
            t_pm_sheet_master master = DbDao.queryPmSheetMaster(this.frag.context, this.frag.transNo);
            this.frag.mHandler.post(() -> {
               // Printing needs a stored master with a non-empty sheet_no and a rowStatus other
               // than 3.
               if (master != null && master.rowStatus != Constant.RowStatus.MODIFIED && !TextUtils.isEmpty(master.sheet_no)) {
                  this.frag.printSheet();
               } else {
                  (new SweetAlertDialog(this.frag.context, SweetAlertDialog.NORMAL_TYPE)).setTitleText("温馨提示").setContentText("打印前请保存或审核单据").show();
               }
            });
         });
         return;
      case "PC端打印":
         // Same check as the 打印 item, but the print request goes through SheetActions behind a
         // progress dialog.
         this.frag.singThread.execute(() -> {
            t_pm_sheet_master master = DbDao.queryPmSheetMaster(this.frag.context, this.frag.transNo);
            this.frag.mHandler.post(() -> {
               if (master != null && master.rowStatus != Constant.RowStatus.MODIFIED && !TextUtils.isEmpty(master.sheet_no)) {
                  ProgressFragmentUtils.show(this.frag.context, "请稍后...");
                  // The print listener receives this menu listener so that it can reach the
                  // fragment's context when the reply arrives.
                  SheetActions.shareInstance(this.frag.context, this.frag.mHandler).printSheet(master.sheet_no, this.frag.transNo, new PmSheetCreateMenuPrintListener(this));
               } else {
                  (new SweetAlertDialog(this.frag.context, SweetAlertDialog.NORMAL_TYPE)).setTitleText("温馨提示").setContentText("打印前请保存或审核单据").show();
               }
            });
         });
         return;
      case "查询":
         this.frag.searchDialog();
         return;
      case "终止":
         this.frag.terminationPmSheet();
         return;
      case "引单":
         this.frag.IntroduceSheet();
         return;
      case "删单":
         // When lock checking is on, a sheet with lock status 1 can only be viewed, not deleted.
         if (this.frag.isCheckLock && this.frag.mSheetLockStatus == Constant.SheetLockStatus.OTHERLOCk) {
            this.frag.alertShow("该单据已经被其用户锁定，只能查看！");
            return;
         }

         // This is also the path taken when lock checking is off, whatever the lock status is.
         this.frag.delPmSheet();
         return;
      case "新建":
         this.frag.newSheet();
         return;
      case "类别排序":
      case "默认排序":
         // Both labels flip the same flag, and refreshData then redraws the list in the new order.
         this.frag.isNormalSort = !this.frag.isNormalSort;
         this.frag.refreshData();
         return;
      // A label that matches none of the cases, even by a single character, does nothing.
      default:
      }
   }

   /**
    * Closing the menu needs no action.
    */
   public void onCancelItemClick(ActionDialog dialog) {
   }
}
