/*
 * Holds one serializable stage evaluation with a default for every field.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * @description 阶段性测评
 */
data class StageEvaluation(val id: String = "", val name: String = "", val status: String = StageEvaluationStatusDef.PENDING_PUSH, val answerDeadline: Long = 0): Serializable {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var subject: Int = 1
}
