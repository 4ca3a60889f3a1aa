/*
 * Serializable order record; every constructor field has a default, so it can be built with no
 * arguments.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class Order (
        val id: String = "",
        val source: String = "backstage",
        val status: Int = 4,
        val totalAmount: Int = 0,
        val name: String = "",
        val grade:Int = 1,
        val periodInfo: String = "",
        val expireTime: Long = 0L,
        val refundThrough: Int = 1
): Serializable {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it, and copy resets it
     * to 0.
     */
    var serviceMills: Long = 0


}
