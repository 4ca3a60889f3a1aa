/*
 * Builds notifications on one shared NotificationCompat.Builder and posts each under the same id,
 * so every call replaces what this instance showed before. A show method turns an Intent into a
 * tap PendingIntent where needed and calls applyCommonSettings to fill the common fields and
 * create the channel. It then adds its own style, icon or actions, and most show methods then call
 * publish. The show methods and the progress thread lock the same instance, so their builder
 * changes never interleave.
 */
package com.allalix.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

import unnamed.NotificationChannelFactory;
import unnamed.NotificationChannelGroupFactory;

/**
 * <p>
 * 通知帮助类
 */

public class NotifyUtils {
    /**
     * Same bit value as Notification.DEFAULT_LIGHTS; it is ORed into the defaults mask when lights
     * are requested.
     */
    public static final int DEFAULT_LIGHTS = 4;

    private Notification notification;
    private NotificationManager manager;
    private Context context;
    private int notifyId;
    private String mChannelId;

    private int uptimeMillis = (int) SystemClock.uptimeMillis();

    private Notification.Builder platformBuilder;

    /**
     * Settings such as style, large icon and progress left by one call stay on this builder for
     * the next call until overwritten.
     */
    private NotificationCompat.Builder compatBuilder;// 旧版本的兼容类

    public NotifyUtils(Context context, int notifyId) {
       this(context,notifyId,"channel_test");
    }

    public NotifyUtils(Context context,int notifyId,String mChannelId) {
        this.notifyId = notifyId;
        this.context = context;
        this.mChannelId=mChannelId;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder is bound to the channel id now, but the channel itself is only created in
        // applyCommonSettings.
        compatBuilder = new NotificationCompat.Builder(context,mChannelId);
    }

    //点击通知时启动传入的Intent
    private PendingIntent createContentIntent(Intent notifyIntent) {
        // A time-based request code keeps separate calls from matching, and so reusing, an earlier
        // PendingIntent for an equal Intent.
        PendingIntent contentIntent =
                PendingIntent.getActivity(
                        context,
                        (int) System.currentTimeMillis(),
                        notifyIntent,
                        0);
        return contentIntent;
    }

    /**
     * 取消所有通知
     */
    public void cancelAll(){
        manager.cancelAll();
    }

    /**
     * 创建通知通道
     * 1、创建通道组
     * 2、创建通道
     * 3、设置通道组的信息
     */

    void createChannel(String channelId){
        // These names are fixed, so whatever channel id is passed ends up in the same group under
        // the same display name.
        String channelGroup = "group_second";
        String channelName = "通知渠道2";
        String channelGroupName = "通知渠道组2";
        if(Build.VERSION.SDK_INT >= 26){
            NotificationChannelGroup group = NotificationChannelGroupFactory.create(channelGroup, channelGroupName);
            if(manager != null){
                // The group is registered first so the channel's group reference resolves when the
                // channel is created.
                manager.createNotificationChannelGroup(group);
                //通知importance声音等设定
                int importance=NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel= NotificationChannelFactory.create(channelId, channelName, importance);
                channel.setLightColor(Color.GREEN);
                //加入通道组别
                channel.setGroup(channelGroup);
                //设置在锁屏界面是否显示(私密,公开,秘密)
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                // Repeated calls with an id that already exists do not add a second channel.
                manager.createNotificationChannel(channel);
            }
        }
    }
    /**
     * 大图片通知
     * Builds a Notification.BigPictureStyle notification.
     */
    public synchronized void showBigPicture(Intent notifyIntent, int smallIcon, String bannerText, String titleText, String contentText,int largePic,
                               boolean canSound,boolean canShake,boolean canShowLight){
        PendingIntent contentIntent = createContentIntent(notifyIntent);
        applyCommonSettings(contentIntent,smallIcon,bannerText,titleText,null,canSound,canShake,canShowLight);

        NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
        // inSampleSize 2 halves width and height, so a 1200x800 resource decodes to 600x400;
        // because inScaled is true, it is then scaled for screen density.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        options.inSampleSize = 2;
        Bitmap jpgBitmap = BitmapFactory.decodeResource(context.getResources(), largePic, options);
        bigPicStyle.bigPicture(jpgBitmap);
        bigPicStyle.bigLargeIcon(jpgBitmap);

        compatBuilder.setContentText(contentText);
        compatBuilder.setStyle(bigPicStyle);
        publish();
    }

    /**
     * 带Action的通知
     */
    public synchronized void showWithActions(int smallIcon, int action1Icon,String action1Text,PendingIntent action1Pi,
                                int action2Icon,String action2Text,PendingIntent action2Pi,
                                String bannerText, String titleText, String contentText,boolean canSound,boolean canShake,boolean canShowLight){
        uptimeMillis = (int) SystemClock.uptimeMillis();
        // The second action's PendingIntent also serves as the tap intent for the notification
        // body.
        applyCommonSettings(action2Pi,smallIcon,bannerText,titleText,contentText,canSound,canShake,canShowLight);
        // Cleared first so actions from an earlier call are not kept alongside these two.
        compatBuilder.clearActions();
        compatBuilder.addAction(action1Icon,action1Text,action1Pi);
        compatBuilder.addAction(action2Icon,action2Text,action2Pi);
        publish();
    }

    /**
     * 自定义布局的通知栏
     */
    public synchronized void showCustomView(RemoteViews remoteView,Intent notifyIntent,int smallIcon,String bannerText,boolean canSound,boolean canShake,boolean canShowLight){

        PendingIntent contentIntent = createContentIntent(notifyIntent);
        // Null title and text clear any left on the shared builder by an earlier call.
        applyCommonSettings(contentIntent,smallIcon,bannerText,null,null,canSound,canShake,canShowLight);
        // The view is set on the built Notification rather than the builder, so it is posted
        // directly; publish would rebuild from the builder and drop it.
        notification=compatBuilder.build();
        notification.contentView = remoteView;
        manager.notify(notifyId,notification);
    }

