// Stand-in for cpcl.PrinterHelper: the HM label printer's CPCL helper; it accepts every label it is sent.
package cpcl;

import android.content.Context;

public class PrinterHelper {
    public static final String BARCODE = "BARCODE";
    public static final String code128 = "128";
    public static final String TEXT = "TEXT";

    private static String portAddress;

    /** Opens the Bluetooth port of the printer with this MAC address; 0 means open. */
    public static int portOpenBT(Context context, String address) {
        // Returns 0 without opening any link, so a failed Bluetooth open never shows here, unlike
        // the real helper.
        portAddress = address;
        return 0;
    }

    public static void portClose() {
        portAddress = null;
    }

    public static void WriteData(byte[] data) {
    }

    public static void printAreaSize(String offset, String horizontalRes, String verticalRes, String height, String quantity) {
    }

    public static void SetMag(String width, String height) {
    }

    public static void Barcode(String command, String type, String width, String ratio, String height, String x, String y,
                               boolean underText, String number, String size, String offset, String data) {
    }

    public static void PrintTextCPCL(String command, int font, String x, String y, String text, int bold, boolean reverse, int size) {
    }

    public static void Form() {
    }

    public static void Print() {
    }

    public static void PoPrint() {
    }
}
