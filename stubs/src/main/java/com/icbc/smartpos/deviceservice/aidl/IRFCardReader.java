// Stand-in for com.icbc.smartpos.deviceservice.aidl.IRFCardReader: ICBC smartpos device service AIDL contactless reader.
package com.icbc.smartpos.deviceservice.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRFCardReader extends IInterface {
    int authBlock(int blockNo, int keyType, byte[] key) throws RemoteException;
    int readBlock(int blockNo, byte[] data) throws RemoteException;
    boolean isExist() throws RemoteException;
    void halt() throws RemoteException;
    void stopSearch() throws RemoteException;
    void setCardType(byte cardType) throws RemoteException;
    void searchCard(RFSearchListener listener) throws RemoteException;
    int activate(String driver, byte[] response) throws RemoteException;
}
