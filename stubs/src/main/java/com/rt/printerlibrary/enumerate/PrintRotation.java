// Stand-in for com.rt.printerlibrary.enumerate.PrintRotation: an option of the RT (RPP320) printer library.
package com.rt.printerlibrary.enumerate;

public enum PrintRotation {
    Rotate0
}
