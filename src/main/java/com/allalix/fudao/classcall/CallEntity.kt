/*
 * Serializable data holder for one realname string, compared by that value.
 */
package com.allalix.fudao.classcall

import java.io.Serializable

data class CallEntity(val realname: String) : Serializable
