/*
 * Wraps the IM data repository's message-record and read-status queries in callbacks. Each method
 * subscribes to a repository Flowable, switches delivery to the Android main thread, and passes
 * each emitted batch as a list to the caller's callback. Any error is passed on as its message.
 */
package com.allalix.fudao.core.im

import com.allalix.fudao.im.data.IMDataRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

object MessageRecordManager {

    /**
     * Built on first use and shared by every call in this object.
     */
    private val repository: IMDataRepository by lazy { IMDataRepository() }

    fun getMessageRecord(sessionId: String, lastId: Long, limit: Int, callback: MessageRecordCallback) {
        // A Flowable can emit more than once, so onMessagesLoaded may fire repeatedly. A null
        // error message becomes an empty string.
        val listFlowable = repository.getMessageRecords(sessionId, limit, lastId).observeOn(AndroidSchedulers.mainThread())
        listFlowable.subscribeBy(
                onError = {
                    callback.onError(it.message ?: "")
                    it.printStackTrace()
                },
                onNext = {
                    callback.onMessagesLoaded(it.toList())
                }
        )
    }

    fun getMessageReadStatus(serverIdList: List<String>, callback: MessageReadStatusCallback) {
        // The ids are copied into a new mutable list, so the caller's list is not the one handed
        // to the repository.
        val messages = repository.getMessageStatus(serverIdList.toMutableList()).observeOn(AndroidSchedulers.mainThread())
        messages.subscribeBy(
                onError = {
                    callback.onError(it.message ?: "")
                    it.printStackTrace()
                },
                onNext = {
                    callback.onMessagesRead(it.toList())
                }
        )
    }

    fun getMessageReadStatus(sessionId: String, callback: MessageReadStatusCallback) {
        val messages = repository.getMessageStatus(sessionId).observeOn(AndroidSchedulers.mainThread())
        messages.subscribeBy(
                onError = {
                    callback.onError(it.message ?: "")
                    it.printStackTrace()
                },
                onNext = {
                    callback.onMessagesRead(it.toList())
                }
        )
    }

    /**
     * Read synchronously from the repository on every access, on the caller's thread, with no
     * scheduler switch.
     */
    val messageCount: Int
        get() = repository.getUnreadTotal()

}
