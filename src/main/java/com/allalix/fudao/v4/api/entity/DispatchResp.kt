/*
 * Serializable response value that holds a single Int version.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class DispatchResp(val version: Int) : Serializable
