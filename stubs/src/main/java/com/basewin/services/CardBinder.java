// Stand-in for com.basewin.services.CardBinder: the BaseWin P200L card reader; no card is detected here.
package com.basewin.services;

import com.basewin.interfaces.OnDetectListener;
import com.pos.sdk.card.PosCardInfo;
import com.pos.sdk.utils.PosByteArray;

public class CardBinder {
    /** No card comes within the timeout, so the listener is not called. */
    public void openM1AndDetect(int timeoutSeconds, OnDetectListener listener) {
    }

    public void getCardInfo(int cardType, PosCardInfo info) {
    }

    /** Non-zero: there is no card to authenticate. */
    public int M1CardKeyAuth(int keyType, int blockNo, byte[] key, byte[] serialNo) {
        return -1;
    }

    /** Non-zero: there is no card to read. */
    public int M1CardReadBlock(int blockNo, PosByteArray data) {
        return -1;
    }
}
