/*
 * Serializable single-field payload that QAClassCall sends as JSON when placing a call.
 */
package com.allalix.fudao.v4.classcall

import java.io.Serializable

data class CallEntity(val realname: String):Serializable
