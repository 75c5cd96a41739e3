/*
 * Bound service that runs a DownloadTaskNew through its binder, shows a notification per download
 * stage and passes the final result back to the caller. start creates a task wired to the
 * service's own mListener and keeps the caller's listener aside; mListener updates notifications,
 * clears the task's static downloading flag on each outcome, and posts a toast plus the caller's
 * callback to mHandler. getDownloadState combines the current task reference with that static
 * flag, so either one being cleared reads as not downloading.
 */
package com.taltetro.downloaddata.server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.taltetro.db.DbLog;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Loger;

public class DownloadServiceNew extends Service {
    private DownloadBinder mDownloadBinder = new DownloadBinder();
    private DownloadTaskNew mDownloadTask;
    private final String TAG = DownloadServiceNew.class.getSimpleName();
    /**
     * Created with the service, so posted toasts and caller callbacks run on the looper of the
     * thread that built it.
     */
    public Handler mHandler = new Handler();
    private PowerManager.WakeLock wakeLock;


    @Override
    public IBinder onBind(Intent intent) {
        return mDownloadBinder;
    }

    /**
     * Every method works on the service's current mDownloadTask; pause, resume and cancel do
     * nothing when no task exists.
     */
    public class DownloadBinder extends Binder {

        /**
         * The task reports to the service's own listener. The caller's listener is kept in
         * mCallerListener and only gets the final result. Each start replaces the previous caller's
         * listener.
         */
        public void start(String ip, DownloadTaskNew.Listener listener) {
            mCallerListener = listener;
            // A new task is created on every start and the previous reference is replaced.
            mDownloadTask = new DownloadTaskNew(DownloadServiceNew.this, mListener);
            mDownloadTask.execute(ip);
        }

        public boolean getDownloadState() {
            // For example, after onCanceled sets mDownloadTask to null this returns false whatever
            // the static flag holds.
            return (mDownloadTask != null) && DownloadTaskNew.getOnDownling();
        }

        public void pause() {
            if (mDownloadTask != null) {
                mDownloadTask.pause();
            }
        }

        public void resume() {
            if (mDownloadTask != null) {
                mDownloadTask.resume();
            }
        }

        public void cancel() {
            if (mDownloadTask != null) {
                mDownloadTask.cancel();
            }
        }
    }

    /**
     * Called on every progress update; on API 26+ it creates channel "77" each time, which Android
     * treats as a no-op once the channel exists. The channel is silent and does not vibrate.
     */
    private NotificationManager getNotificationManager() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("77", "数据下载", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setShowBadge(true);
            channel.enableVibration(false);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
        return manager;
    }

    private DownloadTaskNew.Listener mListener = new DownloadTaskNew.Listener() {

        @Override
        public void onProgress(int state,String msg, boolean isCompleted) {
           //短暂持有唤醒锁，避免下载过程中CPU休眠
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                // Only on API 30+ a new non-reference-counted lock with a 30-second timeout is
                // taken, and it is released after the notification work below, so one release
                // frees it.
                PowerManager powerManager= (PowerManager)getSystemService(Context.POWER_SERVICE);
                wakeLock  = powerManager.newWakeLock(1,this.getClass().getName());
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire(30* 1000);
            }
            // States 1 to 3 each remove notification 0 and post under their own id, so each stage
            // keeps its own entry; e.g. state 2 not yet complete posts id 2 titled "商品信息下载中..."
            // with msg as body. State 0 clears everything and posts the end summary as id 0; any
            // other state posts nothing.
            switch (state) {
                case 1:
                    getNotificationManager().cancel(0);
                    if (isCompleted) {
                        getNotificationManager().notify(state, getNotification("基础数据下载完成"));
                    } else {
                        getNotificationManager().notify(state, getNotification("基础数据下载中...", msg));
                    }
                    break;
                case 2:
                    getNotificationManager().cancel(0);
                    if (isCompleted) {
                        getNotificationManager().notify(state, getNotification("商品信息下载完成"));
                    } else {
                        getNotificationManager().notify(state, getNotification("商品信息下载中...", msg));
                    }
                    break;
                case 3:
                    getNotificationManager().cancel(0);
                    if (isCompleted) {
                        getNotificationManager().notify(state, getNotification("一品多码下载完成"));
                    } else {
                        getNotificationManager().notify(state, getNotification("一品多码信息下载中...", msg));
                    }
                    break;
                case 0:
                    getNotificationManager().cancelAll();
                    getNotificationManager().notify(state, getNotification("数据下载结束",msg));
                    break;
            }
            if(wakeLock!=null){
                wakeLock.release();
            }

        }

        @Override
        public void onSuccess() {
            // Each outcome clears the static flag so getDownloadState turns false and the fragment
            // will allow a new start.
            DownloadTaskNew.setIsDownloading(false);
            Loger.e(TAG, "Download success");
            // mCallerListener is read when the runnable runs, so a start made in between sends the
            // result to the newer caller.
            mHandler.post(() -> {
                Toast.makeText(DownloadServiceNew.this,
                        "数据下载成功",
                        Toast.LENGTH_SHORT)
                        .show();
                if (mCallerListener != null) {
                    mCallerListener.onSuccess();
                }
            });

        }

        @Override
        public void onPaused() {
            // Pausing only clears the flag and logs; the caller is not told.
            DownloadTaskNew.setIsDownloading(false);
            Loger.e(TAG, "Download paused");
        }

        @Override
        public void onCanceled() {
            DownloadTaskNew.setIsDownloading(false);
            Loger.e(TAG, "Download canceled");
            mHandler.post(() -> {
                Toast.makeText(getApplicationContext(),
                        "数据下载取消",
                        Toast.LENGTH_SHORT)
                        .show();
                if (mCallerListener != null) {
                    mCallerListener.onCanceled();
                }
            });
            // Any exception here, including a null task, is printed and swallowed so the task
            // reference is still cleared below; after that pause, resume and cancel do nothing
            // until the next start.
            try {
                mDownloadTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDownloadTask = null;
        }

        @Override
        public void onFailed(String error) {
            DownloadTaskNew.setIsDownloading(false);
            // Besides the log, the failure is written to DbLog, and the same error text is passed
            // on to the caller.
            DbLog.writeLog("Download failed","",error);
            Loger.e(TAG, "Download failed:"+error);
            mHandler.post(() -> {
                Toast.makeText(DownloadServiceNew.this,
                        "数据下载失败",
                        Toast.LENGTH_SHORT)
                        .show();
                if (mCallerListener != null) {
                    mCallerListener.onFailed(error);
                }
            });
        }

    };
    /**
     * Set by start; read only inside runnables posted to mHandler.
     */
    private DownloadTaskNew.Listener mCallerListener;

    /**
     * Notification with a body line. Tapping it opens MainPageActivity.
     */
    private Notification getNotification(String title, String text) {
        Intent intent = new Intent(this, MainPageActivity.class);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the one created in getNotificationManager; below API 26
            // the builder takes no channel.
            builder = new NotificationCompat.Builder(this, "77");
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        builder.setContentIntent(pi);
        builder.setContentTitle(title);
        builder.setContentText(text);
        // build() is used from API 16 on, getNotification() below that.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? builder.build() : builder.getNotification();
    }

    /**
     * Same as the two-argument version but without body text; used for the stage-completed
     * notifications.
     */
    private Notification getNotification(String title) {
        Intent intent = new Intent(this, MainPageActivity.class);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, "77");
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        builder.setContentIntent(pi);
        builder.setContentTitle(title);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? builder.build() : builder.getNotification();
    }

}
