/*
 * Callback that receives each barcode string delivered by the scanner receiver.
 */
package com.taltetro.scanner.cwnew;

public interface IBarcodeResult {
    public void getBarcode(String barcode);
}
