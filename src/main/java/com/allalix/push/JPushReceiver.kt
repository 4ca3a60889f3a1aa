/*
 * Receives JPush broadcasts and switches on the action string, and every action except an opened
 * notification is only logged. For an opened notification, the extra payload is turned into a
 * JSONObject. It is then passed, with the start_launcher flag, to YxPush.handleNotificationOpened,
 * which decides whether to queue it and start the app or deliver it at once.
 */
package com.allalix.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.allalix.push.Utils.toJsonObject
import org.json.JSONObject

class JPushReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context, intent: Intent) {
    // Broadcasts without extras are dropped before the action is checked, including connection
    // changes whose flag is read from the intent itself.
    val extras = intent.extras ?: return
    when (intent.action) {
      "cn.jpush.android.intent.REGISTRATION" -> {
        // 获取到极光推送设备标识（Registration Id）
        Logger.trace("[JPushReceiver] 接收Registration Id : " + extras.getString("cn.jpush.android.REGISTRATION_ID"))
      }
      "cn.jpush.android.intent.MESSAGE_RECEIVED" -> {
        // 接收到推送下来的自定义消息
        Logger.trace("[JPushReceiver] 接收到推送下来的自定义消息:" + extras.getString("cn.jpush.android.MESSAGE") + " ")
      }
      "cn.jpush.android.intent.NOTIFICATION_RECEIVED" -> {
        Logger.trace("[JPushReceiver] 接收到推送下来的通知")
        val notificationId = extras.getInt("cn.jpush.android.NOTIFICATION_ID")
        Logger.trace("[JPushReceiver] 接收到推送下来的通知的ID: $notificationId")

      }
      "cn.jpush.android.intent.NOTIFICATION_OPENED" -> {
        // 用户点击打开了通知
        Logger.trace("[JPushReceiver] 用户点击打开了通知")
        val extraExtras = extras.getString("cn.jpush.android.EXTRA")
        // getBoolean gives false when the key is absent.
        val startLauncher = extras.getBoolean(START_LAUNCHER)
        // Whenever toJsonObject yields null, an empty JSONObject is passed instead, so YxPush
        // never receives null here.
        val jsonObject = extraExtras.toJsonObject() ?: JSONObject()
        YxPush.handleNotificationOpened(context.applicationContext, jsonObject, startLauncher)
      }
      "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK" -> {
        // 用户收到到RICH PUSH CALLBACK
        Logger.trace("[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + extras.getString("cn.jpush.android.EXTRA"))
      }
      "cn.jpush.android.intent.CONNECTION" -> {
        // 接收到网络连接状态变化的广播
        val connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false)
        Logger.trace("[JPushReceiver] " + intent.action + " connected state change to " + connected)
      }
      else -> Logger.trace("[JPushReceiver] Unhandled intent - " + intent.action)
    }
  }

  companion object {
    const val START_LAUNCHER = "start_launcher"
  }
}
