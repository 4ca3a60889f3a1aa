/*
 * Serializable entry pairing a participant nickname with prize name and level.
 */
package com.allalix.lottery.activity

import java.io.Serializable

data class DrawUsers(
    var name:String = "", //参与的用户昵称

    var prize:String = "", //中奖奖品名

    var prizeLevel:Int = 0,//参与的用户奖项
) : Serializable
