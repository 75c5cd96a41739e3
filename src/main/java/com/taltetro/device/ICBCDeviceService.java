/*
 * Binds to an external smart-POS device service, keeps the peripheral handles it hands back, and
 * exposes them through getters and thin wrappers for the beeper and four LEDs. bindDeviceService
 * and unbindDeviceService toggle isdeviceServiceBind so repeated calls do nothing extra. The
 * handles are only set when Android later calls onServiceConnected, which happens after
 * bindDeviceService has returned. Wrapper methods catch RemoteException and print it instead of
 * rethrowing, so callers get no signal that a device call failed.
 */
package com.taltetro.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.icbc.smartpos.deviceservice.aidl.IBeeper;
import com.icbc.smartpos.deviceservice.aidl.IDeviceInfo;
import com.icbc.smartpos.deviceservice.aidl.IDeviceService;
import com.icbc.smartpos.deviceservice.aidl.IInsertCardReader;
import com.icbc.smartpos.deviceservice.aidl.ILed;
import com.icbc.smartpos.deviceservice.aidl.IMagCardReader;
import com.icbc.smartpos.deviceservice.aidl.IPBOC;
import com.icbc.smartpos.deviceservice.aidl.IPinpad;
import com.icbc.smartpos.deviceservice.aidl.IPrinter;
import com.icbc.smartpos.deviceservice.aidl.IRFCardReader;
import com.icbc.smartpos.deviceservice.aidl.IScanner;
import com.icbc.smartpos.deviceservice.aidl.ISerialPort;

public class ICBCDeviceService {
    private static final String TAG = ICBCDeviceService.class.getSimpleName();
    /**
     * Single shared instance created by getInstance; once it exists, contexts passed on later
     * calls are ignored.
     */
    private static ICBCDeviceService _ICBC_deviceService = null;
    private Context _context;
    private int _cameraId = 0;
    private IDeviceService ideviceService;
    private boolean isdeviceServiceBind = false;
    private IBeeper iBeeper;
    private IScanner iScanner;
    private ILed iLed;
    private IPinpad iPinpad;
    private IPrinter iPrinter;
    private IPBOC ipboc;
    private IRFCardReader irfCardReader;
    private IDeviceInfo iDeviceInfo;
    private ISerialPort iSerialPort;
    private IInsertCardReader iInsertCardReader;
    private IMagCardReader iMagCardReader;

    /**
     * A null context is not stored, leaving _context at its default null.
     */
    public ICBCDeviceService(Context context) {
        if(context != null) _context = context;
    }

    /**
     * The first call decides which Context the shared instance holds; an Activity passed first
     * stays in use for every later caller.
     */
    public static ICBCDeviceService getInstance(Context context) {
        if (_ICBC_deviceService == null) {
            _ICBC_deviceService = new ICBCDeviceService(context);
        }
        return _ICBC_deviceService;
    }

    // 绑定外设服务
    public void bindDeviceService() {
        // The flag is set right after bindService is issued, before any connection arrives, so a
        // second call returns without binding again.
        if (!isdeviceServiceBind) {
            Log.e(TAG, "bindDeviceService");
            Intent intent = new Intent();
            intent.setAction("com.icbc.smartpos.device_service");
            intent.setPackage("com.icbc.smartpos.deviceservice");
            _context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            isdeviceServiceBind = true;
        }
    }

    //销毁外设服务
    public void unbindDeviceService() {
        // Unbinding only while the flag is set avoids handing unbindService a connection that is
        // not registered, which Android rejects with an exception.
        if (isdeviceServiceBind) {
            _context.unbindService(connection);
            isdeviceServiceBind = false;
            Log.e(TAG, "设备驱动服务解绑成功");
        }else {
            Log.e(TAG, "设备驱动服务未绑定无需解绑");
        }
    }

