/*
 * Holds classroom parameters in one process-wide object that FudaoApiImpl reads for the token and
 * user id. classSource is resolved from Kodein once, when the object is first touched, so the
 * container must be ready by then.
 */
package com.allalix.fudaoagora

import android.os.SystemClock
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.repositories.FudaoClassSource
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.direct

object FudaoParamStore {
    var courseExtensionInfo: CourseExtensionInfo? = null
    val classSource: FudaoClassSource = fudaoKodein()
            .direct.dkodein.Instance(TT(object : TypeReference<FudaoClassSource>() {}), null)
    var classCode: String = ""
    var sessionToken: String = ""

    fun syncTime() {
        // Passes milliseconds since boot, which keep counting during sleep, to setDuration.
        classSource.setDuration(SystemClock.elapsedRealtime())
    }
}
