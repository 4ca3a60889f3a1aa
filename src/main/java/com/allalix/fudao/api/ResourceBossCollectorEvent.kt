/*
 * Serializable value pairing an id with a module string, compared by value.
 */
package com.allalix.fudao.api

import java.io.Serializable

data class ResourceBossCollectorEvent(val id: String, val module: String): Serializable
