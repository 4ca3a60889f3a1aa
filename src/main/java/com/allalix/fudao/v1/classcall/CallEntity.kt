/*
 * Serializable value holding a realname, usable wherever Java serialization is required.
 */
package com.allalix.fudao.v1.classcall

import java.io.Serializable

data class CallEntity(val realname: String) : Serializable
