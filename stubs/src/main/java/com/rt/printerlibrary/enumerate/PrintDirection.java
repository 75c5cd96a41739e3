// Stand-in for com.rt.printerlibrary.enumerate.PrintDirection: an option of the RT (RPP320) printer library.
package com.rt.printerlibrary.enumerate;

public enum PrintDirection {
    NORMAL, REVERSE
}
