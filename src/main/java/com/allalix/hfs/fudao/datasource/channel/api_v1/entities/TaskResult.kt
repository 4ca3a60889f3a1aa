/*
 * Task outcome record in which only rewardNum and isFinished can change after construction;
 * operation defaults to the string "0".
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

data class TaskResult(
        val taskId: String="",
        val operation: String = "0",
        val stageName:String="",
        var rewardNum: Int=0,
        var isFinished: Boolean=true,
        val number: Int = 0
        )
