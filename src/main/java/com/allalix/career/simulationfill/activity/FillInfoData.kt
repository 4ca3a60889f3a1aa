/*
 * Holds the choices for one simulated application fill: the exam type, category and subjects, a
 * score or rank with its query type, the batch list with the picked batch and its index, and two
 * counts. It is Serializable, so it can be put into an Intent or a Bundle.
 */
package com.allalix.career.simulationfill.activity

import com.allalix.yxrequest.career.simulationfill.entity.Batch
import com.allalix.yxrequest.career.voluntaryfilling.entity.Option
import com.allalix.yxrequest.career.voluntaryfilling.entity.Subjects

import java.io.Serializable
import java.util.ArrayList

/**
 * zyNum and majorNum are nullable and default to 0. filled has no default, so a call that leaves
 * out those two counts must name filled.
 */
data class FillInfoData(var isNewGaoKao: Boolean,
                        var category: Option?,
                        var subjects: Subjects?,
                        var queryType: Int,
                        var scoreOrRank: String,
                        var batchList: ArrayList<Batch>,
                        var selectedBatch: Batch,
                        var selectedBatchIndex: Int,
                        var tbType: Int,
                        var zyNum: Int? = 0,
                        var majorNum: Int? = 0,
                        /**是否已经填报过模拟*/
                        var filled: Boolean) : Serializable {
}
