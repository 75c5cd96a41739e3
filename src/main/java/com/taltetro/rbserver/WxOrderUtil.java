/*
 * Listens on a RabbitMQ queue for order notices and shows each one as an alert sound plus a system
 * notification. When the push setting is on, init builds the connection factory, then on a pool
 * thread creates the sound player and starts consuming. Each delivery is acknowledged and its body
 * passed as a string to a main-thread Handler, which parses it and posts the notification. A
 * failed connect or subscribe is retried every 60 seconds, and removeRunnable closes the channel
 * and connection and clears the factory so later retries do nothing. Settings and the queue name
 * come from DbDao system parameters.
 */
package com.taltetro.rbserver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import com.taltetro.commom.Log;
import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Loger;
import com.taltetro.util.SoundPoolPlayerOrder;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 微信订单
 */
public class WxOrderUtil {
    public static WxOrderUtil instance;
    private ConnectionFactory factory;
    private Connection connection;
    private Channel channel;
    private SoundPoolPlayerOrder soundPoolPlayer;
    /**
     * Three worker threads run setup, consuming, retries and shutdown, keeping blocking network
     * calls off the main thread, where Android forbids them.
     */
    final ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool(3);

    public static WxOrderUtil getInstance() {
        if(instance == null) {
            instance = new WxOrderUtil();
        }
        return instance;
    }

    public boolean isWxOrderPush(){
        boolean result = false;
        String push = DbDao.getSysParms("wpos_WxOrderPush","0");
        // Only the stored value "1" enables pushing; a missing parameter defaults to "0".
        if(push.equalsIgnoreCase("1")){
            result = true;
        }
        return result;
    }

    public boolean isAllPush(){
        boolean result = false;
        String push = DbDao.getSysParms("WxOrderPushAllPos","0");
        // Same rule as isWxOrderPush: only "1" turns it on, and it changes the queue name in
        // basicConsume.
        if(push.equalsIgnoreCase("1")){
            result = true;
        }
        return result;
    }

    public void init(Activity activity){
        // With pushing off, no factory, handler, sound player or consumer is created.
        if(isWxOrderPush() == false) return;
        setupConnectionFactory();
        // Runs on the main thread for each delivered message; the sound plays before parsing, so a
        // body Gson cannot parse, or an empty one that yields a null info, still plays the alert,
        // then the exception is printed and no notice is posted.
        Handler handler= new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    if(activity == null) return;
                    if(soundPoolPlayer!=null){
                        soundPoolPlayer.playWxAlert();
                    }
                    String json = msg.getData().getString("msg");
                    Loger.e("message","微订单提醒:" + json);
                    Gson gson = new Gson();
                    WxOrderNoticeInfo info = gson.fromJson(json,WxOrderNoticeInfo.class);
                    NotificationManager notificationManager = getNotificationManager(activity);
                    // The fixed id 4 makes each new notice replace the previous one instead of
                    // stacking.
                    notificationManager.notify(4,getNotification(activity,info.tittle,info.memo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Runs at once on the pool so sound setup and the blocking connect stay off the main
        // thread; the sound player is created only once and kept until removeRunnable clears it.
        scheduledThreadPool.schedule(() -> {
            if(soundPoolPlayer == null){
                soundPoolPlayer = new SoundPoolPlayerOrder(activity);
                soundPoolPlayer.setWxSound();
            }
            basicConsume(handler);
        }, 0, TimeUnit.SECONDS);
    }

    public void removeRunnable(){
        scheduledThreadPool.schedule(() -> {
            try {
                Log.debug("removeRunnable");
                // The channel is closed in its own try so a failure there does not skip closing
                // the connection.
                if(channel != null){
                    try {
                        channel.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(connection != null){
                    connection.close();
                }
                // With factory null, any scheduled basicConsume retry does nothing until init
                // builds a new factory.
                factory = null;
                soundPoolPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 0, TimeUnit.SECONDS);
    }

    private void setupConnectionFactory() {
        try {
            factory = new ConnectionFactory();
            // The host comes from the stored "ip" parameter, defaulting to an empty string; 5672
            // is the standard AMQP port.
            factory.setHost(DbDao.getSysParms("ip",""));
            factory.setPort(5672);
            factory.setUsername("mq_user");
            factory.setPassword("YOUR_RABBITMQ_PASSWORD");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a connection and channel and subscribes to the queue for this port and branch. Any
     * exception aborts the connection this attempt opened and schedules another full attempt 60
     * seconds later, which repeats as long as attempts fail and factory is set. Does nothing, and
     * schedules nothing, when factory is null.
     */
    private void basicConsume(Handler handler) {
        Connection opened = null;
        try {
            if(factory!=null){
                opened = factory.newConnection();
                // Also kept in a local, so the catch aborts exactly the connection this attempt
                // opened.
                connection = opened;
                channel = connection.createChannel();
                String port = DbDao.getSysParms("port","");
                String branch = DbDao.getSysParms("g_branch_no","");
                // Example: port "8080" and branch "01" give wxorder_8080_01; with isAllPush on and
                // PosId "3", the name becomes wxorder_8080_01_3.
                String name = "wxorder_" + port + "_" + branch;
                if(isAllPush()){
                    name += "_" + DbDao.getSysParms("PosId","");
                }
                // autoAck is false, so each delivery stays unacknowledged until handleDelivery
                // calls basicAck.
                channel.basicConsume(name, false, new DefaultConsumer(channel) {
                    @Override
                    public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) throws IOException {
                        super.handleDelivery(consumerTag, envelope, properties, body);
                        try {
                            // new String(body) decodes with the platform default charset, which is
                            // UTF-8 on Android.
                            String message = new String(body);
                            long deliveryTag = envelope.getDeliveryTag();
                            // The message is acknowledged before it reaches the Handler, so a
                            // notice that later fails to parse or show is not redelivered.
                            channel.basicAck(deliveryTag, false);
                            Message msg = handler.obtainMessage();
                            Bundle data = new Bundle();
                            data.putString("msg", message);
                            msg.setData(data);
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            if(opened != null){
                // abort closes the connection and discards any errors raised while closing, so
                // this cleanup cannot throw inside the catch.
                opened.abort();
                connection = null;
            }
            if(handler != null){
                scheduledThreadPool.schedule(() -> {
                    basicConsume(handler);
                }, 60, TimeUnit.SECONDS);
            }
            e.printStackTrace();
        }
    }

    /**
     * Tapping the notice opens MainPageActivity.
     */
    private Notification getNotification(Activity activity, String title,String content) {
        Intent intent = new Intent(activity, MainPageActivity.class);
        // Android 12 and later require a mutability flag on every PendingIntent; with request code
        // 0 and the same intent, later notices reuse one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, "wxorder");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher));
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(title);
        builder.setContentText(content);
        return builder.build();
    }

    /**
     * From API 26 a notification needs an existing channel, and creating the same id again is
     * allowed. The id must match the one used in getNotification. The channel is silent because
     * soundPoolPlayer already plays the order alert.
     */
    private NotificationManager getNotificationManager(Activity activity) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("wxorder", "微订单", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
        return manager;
    }
}
