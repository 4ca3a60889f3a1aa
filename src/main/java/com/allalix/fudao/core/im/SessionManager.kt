/*
 * Loads IM sessions and unread counts, and tells registered listeners about session changes.
 * Unread counts are read from IMDBHelper directly and synchronously; all other queries go through
 * a lazily built repository. Flowable results are observed on the Android main thread and handed
 * to a callback. createOrUpdateSession instead pushes each loaded item to every registered
 * listener.
 */
package com.allalix.fudao.core.im

import com.allalix.fudao.im.IMDBHelper
import com.allalix.fudao.im.data.IMDataRepository
import com.allalix.fudao.im.data.SessionLastMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

object SessionManager {

    private val repository: IMDataRepository by lazy { IMDataRepository() }

    /**
     * A plain ArrayList. addListener skips duplicates, so each listener is notified at most once
     * per update.
     */
    private val listeners = ArrayList<OnSessionChangeListener>()

    fun addListener(listener: OnSessionChangeListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: OnSessionChangeListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    fun getUnreadCount(sessionId: String): Int {
        return IMDBHelper.getUnreadCount(sessionId)
    }

    fun getSession(limit: Int, lastTime: Long, callback: LoadSessionCallback) {
        val listFlowable = repository.getSessionList(limit, lastTime).observeOn(AndroidSchedulers.mainThread())
        listFlowable.subscribeBy(
                onError = {
                    callback.onError(it.message ?: "")
                    it.printStackTrace()
                },
                onNext = {
                    callback.onSessionsLoaded(it.toList())
                }
        )
    }

    /**
     * Every emitted item goes to all registered listeners. Errors are only printed, and nothing is
     * sent when no listener is registered.
     */
    fun createOrUpdateSession(sessionId: String, message: SessionLastMessage?) {
        val itemFlowable = repository.loadSessionItem(sessionId, message).observeOn(AndroidSchedulers.mainThread())
        itemFlowable.subscribeBy(
                onError = {
                    it.printStackTrace()
                },
                onNext = {
                    if (listeners.size > 0) {
                        for (listener in listeners) {
                            listener.onSessionUpdated(it)
                        }
                    }
                }
        )
    }

    /**
     * Runs the same load as createOrUpdateSession with a null message, but drops the results and
     * notifies no listener; only errors are printed.
     */
    fun touchSession(sessionId: String) {
        val itemFlowable = repository.loadSessionItem(sessionId, null).observeOn(AndroidSchedulers.mainThread())
        itemFlowable.subscribeBy(
                onError = {
                    it.printStackTrace()
                }
        )
    }

    fun getSession(sessionId: String, callback: GetSessionCallback) {
        val itemFlowable = repository.getSessionItem(sessionId).observeOn(AndroidSchedulers.mainThread())
        // On error the callback gets a fixed message instead of the throwable's text, and no stack
        // trace is printed.
        itemFlowable.subscribeBy(
                onError = {
                    callback.onSessionError("获取会话失败")
                },
                onNext = {
                    callback.onSessionLoaded(it)
                }
        )

    }


}
