/*
 * Bridges the downloader callback to a Flowable emitter: success emits the file path and then
 * completes, and a null error is replaced by a plain RuntimeException.
 */
package com.allalix.fudao.common.download

import com.allalix.fudao.common.exception.BaseException
import io.reactivex.FlowableEmitter

class DownloadEmitterCallback(private val emitter: FlowableEmitter<String>) : Downloader.Callback {

    override fun onSuccess(filePath: String) {
        emitter.onNext(filePath)
        emitter.onComplete()
    }

    override fun onError(e: BaseException?) {
        emitter.onError(e ?: RuntimeException())
    }
}
