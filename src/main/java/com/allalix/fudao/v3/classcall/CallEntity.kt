/*
 * Serializable payload whose realname is serialized to JSON as call content.
 */
package com.allalix.fudao.v3.classcall

import java.io.Serializable

data class CallEntity(val realname: String) : Serializable
