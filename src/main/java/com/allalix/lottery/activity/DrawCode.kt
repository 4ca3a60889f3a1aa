/*
 * Holds one draw code and can be serialized; the code is empty by default.
 */
package com.allalix.lottery.activity

import java.io.Serializable

data class DrawCode(var drawcode: String = "") : Serializable
