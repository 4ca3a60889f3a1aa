/*
 * Pairs a name with one university and an optional major choice; is_adjust defaults to true.
 */
package com.allalix.yxrequest.career.simulationfill.entity

import java.io.Serializable

data class VolunteerBean(var name: String?,
                    var university: RecommendInfo?,
                    var choice: MajorChoice? = null,
                    var is_adjust: Boolean? = true
) : Serializable
