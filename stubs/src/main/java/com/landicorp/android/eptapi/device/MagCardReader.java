// Stand-in for com.landicorp.android.eptapi.device.MagCardReader: the Landi magnetic stripe reader; no card is swiped here.
package com.landicorp.android.eptapi.device;

import com.landicorp.android.eptapi.exception.RequestException;

public class MagCardReader {
    private static MagCardReader instance;

    public static synchronized MagCardReader getInstance() {
        if (instance == null) {
            instance = new MagCardReader();
        }
        return instance;
    }

    /** The search stays open and no swipe is ever reported. */
    public void searchCard(OnSearchListener listener) throws RequestException {
    }

    public interface OnSearchListener {
        void onFail(int error);

        void onCrash();

        void onCardStriped(boolean[] hasTrack, String[] tracks);
    }
}
