/*
 * Serializable named group of VolunteerBean lists and a string map, all nullable.
 */
package com.allalix.yxrequest.career.simulationfill.entity

import java.io.Serializable

data class Batchs(
        var name: String?,
        var lists: List<VolunteerBean>?,
        var map: Map<String, String>?) : Serializable
