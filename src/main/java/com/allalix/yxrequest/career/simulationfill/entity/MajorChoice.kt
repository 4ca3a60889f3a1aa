/*
 * Mutable, nullable variant of Major's shape, holding MajorItem entries instead.
 */
package com.allalix.yxrequest.career.simulationfill.entity

import java.io.Serializable

data class MajorChoice (
        var count:Int?,
        var list:List<MajorItem>?
):Serializable
