/*
 * Runs one Q&A class call: startCall posts a timeout on the main looper, has qaService create a QA
 * lesson for username, passes the returned data to FlowableHelper.accept, then joins the room via
 * roomService with the lessonToken. Both result handlers remove the timeout before notifying the
 * callback and client log. A timeout that fires first disposes the chain, calls cancel() and
 * reports START_TIMEOUT. cancel() clears the handler queue and cancels through rtm.callManager.
 */
package com.allalix.fudao.v1.classcall

import android.os.Handler
import android.os.Looper
import com.allalix.fudao.v1.ClassCallStartError
import com.allalix.fudao.v1.ClassCallStartErrorCode
import com.allalix.fudao.v1.RtApiUmengEvent
import com.allalix.fudao.v1.YxFudao
import com.allalix.fudao.v1.api.QAService
import com.allalix.fudao.v1.api.RoomService
import com.allalix.fudao.v1.api.createService
import com.allalix.fudao.v1.api.entity.CreateQAReq
import com.allalix.fudao.v1.rtm.YxRTM
import com.allalix.fudao.v1.util.FlowableHelper
import com.allalix.fudao.v1.util.StartClassException
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class AcceptQAClassCall(val rtm: YxRTM, val username: String) : ClassCall {

  /**
   * Shared by startCall and cancel(): cancel removes everything queued here, including a pending
   * timeout.
   */
  private val mainHandler = Handler(Looper.getMainLooper())
  private val qaService by lazy {
    createService(service = QAService::class.java)
  }
  private val roomService by lazy {
    createService(service = RoomService::class.java)
  }

  override fun cancel() {
    mainHandler.removeCallbacksAndMessages(null)
    YxFudao.clientLogApi?.reportClassCallStop()
    // The result of cancelling is ignored
    rtm.callManager.cancelCall(object : YxRTM.CallResultCallBack {
      override fun onSuccess() {}

      override fun onFailure(code: Int, errorMsg: String) {}
    })
  }

  override fun startCall(timeout: Long, callback: ClassCall.StartCallback): Disposable {
    YxFudao.clientLogApi?.reportClassCallStart()
    // Set by also at the end, so the timeout can dispose the running chain.
    var disposable: Disposable? = null
    val timeoutRunnable = object : ClassCall.StartCallTimeoutRunnable(callback) {
      override fun run() {
        // Disposing first stops the chain from reporting a result after the timeout error.
        disposable?.dispose()
        cancel()
        val error = ClassCallStartError(ClassCallStartErrorCode.START_TIMEOUT)
        callback.onError(error)
        YxFudao.clientLogApi?.reportClassCallStartError(error)
      }
    }
    // timeout is in milliseconds, as postDelayed takes it.
    mainHandler.postDelayed(timeoutRunnable, timeout)

    return qaService.createQALesson(CreateQAReq(username))
        .i { result ->
          RtApiUmengEvent.trackEvent("rt_api_qa_create_lesson", result.code)
          // Code 0 with null data falls to the else branch: CREATE_CLASS_ERROR with
          // CREATE_CLASS_ERROR.code + 0.
          if (result.code == 0 && result.data != null) {
            FlowableHelper.accept(rtm, result.data!!)
          } else {
            val error = when {
              // Code -1 becomes NETWORK_ERROR with a fixed detail of CREATE_CLASS_ERROR.code +
              // 9999, instead of adding -1.
              result.code == -1 -> ClassCallStartError(ClassCallStartErrorCode.NETWORK_ERROR,
                  ClassCallStartErrorCode.CREATE_CLASS_ERROR.code + 9999)
              // For example, code 1101 gives CREATE_CLASS_INVALID_COOKIE with
              // CREATE_CLASS_ERROR.code + 1101.
              result.code == 1101 ->
                ClassCallStartError(ClassCallStartErrorCode.CREATE_CLASS_INVALID_COOKIE,
                    ClassCallStartErrorCode.CREATE_CLASS_ERROR.code + result.code)
              else -> ClassCallStartError(ClassCallStartErrorCode.CREATE_CLASS_ERROR,
                  ClassCallStartErrorCode.CREATE_CLASS_ERROR.code + result.code)
            }
            // Wrapping in StartClassException lets the error handler below pass e.error to the
            // callback.
            Flowable.error(StartClassException(error))
          }
        }
        .i { resp ->
          FlowableHelper.joinRoom(rtm, roomService, resp.lessonToken, username)
        }
        .a(AndroidSchedulers.mainThread())
        .b({ resp ->
             mainHandler.removeCallbacks(timeoutRunnable)
             callback.onSuccess(resp)
             YxFudao.clientLogApi?.reportClassCallSuccess()
           }, { e ->
             mainHandler.removeCallbacks(timeoutRunnable)
             if (e is StartClassException) {
               callback.onError(e.error)
               YxFudao.clientLogApi?.reportClassCallStartError(e.error)
             }
           }).also { disposable = it }
  }
}