    /**
     * 从资源加载图片设置通知的大图标，并带两个Action
     */
    public synchronized void showWithLargeIcon(PendingIntent contentIntent,int smallIcon,int largeIcon,String bannerText,String titleText,String contentText,
                                 int prefIcon ,String prefText,PendingIntent prefPi,int nextIcon,String nextText,PendingIntent nextPi,
                                 boolean canSound,boolean canShake,boolean canShowLight) {
            applyCommonSettings(contentIntent,smallIcon,bannerText,titleText,contentText,canSound,canShake,canShowLight);
            Bitmap largeBitmap = BitmapFactory.decodeResource(context.getResources(),largeIcon);
        compatBuilder.setLargeIcon(largeBitmap);
        // The previous and next actions are added in that order, after clearing any kept from an
        // earlier call.
        compatBuilder.clearActions();
        compatBuilder.addAction(prefIcon,prefText, prefPi);
        compatBuilder.addAction(nextIcon,nextText, nextPi);
        publish();
    }

    /**
     * Each string becomes one inbox line; a null list throws on iteration, and an empty one posts
     * with a count of zero.
     */
    public synchronized void showInbox(Intent notifyIntent, int smallIcon,int largeIcon, ArrayList<String> STRINGS,String bannerText,String titleText,String contentText,
                              boolean canSound, boolean canShake, boolean canShowLight){
        PendingIntent contentIntent=createContentIntent(notifyIntent);
        applyCommonSettings(contentIntent, smallIcon, bannerText, titleText, contentText,canSound, canShake, canShowLight);

        Bitmap largeBitmap = BitmapFactory.decodeResource(context.getResources(),largeIcon);
        compatBuilder.setLargeIcon(largeBitmap);

        // DEFAULT_ALL replaces the mask built in applyCommonSettings, so the three flags have no
        // effect here.
        compatBuilder.setDefaults(Notification.DEFAULT_ALL);
        compatBuilder.setAutoCancel(true);

        NotificationCompat.InboxStyle inboxStyle =
                new NotificationCompat.InboxStyle();

        for (String str : STRINGS) {
            inboxStyle.addLine(str);
        }
        //通知摘要里面显示消息的数量
        inboxStyle.setSummaryText("["+STRINGS.size()+"条]"+titleText);
        // With three strings and title "消息" the summary reads "[3条]消息".
        compatBuilder.setStyle(inboxStyle);
        publish();
    }


    /**
     * 简单的通知
     */
    public synchronized void showSimple(Intent notifyIntent,int smallIcon,String bannerText,String titleText,String contentText,
                               boolean canSound,boolean canShake,boolean canShowLight){
        PendingIntent contentIntent=createContentIntent(notifyIntent);
        applyCommonSettings(contentIntent,smallIcon,bannerText,titleText,contentText,canSound,canShake,canShowLight);
        publish();
    }


    /**
     * 带进度条的通知
     */
    public synchronized void showProgress(Intent notifyIntent,int smallIcon,String bannerText,String titleText,String contentText,
                               boolean canSound,boolean canShake,boolean canShowLight){

        PendingIntent contentIntent = createContentIntent(notifyIntent);
        applyCommonSettings(contentIntent,smallIcon,bannerText,titleText,contentText,canSound,canShake,canShowLight);

        // Runs on its own thread so the caller returns at once; the lock is held only for each
        // update, so other show calls may change the builder during the sleeps.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int incr;
                // Steps 0, 10, ..., 100 give eleven updates 500 ms apart: the bar is full after
                // about 5 s, and the final update comes 0.5 s later.
                for (incr = 0; incr <= 100; incr+=10) {
                    synchronized (NotifyUtils.this) {
                        compatBuilder.setProgress(100, incr, false);
                        publish();
                    }
                    try {
                        //模拟下载进度
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag; while it is set, each later sleep throws at
                        // once, so the remaining steps post without delay.
                        Thread.currentThread().interrupt();
                    }
                }
                synchronized (NotifyUtils.this) {
                    // Progress 0 of max 0 removes the bar.
                    compatBuilder.setContentText("下载完成").setProgress(0, 0, false);
                    publish();
                }
            }
        }).start();
    }

    /**
     * Reads the shared builder, so callers must hold the instance lock; every caller here is
     * synchronized or inside a synchronized block.
     */
    private void publish() {
        notification=compatBuilder.build();
        manager.notify(notifyId, notification);
    }

    private void applyCommonSettings(PendingIntent contentIntent,int smallIcon,String bannerText,String titleText,String contentText,
                                     boolean canSound,boolean canShake,boolean canShowLight){
        // Sound and lights without vibration give 1 | 4 = 5; all three give 7; none gives 0, so
        // there are no default effects.
        int defaults=0;
        if(canSound) defaults|= Notification.DEFAULT_SOUND;
        if(canShake) defaults|= Notification.DEFAULT_VIBRATE;
        if(canShowLight) defaults|= DEFAULT_LIGHTS;

        compatBuilder.setContentIntent(contentIntent);
        compatBuilder.setSmallIcon(smallIcon);
        compatBuilder.setTicker(bannerText);
        compatBuilder.setContentTitle(titleText);
        compatBuilder.setContentText(contentText);

        compatBuilder.setWhen(System.currentTimeMillis());
        compatBuilder.setAutoCancel(true);
            compatBuilder.setPriority(Notification.PRIORITY_MAX);
        compatBuilder.setDefaults(defaults);

        // Runs before any publish, since on API 26 and above the channel must exist for the
        // notification to show.
        createChannel(mChannelId);
    }

}
