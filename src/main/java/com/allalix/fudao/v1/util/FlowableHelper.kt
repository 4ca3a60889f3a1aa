/*
 * Wraps RTM callbacks and HTTP service calls in RxJava Flowables. Each Flowable either emits one
 * value and completes, or fails with a StartClassException or LoginException that carries a typed
 * error. joinRoom first runs login, then sends the room join request. login itself fetches an RTM
 * token over HTTP unless rtm.checkLogin() already reports a session. Each HTTP result is tracked
 * with RtApiUmengEvent before its code is checked. call and accept adapt the listeners of
 * rtm.getCaller() in the same way. The isJoinRoom flag chooses whether failures use the
 * class-start error types or the login error types.
 */
package com.allalix.fudao.v1.util

import com.allalix.fudao.v1.ClassCallStartError
import com.allalix.fudao.v1.ClassCallStartErrorCode
import com.allalix.fudao.v1.LoginError
import com.allalix.fudao.v1.LoginErrorCode
import com.allalix.fudao.v1.RtApiUmengEvent
import com.allalix.fudao.v1.api.RoomService
import com.allalix.fudao.v1.api.UserStateService
import com.allalix.fudao.v1.api.createService
import com.allalix.fudao.v1.api.entity.CreateQAResp
import com.allalix.fudao.v1.api.entity.JoinRoomReq
import com.allalix.fudao.v1.api.entity.JoinRoomResp
import com.allalix.fudao.v1.api.entity.RtmTokenResp
import com.allalix.fudao.v1.rtm.YxRTM
import com.allalix.network.GsonHolder
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.schedulers.Schedulers

/**
 * 组装http请求和logic中的业务流程
 */
internal object FlowableHelper {

  /**
   * 登陆Rtm
   */
  fun login(rtm: YxRTM, username: String,
            isJoinRoom: Boolean): Flowable<Int> {
    // 已经登陆，直接返回
    if (rtm.checkLogin()) return Flowable.just(0)

    // 先获取token，再登陆
    return getRtmToken(isJoinRoom).flatMap { rtmTokenResp: RtmTokenResp ->
      Flowable.create({ emitter: FlowableEmitter<Int> ->
        rtm.loginRtm(rtmTokenResp.rtmToken,
            username, object : YxRTM.LoginRtmCallBack {
          // Calling onError ends this inner Flowable, so the flatMap in login, and joinRoom after
          // it, fail with the error that buildLoginError builds.
          override fun loginFailed(errorCode: Int) {
            emitter.onError(buildLoginError(isJoinRoom, errorCode))
          }

          override fun loginSuccess() {
            // Emits 0, the same value as the already-logged-in branch, so subscribers handle both
            // paths alike.
            emitter.onNext(0)
            emitter.onComplete()
          }
        })
      }, BackpressureStrategy.BUFFER)
    }
  }

  /**
   * The numeric code is the category's base code plus the raw RTM error. For example, RTM error 3
   * with isJoinRoom true gives RTM_LOGIN_ERROR.code + 3 wrapped in a StartClassException.
   */
  private fun buildLoginError(isJoinRoom: Boolean, errorCode: Int): Exception {
    return if (isJoinRoom) {
      val error = ClassCallStartError(ClassCallStartErrorCode.RTM_LOGIN_ERROR,
          ClassCallStartErrorCode.RTM_LOGIN_ERROR.code + errorCode)
      StartClassException(error)
    } else {
      val error = LoginError(LoginErrorCode.RTM_LOGIN_ERROR,
          LoginErrorCode.RTM_LOGIN_ERROR.code + errorCode)
      LoginException(error)
    }
  }

