// Stand-in for com.sunmi.payservice.hardware.aidl.HardwareOpt: Sunmi pay service hardware AIDL card reading.
package com.sunmi.payservice.hardware.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface HardwareOpt extends IInterface {
    void cancelCheckCard() throws RemoteException;
    int mifareAuth(int keyType, int block, byte[] key) throws RemoteException;
    int mifareReadBlock(int block, byte[] outData) throws RemoteException;
    void checkCard(int cardType, ReadCardCallback callback, int timeoutSeconds) throws RemoteException;
}
