// Stand-in for com.melbebex.www.jcprintersdk.callback.Callback: the JC print SDK's printer state callback.
package com.melbebex.www.jcprintersdk.callback;

public interface Callback {
    void onConnectSuccess(String address);

    void onDisConnect();

    void onHeartDisConnect();

    void onElectricityChange(int level);

    void onPaperStatus(int status);

    void onCoverStatus(int status);
}
