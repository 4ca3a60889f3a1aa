/*
 * Bundles the Android context, handler and class cache with a scale value and a single-thread
 * executor created per instance. scale is volatile so that writes are seen by other threads.
 */
package com.allalix.fudao.v1.classroom

import android.content.Context
import android.os.Handler
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ClassContext(val context: Context,
                   val handler: Handler,
                   val classCache: ClassCache,
                   scale:Float = 1.0f) : ScaleProvider {

    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    @Volatile
    override var scale: Float = scale

}
