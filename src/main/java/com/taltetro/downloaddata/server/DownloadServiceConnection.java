/*
 * Keeps the binder of the bound download service in a static field for getService(); it is set on
 * connect and cleared on disconnect, so callers get null before binding or after disconnection.
 */
package com.taltetro.downloaddata.server;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class DownloadServiceConnection implements ServiceConnection {
    private static DownloadServiceNew.DownloadBinder downloadBinder;
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        downloadBinder=(DownloadServiceNew.DownloadBinder)iBinder;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        downloadBinder=null;
    }

    public static DownloadServiceNew.DownloadBinder getService(){
        return downloadBinder;
    }

}
