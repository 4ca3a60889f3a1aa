/*
 * Turns RTM login, room joining and peer call/accept handshakes into RxJava Flowables that emit
 * one value and complete, or fail with a StartClassException or LoginException. joinRoom chains
 * login, which fetches an RTM token via getRtmToken only when not yet connected, into
 * roomService.joinRoom and maps each server code to a ClassCallStartError. call and accept wrap
 * YxRTM callback listeners with Flowable.create, so a stream ends when its listener reports
 * success or failure. The isJoinRoom flag passed through login and getRtmToken decides which
 * exception family their errors use.
 */
package com.allalix.fudao.v4.util

import com.allalix.fudao.v4.ClassCallStartError
import com.allalix.fudao.v4.ClassCallStartErrorCode
import com.allalix.fudao.v4.LoginError
import com.allalix.fudao.v4.LoginErrorCode
import com.allalix.fudao.v4.RtApiUmengEvent
import com.allalix.fudao.v4.api.RoomService
import com.allalix.fudao.v4.api.UserStateService
import com.allalix.fudao.v4.api.createService
import com.allalix.fudao.v4.api.entity.CreateQAResp
import com.allalix.fudao.v4.api.entity.JoinRoomReq
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.api.entity.RtmTokenResp
import com.allalix.fudao.v4.rtm.YxRTM
import com.allalix.network.GsonHolder
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

object FlowableHelper {
    fun joinRoom(
        rtm: YxRTM,
        roomService: RoomService,
        lessonToken: String,
        username: String
    ): Flowable<JoinRoomResp> {
        // Passing true makes RTM token and login failures arrive as StartClassException, matching
        // the join errors below; subscribeOn moves the subscription, and so the token request,
        // onto the io scheduler.
        return login(rtm, username, true)
            .subscribeOn(Schedulers.io())
            .flatMap {
                // The login value is ignored; the join request is made only after login emits, so
                // a failed login never reaches the room service.
                roomService.joinRoom(JoinRoomReq(lessonToken))
            }
            .flatMap { result ->
                RtApiUmengEvent.report("rt_api_room_join", result.code)
                // Each failure's numeric code is the server code plus JOIN_ROOM_ERROR.code, so the
                // server code can be recovered by subtracting that base; for example 5004 gives
                // ROOM_STUDENT_BLOCK with base + 5004.
                when {
                    // A code of 0 with null data matches no branch but else, so it fails as
                    // JOIN_ROOM_ERROR with base + 0.
                    result.code == 0 && result.data != null -> Flowable.just(result.data)
                    result.code == 1101 -> Flowable.error(
                        StartClassException(
                            ClassCallStartError(
                                ClassCallStartErrorCode.JOIN_INVALID_COOKIE,
                                result.code + ClassCallStartErrorCode.JOIN_ROOM_ERROR.code
                            )
                        )
                    )
                    result.code == 5001 -> Flowable.error(
                        StartClassException(
                            ClassCallStartError(
                                ClassCallStartErrorCode.ROOM_NOT_EXIST,
                                result.code + ClassCallStartErrorCode.JOIN_ROOM_ERROR.code
                            )
                        )
                    )
                    // Two server codes share ROOM_CLOSED, but the numeric codes still differ: base
                    // + 2003 versus base + 5002.
                    result.code == 2003 || result.code == 5002 -> Flowable.error(
                        StartClassException(
                            ClassCallStartError(
                                ClassCallStartErrorCode.ROOM_CLOSED,
                                result.code + ClassCallStartErrorCode.JOIN_ROOM_ERROR.code
                            )
                        )
                    )
                    result.code == 5003 -> Flowable.error(
                        StartClassException(
                            ClassCallStartError(
                                ClassCallStartErrorCode.ROOM_TIME_ERROR,
                                result.code + ClassCallStartErrorCode.JOIN_ROOM_ERROR.code
                            )
                        )
                    )
                    result.code == 5004 -> Flowable.error(
                        StartClassException(
                            ClassCallStartError(
                                ClassCallStartErrorCode.ROOM_STUDENT_BLOCK,
                                result.code + ClassCallStartErrorCode.JOIN_ROOM_ERROR.code
                            )
                        )
                    )
                    result.code == 5005 -> Flowable.error(
                        StartClassException(
                            ClassCallStartError(
                                ClassCallStartErrorCode.ROOM_TEACHER_BLOCK,
                                result.code + ClassCallStartErrorCode.JOIN_ROOM_ERROR.code
                            )
                        )
                    )
                    result.code == 5006 -> Flowable.error(
                        StartClassException(
                            ClassCallStartError(
                                ClassCallStartErrorCode.ROOM_NOT_BIND,
                                result.code + ClassCallStartErrorCode.JOIN_ROOM_ERROR.code
                            )
                        )
                    )
                    result.code == 2006 -> Flowable.error(
                        StartClassException(
                            ClassCallStartError(
                                ClassCallStartErrorCode.NOT_AGORA_ERROR,
                                result.code + ClassCallStartErrorCode.JOIN_ROOM_ERROR.code
                            )
                        )
                    )
                    result.code == 2007 -> Flowable.error(
                        StartClassException(
                            ClassCallStartError(
                                ClassCallStartErrorCode.ROOM_NOT_CREATE,
                                result.code + ClassCallStartErrorCode.JOIN_ROOM_ERROR.code
                            )
                        )
                    )
                    // Here the server code is not added; -1 is reported as base + 9999 instead of
                    // base - 1.
                    result.code == -1 -> Flowable.error(
                        StartClassException(
                            ClassCallStartError(
                                ClassCallStartErrorCode.NETWORK_ERROR,
                                ClassCallStartErrorCode.JOIN_ROOM_ERROR.code + 9999
                            )
                        )
                    )
                    else -> Flowable.error(
                        StartClassException(
                            ClassCallStartError(
                                ClassCallStartErrorCode.JOIN_ROOM_ERROR,
                                result.code + ClassCallStartErrorCode.JOIN_ROOM_ERROR.code
                            )
                        )
                    )
                }
            }
    }

