// Stand-in for com.snbc.sdk.barcode.enumeration.Rotation: an option of the SNBC (BTP) label printer SDK.
package com.snbc.sdk.barcode.enumeration;

public enum Rotation {
    Rotation0, Rotation180
}
