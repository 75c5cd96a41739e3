// Stand-in for com.snbc.sdk.barcode.IBarInstruction: the SNBC (BTP) label printer instruction interfaces.
package com.snbc.sdk.barcode;

import com.snbc.sdk.barcode.enumeration.Area;
import com.snbc.sdk.barcode.enumeration.BarCodeType;
import com.snbc.sdk.barcode.enumeration.HRIPosition;
import com.snbc.sdk.barcode.enumeration.PrinterDirection;
import com.snbc.sdk.barcode.enumeration.Rotation;

public interface IBarInstruction {
    interface ILabelEdit {
        void setColumn(int columns, int gap);

        void setLabelSize(int width, int height);

        void printText(int x, int y, String font, String text, Rotation rotation, int widthScale, int heightScale, int bold);

        void printText(int x, int y, String font, String text, Rotation rotation, int widthScale, int heightScale, int bold, int reverse);

        void setTextArea(int x, int y, int width, int lineSpace, Area align, int fontSize, String text, int bold, int reverse);

        void printBarcode1DAreaAlign(int x0, int y0, int x1, int y1, Area align, BarCodeType type, Rotation rotation, String data,
                                     int height, HRIPosition hriPosition, int narrow, int wide, boolean check);

        void printBarcodeQR(int x, int y, Rotation rotation, String data, String eccLevel, int cellWidth, int model);
    }

    interface ILabelConfig {
        void setPrintDirection(PrinterDirection direction);
    }

    interface ILabelControl {
        void print(int copies, int labels);
    }
}
