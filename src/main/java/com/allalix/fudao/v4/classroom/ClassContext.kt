/*
 * Holds the context, handler, cache and a volatile, mutable scale for a class, and owns one worker
 * executor.
 */
package com.allalix.fudao.v4.classroom

import android.content.Context
import android.os.Handler
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ClassContext(
        val context: Context,
        val handler: Handler,
        val classCache: ClassCache,
        @Volatile override var scale: Float = 1f
) : ScaleProvider {
    /**
     * A single thread runs submitted tasks one at a time, in the order they were submitted.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
}
