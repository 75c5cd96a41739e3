// Stand-in for com.snbc.sdk.barcode.enumeration.BarCodeType: an option of the SNBC (BTP) label printer SDK.
package com.snbc.sdk.barcode.enumeration;

public enum BarCodeType {
    Code128
}
