/*
 * Serializable set of six integer counts, covering scp, bound and boundScp in 40 and 45 variants,
 * all defaulting to zero.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class ClassLength(
        val scp40: Int = 0,
        val scp45: Int = 0,
        val bound40: Int = 0,
        val bound45: Int = 0,
        val boundScp40: Int = 0,
        val boundScp45: Int = 0
) : Serializable
