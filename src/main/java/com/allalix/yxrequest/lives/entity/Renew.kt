/*
 * Immutable Serializable record of four non-null values, including a fractional remainDay.
 */
package com.allalix.yxrequest.lives.entity

import java.io.Serializable

data class Renew(val good: String,
                 val remainDay: Float,
                 val subTitle: String,
                 val title: String) : Serializable
