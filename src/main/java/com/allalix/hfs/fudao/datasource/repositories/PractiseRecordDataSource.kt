/*
 * Declares a paged lookup of practice records, keyed only by subject id.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PractiseRecordInfo

interface PractiseRecordDataSource{
    fun getPractiseRecords(subjectId:String):Pagination<PractiseRecordInfo>
}