    /**
     * Emits 0 on success; the value carries no meaning beyond signalling that login finished.
     */
    fun login(rtm: YxRTM, username: String, isJoinRoom: Boolean): Flowable<Int> {
        // Checked when login is called, not when the returned stream is subscribed, so a
        // connection made or lost in between is not seen.
        if (rtm.isConnected()) {
            return Flowable.just(0)
        }
        // A token failure ends the stream with its error and the RTM login is never attempted.
        return getRtmToken(isJoinRoom)
            .flatMap {
                // Bridges the single-shot callback into a stream; exactly one of onFailure or
                // onSuccess ends it, and BUFFER matters little since at most one item is emitted.
                Flowable.create<Int>({ emitter ->
                    rtm.loginRtm(it.rtmToken, username, object : YxRTM.LoginRtmCallBack {
                        override fun onFailure(code: Int) {
                            emitter.onError(rtmLoginError(isJoinRoom, code))
                        }

                        override fun onSuccess() {
                            emitter.onNext(0)
                            emitter.onComplete()
                        }
                    })
                }, BackpressureStrategy.BUFFER)
            }
    }

    /**
     * The numeric code is the family's RTM_LOGIN_ERROR base plus the RTM failure code, e.g. base +
     * 3 for code 3.
     */
    private fun rtmLoginError(isJoinRoom: Boolean, code: Int): Exception {
        return when (isJoinRoom) {
            true -> StartClassException(
                ClassCallStartError(
                    ClassCallStartErrorCode.RTM_LOGIN_ERROR,
                    ClassCallStartErrorCode.RTM_LOGIN_ERROR.code + code
                )
            )
            false -> LoginException(
                LoginError(
                    LoginErrorCode.RTM_LOGIN_ERROR,
                    LoginErrorCode.RTM_LOGIN_ERROR.code + code
                )
            )
        }
    }

