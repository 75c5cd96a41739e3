/*
 * Connects the platform NfcAdapter's reader mode to the card-reading methods inherited from
 * RFCardControl. Each card found is opened as MIFARE Classic and its block is read after key A
 * authentication. The text is cut at the first zero byte, decrypted when configured, and posted to
 * the listener. open and close only track mDeviceOpen; the adapter is switched on and off by the
 * two dispatch methods.
 */
package com.taltetro.posnfc;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taltetro.commom.ProductFunction;
import com.taltetro.rfcard.RFCardControl;
import com.taltetro.util.LibUtil;
import com.taltetro.util.Loger;

/**
 * Reads member cards (MIFARE Classic, block 8) with the phone's own NFC reader. The key comes from
 * the ic_m1_password parameter as in RFCardControl. Each screen gets its own instance; the reader
 * is on between enableForegroundDispatch and disableForegroundDispatch, and every card read is
 * reported to the registered listener on the main thread.
 */
public class NfcCardControl extends RFCardControl {
    private static final String TAG = "NfcCardControl";

    public interface ReceiveListener {
        void onReceive(boolean result, String cardNo, String errMessage);
    }

    private Activity mActivity;
    private NfcAdapter mNfcAdapter;
    /**
     * Null before registerNfc and after unregisterNfc; results arriving then are dropped.
     */
    private ReceiveListener mReceiveListener;
    /**
     * Set only while onTagDiscovered runs; auth and readBlock use it, so they work only inside
     * that call.
     */
    private MifareClassic mMifareClassic;
    /**
     * Bound to the main looper, so results posted through it reach the listener on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Null when the device has no NFC or NFC is switched off; callers then skip NFC.
     */
    public static NfcCardControl getInstanceNcfService(Activity activity) {
        // getDefaultAdapter returns null on devices without NFC.
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
            return null;
        }
        return new NfcCardControl(activity, nfcAdapter);
    }

    private NfcCardControl(Activity activity, NfcAdapter nfcAdapter) {
        super(activity);
        mActivity = activity;
        mNfcAdapter = nfcAdapter;
    }

    public void registerNfc(ReceiveListener listener) {
        mReceiveListener = listener;
    }

    public void unregisterNfc() {
        mReceiveListener = null;
    }

    /**
     * Called from onResume: puts the adapter in reader mode for this activity.
     */
    public void enableForegroundDispatch() {
        // open rechecks that NFC is still on; reader mode starts only if it is.
        if (open()) {
            // Reader mode polls only for NFC-A tags and skips the NDEF check, so cards reach
            // onTagDiscovered directly.
            mNfcAdapter.enableReaderMode(mActivity, this::onTagDiscovered,
                    NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
        }
    }

    /**
     * Called from onPause.
     */
    public void disableForegroundDispatch() {
        // Only undoes a successful enable, and close clears the flag, so a second call does
        // nothing.
        if (mDeviceOpen) {
            mNfcAdapter.disableReaderMode(mActivity);
            close();
        }
    }

    /**
     * Runs on the NFC binder thread for each card held to the reader.
     */
    private void onTagDiscovered(Tag tag) {
        // MifareClassic.get returns null when the tag does not support that technology.
        mMifareClassic = MifareClassic.get(tag);
        if (mMifareClassic == null) {
            didRead(false, null, "不支持的卡类型");
            return;
        }
        try {
            mMifareClassic.connect();
            // Sector 0 + block 8, the same block the other card readers read.
            readBlock(mMainHandler, 0, 8, this::didRead);
        } catch (Exception e) {
            didRead(false, null, "读取卡数据失败");
        } finally {
            try {
                mMifareClassic.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared so that auth and readBlock cannot reach a closed tag.
            mMifareClassic = null;
        }
    }

    private void didRead(boolean success, String cardNumber, String errMsg) {
        // Decryption applies only to a successful, non-empty read and only when isMiCheckPwd is
        // on.
        if (success && ProductFunction.isMiCheckPwd() && !TextUtils.isEmpty(cardNumber)) {
            // Encrypted card data: only the first 16 characters are decrypted, as in RFCardReadService.
            if (cardNumber.length() > 16) {
                // For example, 20 characters of card data are cut to the first 16 before
                // decryption.
                cardNumber = cardNumber.substring(0, 16);
            }
            cardNumber = LibUtil.Decrypt(cardNumber);
            if (cardNumber.endsWith("/")) {
                // replace removes every "/", not only a trailing one, and trim then strips the
                // surrounding spaces.
                cardNumber = cardNumber.replace("/", "").trim();
            }
        }
        // Copied into final locals because the lambda below needs effectively final values.
        final boolean result = success;
        final String cardNo = cardNumber;
        mMainHandler.post(() -> {
            // The listener is read when the post runs, so unregistering before then drops the
            // result.
            if (mReceiveListener != null) {
                mReceiveListener.onReceive(result, cardNo, errMsg);
            }
        });
    }

    @Override
    public boolean open() {
        // No hardware is touched; the flag just mirrors whether the adapter is enabled.
        mDeviceOpen = mNfcAdapter.isEnabled();
        return mDeviceOpen;
    }

    @Override
    public boolean close() {
        mDeviceOpen = false;
        return true;
    }

    /**
     * Authenticates a sector of the card now connected with key A (type 0) or key B.
     */
    @Override
    public boolean auth(int sector, int type) {
        try {
            // mCardPassword is the inherited hex key string, converted to raw bytes for
            // authentication; a malformed string throws and ends up as false.
            byte[] key = hexString2Bytes(mCardPassword);
            return type == 0 ? mMifareClassic.authenticateSectorWithKeyA(sector, key)
                    : mMifareClassic.authenticateSectorWithKeyB(sector, key);
        } catch (Exception e) {
            Loger.e(TAG, "校验密码失败:" + e.getMessage());
            return false;
        }
    }

    /**
     * Reads absolute block sector * 4 + block of the card now connected. The result goes to
     * delegate on the reader thread; didRead moves it to the main thread.
     */
    @Override
    public void readBlock(Handler handler, int sector, int block, RFCardDelegate delegate) {
        // For example sector 0 and block 8 give absolute block 8, which blockToSector maps to
        // sector 2, the sector that is then authenticated.
        int blockIndex = sector * 4 + block;
        if (!auth(mMifareClassic.blockToSector(blockIndex), 0)) {
            delegate.didReadComplete(false, null, "密码校验失败，请等待读卡完成再移走卡片");
            return;
        }
        try {
            byte[] bytes = mMifareClassic.readBlock(blockIndex);
            // The data is cut at the first zero byte.
            int length = 0;
            // For example 16 bytes holding "1234" followed by zeros yield "1234"; data without a
            // zero byte keeps all 16 bytes.
            while (length < bytes.length && bytes[length] != 0) {
                length++;
            }
            delegate.didReadComplete(true, new String(bytes, 0, length), null);
        } catch (Exception e) {
            delegate.didReadComplete(false, null, "读取卡数据失败");
        }
    }
}
