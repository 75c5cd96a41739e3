/*
 * Announces queue numbers by playing a lead-in sound and then one recorded clip per digit or
 * decimal point, all from one SoundPool. setOrder must run before playCallNumber so the
 * character-to-sound map is filled, and setWxSound must run before playWxAlert. Each
 * playCallNumber call starts a new thread that first joins the thread of the previous call.
 * Announcements therefore play one after another in call order instead of overlapping. playList
 * does the timed playback, with fixed sleeps between clips.
 */
package com.taltetro.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.text.TextUtils;

import com.taltetro.db.DbLog;
import com.taltetro.mobilepos.R;

import java.util.HashMap;
import java.util.List;

/**
 * 播放声音辅助类
 * 叫号器叫号播放声音用
 */
public class SoundPoolPlayerOrder {

    private SoundPool mSoundPool;

    private Context mContext;

    private int mSoundIdCallNameZero = 0;
    private int mSoundIDCallNameOne = 0;
    private int mSoundIDCallNameTwo = 0;
    private int mSoundIDCallNameThree = 0;
    private int mSoundIdCallNameFour = 0;
    private int mSoundIdCallNameFive = 0;
    private int mSoundIdCallNameSix = 0;
    private int mSoundIdCallNameSeven = 0;
    private int mSoundIdCallNameEight = 0;
    private int mSoundIdCallNameNine = 0;
    private int mSoundIdCallNameOrginl = 0;
    private int mSoundIdCallNamePoint = 0;
    private int mWxSoundIDAlert = 0;

    /**
     * Maps the single characters "0" to "9" and "." to the sound IDs loaded by setOrder. Until
     * setOrder runs it is empty, so playList plays only the lead-in clip.
     */
    private final HashMap<String, Integer> soundPoolMap = new HashMap<>();

    /**
     * Holds the most recent playback thread; each new Work joins it, which chains the calls into a
     * queue.
     */
    private Thread mLastThread;


