/*
 * Keeps one push connection to the IM server for the logged-in user. Start intents copy the login
 * flag and user id into loggedIn and userId, which connectIfLoggedIn and the login/logout receiver
 * share. A login broadcast connects, while a logout broadcast, a missing flag or a missing id
 * disconnects. Connecting and disconnecting send IMMessage frames through IMSdk on new threads,
 * and each disconnect releases PushMsgCallback and stops the service. The service returns
 * START_STICKY, and a sticky restart with a null intent goes straight to disconnect.
 */
package com.allalix.hfs4p.im;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.zalnenia.android.IMsdk.protocol.IMProtocol;
import com.zalnenia.android.IMsdk.service.IMSdk;
import com.zalnenia.android.IMsdk.service.NameService;
import com.allalix.log.EventLogger;
import com.allalix.utils.MoneyFormatter;

import java.util.UUID;

public class PushService extends Service {

    private static final String TAG = PushService.class.getSimpleName();
    private static final boolean DEBUG = false;

    public static final String COOKIE = "YOUR_PUSH_COOKIE";
    public static final String ACTION_STOP_PUSH_SERVICE = "com.allalix.hfs4p.stop.pushservice";
    public static final String ACTION_START_PUSH_SERVICE = "com.allalix.hfs4p.start.pushservice";
    public static final String EXTRA_IS_LOGIN = "isLogin";
    public static final String EXTRA_USER_ID = "userId";

    private boolean loggedIn = false;
    private String userId;

    /**
     * Registered in onCreate and unregistered in onDestroy; a login broadcast reuses the userId
     * from the last start command, so without one connectIfLoggedIn returns without connecting.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.allalix.hfs4p.login")) {
                loggedIn = true;
                connectIfLoggedIn();
            } else if (TextUtils.equals(action, "com.allalix.hfs4p.logout")) {
                loggedIn = false;
                disconnect();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerLoginReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // 进程被系统杀死，并重新启动
            disconnect();
            // disconnect stops the service from its own thread, so a restart without an intent
            // ends there.
            return Service.START_STICKY;
        }
        loggedIn = intent.getBooleanExtra(EXTRA_IS_LOGIN, false);
        userId = intent.getStringExtra(EXTRA_USER_ID);
        // A false flag or an empty id disconnects before the action is checked; a stop intent
        // without extras always lands here.
        if (!loggedIn || TextUtils.isEmpty(userId)) {
            disconnect();
            return Service.START_STICKY;
        }

        // Below API 18 the service is made foreground with an empty Notification under id 1, and
        // onDestroy undoes this under the same check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(1, new Notification());
        }
        if (TextUtils.equals(ACTION_START_PUSH_SERVICE, intent.getAction())) {
            connectIfLoggedIn();
        } else if (TextUtils.equals(ACTION_STOP_PUSH_SERVICE, intent.getAction())) {
            disconnect();
        }

        return Service.START_STICKY;

    }

    @Override
    public void onDestroy() {
        unregisterReceiver(loginReceiver);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            stopForeground(true);
        }
        super.onDestroy();
    }

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.allalix.hfs4p.login");
        filter.addAction("com.allalix.hfs4p.logout");
        registerReceiver(loginReceiver, filter);
    }

    /**
     * 已登录时建立或恢复与Push服务器的连接
     */
    private synchronized void connectIfLoggedIn() {
        // synchronized covers only these checks; the connect and disconnect work runs on threads
        // that may outlive this call.
        if (!loggedIn || TextUtils.isEmpty(userId)) {
            return;
        }
        final Context applicationContext = getApplicationContext();
        if (!IMSdk.checkCBInstance()) {
            IMSdk.registerCallback(PushMsgCallback.getInstance(applicationContext));
        }
        final String deviceId = MoneyFormatter.getDeviceId(applicationContext);
        final String sender = userId;
        // There are three cases: with no connection, connect; if already connected as this user,
        // signal ready through the callback without sending anything; if connected as another
        // user, send DISCONNECT as sender and reconnect only when sendMsg returns a positive
        // result.
        if (!(IMSdk.checkConn())) {
            new Thread() {
                @Override
                public void run() {
                    connect(sender, deviceId);
                }
            }.start();
        } else if (IMSdk.getUserId() != null &&
                TextUtils.equals(IMSdk.getUserId(), sender)) {
            PushMsgCallback.getInstance(getApplicationContext()).onConnectionReady();
        } else {
            // 已连接的是其他用户，先断开再重新连接
            new Thread() {
                @Override
                public void run() {
                    IMProtocol.IMMessage build = IMProtocol.IMMessage.newBuilder()
                            .setMsgType(IMProtocol.MessageType.DISCONNECT)
                            .setDeviceId(deviceId)
                            .setSender(sender)
                            .setMsgId(UUID.randomUUID().toString())
                            .setQos(1)
                            .build();
                    int result = IMSdk.sendMsg(build);
                    if (result > 0) {
                        connect(sender, deviceId);
                    }
                }
            }.start();
        }
    }

    /**
     *
     * @param sender 用户id
     * @param deviceId 设备id
     */
    private int connect(String sender, String deviceId) {

        // The name service address is copied from PushMsgCallback before every CONNECT, so the SDK
        // uses the callback's current value.
        NameService.NameServiceAddr = PushMsgCallback.nameServiceAddr;

        String msgId = UUID.randomUUID().toString();
        // Each CONNECT gets a fresh UUID msgId and qos 2, against qos 1 for DISCONNECT, and the
        // sendMsg result is returned unchanged.
        IMProtocol.IMMessage imMessage = IMProtocol.IMMessage.newBuilder()
                .setCookie(COOKIE)
                .setMsgType(IMProtocol.MessageType.CONNECT)
                .setSender(sender)
                .setDeviceId(deviceId)
                .setMsgId(msgId)
                .setQos(2)
                .build();
        int result = IMSdk.sendMsg(imMessage);

        return result;
    }

    private void disconnect() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The sender comes from IMSdk.getUserId(), the user of the current connection,
                    // not from the userId field.
                    String deviceId = MoneyFormatter.getDeviceId(getApplicationContext());

                    String msgId = UUID.randomUUID().toString();
                    IMProtocol.IMMessage imMessage = IMProtocol.IMMessage.newBuilder()
                            .setMsgType(IMProtocol.MessageType.DISCONNECT)
                            .setDeviceId(deviceId)
                            .setSender(IMSdk.getUserId())   // 即userId
                            .setMsgId(msgId)
                            .setQos(1)
                            .build();
                    IMSdk.sendMsg(imMessage);
                } catch (NullPointerException e) {
                    EventLogger.error(TAG, e.getMessage());
                }
                // Release and stopSelf follow every disconnect attempt, so a logout or a rejected
                // start ends the service, and onDestroy then unregisters loginReceiver.
                PushMsgCallback.release();
                stopSelf();
            }
        }.start();

    }

}
