// Stand-in for com.rt.printerlibrary.enumerate.BarcodeType: an option of the RT (RPP320) printer library.
package com.rt.printerlibrary.enumerate;

public enum BarcodeType {
    CODE128
}