  /**
   * The token request is subscribed on the io scheduler. A failed result becomes an error Flowable
   * whose exception type follows isJoinRoom, so login and joinRoom need no extra mapping.
   */
  private fun getRtmToken(isJoinRoom: Boolean): Flowable<RtmTokenResp> {
    val userStateService = createService(service = UserStateService::class.java)
    return userStateService.getRtmToken()
        .subscribeOn(Schedulers.io())
        .flatMap { result ->
          RtApiUmengEvent.trackEvent("rt_api_user_rtm_token", result.code)
          // A code of 0 still fails when data is null.
          if (result.code == 0 && result.data != null) {
            Flowable.just(result.data)
          } else {
            if (isJoinRoom) {
              val error = ClassCallStartError(ClassCallStartErrorCode.RTM_TOKEN_ERROR,
                  ClassCallStartErrorCode.RTM_TOKEN_ERROR.code + result.code)
              Flowable.error<RtmTokenResp>(StartClassException(error))
            } else {
              // Only in the login path is a result code of -1 reported as NETWORK_ERROR; every
              // other code becomes RTM_TOKEN_ERROR plus that code.
              var error = if (result.code == -1) {
                LoginError(LoginErrorCode.NETWORK_ERROR,
                    LoginErrorCode.RTM_TOKEN_ERROR.code + 9999)
              } else {
                LoginError(LoginErrorCode.RTM_TOKEN_ERROR,
                    LoginErrorCode.RTM_TOKEN_ERROR.code + result.code)
              }
              Flowable.error<RtmTokenResp>(LoginException(error))
            }
          }
        }
  }

  /**
   * 加入房间
   */
  fun joinRoom(rtm: YxRTM, roomService: RoomService, lessonToken: String,
               username: String): Flowable<JoinRoomResp> {
    // Passing true makes RTM token and login failures surface as StartClassException. The join
    // request is sent only after login emits.
    return login(rtm, username, true).subscribeOn(Schedulers.io())
        .flatMap { roomService.joinRoom(JoinRoomReq(lessonToken)) }
        .flatMap { result ->
          RtApiUmengEvent.trackEvent("rt_api_room_join", result.code)
          if (result.code == 0 && result.data != null) {
            Flowable.just(result.data)
          } else {
            // A code of -1 becomes NETWORK_ERROR. Any other code is mapped by the when below, and
            // its numeric code is result.code + JOIN_ROOM_ERROR.code. For example, 5001 gives
            // ROOM_NOT_EXIST with JOIN_ROOM_ERROR.code + 5001, and an unlisted code falls back to
            // JOIN_ROOM_ERROR.
            val error: ClassCallStartError = if (result.code == -1) {
              ClassCallStartError(ClassCallStartErrorCode.NETWORK_ERROR,
                  ClassCallStartErrorCode.JOIN_ROOM_ERROR.code + 9999)
            } else {
              // Both 2003 and 5002 map to ROOM_CLOSED.
              val code = ClassCallStartError(when (result.code) {
                5001 -> ClassCallStartErrorCode.ROOM_NOT_EXIST
                2003 -> ClassCallStartErrorCode.ROOM_CLOSED
                5003 -> ClassCallStartErrorCode.ROOM_TIME_ERROR
                5002 -> ClassCallStartErrorCode.ROOM_CLOSED
                5004 -> ClassCallStartErrorCode.ROOM_STUDENT_BLOCK
                5005 -> ClassCallStartErrorCode.ROOM_TEACHER_BLOCK
                5006 -> ClassCallStartErrorCode.ROOM_NOT_BIND
                2007 -> ClassCallStartErrorCode.ROOM_NOT_CREATE
                2006 -> ClassCallStartErrorCode.NOT_AGORA_ERROR
                1101 -> ClassCallStartErrorCode.JOIN_INVALID_COOKIE
                else -> ClassCallStartErrorCode.JOIN_ROOM_ERROR
              }, result.code + ClassCallStartErrorCode.JOIN_ROOM_ERROR.code)
              code
            }
            Flowable.error<JoinRoomResp>(StartClassException(error))
          }
        }
  }

