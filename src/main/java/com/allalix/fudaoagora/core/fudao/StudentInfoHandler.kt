/*
 * Saves the id of a fetched student into FudaoParamStore, acting as the onNext callback for a
 * student lookup.
 */
package com.allalix.fudaoagora.core.fudao

import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentInfo

internal object StudentInfoHandler : Function1<StudentInfo, Unit> {
    override fun invoke(it: StudentInfo) {
        FudaoParamStore.saveStudentId(it.id)
    }

}
