// Stand-in for com.landicorp.android.eptapi.device.RFCardReader: the Landi contactless reader; no card passes it here.
package com.landicorp.android.eptapi.device;

import com.landicorp.android.eptapi.card.RFDriver;
import com.landicorp.android.eptapi.exception.RequestException;

public class RFCardReader {
    private static RFCardReader instance;

    public static synchronized RFCardReader getInstance() {
        if (instance == null) {
            instance = new RFCardReader();
        }
        return instance;
    }

    /** The search stays open and no card is ever reported. */
    public void searchCard(OnSearchListener listener) {
    }

    public void stopSearch() throws RequestException {
    }

    /** Only called after a card has passed, which never happens here. */
    public void activate(String driverName, OnActiveListener listener) {
    }

    public interface OnSearchListener {
        void onCrash();

        void onFail(int error);

        void onCardPass(int cardType);
    }

    public interface OnActiveListener {
        void onCardActivate(RFDriver driver);

        void onUnsupport(String driverName);

        void onActivateError(int error);

        void onCrash();
    }
}
