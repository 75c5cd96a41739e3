// Stand-in for com.landicorp.android.eptapi.device.Printer: the Landi printer; it accepts every step it is sent.
package com.landicorp.android.eptapi.device;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.utils.QrCode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Printer {
    private Format format = new Format();

    /**
     * Every print method here has an empty body, so nothing is checked or printed. The Landi
     * printer adds each item to the job it prints.
     */
    public void printQrCode(Alignment alignment, QrCode qrCode, int height) {
    }

    public void printImage(Alignment alignment, InputStream image) {
    }

    public void printBarCode(String barcode) {
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public void printText(Alignment alignment, String text) {
    }

    public void cutPaper() {
    }

    public enum Alignment {
        LEFT, CENTER
    }

    public interface Step {
        void doPrint(Printer printer) throws Exception;
    }

    public static class Format {
        public static final int ASC_SC1x1 = 0;
        public static final int ASC_DOT24x12 = 1;
        public static final int ASC_DOT32x12 = 2;
        public static final int HZ_SC1x1 = 0;
        public static final int HZ_DOT24x24 = 1;
        public static final int HZ_DOT32x24 = 2;

        private int ascScale;
        private int ascSize;
        private int hzScale;
        private int hzSize;

        public void setAscScale(int ascScale) {
            this.ascScale = ascScale;
        }

        public void setAscSize(int ascSize) {
            this.ascSize = ascSize;
        }

        public void setHzScale(int hzScale) {
            this.hzScale = hzScale;
        }

        public void setHzSize(int hzSize) {
            this.hzSize = hzSize;
        }
    }

    /** One print job: its own doPrint first, then the added steps, then onFinish(0); a failing step gives onCrash. */
    public abstract static class Progress {
        private final List<Step> steps = new ArrayList<>();

        public abstract void doPrint(Printer printer) throws Exception;

        public abstract void onFinish(int code);

        public abstract void onCrash();

        public void addStep(Step step) {
            steps.add(step);
        }

        public void start() throws RequestException {
            Printer printer = new Printer();
            try {
                doPrint(printer);
                for (Step step : new ArrayList<>(steps)) {
                    step.doPrint(printer);
                }
            } catch (Exception e) {
                onCrash();
                return;
            }
            onFinish(0);
        }
    }
}