    private fun getRtmToken(isJoinRoom: Boolean): Flowable<RtmTokenResp> {
        return createService(sClass = UserStateService::class.java)
            .getRtmToken()
            .subscribeOn(Schedulers.io())
            .flatMap { result ->
                RtApiUmengEvent.report("rt_api_user_rtm_token", result.code)
                // Branch order matters: once success fails, isJoinRoom takes every failure,
                // including -1, so the NETWORK_ERROR case below applies only to logins outside a
                // room join.
                when {
                    result.code == 0 && result.data != null -> Flowable.just(result.data)
                    isJoinRoom -> Flowable.error(
                        StartClassException(
                            ClassCallStartError(
                                ClassCallStartErrorCode.RTM_TOKEN_ERROR,
                                ClassCallStartErrorCode.RTM_TOKEN_ERROR.code + result.code
                            )
                        )
                    )
                    // As in joinRoom, -1 is replaced by the fixed offset 9999 rather than added.
                    result.code == -1 -> Flowable.error(
                        LoginException(
                            LoginError(
                                LoginErrorCode.NETWORK_ERROR,
                                LoginErrorCode.RTM_TOKEN_ERROR.code + 9999
                            )
                        )
                    )
                    else -> Flowable.error(
                        LoginException(
                            LoginError(
                                LoginErrorCode.RTM_TOKEN_ERROR,
                                LoginErrorCode.RTM_TOKEN_ERROR.code + result.code
                            )
                        )
                    )
                }
            }
    }

    /**
     * Sends content to userId and waits for the peer's reply, emitting the reply parsed as
     * CreateQAResp.
     */
    fun call(rtm: YxRTM, userId: String, content: String): Flowable<CreateQAResp> {
        return Flowable.create({ emitter ->
            rtm.call.call(userId, content, object : YxRTM.CallerListener {
                override fun onFailure(code: Int, errorMsg: String) {
                    emitter.onError(
                        StartClassException(
                            ClassCallStartError(
                                when (code) {
                                    1, 2 -> ClassCallStartErrorCode.CALLER_USER_NOT_RESPONDING
                                    3 -> ClassCallStartErrorCode.CALLER_EXPIRE
                                    20 -> ClassCallStartErrorCode.CALLER_USER_REFUSED
                                    else -> ClassCallStartErrorCode.CALLER_OTHER_ERROR
                                },
                                ClassCallStartErrorCode.CALLER_OTHER_ERROR.code + code
                            )
                        )
                    )
                }

                override fun onAccepted(response: String) {
                    // A null parse result is turned into CALLER_JSON_ERROR, which carries no
                    // numeric offset from the peer.
                    val resp = GsonHolder.fromJson<CreateQAResp>(response, CreateQAResp::class.java)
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

                // Sending alone emits nothing; the stream waits for onAccepted or onFailure.
                override fun onReceivedByPeer() {

                }
            })
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * Sends the given response, as JSON, as the acceptance and, once the RTM layer confirms, emits
     * that same response object.
     */
    fun accept(rtm: YxRTM, response: CreateQAResp): Flowable<CreateQAResp> {
        return Flowable.create({ emitter ->
            rtm.call.accept(GsonHolder.toJson(response), object : YxRTM.CallResultCallBack {
                override fun onFailure(code: Int, errorMsg: String) {
                    emitter.onError(
                        StartClassException(
                            ClassCallStartError(
                                when (code) {
                                    // Mirrors call: the enum depends on the code, while the
                                    // numeric code is always CALLED_OTHER_ERROR.code + code.
                                    20 -> ClassCallStartErrorCode.CALLED_USER_CANCELED
                                    3 -> ClassCallStartErrorCode.CALLED_EXPRIE
                                    else -> ClassCallStartErrorCode.CALLED_OTHER_ERROR
                                },
                                ClassCallStartErrorCode.CALLED_OTHER_ERROR.code + code
                            )
                        )
                    )
                }

                override fun onSuccess() {
                    emitter.onNext(response)
                    emitter.onComplete()
                }
            })
        }, BackpressureStrategy.BUFFER)
    }
}
