// Stand-in for com.snbc.sdk.barcode.enumeration.Area: an option of the SNBC (BTP) label printer SDK.
package com.snbc.sdk.barcode.enumeration;

public enum Area {
    Left, Middle
}