    public SoundPoolPlayerOrder(Context context) {
        mContext = context;
        if (mSoundPool == null)
        {
            synchronized (SoundPoolPlayer.class)
            {
                if (mSoundPool == null)
                {
                    // SoundPool.Builder is available from API 21 (Lollipop). Older devices use the
                    // older constructor, which here allows five streams instead of one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        mSoundPool = new SoundPool.Builder().setMaxStreams(1).build();
                    } else {
                        mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
                    }
                }
            }
        }
    }
    //加载语音文件
    public void setOrder() {
        // load returns a sound ID at once while the clip loads in the background; the IDs are then
        // indexed by character below.
        mSoundIDCallNameOne = mSoundPool.load(mContext, R.raw.one, 1);
        mSoundIDCallNameTwo = mSoundPool.load(mContext, R.raw.two, 1);
        mSoundIDCallNameThree = mSoundPool.load(mContext, R.raw.three, 1);
        mSoundIdCallNameFour = mSoundPool.load(mContext, R.raw.four, 1);
        mSoundIdCallNameFive = mSoundPool.load(mContext, R.raw.five, 1);
        mSoundIdCallNameSix = mSoundPool.load(mContext, R.raw.six, 1);
        mSoundIdCallNameSeven = mSoundPool.load(mContext, R.raw.seven, 1);
        mSoundIdCallNameEight = mSoundPool.load(mContext, R.raw.eight, 1);
        mSoundIdCallNameNine = mSoundPool.load(mContext, R.raw.nine, 1);
        mSoundIdCallNameZero = mSoundPool.load(mContext, R.raw.zero, 1);
        mSoundIdCallNameOrginl = mSoundPool.load(mContext, R.raw.orginl, 1);
        mSoundIdCallNamePoint = mSoundPool.load(mContext, R.raw.point, 1);

        soundPoolMap.put("0", mSoundIdCallNameZero);

        soundPoolMap.put("1", mSoundIDCallNameOne);
        soundPoolMap.put("2", mSoundIDCallNameTwo);
        soundPoolMap.put("3", mSoundIDCallNameThree);
        soundPoolMap.put("4", mSoundIdCallNameFour);
        soundPoolMap.put("5", mSoundIdCallNameFive);
        soundPoolMap.put("6", mSoundIdCallNameSix);
        soundPoolMap.put("7", mSoundIdCallNameSeven);
        soundPoolMap.put("8", mSoundIdCallNameEight);
        soundPoolMap.put("9", mSoundIdCallNameNine);

        // The point key lets a number such as "12.5" be spoken with its decimal point.
        soundPoolMap.put(".", mSoundIdCallNamePoint);

    }
    //微信取款声音提示
    public void setWxSound(){
        mWxSoundIDAlert = mSoundPool.load(mContext, R.raw.wx, 1);
    }
    //微信取款声音提示开始播放
    public void playWxAlert()
    {
        // mWxSoundIDAlert stays 0 until setWxSound runs, so calling this first only logs the
        // failure message.
        if(mWxSoundIDAlert != 0) {
            mSoundPool.play(mWxSoundIDAlert, 1, 1, 1, 0, 1);
        } else {
            DbLog.writeLog("mSoundPool", "", "警告音播放失败");
        }
    }
    //叫号器语音播放单号参数方法
    public synchronized void playCallNumber(String num){
        // num must not be null; surrounding spaces are removed before the string is split.
        num = num.trim();
        // Entries that are not keys of soundPoolMap are skipped during playback.
        List<String> list = StringUtils.stringToList("",num);
        // The previous mLastThread is passed in before the field is overwritten, so the new Work
        // joins it. The method is synchronized so two callers cannot both read the same previous
        // thread.
        mLastThread = new Thread(new Work(mLastThread,list));
        mLastThread.start();
    }
    //播放语音的方法
    public void playList(List<String> list){
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The lead-in clip always plays first, even for an empty list.
        SoundIDandPlay(mSoundIdCallNameOrginl);
        try {
            Thread.sleep(800);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Example: with four non-empty entries, all four are played and the thread sleeps
        // 500+800+4*500+1000 = 4300 ms in total.
        for (int i = 0; i < list.size(); i++) {
            // Null and empty entries are skipped without the 500 ms pause.
            if (list.get(i) != null && !TextUtils.isEmpty(list.get(i))) {
                if(list.get(i).equalsIgnoreCase(".")){
                    if (soundPoolMap.get(".") != null) SoundIDandPlay(soundPoolMap.get("."));
                }else {
                    // Only keys put by setOrder ("0"-"9" and ".") can be played. Any other entry
                    // yields null and is not played.
                    Integer soundId = soundPoolMap.get(list.get(i));
                    if (soundId != null) {
                        SoundIDandPlay(soundId);
                    }
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // The closing 1000 ms keeps this thread alive after the last clip, so the next chained
            // announcement starts only after that gap.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * 播放声音
     *
     * @param resId
     */
    private synchronized void SoundIDandPlay(int resId) {
            // play does not wait for the clip to end; the sleeps in playList give each clip time
            // to sound before the next one starts.
            mSoundPool.play(resId, 1, 1, 1, 0, 1);
    }
    //多线程
    class Work implements Runnable {
        /**
         * When beforeThread is set, playback waits for it to finish so announcements do not
         * overlap. playCallNumber passes the previous playback thread, so calls play in turn. If the join
         * is interrupted, the list is skipped.
         */
        private Thread beforeThread;
        /**
         * The entries to announce, handed unchanged to playList.
         */
        List<String> list;

        public Work(Thread beforeThread,List list) {
            this.beforeThread = beforeThread;
            this.list = list;
        }

        @Override
        public void run() {
            if (null != beforeThread) {
                try {
                    // join returns at once if beforeThread has already finished.
                    beforeThread.join();
                    playList(list);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                playList(list);
            }
        }
    }
}
