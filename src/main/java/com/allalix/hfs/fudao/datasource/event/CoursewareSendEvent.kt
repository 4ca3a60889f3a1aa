/*
 * Data event holding an index, and Serializable so Java serialization can write it.
 */
package com.allalix.hfs.fudao.datasource.event

import java.io.Serializable

data class CoursewareSendEvent(val index: Int) : Serializable
