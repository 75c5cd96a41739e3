/*
 * Sends printer byte data to a network printer through a SocketClient, using an address and port
 * read from system settings when the object is created. The setters can replace them before Open.
 * Open connects when an address is set. SendData reconnects if the socket was closed. PrintCut
 * runs the parent cut and then closes the connection after each receipt.
 */
package com.taltetro.printer;

import android.content.Context;

import com.taltetro.commom.Log;
import com.taltetro.mobilepos.SystemSettingUtils;

public class WifiPrinter extends PrintFun {

    private SocketClient sockPrint;

    private String printerIp= SystemSettingUtils.getNetworkPrinterAddress();

    /**
     * The port is kept as a string because SocketClient.connect parses it.
     */
    private String printerPort =SystemSettingUtils.getNetworkPrinterPort()+"";

    public void setPrinterIp(String printerIp) {
        this.printerIp = printerIp;
    }

    public void setPrinterPort(String printerPort) {
        this.printerPort = printerPort;
    }

    public WifiPrinter(Context mContext){
        super(mContext);
    }

    @Override
    public boolean Open() throws Exception {
        // With a null or empty address, no client is created and Open still returns true, so
        // SendData then skips every write.
        if ((printerIp!=null)&&(!printerIp.equalsIgnoreCase(""))){
            sockPrint = new SocketClient();
            return sockPrint.connect(printerIp, printerPort);
        }
        return true;
    }

    @Override
    public void SendData(byte[] bb) {
        try {
            if (sockPrint != null) {
                // After Close has nulled the socket, the next send reconnects with the same
                // address and port.
                if (sockPrint.socket==null) {
                    sockPrint.connect(printerIp, printerPort);
                }
                sockPrint.socketSend(bb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void PrintQrCode(String cmd) {

    }

    @Override
    protected void PrintBarCode(String cmd) {

    }

    @Override
    public void Close() {
        Log.debug("wifi---------close");
        if (sockPrint != null) {
            sockPrint.close();
        }
    }
    @Override
    public boolean PrintCut(){
        super.PrintCut();

        // The socket is closed after every cut; the following receipt reconnects in SendData.
        Close();
        return true;
    }


}
