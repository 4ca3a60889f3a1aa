/*
 * Serializable prize entry; the count is kept as a string, not a number.
 */
package com.allalix.lottery.activity

import java.io.Serializable

data class Prizes(var prizeName : String = "", // 奖品名称
                       var prizeCount : String = "", // 奖品数量
                       var prizeDesc : String = "" // 奖品说明
) : Serializable
