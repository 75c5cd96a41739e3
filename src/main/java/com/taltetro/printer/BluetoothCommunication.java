/*
 * Keeps one RFCOMM socket to a paired printer in static fields, so every instance sees and changes
 * the same link. connect tears down any earlier link, opens the socket with the SPP UUID and keeps
 * its output stream. write sends bytes on that stream, and stop closes everything. Each state
 * change is stored in the shared field and posted to the handler of the instance that made it, if
 * it has one.
 */
package com.taltetro.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

/**
 * Serial-port-profile (SPP) link to one Bluetooth printer. The link is shared by the whole
 * process, so every instance reports the same state; getState() 3 means a printer is connected.
 */
public class BluetoothCommunication {
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    /**
     * what of the message sent to the handler on each state change; arg1 is the new state.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * The standard Serial Port Profile service UUID, which SPP printers accept on RFCOMM.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static int mState = STATE_NONE;
    private static BluetoothSocket mSocket;
    private static OutputStream mOutStream;
    /**
     * Address of the connected device; connect compares against it to decide whether the link can
     * be reused.
     */
    private static String mDeviceAddress;

    private Activity mActivity;
    /**
     * Only this instance's handler is told of changes this instance makes; other instances see the
     * new state only through getState.
     */
    private Handler mHandler;

    /**
     * handler may be null; then state changes are not reported.
     */
    public BluetoothCommunication(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public int getState() {
        return mState;
    }

    /**
     * Names of the paired devices; empty when Bluetooth is missing or off.
     */
    public String[] getMatchBluetooths() {
        ArrayList<BluetoothDevice> devices = getMatchDevices();
        String[] names = new String[devices.size()];
        for (int i = 0; i < devices.size(); i++) {
            names[i] = devices.get(i).getName();
        }
        return names;
    }

    /**
     * The paired devices; empty when Bluetooth is missing or off.
     */
    public static ArrayList<BluetoothDevice> getMatchDevices() {
        ArrayList<BluetoothDevice> list = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return list;
        }
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        if (devices != null) {
            list.addAll(devices);
        }
        return list;
    }

    /**
     * Connects to device, reusing the link if it is already connected to it. Blocks until the
     * link is up or fails, so it must not run on the main thread.
     */
    public synchronized boolean connect(BluetoothDevice device) {
        // Same printer, already connected: the open socket is reused without reconnecting.
        if (mState == STATE_CONNECTED && device.getAddress().equals(mDeviceAddress)) {
            return true;
        }
        // stop closes any link, even one to a different printer, and reports STATE_NONE before
        // STATE_CONNECTING.
        stop();
        setState(STATE_CONNECTING);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // Discovery is cancelled first because a running discovery slows the connection.
            adapter.cancelDiscovery();
        }
        try {
            mSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            mSocket.connect();
            mOutStream = mSocket.getOutputStream();
            mDeviceAddress = device.getAddress();
            setState(STATE_CONNECTED);
            return true;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            // After a failure the state is back to STATE_NONE and all link fields are null.
            stop();
            return false;
        }
    }

    /**
     * Writes to the connected printer. A failed write drops the link, so the next Open
     * reconnects.
     */
    public synchronized boolean write(byte[] data) {
        // Returns false without trying when no link is up.
        if (mState != STATE_CONNECTED) {
            return false;
        }
        try {
            mOutStream.write(data);
            mOutStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            stop();
            return false;
        }
    }

    public synchronized void stop() {
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The fields are reset even if closing the socket threw.
        mSocket = null;
        mOutStream = null;
        mDeviceAddress = null;
        setState(STATE_NONE);
    }

    private void setState(int state) {
        mState = state;
        if (mHandler != null) {
            // arg1 carries the new state; arg2 is always -1.
            mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
        }
    }
}
