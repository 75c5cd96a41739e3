/*
 * Keeps at most one MediaPlayer in a lazily created singleton, releasing the old one before each
 * new sound and dropping the reference once the sound finishes.
 */
package com.taltetro.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 语音播报: plays one raw sound at a time (a new play stops the one still sounding). The player is
 * released when the sound ends.
 */
public class MediaPlayerUtil {

    private static MediaPlayerUtil instance;
    /**
     * The player currently sounding, or null; both play and the completion listener change it
     * under the instance lock.
     */
    private MediaPlayer mMediaPlayer;

    public static synchronized MediaPlayerUtil shareInstance() {
        if (instance == null) {
            instance = new MediaPlayerUtil();
        }
        return instance;
    }

    /**
     * A sound that cannot be loaded (MediaPlayer.create gives null) is skipped.
     */
    public synchronized void play(Context context, int rawResId) {
        release();
        // Uses the application context, so the player does not hold on to an Activity.
        MediaPlayer player = MediaPlayer.create(context.getApplicationContext(), rawResId);
        if (player == null) {
            Loger.e("MediaPlayerUtil", "声音加载失败:" + rawResId);
            return;
        }
        player.setOnCompletionListener(mp -> {
            synchronized (MediaPlayerUtil.this) {
                // Clears the field only if it still points at this player, because a later play
                // may already have replaced it and that newer player must stay referenced.
                if (mMediaPlayer == mp) {
                    mMediaPlayer = null;
                }
            }
            mp.release();
        });
        mMediaPlayer = player;
        player.start();
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
