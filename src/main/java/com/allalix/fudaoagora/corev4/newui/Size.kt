/*
 * Mutable, serializable height and width pair used for scaled image dimensions.
 */
package com.allalix.fudaoagora.corev4.newui

import java.io.Serializable

data class Size(var height: Int, var width: Int): Serializable
