// Stand-in for com.rt.printerlibrary.factory.printer.PrinterFactory: the RT printer factory base.
package com.rt.printerlibrary.factory.printer;

import com.rt.printerlibrary.printer.RTPrinter;

public abstract class PrinterFactory {
    public abstract RTPrinter create();
}
