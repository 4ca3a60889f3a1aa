/*
 * Serializable response value that carries a single Int version, compared by value.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class DispatchResp(val version: Int) : Serializable
