// Stand-in for com.snbc.sdk.barcode.BarInstructionImpl.BarPrinter: the SNBC (BTP) label printer; it accepts every label it is sent.
package com.snbc.sdk.barcode.BarInstructionImpl;

import com.snbc.sdk.barcode.IBarInstruction.ILabelConfig;
import com.snbc.sdk.barcode.IBarInstruction.ILabelControl;
import com.snbc.sdk.barcode.IBarInstruction.ILabelEdit;
import com.snbc.sdk.barcode.enumeration.Area;
import com.snbc.sdk.barcode.enumeration.BarCodeType;
import com.snbc.sdk.barcode.enumeration.HRIPosition;
import com.snbc.sdk.barcode.enumeration.InstructionType;
import com.snbc.sdk.barcode.enumeration.PrinterDirection;
import com.snbc.sdk.barcode.enumeration.Rotation;
import com.snbc.sdk.connect.connectImpl.BluetoothConnect;

public class BarPrinter {
    /**
     * Kept but never written to in this stub.
     */
    private final BluetoothConnect connect;
    private final InstructionType instructionType;

    /**
     * Every edit call is dropped here, so no label content is built, unlike the library.
     */
    private final ILabelEdit labelEdit = new ILabelEdit() {
        @Override
        public void setColumn(int columns, int gap) {
        }

        @Override
        public void setLabelSize(int width, int height) {
        }

        @Override
        public void printText(int x, int y, String font, String text, Rotation rotation, int widthScale, int heightScale, int bold) {
        }

        @Override
        public void printText(int x, int y, String font, String text, Rotation rotation, int widthScale, int heightScale, int bold, int reverse) {
        }

        @Override
        public void setTextArea(int x, int y, int width, int lineSpace, Area align, int fontSize, String text, int bold, int reverse) {
        }

        @Override
        public void printBarcode1DAreaAlign(int x0, int y0, int x1, int y1, Area align, BarCodeType type, Rotation rotation, String data,
                                            int height, HRIPosition hriPosition, int narrow, int wide, boolean check) {
        }

        @Override
        public void printBarcodeQR(int x, int y, Rotation rotation, String data, String eccLevel, int cellWidth, int model) {
        }
    };

    private final ILabelConfig labelConfig = direction -> {
    };

    /**
     * Prints nothing here, whatever copies and labels are given; the library's control sends the
     * label to the printer.
     */
    private final ILabelControl labelControl = (copies, labels) -> {
    };

    private BarPrinter(BluetoothConnect connect, InstructionType instructionType) {
        this.connect = connect;
        this.instructionType = instructionType;
    }

    public ILabelEdit labelEdit() {
        return labelEdit;
    }

    public ILabelConfig labelConfig() {
        return labelConfig;
    }

    public ILabelControl labelControl() {
        return labelControl;
    }

    @Override
    public String toString() {
        return "BarPrinter[" + instructionType + "]";
    }

    public static class BarPrinterBuilder {
        private BluetoothConnect connect;
        private InstructionType instructionType;

        public void buildDeviceConnenct(BluetoothConnect connect) {
            this.connect = connect;
        }

        public void buildInstruction(InstructionType instructionType) {
            this.instructionType = instructionType;
        }

        public BarPrinter getBarPrinter() {
            return new BarPrinter(connect, instructionType);
        }
    }
}
