/*
 * Singleton front end for JPush that keeps the application context, a PushHandler and a queue of
 * opened notifications not yet delivered. Most operations call ensureInitialized, which starts
 * JPush once. context must already be set by init or initHandler, since it is lateinit. Tag and
 * alias work is forwarded to OperatorHandler.INSTANCE. Opened notifications either go straight to
 * pushHandler.onMessage or wait in the queue until recoverNotifications drains it.
 */
package com.allalix.push

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import cn.jpush.android.api.JPushInterface
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

object YxPush {

  private var initialized = false

  private lateinit var context: Application

  private lateinit var pushHandler: PushHandler

  private val pendingNotifications = mutableListOf<JSONObject>()

  var debug: Boolean = false

  fun init(context: Context, pushHandler: PushHandler) {
    // The flag is set before initJPush runs, so a later ensureInitialized does not start JPush
    // again.
    initialized = true
    this.context = context.applicationContext as Application
    initJPush()
    this.pushHandler = pushHandler
  }

  /**
   * Sets context and handler without starting JPush or setting the flag, so the first
   * ensureInitialized call starts it.
   */
  fun initHandler(context: Context, pushHandler: PushHandler) {
    this.context = context.applicationContext as Application
    this.pushHandler = pushHandler
  }

  fun initWithAppKey(appKey: String) {
    JPushInterface.init(context)
    OperatorHandler.INSTANCE.setAlias(context, appKey)
  }

  fun setDebugMode(value: Boolean) {
    JPushInterface.setDebugMode(value)
    Logger.debug = value
  }

  fun setAlias(alias: String) {
    ensureInitialized()
    OperatorHandler.INSTANCE.setMobileNumber(context, alias)
  }

  fun getRegistrationId(): String {
    ensureInitialized()
    return JPushInterface.getRegistrationID(context)
  }

  fun setTags(tags: Set<String>) {
    ensureInitialized()
    Logger.trace("setTags()")
    cleanTags()
    var sequence = 0
    val tagSet = HashSet<String>()
    // Tags are sent in batches whose UTF-8 byte total stays under this cap. With debug on (cap 5)
    // and tags ab, cd, ef: ab and cd sum to 4, and ef brings the total to 6. So {ab, cd} is sent,
    // the count restarts at 2, and ef goes out as the last batch.
    val tagBytesMax = if (debug) 5 else 5 * 1000
    var accumulateBytes = 0
    tags.forEach { tag ->
      sequence++
      try {
        val bytes = tag.toByteArray(Charset.forName("UTF-8"))
        accumulateBytes += bytes.size
        if (accumulateBytes >= tagBytesMax) {
          addTags(tagSet)
          tagSet.clear()
          accumulateBytes = tag.toByteArray(Charset.forName("UTF-8")).size
        }
        tagSet.add(tag)
        // This return exits setTags, not just the lambda, so tags past the 1000th are never sent.
        // An empty set sends nothing after cleanTags.
        if (sequence == 1000 || sequence == tags.size) {
          addTags(tagSet)
          return
        }
      } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
      }
    }
  }

  /**
   * 在设置 tags 之前先删除应用程序原有的 tags
   */
  fun cleanTags() {
    ensureInitialized()
    OperatorHandler.INSTANCE.cleanTags(context)
  }

  fun addTags(tags: Set<String>) {
    ensureInitialized()
    OperatorHandler.INSTANCE.addTags(context, tags)
  }

  fun queryTags() {
    ensureInitialized()
    OperatorHandler.INSTANCE.deleteAlias(context)
  }

  fun deleteTags(tags: Set<String>) {
    ensureInitialized()
    OperatorHandler.INSTANCE.deleteTags(context, tags)
  }

  /**
   * 停止推送
   */
  fun stopPush() {
    ensureInitialized()
    JPushInterface.stopPush(context)
  }

  private fun initJPush() {
    JPushInterface.setHbPeriodEnable(context, false)
    JPushInterface.init(context)
  }

  fun handleNotificationOpened(context: Context, notification: JSONObject, launch: Boolean) {
    ensureInitialized()
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val packageName = context.packageName
    val taskId = findTaskIdByPackage(am, packageName)
    // If start_launcher is set, or no running task has this package as its base activity
    // (findTaskIdByPackage returns 0), the notification is queued and onStart is called instead of
    // onMessage.
    if (launch || taskId <= 0) {
      Logger.trace("onNotificationOpened start")
      pendingNotifications.add(notification)
      pushHandler.onStart(context)
      return
    }
    Logger.trace("onNotificationOpened moveTaskToFront")
    Logger.trace("notify:$notification")
    pushHandler.onMessage(context, notification)
    am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME)
  }

  fun ensureInitialized() {
    if (!initialized) {
      initialized = true
      initJPush()
    }
  }

  private fun findTaskIdByPackage(am: ActivityManager, packageName: String): Int {
    var taskId = 0
    val runningTasks = am.getRunningTasks(1000)
    if (runningTasks.size > 0) {
      for (rti in runningTasks) {
        if (rti.baseActivity?.packageName == packageName) {
          taskId = rti.id
          break
        }
      }
    }
    return taskId
  }

  fun recoverNotifications() {
    ensureInitialized()
    Logger.trace("recoverNotify size =${pendingNotifications.size}")
    pendingNotifications.forEach {
      Logger.trace("notify:$it")
      pushHandler.onMessage(context, it)
    }
    // Each queued notification is delivered once, then dropped.
    pendingNotifications.clear()
  }
}
