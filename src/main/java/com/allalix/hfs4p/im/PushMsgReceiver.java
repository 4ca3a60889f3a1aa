/*
 * Routes push broadcasts by action: start and stop requests go to PushService, incoming IM
 * messages are checked, stored and shown, and notification taps are dispatched. handleMessage
 * turns a server message into a PushMsg. Its showType decides whether it is shown in the app
 * (saved, then announced by a local unread broadcast), in a system notification, or both. Each
 * notification carries a notice.click intent holding the PushMsg. That intent returns control to
 * handleNoticeClick, which marks the message read, cancels the notification by the same msgId and
 * 100 pair, and opens the screen PushRouter builds from mode and data. showNativeNotice feeds
 * locally built messages into the same click path.
 */
package com.allalix.hfs4p.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalnenia.android.IMsdk.protocol.MBProtocol;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.greendao.dao.push.PushMsgDbHelper;
import com.allalix.hfs.greendao.entity.PushMsg;
import com.allalix.hfs.noticeCenter.popup.NoticePopupHelper;
import com.allalix.hfs4p.HFSApplicationLike;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.route.PushRouter;
import com.allalix.live.gensee.base.LiveBaseActivity;
import com.allalix.log.EventLogger;
import com.allalix.networkmodule.json.JsonUtils;
import com.allalix.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgReceiver extends BroadcastReceiver {
    private static final String TAG = PushMsgReceiver.class.getSimpleName();
    private static final boolean DEBUG = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions with no matching case fall to default and are ignored.
        switch (intent.getAction()) {
            case PushService.ACTION_START_PUSH_SERVICE:
                startPushService(context);
                break;
            case PushService.ACTION_STOP_PUSH_SERVICE:
                stopPushService(context);
                break;
            case "com.allalix.hfs4p.push.message":
                handleMessage(context, intent);
                break;
            case "com.allalix.hfs4p.push.notice.click":
                handleNoticeClick(context, intent);
                break;
            case "com.allalix.hfs4p.push.native.notice":
                showNativeNotice(intent);
                break;
            default:
                break;
        }
    }

    //本地显示通知
    private void showNativeNotice(Intent intent) {
        // Saving first puts the message in the store that handleNoticeClick later marks read by
        // msgId.
        PushMsg pushMsg = (PushMsg) intent.getSerializableExtra("push_msg_db_key");
        PushMsgDbHelper.getInstance().save(pushMsg);
        Intent intent1 = new Intent("com.allalix.hfs4p.push.notice.click");
        intent1.putExtra("push_msg_db_key", pushMsg);
        // The ticker is a fixed text here, while the title and body come from the stored message.
        intent1.putExtra("extra_ticker_text", "学习进步计划");
        intent1.putExtra("extra_title_text", pushMsg.getTitle());
        intent1.putExtra("extra_body_text", pushMsg.getBody());
        // The msgId and 100 pair identifies this notification; handleNoticeClick cancels it with
        // the same pair.
        AppUtils.showNotification(HFSApplicationLike.getInstance().getApplication(), pushMsg.getMsgId(),
                100, intent1, R.drawable.ic_launcher);
    }

    /**
     * 处理通知栏点击事件分发，所有的push消息都需走该流程
     *
     * @param context  context
     * @param intent   intent 携带的通知信息
     */
    private void handleNoticeClick(Context context, Intent intent) {
        EventLogger.info(TAG, "com.allalix.hfs4p.push.notice.click");
        PushMsg pushMsg = (PushMsg) intent.getSerializableExtra("push_msg_db_key");

        //对于app内显示的通知，需要将未读消息数减1
        boolean isInAppNotice = (pushMsg.getShowType() != 0 && !TextUtils.equals(pushMsg.getType(), "5"));
        // The short-circuit means markRead runs only for in-app notices, and the readMsg broadcast
        // goes out only when markRead reports success, so the unread count changes only when the
        // store changed.
        if (isInAppNotice && (PushMsgDbHelper.getInstance().markRead(pushMsg.getMsgId()))) {
            Intent intent1 = new Intent();
            intent1.setAction("com.allalix.hfs4p.add.readMsg");
            intent1.putExtra("push_msg_type_key", pushMsg.getType());
            LocalBroadcastManager.getInstance(HFSApplicationLike.getInstance().getApplication()).sendBroadcast(intent1);
        }

        AppUtils.cancelNotification(HFSApplicationLike.getInstance().getApplication(), pushMsg.getMsgId(), 100);

        // PushRouter turns the stored mode and data into the target screen; NEW_TASK is needed
        // because a receiver's context is not an Activity.
        Intent clickIntent = PushRouter.createIntent(context, pushMsg.getMode(), pushMsg.getData());
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(clickIntent);
    }

    /**
     * 统一处理从服务器接收到的push消息
     *
     * @param context context
     * @param intent  携带push消息的intent
     */
    private void handleMessage(Context context, Intent intent) {
        MBProtocol.MsgData msgData = (MBProtocol.MsgData) intent.getSerializableExtra("push_msg_key");
        // Intents without a MsgData extra are ignored.
        if (msgData == null) {
            return;
        }
        PushMsg pushMsg = new PushMsg();

        String msgId = msgData.getMsgId();
        EventLogger.info("msgData", JsonUtils.toJson(msgData));
        // 如果MsgId已存在或者消息的发送者是自己，则丢弃消息
        boolean dropMsg = PushMsgDbHelper.getInstance().exists(msgId) ||
                TextUtils.equals(msgData.getSender(), HFSApplicationLike.getUserIdFromDb());
        if (dropMsg) {
            return;
        }
        pushMsg.setMsgId(msgId);
        pushMsg.setVersion(msgData.getVersion());

        String showWhere = msgData.getNoticeType();
        String msgType = msgData.getMsgType();
        // Any msgType other than NOTICE is discarded silently, after the duplicate and sender
        // checks have already run.
        if (!TextUtils.equals(msgType, "NOTICE")) {
            return;
        }
        int showType; // 0 表示显示在通知栏，1 表示显示在app内，2 表示同时显示在通知栏和app内

        // Maps noticeType to showType, for example "notice_all" gives 2; any other value discards
        // the message.
        if (TextUtils.equals(showWhere, "notice_statusbar")) {
            showType = 0;
        } else if (TextUtils.equals(showWhere, "notice_appin")) {
            showType = 1;
        } else if (TextUtils.equals(showWhere, "notice_all")) {
            showType = 2;
        } else {
            return;
        }

        pushMsg.setShowType(showType);
        pushMsg.setRead(0);

        String msgContent = msgData.getMsgContent();
        if (TextUtils.isEmpty(msgContent)) {
            return;
        }

        String tikerText;
        String titleText;
        String bodyText;
        int mode;
        String data;

        try {
            // body and time_stamp are required, because getString and getLong throw JSONException
            // when they are missing, while the optString fields fall back to an empty string.
            JSONObject jsonObject = new JSONObject(msgContent);

            tikerText = jsonObject.optString("tiker");
            titleText = jsonObject.optString("title");
            bodyText = jsonObject.getString("body");
            long ts = jsonObject.getLong("time_stamp");
            String type = jsonObject.optString("type");
            String msgImgUrl = jsonObject.optString("avatar");
            // mode must be an integer string: a missing mode gives "", so parseInt throws
            // NumberFormatException and the catch below drops the message.
            mode = Integer.parseInt(jsonObject.optString("mode"));
            data = jsonObject.optString("data");

            if (TextUtils.isEmpty(bodyText)) {
                return;
            }
            pushMsg.setTitle(titleText);
            pushMsg.setBody(bodyText);
            // The payload time is in seconds and is stored in milliseconds, for example 1700000000
            // becomes 1700000000000.
            pushMsg.setTs(ts * 1000);
            pushMsg.setType(type);
            pushMsg.setAvatar(msgImgUrl);
            pushMsg.setMode(mode);
            pushMsg.setData(data);
        } catch (JSONException | NumberFormatException e) {
            return;
        }

        EventLogger.info(TAG, "msg data : " + pushMsg.getData());

        // 更新未读消息数量
        if (showType == 1 || showType == 2) {
            if (!TextUtils.equals(pushMsg.getType(), "5")) {
                PushMsgDbHelper.getInstance().save(pushMsg);
            }
            Intent intent1 = new Intent();
            intent1.setAction("com.allalix.hfs4p.add.unreadMsg");
            intent1.putExtra("push_msg_db_key", pushMsg);
            LocalBroadcastManager.getInstance(HFSApplicationLike.getInstance().getApplication()).sendBroadcast(intent1);
        }

        // app外显示需要添加通知
        if (showType == 0 || showType == 2) {
            // The click intent carries the whole PushMsg so that handleNoticeClick can route from
            // its mode and data.
            Intent noticeClickIntent = new Intent("com.allalix.hfs4p.push.notice.click");
            noticeClickIntent.putExtra("push_msg_db_key", pushMsg);
            noticeClickIntent.putExtra("extra_ticker_text", tikerText);
            noticeClickIntent.putExtra("extra_title_text", titleText);
            noticeClickIntent.putExtra("extra_body_text", bodyText);
            AppUtils.showNotification(HFSApplicationLike.getInstance().getApplication(), msgId,
                    100, noticeClickIntent, R.drawable.ic_launcher);

            // 前台且不在直播页面时，在app内弹出通知
            if (NoticePopupHelper.shouldShowInApp(data) && BaseActivity.isForeground()
                    && !(BaseActivity.getCurrentActivity() instanceof LiveBaseActivity)) {
                boolean isFromActive = mode == 18;
                NoticePopupHelper.showInApp(BaseActivity.getCurrentActivity(), msgId, noticeClickIntent, titleText,
                        bodyText, isFromActive, ContextTracker.getTopContext(), ActivityTracker.getRealTopActivity());
            }
        }
    }

    /**
     * Sends only the stop action with no login extra, so PushService reads EXTRA_IS_LOGIN as false
     * and disconnects at its login check before it even looks at the action.
     */
    private void stopPushService(Context context) {
        Intent intent;
        // Exceptions from startService are printed and swallowed, so the receiver still returns
        // normally.
        try {
            intent = new Intent(context, PushService.class);
            intent.setAction(PushService.ACTION_STOP_PUSH_SERVICE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPushService(Context context) {
        Intent intent;
        try {
            intent = new Intent(context, PushService.class);
            intent.setAction(PushService.ACTION_START_PUSH_SERVICE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The login flag and user id read at this moment let PushService decide whether to
            // connect; a false flag or an empty id makes it disconnect and stop.
            intent.putExtra(PushService.EXTRA_IS_LOGIN, HFSApplicationLike.isUserLogin());
            intent.putExtra(PushService.EXTRA_USER_ID, HFSApplicationLike.getUserIdFromDb());
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
