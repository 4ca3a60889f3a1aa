/*
 * Holds an entry's _id, name and functionType, and only functionType can be changed after
 * creation.
 */
package com.allalix.yxrequest.career.school.entity

import java.io.Serializable

data class SubMenu(
        val _id: String,
        val name: String,
        var functionType: Int
): Serializable
