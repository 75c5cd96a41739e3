// Stand-in for com.landicorp.android.eptapi.card.MifareDriver: the Landi Mifare card driver; no card is ever activated here.
package com.landicorp.android.eptapi.card;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.utils.BytesBuffer;

public class MifareDriver extends RFDriver {
    /** Non-zero: there is no card to authenticate. */
    public int authBlock(int blockNo, int keyType, byte[] key) throws RequestException {
        return 255;
    }

    /** Non-zero: there is no card to read. */
    public int readBlock(int blockNo, BytesBuffer buffer) throws RequestException {
        return 255;
    }

    public void halt() throws RequestException {
    }
}
