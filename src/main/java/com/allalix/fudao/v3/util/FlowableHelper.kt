/*
 * Wraps room joining, RTM login and call signalling as RxJava Flowables, and turns server result
 * codes and callback error codes into StartClassException or LoginException. joinRoom runs login
 * first, then the room join request, so any error ends the chain. login reuses an existing
 * connection, or fetches a token through getRtmToken and then logs in through YxRTM. call and
 * accept turn YxRTM callbacks into Flowables that emit one value and complete, or fail. Each error
 * pairs a category enum entry with a numeric code, built by adding the raw code to a base enum
 * code.
 */
package com.allalix.fudao.v3.util

import com.allalix.fudao.v3.ClassCallStartError
import com.allalix.fudao.v3.ClassCallStartErrorCode
import com.allalix.fudao.v3.LoginError
import com.allalix.fudao.v3.LoginErrorCode
import com.allalix.fudao.v3.RtApiUmengEvent
import com.allalix.fudao.v3.api.RoomService
import com.allalix.fudao.v3.api.UserStateService
import com.allalix.fudao.v3.api.createService
import com.allalix.fudao.v3.api.entity.CreateQAResp
import com.allalix.fudao.v3.api.entity.JoinRoomReq
import com.allalix.fudao.v3.api.entity.JoinRoomResp
import com.allalix.fudao.v3.api.entity.RtmTokenResp
import com.allalix.fudao.v3.rtm.YxRTM
import com.allalix.network.GsonHolder
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

/**
 * Holds no state of its own; each function builds a new Flowable around the YxRTM and services it
 * is given or creates.
 */
internal object FlowableHelper {
    fun joinRoom(
        rtm: YxRTM,
        roomService: RoomService,
        lessonToken: String,
        username: String
    ): Flowable<JoinRoomResp> {
        // Passing true makes login and token failures surface as StartClassException, not
        // LoginException; subscribeOn moves the upstream subscription, including the token
        // request, onto the io scheduler.
        return login(rtm, username, true)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .flatMap {
                // The login value is ignored; the join request is sent only after login emits, so
                // a login error skips it.
                roomService.joinRoom(JoinRoomReq(lessonToken))
            }
            .flatMap { r ->
                RtApiUmengEvent.report("rt_api_room_join", r.code)
                // Success needs both code 0 and non-null data; code 0 with null data reaches the
                // when below and lands in else, giving JOIN_ROOM_ERROR with JOIN_ROOM_ERROR.code +
                // 0.
                if (r.code == 0 && r.data != null) {
                    Flowable.just(r.data)
                } else {
                    Flowable.error(
                        StartClassException(
                            when (r.code) {
                                // Only the category changes from case to case; the number is
                                // JOIN_ROOM_ERROR.code plus the raw code, e.g. 1101 gives
                                // JOIN_ROOM_ERROR.code + 1101, except the -1 case, which adds a
                                // fixed 9999.
                                1101 -> ClassCallStartError(
                                    ClassCallStartErrorCode.JOIN_INVALID_COOKIE,
                                    ClassCallStartErrorCode.JOIN_ROOM_ERROR.code + r.code
                                )
                                // 课程不存在？
                                5001 -> ClassCallStartError(
                                    ClassCallStartErrorCode.ROOM_NOT_EXIST,
                                    ClassCallStartErrorCode.JOIN_ROOM_ERROR.code + r.code
                                )
                                // Both server codes map to the same ROOM_CLOSED category but keep
                                // distinct numbers.
                                2003, 5002 -> ClassCallStartError(
                                    ClassCallStartErrorCode.ROOM_CLOSED,
                                    ClassCallStartErrorCode.JOIN_ROOM_ERROR.code + r.code
                                )
                                5003 -> ClassCallStartError(
                                    ClassCallStartErrorCode.ROOM_TIME_ERROR,
                                    ClassCallStartErrorCode.JOIN_ROOM_ERROR.code + r.code
                                )
                                // 学生禁止进入
                                5004 -> ClassCallStartError(
                                    ClassCallStartErrorCode.ROOM_STUDENT_BLOCK,
                                    ClassCallStartErrorCode.JOIN_ROOM_ERROR.code + r.code
                                )
                                // 老师禁止进入
                                5005 -> ClassCallStartError(
                                    ClassCallStartErrorCode.ROOM_TEACHER_BLOCK,
                                    ClassCallStartErrorCode.JOIN_ROOM_ERROR.code + r.code
                                )
                                // 课程没有创建
                                2007 -> ClassCallStartError(
                                    ClassCallStartErrorCode.ROOM_NOT_CREATE,
                                    ClassCallStartErrorCode.JOIN_ROOM_ERROR.code + r.code
                                )
                                // 课程没有绑定
                                5006 -> ClassCallStartError(
                                    ClassCallStartErrorCode.ROOM_NOT_BIND,
                                    ClassCallStartErrorCode.JOIN_ROOM_ERROR.code + r.code
                                )
                                // 网络不可用
                                -1 -> ClassCallStartError(
                                    ClassCallStartErrorCode.NETWORK_ERROR,
                                    ClassCallStartErrorCode.JOIN_ROOM_ERROR.code + 9999
                                )
                                2006 -> ClassCallStartError(
                                    ClassCallStartErrorCode.NOT_AGORA_ERROR,
                                    ClassCallStartErrorCode.JOIN_ROOM_ERROR.code + r.code
                                )
                                else -> ClassCallStartError(
                                    ClassCallStartErrorCode.JOIN_ROOM_ERROR,
                                    ClassCallStartErrorCode.JOIN_ROOM_ERROR.code + r.code
                                )
                            }
                        )
                    )
                }
            }
    }

