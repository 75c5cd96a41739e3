/*
 * Records each print request as a deferred step in a list and runs them as one job on PrintCut.
 * Open must run first because it creates the list, and every queuing method returns early while
 * the list is null. PrintCut appends a paper cut, hands the current list to a new Progress, swaps
 * in an empty list for the next receipt and starts the job. The job's own list is cleared when it
 * finishes or crashes.
 */
package com.taltetro.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.utils.ImageTransformer;
import com.landicorp.android.eptapi.utils.QrCode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 蓝迪打印机
 */
class LanDiPrinter extends PrintFun {

    private Printer.Progress progress;
    /**
     * Steps queued since the last PrintCut, null until Open is called.
     */
    private List<Printer.Step> stepList;

    LanDiPrinter(Context context) {
        super(context);
    }

    @Override
    public boolean Open() throws Exception {
        try {
            stepList = new ArrayList<>();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void Close() {
    }

    @Override
    protected void SendData(byte[] data) {

    }

    @Override
    protected void PrintQrCode(final String barcode) {
        if (stepList == null) return;
        stepList.add(printer -> printer.printQrCode(Printer.Alignment.CENTER, new QrCode(barcode, 2), 200));
    }

    @Override
    public void printQrCode(final Bitmap bitmap) {
        if (stepList == null) return;
        stepList.add(printer -> {
            // Conversion to a 1-bit image happens when the step runs, not when it is queued, so
            // the bitmap must still be usable at that point.
            ByteArrayOutputStream byteArrayOutputStream = ImageTransformer.convert1BitBmp(bitmap);
            InputStream stream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            printer.printImage(Printer.Alignment.LEFT, stream);
            stream.close();
            byteArrayOutputStream.close();
        });
    }

    @Override
    protected void PrintBarCode(final String barcode) {
        if (stepList == null) return;
        stepList.add(printer -> printer.printBarCode(barcode));
    }

    @Override
    public boolean SendLineText(final String content) {
        if (stepList == null) return false;
        stepList.add(printer -> {
            // Each line sets the 24-dot format itself rather than relying on earlier steps, while
            // printCenterTitle uses 32-dot sizes and centered alignment instead.
            Printer.Format format = new Printer.Format();
            format.setAscScale(Printer.Format.ASC_SC1x1);
            format.setAscSize(Printer.Format.ASC_DOT24x12);
            format.setHzScale(Printer.Format.HZ_SC1x1);
            format.setHzSize(Printer.Format.HZ_DOT24x24);
            printer.setFormat(format);
            printer.printText(Printer.Alignment.LEFT, content + "\n");
        });
        return true;
    }

    public boolean printCenterTitle(final String title) {
        if (stepList == null) return false;
        stepList.add(printer -> {
            Printer.Format format = new Printer.Format();
            format.setAscScale(Printer.Format.ASC_SC1x1);
            format.setAscSize(Printer.Format.ASC_DOT32x12);
            format.setHzScale(Printer.Format.HZ_SC1x1);
            format.setHzSize(Printer.Format.HZ_DOT32x24);
            printer.setFormat(format);
            printer.printText(Printer.Alignment.CENTER, title + "\n");
        });
        return true;
    }

    @Override
    public boolean PrintCut() {
        if (stepList == null) return false;
        stepList.add(Printer::cutPaper);
        // A reference to this job's steps is kept before stepList is replaced, so text sent while
        // the job runs lands in the next receipt.
        final List<Printer.Step> jobSteps = stepList;
        stepList = new ArrayList<>();
        progress = new Printer.Progress() {

            @Override
            public void onFinish(int code) {
                // Steps queued after this PrintCut go to a fresh list, so only this job's own
                // list is cleared, and only after the job ends.
                jobSteps.clear();
            }

            @Override
            public void onCrash() {
                jobSteps.clear();
            }

            @Override
            public void doPrint(Printer printer) throws Exception {
            }

        };
        // Steps are added in queue order, so the cut appended above always runs last.
        for (Printer.Step step : jobSteps) {
            progress.addStep(step);
        }
        try {
            // A rejected start is only logged and PrintCut still returns true, so callers cannot
            // tell that the job never began.
            progress.start();
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void setPrint1Y() {

    }

    @Override
    public void setPrint2Y() {

    }
}
