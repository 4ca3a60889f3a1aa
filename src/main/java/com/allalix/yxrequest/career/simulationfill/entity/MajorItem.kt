/*
 * Serializable mutable pair of a name and a MajorInfo, both nullable.
 */
package com.allalix.yxrequest.career.simulationfill.entity

import java.io.Serializable

data class MajorItem (
        var name:String?,//名称
        var major:MajorInfo?//专业
):Serializable//某专业类别