    /**
     * Emits a single 0 once RTM is logged in; isJoinRoom decides whether failures become
     * StartClassException or LoginException.
     */
    fun login(rtm: YxRTM, username: String, isJoinRoom: Boolean): Flowable<Int> {
        // The connection is checked when login is called, not when the Flowable is subscribed, so
        // a Flowable built earlier keeps that result.
        val rtmLoginCnts = rtm.isConnected()
        return if (rtmLoginCnts) {
            // When already connected, no token is requested and rtm.login is not called.
            Flowable.just(0)
        } else {
            // rtm.login runs only inside flatMap, after a token has arrived, so a token error
            // never reaches it.
            getRtmToken(isJoinRoom)
                .flatMap { rtmTokenResp ->
                    Flowable.create({ emitter ->
                        rtm.login(rtmTokenResp.rtmToken, username, object : YxRTM.LoginRtmCallBack {
                            // Emits the same single 0 as the connected path, so joinRoom treats
                            // both paths alike.
                            override fun onSuccess() {
                                emitter.onNext(0)
                                emitter.onComplete()
                            }

                            override fun onFailure(errorCode: Int) {
                                // No value is emitted on failure; the RTM error code is folded
                                // into the exception.
                                emitter.onError(buildError(isJoinRoom, errorCode))
                            }
                        })
                    }, BackpressureStrategy.BUFFER)
                }
        }

    }

    /**
     * Example: errorCode 5 with isJoinRoom true gives a StartClassException with RTM_LOGIN_ERROR
     * and RTM_LOGIN_ERROR.code + 5.
     */
    private fun buildError(isJoinRoom: Boolean, errorCode: Int): java.lang.Exception {
        return if (isJoinRoom) {
            StartClassException(
                ClassCallStartError(
                    ClassCallStartErrorCode.RTM_LOGIN_ERROR,
                    ClassCallStartErrorCode.RTM_LOGIN_ERROR.code + errorCode
                )
            )
        } else {
            LoginException(
                LoginError(
                    LoginErrorCode.RTM_LOGIN_ERROR,
                    LoginErrorCode.RTM_LOGIN_ERROR.code + errorCode
                )
            )
        }
    }

