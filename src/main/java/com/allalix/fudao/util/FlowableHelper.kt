/*
 * Builds RxJava Flowables that turn RTM callbacks and HTTP results into streams that either emit
 * one value and complete or fail with a typed exception. joinRoom runs login first, and login
 * fetches an RTM token only when the YxRTM instance is not yet logged in. Failures carry a
 * ClassCallStartError in StartClassException, or a LoginError in LoginException at the home-page
 * login stage. Their number is an enum's base code plus a raw server or SDK code. call and accept
 * wrap the caller callbacks the same way.
 */
package com.allalix.fudao.util

import com.allalix.fudao.ClassCallStartError
import com.allalix.fudao.ClassCallStartErrorCode
import com.allalix.fudao.LoginError
import com.allalix.fudao.LoginErrorCode
import com.allalix.fudao.RtApiUmengEvent
import com.allalix.fudao.api.RoomService
import com.allalix.fudao.api.UserStateService
import com.allalix.fudao.api.createService
import com.allalix.fudao.api.entity.CreateQAResp
import com.allalix.fudao.api.entity.JoinRoomReq
import com.allalix.fudao.api.entity.JoinRoomResp
import com.allalix.fudao.api.entity.RtmTokenResp
import com.allalix.fudao.rtm.YxRTM
import com.allalix.network.GsonHolder
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

