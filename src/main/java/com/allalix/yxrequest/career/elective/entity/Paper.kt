/*
 * Immutable record with a caption, name, icons, a power id, a path and a nested data value.
 */
package com.allalix.yxrequest.career.elective.entity

import java.io.Serializable

/**
 * Java serialization of a Paper also needs its data value to be serializable.
 */
data class Paper(val _id: String,
                 val caption: String,
                 val data: Data,
                 val icon: String,
                 val name: String,
                 val pc_icon: String,
                 val power_id: Int,
                 val xcx_path: String,
                 val _schemaid: Int) : Serializable
