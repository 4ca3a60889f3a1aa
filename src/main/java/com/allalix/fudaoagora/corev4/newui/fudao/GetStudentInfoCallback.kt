/*
 * Receives a fetched StudentInfo and passes its id to FudaoParamStore.setClassCode.
 */
package com.allalix.fudaoagora.corev4.newui.fudao

import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentInfo

internal object GetStudentInfoCallback: (StudentInfo) -> Unit {
    override fun invoke(studentInfo: StudentInfo) {
        FudaoParamStore.setClassCode(studentInfo.id)
    }

}
