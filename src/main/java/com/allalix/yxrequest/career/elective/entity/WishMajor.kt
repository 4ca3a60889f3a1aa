/*
 * Pairs a major id with its name; both fields stay mutable.
 */
package com.allalix.yxrequest.career.elective.entity

import java.io.Serializable

data class WishMajor(
        var major_id: String,
        var name: String
) : Serializable
