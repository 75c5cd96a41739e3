/*
 * Loads one short beep into a single-stream SoundPool when built, and plays it on demand. The
 * two-argument constructor picks the barcode beep when type is 1 and the default beep for any
 * other value. playAlert uses the ID stored by the constructor, and only writes a log entry when
 * that ID is 0.
 */
package com.taltetro.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.taltetro.db.DbLog;
import com.taltetro.mobilepos.R;

/**
 * 播放声音辅助类
 */
public class SoundPoolPlayer {

    private SoundPool mSoundPool;
    private int mSoundIDAlert = 0;
    private Context mContext;

    public SoundPoolPlayer(Context context) {
        mContext = context;
        // Only one stream is allowed, so at most one beep sounds at a time.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mSoundIDAlert = mSoundPool.load(mContext, R.raw.beep3, 1);
    }

    /**
     * 加载声音，播放使用
     * @param context
     * @param type 1、条码扫描
     */
    public SoundPoolPlayer(Context context, int type) {
        mContext = context;
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        if (type == 1) {
            mSoundIDAlert = mSoundPool.load(mContext, R.raw.barcodebeep, 1);
        } else {
            mSoundIDAlert = mSoundPool.load(mContext, R.raw.beep3, 1);
        }
    }

    public void playAlert()
    {
        // The field starts at 0, and 0 is treated as not loaded.
        if(mSoundIDAlert != 0) {
            mSoundPool.play(mSoundIDAlert, 1, 1, 1, 0, 1);
        } else {
            DbLog.writeLog("mSoundPool", "", "警告音播放失败");
        }
    }
}
