// Stand-in for com.icbc.smartpos.deviceservice.aidl.IScanner: ICBC smartpos device service AIDL (type only; the app holds it in a field).
package com.icbc.smartpos.deviceservice.aidl;

import android.os.IInterface;

public interface IScanner extends IInterface {
}
