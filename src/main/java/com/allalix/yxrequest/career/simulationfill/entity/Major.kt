/*
 * Serializable pairing of a choice count with its MajorInfo list.
 */
package com.allalix.yxrequest.career.simulationfill.entity

import java.io.Serializable

data class Major (
        val count:Int, //志愿个数
        val list:List<MajorInfo>//专业
):Serializable
