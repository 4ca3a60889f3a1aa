/*
 * Serializable parameter carrying a mutable list of string keys, so callers can add keys after
 * construction.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class KSKeysParam(
    val keys: MutableList<String>
) : Serializable
