/*
 * Serializable wrapper holding a single Options value with its five lists.
 */
package com.allalix.yxrequest.career.voluntaryfilling.entity

import java.io.Serializable

data class ScreenOption(
    val options: Options
):Serializable
