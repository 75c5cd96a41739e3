// Stand-in for com.rt.printerlibrary.enumerate.TscFontTypeEnum: an option of the RT (RPP320) printer library.
package com.rt.printerlibrary.enumerate;

public enum TscFontTypeEnum {
    Font_TSS24_BF2_For_Simple_Chinese
}