  /**
   * 发起呼叫
   */
  fun call(rtm: YxRTM, userId: String, content: String): Flowable<CreateQAResp> {
    // Emits the CreateQAResp parsed from the JSON that the callee returns through callback. Errors
    // reported by callerResult end the stream instead.
    return Flowable.create({ emitter: FlowableEmitter<CreateQAResp> ->
      rtm.getCaller().callUser(userId, content, object : YxRTM.CallerListener {
        // Errors 1 and 2 map to not responding, 3 to expire, 20 to refused, and anything else to
        // other. Every numeric code is CALLER_OTHER_ERROR.code + error; for example, 20 gives
        // CALLER_OTHER_ERROR.code + 20.
        override fun callerResult(error: Int, errorMsg: String) = when (error) {
          1, 2 -> {
            emitter.onError(StartClassException(ClassCallStartError(ClassCallStartErrorCode.CALLER_USER_NOT_RESPONDING,
                ClassCallStartErrorCode.CALLER_OTHER_ERROR.code + error)))
          }
          3 -> {
            emitter.onError(StartClassException(ClassCallStartError(ClassCallStartErrorCode.CALLER_EXPIRE,
                ClassCallStartErrorCode.CALLER_OTHER_ERROR.code + error)))
          }
          20 -> {
            emitter.onError(StartClassException(ClassCallStartError(ClassCallStartErrorCode.CALLER_USER_REFUSED,
                ClassCallStartErrorCode.CALLER_OTHER_ERROR.code + error)))
          }
          else -> {
            emitter.onError(StartClassException(ClassCallStartError(ClassCallStartErrorCode.CALLER_OTHER_ERROR,
                ClassCallStartErrorCode.CALLER_OTHER_ERROR.code + error)))
          }
        }

        override fun callback(response: String) {
          // When the JSON parses to null, the error is CALLER_JSON_ERROR, built without a numeric
          // code.
          val resp: CreateQAResp? = GsonHolder.fromJson(response, CreateQAResp::class.java)
          if (resp != null) {
            emitter.onNext(resp)
            emitter.onComplete()
          } else {
            emitter.onError(StartClassException(ClassCallStartError(ClassCallStartErrorCode.CALLER_JSON_ERROR)))
          }
        }

        // The calling state emits nothing; the stream waits for callback or callerResult.
        override fun onCalling() {
        }
      })
    }, BackpressureStrategy.BUFFER)
  }

  /**
   * 接受呼叫
   */
  fun accept(rtm: YxRTM, response: CreateQAResp): Flowable<CreateQAResp> {
    // Sends the response serialized as JSON and, on success, re-emits the same response object,
    // since the callback carries no data.
    return Flowable.create({ emitter: FlowableEmitter<CreateQAResp> ->
      rtm.getCaller().responseCall(GsonHolder.toJson(response),
          object : YxRTM.CallResultCallBack {
            override fun callback() {
              emitter.onNext(response)
              emitter.onComplete()
            }

            // Error 3 maps to CALLED_EXPRIE, 20 to CALLED_USER_CANCELED, and anything else to
            // CALLED_OTHER_ERROR. Each numeric code is CALLED_OTHER_ERROR.code + error.
            override fun callerResult(error: Int, errorMsg: String) = when (error) {
              3 -> {
                emitter.onError(StartClassException(ClassCallStartError(ClassCallStartErrorCode.CALLED_EXPRIE,
                    ClassCallStartErrorCode.CALLED_OTHER_ERROR.code + error)))
              }
              20 -> {
                emitter.onError(StartClassException(ClassCallStartError(ClassCallStartErrorCode.CALLED_USER_CANCELED,
                    ClassCallStartErrorCode.CALLED_OTHER_ERROR.code + error)))
              }
              else -> {
                emitter.onError(StartClassException(ClassCallStartError(ClassCallStartErrorCode.CALLED_OTHER_ERROR,
                    ClassCallStartErrorCode.CALLED_OTHER_ERROR.code + error)))
              }
            }
          })
    }, BackpressureStrategy.BUFFER)
  }
}
