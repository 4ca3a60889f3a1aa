/*
 * A serializable request body that carries a list of key strings.
 */
package com.allalix.fudao.api.entity

import java.io.Serializable

data class KSKeysParam(val keys: List<String>) : Serializable
