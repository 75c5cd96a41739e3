/*
 * Keeps one shared instance that reads out amounts through a sound-pool player. The first call to
 * `shareInstance` creates the instance and starts building the player on a background thread with
 * the given context. `payStr` stays silent until that player exists.
 */
package com.taltetro.sheet;

import android.content.Context;

import com.taltetro.util.GCD;
import com.taltetro.util.SoundPoolPlayerOrder;

public class PlayerSoundModel {
    private static volatile PlayerSoundModel sInstance = null;
    private static volatile SoundPoolPlayerOrder soundPoolPlayer;

    public static PlayerSoundModel shareInstance(Context context) {
        if (sInstance == null) {
            synchronized (PlayerSoundModel.class) {
                if (sInstance == null) {
                    sInstance = new PlayerSoundModel();
                }
            }
            //在后台线程初始化声音播放器
            GCD.dispatch_async_in_thread(() -> {
                if (soundPoolPlayer == null) {
                    soundPoolPlayer = new SoundPoolPlayerOrder(context);
                    soundPoolPlayer.setOrder();
                }
            });
        }
        return sInstance;
    }

    public void payStr(double money) {
        // Reading the volatile field once keeps the null check and the play call on the same
        // object.
        SoundPoolPlayerOrder player = soundPoolPlayer;
        if (player == null) {
            return;
        }
        // `String.valueOf(double)` always yields a decimal form, for example 10 becomes "10.0".
        player.playCallNumber(String.valueOf(money));
    }
}
