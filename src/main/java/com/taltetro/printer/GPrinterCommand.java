package com.taltetro.printer;

/**
 * ESC/POS commands for the Bluetooth receipt printers.
 */
public class GPrinterCommand {
    /**
     * ESC @: initialise the printer (clears the font and line settings of the last receipt).
     */
    public static final byte[] reset = {0x1B, 0x40};
}
