/*
 * Serializable wrapper around an optional Details payload that may be null.
 */
package com.allalix.lottery.activity

import java.io.Serializable

data class LotteryDetailsBean(var detail: Details?) : Serializable
