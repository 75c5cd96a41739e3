/*
 * Process-wide entry point for card reads. shareInstance lazily builds one service bound to the
 * first activity passed in, and startReadCard picks a reader driver by device type on first use,
 * opens it and starts a block read. stopReadCard closes the driver and releases the singleton, so
 * a later shareInstance starts over. Each read result plays an alert, and when isMiCheckPwd is set
 * a card number may be decrypted before the caller's delegate sees it.
 */
package com.taltetro.rfcard;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.taltetro.commom.ProductFunction;
import com.taltetro.db.DbLog;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.util.LibUtil;
import com.taltetro.util.SoundPoolPlayer;
import com.taltetro.view.BaseActivity;

public class RFCardReadService {

    /**
     * Cleared by stopReadCard only while it still refers to that same instance.
     */
    private static RFCardReadService sInstance = null;
    private RFCardControl mRfCardControl;
    private BaseActivity mBaseActivity;
    private SoundPoolPlayer mMusicPlayer;
    /**
     * Turned off only for the AISINO_A90_01 driver, so collecting this service does not close that
     * reader.
     */
    private boolean bNeedFinalize=true;//默认需要finalize


    /**
     * Later calls ignore activity and return the existing instance until stopReadCard clears it.
     */
    public static RFCardReadService shareInstance(BaseActivity activity){
        if (sInstance == null) {
            synchronized (RFCardReadService.class) {
                if (sInstance == null) {
                    sInstance = new RFCardReadService(activity);
                }
            }
        }
        return sInstance;
    }

    private RFCardReadService(BaseActivity activity) {
        this.mBaseActivity = activity;
        mMusicPlayer = new SoundPoolPlayer(activity);
    }
    /**
     * Starts another app's activity with request code 1 to read a prepaid magnetic card. Its
     * result goes to mBaseActivity's onActivityResult, not to this class, and launch errors are
     * only printed.
     */
    public synchronized void startRedCardX990(){
        try {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.abc.hebei.bankpay", "com.abc.hebei.bankpay.ui.MainActivity");//指定intent要启动的类
            intent.setComponent(cn);
            intent.putExtra("appName", "设备服务");
            intent.putExtra("transId", "预付卡磁条读卡器");
            mBaseActivity.startActivityForResult(intent, 1);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The driver is reused across calls; only the first call, or the first after stopReadCard,
     * chooses one. A device type with no branch, or a constructor that throws, leaves
     * mRfCardControl null, and the call returns without calling delegate.
     */
    public synchronized void startReadCard(RFCardControl.RFCardDelegate delegate) {
        if(mRfCardControl == null) {
            if(SystemSettingUtils.getDeviceType() == SystemSettingUtils.DeviceType.LAKALA ||
                    SystemSettingUtils.getDeviceType() == SystemSettingUtils.DeviceType.LAKALA_V8
            ) {//拉卡拉
                mRfCardControl = new LKLCardControl(mBaseActivity, mBaseActivity.getLaKaLaAidlDeviceService());

            } else if (SystemSettingUtils.getDeviceType() == SystemSettingUtils.DeviceType.HUIPOS_S300) {
                mRfCardControl = new IBoxCardControl(mBaseActivity);
            }else if (SystemSettingUtils.getDeviceType() ==SystemSettingUtils.DeviceType.BASEWINP200L) {
                mRfCardControl = new BaseWinCardControl(mBaseActivity);
            }else if (SystemSettingUtils.getDeviceType()==SystemSettingUtils.DeviceType.WOBOX){

                if(ProductFunction.isSuumiBankingPosNew()){
                    try {
                        mRfCardControl = new SunmiCardControl(mBaseActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(ProductFunction.isSuumiBankingPos()){
                    try {
                        mRfCardControl = new SunmiCardControl1(mBaseActivity, mBaseActivity.sunmiPayService.mHardwareOpt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else if (SystemSettingUtils.getDeviceType()==SystemSettingUtils.DeviceType.LANDIAPOSA8){
                mRfCardControl = new LandiCardControl(mBaseActivity);
            }else if (SystemSettingUtils.getDeviceType()==SystemSettingUtils.DeviceType.AISINO_A90){
                mRfCardControl = new AisinoCardControl(mBaseActivity);
            }else if (SystemSettingUtils.getDeviceType() == SystemSettingUtils.DeviceType.AISINO_A90_01) {
                // Set before construction, so this service's finalize will not stop this driver.
                setbNeedFinalize(false);
                mRfCardControl = new ICBCAisinoCardControl(mBaseActivity);
            }
        }
        if (mRfCardControl != null) {
            if (!mRfCardControl.isDeviceOpen()){
                // If open fails, the delegate is called at once on the caller's thread with
                // success false.
                if (!mRfCardControl.open()) {
                    if (mMusicPlayer != null){
                        mMusicPlayer.playAlert();
                    }
                    delegate.didReadComplete(false,null,"打开读卡设备失败");
                    return;
                }
            }
            // Reads sector 0, block 8, which is absolute block 8 for drivers computing
            // sector*4+block. new Handler() binds to the calling thread, so that thread needs a
            // Looper and receives every result.
            mRfCardControl.readBlock(new Handler(), 0, 8, (success, cardNumber, errMessage) -> {
                if (mMusicPlayer != null){
                    mMusicPlayer.playAlert();
                }
                if(success && ProductFunction.isMiCheckPwd() ){
                    if (!TextUtils.isEmpty(cardNumber)) {//加密数据为空时，直接返回
                        if (!TextUtils.isEmpty(errMessage) && TextUtils.equals(errMessage, "1")) {
                            DbLog.writeLog("读卡", "", "磁条卡不用解密:" + cardNumber);
                        } else {//主要是用来解磁条卡密，部分磁卡机密文加密了，机上做解密的话可收到errMessage=="1"
                            // Only the first 16 characters are decrypted; a 20-character number
                            // keeps characters 0 to 15.
                            if (cardNumber.length() > 16) {
                                cardNumber = cardNumber.substring(0, 16);
                            }
                            LibUtil mLibUtil = new LibUtil(mBaseActivity);
                            cardNumber = LibUtil.Decrypt(cardNumber);
                            // A trailing "/" causes every "/" in the decrypted number to be
                            // removed, not just the last one, and the result is then trimmed.
                            if(cardNumber.endsWith("/")){
                                cardNumber=cardNumber.replace("/","").trim();
                            }
                        }
                    }
                }
                // Every result from the driver reaches the delegate here with its original
                // errMessage, including failures and undecrypted numbers.
                delegate.didReadComplete(success,cardNumber,errMessage);
            });
        }
    }
    /**
     * Also clears sInstance if it still refers to this instance, so the next shareInstance builds a fresh instance with the activity
     * it is given. Alerts on this instance stop once the player is dropped.
     */
    public synchronized void stopReadCard() {
        // Closing and dropping the driver makes the next startReadCard choose and open a new one.
        if(mRfCardControl != null) {
            mRfCardControl.close();
            mRfCardControl = null;
        }
        synchronized (RFCardReadService.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        mMusicPlayer = null;
    }
    private void setbNeedFinalize(boolean bNeedFinalize) {
        this.bNeedFinalize = bNeedFinalize;
    }

    /**
     * Runs on the finalizer thread and, unless disabled, stops the reader and clears sInstance if it is this instance.
     */
    @Override
    protected void finalize() throws Throwable {
        if(bNeedFinalize){
            Log.e(this.getClass().getSimpleName(),"finalize()");
        stopReadCard();
        }
        super.finalize();
    }
}
