/*
 * Handles the result of a printer check for TPSheetOperaFrag. On failure it shows the error in an
 * alert. On success it hands the model, item details and detail list captured at construction to
 * the fragment's printLable on a background thread through GCD.
 */
package com.taltetro.sheet.TP;

import com.taltetro.data.LabelPrintModel;
import com.taltetro.printer.PrintFun;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.util.GCD;
import com.taltetro.util.widget.ProgressFragmentUtils;

import java.util.List;

class PrintCompleteCallback implements PrinterUtils.CompleteBlock {
    final TPSheetOperaFrag frag;
    final LabelPrintModel labelPrintModel;
    final Object labelItemDetails;
    final List details;

    PrintCompleteCallback(TPSheetOperaFrag tpSheetOperaFrag, LabelPrintModel labelPrintModel, Object labelItemDetails, List labelDetails) {
        this.frag = tpSheetOperaFrag;
        this.labelPrintModel = labelPrintModel;
        this.labelItemDetails = labelItemDetails;
        this.details = labelDetails;
    }

    @Override
    public void didComplete(boolean isSuccess, PrintFun printFun, String error) {
        // Dismissed first, so the progress dialog closes on both outcomes.
        ProgressFragmentUtils.dismiss();
        if (!isSuccess) {
            frag.alertShow("当前打印机不可用！" + error);
        } else {
            GCD.dispatch_async_in_thread(() -> {
                frag.printLable(labelPrintModel, labelItemDetails, details);
            });
        }
    }
}