object FlowableHelper {
    /**
     * Logs in with isJoinRoom true, so token and login failures arrive as StartClassException, and
     * only after login succeeds sends the join request with the lesson token.
     */
    fun joinRoom(rtm: YxRTM, roomService: RoomService, lessonToken: String, username: String): Flowable<JoinRoomResp> =
            login(rtm, username, true).subscribeOn(Schedulers.io()).flatMap {
                roomService.joinRoom(JoinRoomReq(lessonToken))
            }.flatMap { result ->
                // 上报错误码，并将进入房间的错误码映射为[StartClassException]
                RtApiUmengEvent.reportErrorCode("rt_api_room_join", result.code)
                // The code is reported for every result, success included; code 0 with null data
                // still reaches the else branch and gives JOIN_ROOM_ERROR with base + 0.
                if (result.code == 0 && result.data != null) {
                    Flowable.just(result.data)
                } else {
                    val base = ClassCallStartErrorCode.JOIN_ROOM_ERROR.code
                    // -1 becomes NETWORK_ERROR with the fixed offset 9999 rather than base + code;
                    // other codes map to their enum with base + code, e.g. 5004 gives
                    // ROOM_STUDENT_BLOCK with base + 5004.
                    val errorCode: ClassCallStartError = when (result.code) {
                        -1 -> ClassCallStartError(ClassCallStartErrorCode.NETWORK_ERROR, ClassCallStartErrorCode.JOIN_ROOM_ERROR.code + 9999)
                        1101 -> ClassCallStartError(ClassCallStartErrorCode.JOIN_INVALID_COOKIE, result.code + base)
                        2003 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_CLOSED, result.code + base)
                        2006 -> ClassCallStartError(ClassCallStartErrorCode.NOT_AGORA_ERROR, result.code + base)
                        2007 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_NOT_CREATE, result.code + base)
                        5001 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_NOT_EXIST, result.code + base)
                        5002 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_CLOSED, result.code + base)
                        5003 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_TIME_ERROR, result.code + base)
                        5004 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_STUDENT_BLOCK, result.code + base)
                        5005 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_TEACHER_BLOCK, result.code + base)
                        5006 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_NOT_BIND, result.code + base)
                        else -> ClassCallStartError(ClassCallStartErrorCode.JOIN_ROOM_ERROR, result.code + base)
                    }
                    Flowable.error<JoinRoomResp>(StartClassException(errorCode))
                }
            }

    /**
     * <p>
     *  调用该方法后，RT用户上线
     * </p>~
     * @param rtm rtm实例
     * @param username 用户名
     * @param isJoinRoom true表示发生在进入房间阶段，false表示发生在首页登录阶段，不一样的时候获取rtmToken发生的错误不同~
     * @return 成功时发射0，失败时以异常结束~
     */
    fun login(rtm: YxRTM, username: String, isJoinRoom: Boolean): Flowable<Int> {
        // An instance that is already logged in emits 0 at once, with no token request and no
        // rtm.login call.
        if (rtm.isLoggedIn) {
            return Flowable.just(0)
        } else {
            // The stream stays pending until YxRTM calls onSuccess, which emits 0 and completes,
            // or onError, which fails it.
            return getRtmToken(isJoinRoom).flatMap { rtmTokenResp ->
                Flowable.create<Int>({ emitter ->
                    rtm.login(rtmTokenResp.rtmToken, username, object : YxRTM.LoginRtmCallBack {
                        override fun onError(error: Int) {
                            emitter.onError(createErrorFrom(isJoinRoom, error))
                        }

                        override fun onSuccess() {
                            emitter.onNext(0)
                            emitter.onComplete()
                        }
                    })
                }, BackpressureStrategy.BUFFER)
            }
        }
    }

    /**
     * Adds the RTM login error to the stage's RTM_LOGIN_ERROR base, e.g. error 5 while joining
     * gives ClassCallStartErrorCode.RTM_LOGIN_ERROR.code + 5.
     */
    private fun createErrorFrom(isJoinRoom: Boolean, error: Int): Exception = if (isJoinRoom) {
        StartClassException(ClassCallStartError(ClassCallStartErrorCode.RTM_LOGIN_ERROR, ClassCallStartErrorCode.RTM_LOGIN_ERROR.code + error))
    } else {
        LoginException(LoginError(LoginErrorCode.RTM_LOGIN_ERROR, LoginErrorCode.RTM_LOGIN_ERROR.code + error))
    }

    /**
     * 获取rtmtoken
     * <p>
     *     该函数有两个使用的地方: 1. 在进入房间时，2. 在登录时~
     *     进入房间时出现的错误在[StartClassException]中
     *          RTM_TOKEN_ERROR(RTM_TOKEN_ERROR.code + errorCode)
     *
     *     登录时获取rtmtoken的错误在[LoginException]中
     *          1. 网络错误NETWORK_ERROR(-1)
     *          2. 其他错误RTM_TOKEN_ERROR(RTM_TOKEN_ERROR.code + errorCode)
     *
     * </p>
     */
    private fun getRtmToken(isJoinRoom: Boolean): Flowable<RtmTokenResp> {
        // Each call builds a UserStateService through createService and subscribes on the io
        // scheduler; the code is reported before it is checked.
        return createService(clazz = UserStateService::class.java).getRtmToken().subscribeOn(Schedulers.io()).flatMap { result ->
            RtApiUmengEvent.reportErrorCode("rt_api_user_rtm_token", result.code)
            if (result.code == 0 && result.data != null) {
                Flowable.just(result.data)
            } else if (isJoinRoom) {
                // The join stage has no special case, so -1 gives RTM_TOKEN_ERROR with base - 1.
                Flowable.error<RtmTokenResp>(StartClassException(ClassCallStartError(ClassCallStartErrorCode.RTM_TOKEN_ERROR, ClassCallStartErrorCode.RTM_TOKEN_ERROR.code + result.code)))
            } else {
                // At the login stage -1 maps to NETWORK_ERROR but takes its number from
                // LoginErrorCode.RTM_TOKEN_ERROR.code + 9999; other failures, including 0 with
                // null data, give RTM_TOKEN_ERROR with base + code.
                Flowable.error<RtmTokenResp>(LoginException(if (result.code == -1) LoginError(LoginErrorCode.NETWORK_ERROR, LoginErrorCode.RTM_TOKEN_ERROR.code + 9999) else LoginError(LoginErrorCode.RTM_TOKEN_ERROR, LoginErrorCode.RTM_TOKEN_ERROR.code + result.code)))
            }
        }
    }

    /**
     * Calls userId through rtm.caller and emits one parsed CreateQAResp; onStart does nothing, so
     * only onResponse or onError settle the stream.
     */
    fun call(rtm: YxRTM, userId: String, content: String) = Flowable.create<CreateQAResp>({ e ->
        rtm.caller.call(userId, content, object : YxRTM.CallerListener {
            override fun onStart() {
            }

            override fun onResponse(response: String) {
                val resp: CreateQAResp? = GsonHolder.fromJson(response, CreateQAResp::class.java)
                if (resp == null) {
                    e.onError(StartClassException(ClassCallStartError(ClassCallStartErrorCode.CALLER_JSON_ERROR)))
                } else {
                    e.onNext(resp)
                    e.onComplete()
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                // Code 20 selects refused, 1 or 2 not responding, 3 expired, and any other code
                // CALLER_OTHER_ERROR.
                val errorCode = when (code) {
                    20 -> ClassCallStartErrorCode.CALLER_USER_REFUSED
                    1, 2 -> ClassCallStartErrorCode.CALLER_USER_NOT_RESPONDING
                    3 -> ClassCallStartErrorCode.CALLER_EXPIRE
                    else -> ClassCallStartErrorCode.CALLER_OTHER_ERROR
                }
                // The number is CALLER_OTHER_ERROR.code + code whichever enum was chosen, e.g.
                // code 20 gives CALLER_USER_REFUSED with CALLER_OTHER_ERROR.code + 20.
                e.onError(StartClassException(ClassCallStartError(errorCode, ClassCallStartErrorCode.CALLER_OTHER_ERROR.code + code)))
            }

        })
    }, BackpressureStrategy.BUFFER)

    /**
     * Sends the response serialized by GsonHolder and, on success, re-emits the same response
     * object it was given.
     */
    fun accept(rtm: YxRTM, response: CreateQAResp) = Flowable.create<CreateQAResp>({ e ->
        rtm.caller.acceptCall(GsonHolder.toJson(response), object : YxRTM.CallResultCallBack {
            override fun onSuccess() {
                e.onNext(response)
                e.onComplete()
            }

            override fun onError(code: Int, errorMsg: String) {
                val errorCode = when (code) {
                    3 -> ClassCallStartErrorCode.CALLED_EXPRIE
                    20 -> ClassCallStartErrorCode.CALLED_USER_CANCELED
                    else -> ClassCallStartErrorCode.CALLED_OTHER_ERROR
                }
                // Codes 3 and 20 select expired and canceled, but the number is still
                // CALLED_OTHER_ERROR.code + code.
                e.onError(StartClassException(ClassCallStartError(errorCode, ClassCallStartErrorCode.CALLED_OTHER_ERROR.code + code)))
            }
        })

    }, BackpressureStrategy.BUFFER)
}
