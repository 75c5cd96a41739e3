// Stand-in for com.iboxpay.cashbox.minisdk.CashboxProxy: the iboxpay cashbox (HuiPos S300); there is no cashbox here, so access is refused, no card is found and no trade is made; its printer accepts what it is sent.
package com.iboxpay.cashbox.minisdk;

import android.content.Context;
import android.os.RemoteException;

import com.iboxpay.cashbox.minisdk.callback.IAuthCallback;
import com.iboxpay.cashbox.minisdk.callback.IFetchCardInfoCallback;
import com.iboxpay.cashbox.minisdk.callback.ITradeCallback;
import com.iboxpay.cashbox.minisdk.exception.ConfigErrorException;
import com.iboxpay.cashbox.minisdk.model.Config;
import com.iboxpay.cashbox.minisdk.model.ErrorMsg;
import com.iboxpay.cashbox.minisdk.model.ParcelableMap;

public class CashboxProxy {
    /** The code the card reader treats as "no card yet" and retries quietly. */
    private static final String NO_CARD = "146";
    private static CashboxProxy instance;

    public static synchronized CashboxProxy getInstance(Context context) {
        if (instance == null) {
            instance = new CashboxProxy();
        }
        return instance;
    }

    public void initAppInfo(Config config, IAuthCallback callback) {
        callback.onAuthFail(new ErrorMsg("-1", "收银盒不可用"));
    }

    public void fetchM1CardInfo(int block, String cardSerial, int keyType, String keyHex, IFetchCardInfoCallback callback) throws RemoteException {
        callback.onFetchCardInfoFail(new ErrorMsg(NO_CARD, "未检测到卡片"));
    }

    public void startTrading(PayType payType, String amount, String orderNo, String transactionId, SignType signType, String sign,
                             ParcelableMap attach, ITradeCallback callback) throws ConfigErrorException {
        callback.onTradeFail(new ErrorMsg("-1", "收银盒不可用"));
    }

    public void printText(String text) {
    }
}
