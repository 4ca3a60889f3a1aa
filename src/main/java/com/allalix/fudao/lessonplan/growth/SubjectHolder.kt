/*
 * Holds shared, process-wide growth-screen state: selected subject and follow info.
 */
package com.allalix.fudao.lessonplan.growth

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FollowInfo

object SubjectHolder{
    /**
     * 当前学科
     */
    var selectedSubject = 1

    var followInfo: FollowInfo? = null

}
