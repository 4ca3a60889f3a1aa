/*
 * Declares a Kodein module that maps each DAO interface to a lookup on AFDDataBase.getDatabase(),
 * and exposes that module through getDbModule so a Kodein container can include it.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.db.AFDDataBase
import com.allalix.hfs.fudao.datasource.channel.db.dao.ExerciseDao
import com.allalix.hfs.fudao.datasource.channel.db.dao.FudaoDao
import com.allalix.hfs.fudao.datasource.channel.db.dao.HistoryLessonDao
import com.allalix.hfs.fudao.datasource.channel.db.dao.HomeworkAnswerDao
import com.allalix.hfs.fudao.datasource.channel.db.dao.PlaybackDownloadDao
import com.allalix.hfs.fudao.datasource.channel.db.dao.RecommendAnswerDao
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider

private val dbModule = Kodein.Module("db") {
    // provider runs its lambda on every request, so each injection calls getDatabase() again
    // instead of caching the DAO.
    bind<FudaoDao>() with provider { AFDDataBase.getDatabase().fudaoDao }
    bind<HomeworkAnswerDao>() with provider { AFDDataBase.getDatabase().homeworkAnswerDao }
    bind<RecommendAnswerDao>() with provider { AFDDataBase.getDatabase().recommendAnswerDao }
    bind<HistoryLessonDao>() with provider { AFDDataBase.getDatabase().historyLessonDao }
    bind<PlaybackDownloadDao>() with provider { AFDDataBase.getDatabase().playbackDownloadDao }
    bind<ExerciseDao>() with provider { AFDDataBase.getDatabase().exerciseDao }
}

/**
 * Returns the same Module object on every call, since dbModule is created once.
 */
fun getDbModule(): Kodein.Module = dbModule
