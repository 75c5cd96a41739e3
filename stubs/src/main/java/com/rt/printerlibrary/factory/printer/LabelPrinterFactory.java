// Stand-in for com.rt.printerlibrary.factory.printer.LabelPrinterFactory: makes an RT label printer.
package com.rt.printerlibrary.factory.printer;

import com.rt.printerlibrary.printer.RTPrinter;

public class LabelPrinterFactory extends PrinterFactory {
    @Override
    public RTPrinter create() {
        return new RTPrinter();
    }
}
