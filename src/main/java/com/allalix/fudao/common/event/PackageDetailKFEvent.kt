/*
 * Tag-only value whose tag defaults to "PackageDetailKF" when constructed without arguments.
 */
package com.allalix.fudao.common.event

import java.io.Serializable

data class PackageDetailKFEvent(val tag: String = "PackageDetailKF"):Serializable
