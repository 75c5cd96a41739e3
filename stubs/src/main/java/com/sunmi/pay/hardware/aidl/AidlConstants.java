// Stand-in for com.sunmi.pay.hardware.aidl.AidlConstants: the Sunmi pay SDK's card type flags.
package com.sunmi.pay.hardware.aidl;

public class AidlConstants {
    /** Each type is one bit, so the app ORs them into a mask. */
    public enum CardType {
        MAGNETIC(1), IC(2), NFC(4), MIFARE(8);

        private final int value;

        CardType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
