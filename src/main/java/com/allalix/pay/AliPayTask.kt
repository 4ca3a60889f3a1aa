/*
 * Runs an Alipay order string through the SDK's payV2 on a background thread and wraps the
 * returned map in AliPayResult. Back on the UI thread, it turns resultStatus into one PayCallback
 * call: success, cancel, or an error with a numeric code and a Chinese message. Callbacks receive
 * the application context kept at construction, not the Activity.
 */
package com.allalix.pay

import android.app.Activity
import com.alipay.sdk.app.PayTask
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class AliPayTask(
    activity: Activity,
    private val orderInfo: String
) {

  private val payTask = PayTask(activity)
  private val context = activity.applicationContext

  fun execute(callback: PayCallback) {
    doAsync {
      // payV2 blocks until the SDK returns, so it runs off the UI thread, and only the callback
      // dispatch is posted back.
      val map = payTask.payV2(orderInfo, true)
      val result = AliPayResult(map)
      uiThread {
        when (result.resultStatus) {
          SUCCESS_CODE -> {
            callback.onSuccess(context)
          }
          CANCELLED_CODE -> {
            callback.onCancel(context)
          }
          FAILED_CODE -> {
            callback.onError(context, Integer.parseInt(FAILED_CODE), "支付失败")
          }
          REPEAT_REQUEST_CODE -> {
            callback.onError(context, Integer.parseInt(REPEAT_REQUEST_CODE), "支付失败：重复请求")
          }
          NETWORK_ERROR_CODE -> {
            callback.onError(context, Integer.parseInt(NETWORK_ERROR_CODE), "网络连接出错，请检查你的网络")
          }
          CONFIRMING_CODE -> {
            callback.onError(context, Integer.parseInt(CONFIRMING_CODE), "支付结果确认中，请稍后查看你的帐号")
          }
          PROCESSING_CODE -> {
            callback.onError(context, Integer.parseInt(PROCESSING_CODE), "支付正在处理，请稍后查看你的帐号")
          }
          else -> {
            // Unlisted statuses reuse the status itself as the code, and a null status falls back
            // to 6004: for example, null gives onError(context, 6004, "支付失败(null)").
            callback.onError(context, Integer.parseInt(result.resultStatus ?: CONFIRMING_CODE), "支付失败(${result.resultStatus})")
          }
        }
      }
    }
  }

  companion object {
    const val SUCCESS_CODE = "9000"
    const val PROCESSING_CODE = "8000"
    const val FAILED_CODE = "4000"
    const val REPEAT_REQUEST_CODE = "5000"
    const val CANCELLED_CODE = "6001"
    const val NETWORK_ERROR_CODE = "6002"
    const val CONFIRMING_CODE = "6004"
  }
}
