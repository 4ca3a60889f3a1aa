/*
 * Serializable body naming a target by type, default 1, and id.
 */
package com.allalix.yxrequest.career.school.request

import java.io.Serializable

class CountBrowse(
        var target_type: Int? = 1,
        var target_id :String? = ""

) : Serializable
