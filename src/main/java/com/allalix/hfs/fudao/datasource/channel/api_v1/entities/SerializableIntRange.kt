/*
 * Inclusive integer range that can be serialized, with membership, equality and hashing over its
 * two bounds.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

class SerializableIntRange(val first: Int, val last: Int) : Serializable {

    operator fun contains(value: Int): Boolean {
        return first <= value && last >= value
    }

    override fun equals(other: Any?): Boolean {
        // Any two empty ranges are equal, so 5..3 equals 9..1, and both hash to -1.
        return other is SerializableIntRange && (isEmpty() && other.isEmpty() || first == other.first && last == other.last)
    }

    override fun hashCode(): Int {
        return if (isEmpty()) -1 else (31 * first + last)
    }

    fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"

}
