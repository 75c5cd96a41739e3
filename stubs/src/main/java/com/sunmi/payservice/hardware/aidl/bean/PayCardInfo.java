// Stand-in for com.sunmi.payservice.hardware.aidl.bean.PayCardInfo: the card found by the Sunmi pay service.
package com.sunmi.payservice.hardware.aidl.bean;

public class PayCardInfo {
    public int cardType;
    public String track1;
    public String track2;
    public String track3;
    public String atr;
}
