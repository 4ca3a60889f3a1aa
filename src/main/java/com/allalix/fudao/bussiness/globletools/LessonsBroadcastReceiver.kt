/*
 * On every broadcast, asks the injected TaskDataSource for the task result and, if the task is
 * finished with a non-zero reward, shows a short toast naming the credits earned.
 */
package com.allalix.fudao.bussiness.globletools

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.TaskDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance

class LessonsBroadcastReceiver : BroadcastReceiver() {

    @SuppressLint("CheckResult")
    override fun onReceive(context: Context?, intent: Intent?) {
        val taskDataSource: TaskDataSource = kodeinConfig().direct.instance()
        // The subscription is not stored, so it lives until the source ends; null results are
        // skipped.
        taskDataSource.getTaskResult().fdUiSubscribeBy(onNext = {
            if (it != null && it.isFinished && it.rewardNum != 0) {
                // The toast uses the Context from the DI container, not the context passed to
                // onReceive.
                Toast.makeText(kodeinConfig()
                        .direct
                        .instance(),
                        "已观看1分钟，奖励${it.rewardNum}学分",
                        Toast.LENGTH_SHORT).show()
            }
        })
    }
}
