// Stand-in for com.icbc.smartpos.deviceservice.aidl.IInsertCardReader: ICBC smartpos device service AIDL (type only; the app holds it in a field).
package com.icbc.smartpos.deviceservice.aidl;

import android.os.IInterface;

public interface IInsertCardReader extends IInterface {
}
