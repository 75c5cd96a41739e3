// Stand-in for com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2: Sunmi pay hardware AIDL v2 card reading.
package com.sunmi.pay.hardware.aidlv2.readcard;

import android.os.IInterface;
import android.os.RemoteException;

public interface ReadCardOptV2 extends IInterface {
    void cardOff(int cardType) throws RemoteException;
    void cancelCheckCard() throws RemoteException;
    void checkCard(int cardType, CheckCardCallbackV2 callback, int timeoutSeconds) throws RemoteException;
    int mifareAuth(int keyType, int block, byte[] key) throws RemoteException;
    int mifareReadBlock(int block, byte[] outData) throws RemoteException;
}