    /**
     * One connection object serves both bind and unbind, since unbindService must receive the same
     * instance that was passed to bindService.
     */
    ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Toast.makeText(_context, "设备驱动服务中断", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "设备驱动服务中断");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // iPrinter, irfCardReader and iLed are filled from the service in this callback.
            ideviceService = IDeviceService.Stub.asInterface(service);
            // When no interface comes back, none of the handles are fetched and they keep their
            // earlier values.
            if (ideviceService != null) {
                try {
                    iPrinter = ideviceService.getPrinter();
                    irfCardReader = ideviceService.getRFCardReader();
                    iLed = ideviceService.getLed();
                    if (iPrinter == null) {
                        Log.e("PHT", "iPrinter == null");
                    } else {
                        Log.e("PHT", "iPrinter != null");
                    }
                    Log.e(TAG, "设备驱动服务绑定成功");
                } catch (RemoteException e) {
                    Toast.makeText(_context, "获取设备驱动接口异常", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "获取设备驱动接口异常");
                    e.printStackTrace();
                }

            } else {
                Log.e(TAG, "设备驱动服务为 null");
            }
        }
    };

    /**
     * Only 0 and 1 are accepted; any other id, such as 2, leaves the previous value unchanged.
     */
    public void setCameraId(int cameraId) {
        if (cameraId == 0 || cameraId == 1) {
            this._cameraId = cameraId;
        }
    }

    /**
     * Each getter returns its cached field directly, with no binding check, so a caller gets null
     * for any handle not yet assigned.
     */
    public IPBOC getIPBOC() {
        return ipboc;
    }

    public IPrinter getIPrinter() {
        return iPrinter;
    }

    public IRFCardReader getIrfCardReader() {
        return irfCardReader;
    }

    public IScanner getIScanner() {
        return iScanner;
    }

    public IDeviceInfo getiDeviceInfo() {
        return iDeviceInfo;
    }

    public IPinpad getiPinpad() {
        return iPinpad;
    }

    public IInsertCardReader getiInsertCardReader() {
        return iInsertCardReader;
    }

    public IMagCardReader getiMagCardReader() {
        return iMagCardReader;
    }

    ////////////////////////////////////////////////////////////////// Beeper
    public void openBeeper(int timelong){
        try {
            // The length value goes to the service unchanged; a failure is printed, not thrown.
            iBeeper.startBeep(timelong);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void closeBeeper(){
        try {
                iBeeper.stopBeep();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    ////////////////////////////////////////////////////////////////// LED
    //  * id == 1, 蓝灯
    //  * id == 2, 黄灯
    //  * id == 3, 绿灯
    //  * id == 4, 红灯
    public void openBlueLed(){
        try {
            iLed.turnOn(1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void closeBlueLed(){
        try {
            iLed.turnOff(1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void openYellowLed(){
        try {
            iLed.turnOn(2);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void closeYellowLed(){
        try {
            iLed.turnOff(2);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void openGreenLed(){
        try {
            iLed.turnOn(3);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void closeGreenLed(){
        try {
            iLed.turnOff(3);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void openRedLed(){
        try {
            iLed.turnOn(4);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void closeRedLed(){
        try {
            iLed.turnOff(4);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns on the selected LEDs in the order blue, yellow, green, red inside one try, so a
     * RemoteException stops the rest; for (true, true, true, false), a failure on yellow leaves
     * green off.
     */
    public void openLed(boolean blue, boolean yellow, boolean green, boolean red){
        try {
        if(blue){
            iLed.turnOn(1);
        }
        if(yellow){
            iLed.turnOn(2);
        }
        if(green){
            iLed.turnOn(3);
        }
        if (red){
            iLed.turnOn(4);
        }
        } catch (RemoteException e) {
        e.printStackTrace();
        }
    }

    /**
     * Mirrors openLed for switching off; with all four false, no service call is made.
     */
    public void closeLed(boolean blue, boolean yellow, boolean green, boolean red){
        try {
            if(blue){
                iLed.turnOff(1);
            }
            if(yellow){
                iLed.turnOff(2);
            }
            if(green){
                iLed.turnOff(3);
            }
            if (red){
                iLed.turnOff(4);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
