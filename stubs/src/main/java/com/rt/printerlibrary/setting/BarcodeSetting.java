// Stand-in for com.rt.printerlibrary.setting.BarcodeSetting: the settings of a barcode on an RT label.
package com.rt.printerlibrary.setting;

import com.rt.printerlibrary.bean.Position;
import com.rt.printerlibrary.enumerate.BarcodeStringPosition;
import com.rt.printerlibrary.enumerate.PrintRotation;

public class BarcodeSetting {
    private BarcodeStringPosition barcodeStringPosition;
    private Position position;
    private PrintRotation printRotation;
    private int narrowInDot;
    private int wideInDot;

    public void setBarcodeStringPosition(BarcodeStringPosition barcodeStringPosition) {
        this.barcodeStringPosition = barcodeStringPosition;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setPrintRotation(PrintRotation printRotation) {
        this.printRotation = printRotation;
    }

    public void setNarrowInDot(int narrowInDot) {
        this.narrowInDot = narrowInDot;
    }

    public void setWideInDot(int wideInDot) {
        this.wideInDot = wideInDot;
    }
}