    /**
     * A UserStateService is created on each call; the result code is reported before it is
     * checked.
     */
    private fun getRtmToken(isJoinRoom: Boolean): Flowable<RtmTokenResp> {
        return createService(clazz = UserStateService::class.java)
            .getRtmToken()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .flatMap { r ->
                RtApiUmengEvent.report("rt_api_user_rtm_token", r.code)
                // As in joinRoom, code 0 alone is not enough; data must also be non-null.
                if (r.code == 0 && r.data != null) {
                    Flowable.just(r.data)
                } else {
                    // The join path does not treat -1 on its own, so -1 gives RTM_TOKEN_ERROR.code
                    // - 1.
                    if (isJoinRoom) {
                        Flowable.error(
                            StartClassException(
                                ClassCallStartError(
                                    ClassCallStartErrorCode.RTM_TOKEN_ERROR,
                                    ClassCallStartErrorCode.RTM_TOKEN_ERROR.code + r.code
                                )
                            )
                        )
                    } else {
                        Flowable.error(
                            LoginException(
                                if (r.code == -1) {
                                    // Only the login path maps -1 to NETWORK_ERROR, adding a fixed
                                    // 9999 to the RTM_TOKEN_ERROR base.
                                    LoginError(
                                        LoginErrorCode.NETWORK_ERROR,
                                        LoginErrorCode.RTM_TOKEN_ERROR.code + 9999
                                    )
                                } else {
                                    LoginError(
                                        LoginErrorCode.RTM_TOKEN_ERROR,
                                        LoginErrorCode.RTM_TOKEN_ERROR.code + r.code
                                    )
                                }
                            )
                        )
                    }
                }
            }
    }

    /**
     * Sends an invite to userId through rtm.call and emits the CreateQAResp parsed from the
     * response string.
     */
    fun call(rtm: YxRTM, userId: String, content: String): Flowable<CreateQAResp> {
        return Flowable.create({ emitter ->
            rtm.call.invite(userId, content,
                object : YxRTM.CallerListener {
                    // Emits nothing; the Flowable waits for onCallResponse or onCallFailed.
                    override fun onCallStart() {

                    }

                    override fun onCallResponse(response: String) {
                        // A null parse result fails with CALLER_JSON_ERROR, which carries only the
                        // category and no added code.
                        val resp: CreateQAResp? = GsonHolder.fromJson(response, CreateQAResp::class.java)
                        if (resp != null) {
                            emitter.onNext(resp)
                            emitter.onComplete()
                        } else {
                            emitter.onError(
                                StartClassException(
                                    ClassCallStartError(
                                        ClassCallStartErrorCode.CALLER_JSON_ERROR
                                    )
                                )
                            )
                        }
                    }

                    // The category depends on errorCode, but the number always adds it to
                    // CALLER_OTHER_ERROR.code, e.g. 20 gives CALLER_USER_REFUSED with
                    // CALLER_OTHER_ERROR.code + 20.
                    override fun onCallFailed(errorCode: Int, errorMsg: String) {
                        emitter.onError(
                            StartClassException(
                                ClassCallStartError(
                                    when (errorCode) {
                                        // 过期
                                        3 -> ClassCallStartErrorCode.CALLER_EXPIRE
                                        // 用户未应答
                                        1, 2 -> ClassCallStartErrorCode.CALLER_USER_NOT_RESPONDING
                                        // 用户拒绝
                                        20 -> ClassCallStartErrorCode.CALLER_USER_REFUSED
                                        else -> ClassCallStartErrorCode.CALLER_OTHER_ERROR
                                    },
                                    ClassCallStartErrorCode.CALLER_OTHER_ERROR.code + errorCode
                                )
                            )
                        )
                    }
                })
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * Serializes response with GsonHolder.toJson for rtm.call.accept and emits that same response
     * object on success.
     */
    fun accept(rtm: YxRTM, response: CreateQAResp): Flowable<CreateQAResp> {
        return Flowable.create({ emitter ->
            rtm.call
                .accept(GsonHolder.toJson(response), object : YxRTM.CallResultCallBack {
                    override fun onSuccess() {
                        emitter.onNext(response)
                        emitter.onComplete()
                    }

                    // Same mapping pattern as call, with CALLED_OTHER_ERROR.code as the base for
                    // every category.
                    override fun onError(errorCode: Int, errorMsg: String) {
                        emitter.onError(
                            StartClassException(
                                ClassCallStartError(
                                    when (errorCode) {
                                        // 过期
                                        3 -> ClassCallStartErrorCode.CALLED_EXPRIE
                                        // 用户取消
                                        20 -> ClassCallStartErrorCode.CALLED_USER_CANCELED
                                        else -> ClassCallStartErrorCode.CALLED_OTHER_ERROR
                                    },
                                    ClassCallStartErrorCode.CALLED_OTHER_ERROR.code + errorCode
                                )
                            )
                        )
                    }
                })
        }, BackpressureStrategy.BUFFER)
    }
}
