/*
 * Keeps per-question homework answers in an in-memory map backed by a DAO of JSON rows keyed by
 * homework id, style, index and question id. When a lookup finds no row, it builds a blank answer
 * and inserts it. saveQuestionDetails has to run before getHomeworkAnswers, which reads the
 * lateinit question list; getQuestionAnswer also reads that list when a row exists. Reads come
 * back as Flowables and saves as a Completable, while a separate map of per-homework longs is
 * parsed lazily from YxSP and written back there as JSON.
 */
package com.allalix.hfs.fudao.datasource.channel.cache.impl

import androidx.collection.ArrayMap
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkAnswer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkPdfDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkQuestionDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TempAnswer
import com.allalix.hfs.fudao.datasource.channel.cache.HomeworkAnswerCache
import com.allalix.hfs.fudao.datasource.channel.db.dao.HomeworkAnswerDao
import com.allalix.hfs.fudao.datasource.channel.db.entities.HomeworkAnswerInfo
import com.allalix.hfs.fudao.datasource.tools.HomeworkStyleHolder
import com.allalix.yxsp.YxSP
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

class HomeworkAnswerCacheImpl constructor(private val dbName: String,
                                          private val yxSP: YxSP,
                                          private val homeworkAnswerDao: HomeworkAnswerDao) : HomeworkAnswerCache {
    /**
     * Set only by deleteAnswer and returned by getLatestAnswerId; it lives in memory alone and
     * restarts at 0 with each instance.
     */
    private var lastSyncTime: Long = 0L
    private lateinit var questionDetails: List<HomeworkQuestionDetail>
    /**
     * Null means not yet read from preferences; the first call to getHomeworkAnswerId or
     * setHomeworkAnswerId fills it.
     */
    private var lastClickTimes: ArrayMap<String, Long>? = null
    private val checkedClickTimesKey = "checkedHomeworkClickTimesStr"
    private val checkedHomeworkClickTimesStr get() = yxSP.getString(checkedClickTimesKey, "")
    private fun saveCheckedClickTimesJson(string: String) = yxSP.putString(checkedClickTimesKey, string)
    /**
     * Keyed by question id only; getPdfAnswer looks it up by homework id, which lines up with PDF
     * answers because their question id is the homework id.
     */
    private var answerCache = ArrayMap<String, HomeworkAnswer>()
    private val gson = Gson()

    /**
     * The index passed to the DAO is the question's position in the saved list. For details [q1,
     * q2] with q1 cached and no row for q2, the result is the cached q1 followed by a new blank
     * q2, which is inserted at index 1 and cached. Answers decoded from rows are not put in the
     * cache here. No scheduler is set, so the work runs on the subscribing thread.
     */
    override fun getHomeworkAnswers(homeworkId: String): Flowable<List<HomeworkAnswer>> = Flowable.fromCallable( {
        questionDetails.mapIndexed { index, homeworkOneQuestionDetail ->
            answerCache[homeworkOneQuestionDetail.id] ?: (homeworkAnswerDao.findByHomeworkQuestion(homeworkId, HomeworkStyleHolder.currentStyle(), index, homeworkOneQuestionDetail.id)?.toHomeworkAnswer()
                    ?.apply {
                        // The current detail overrides the right answer and type stored in the
                        // row.
                        rightAnswer = homeworkOneQuestionDetail.realRightAnswer
                        questionStyle = homeworkOneQuestionDetail.realQuestionType
                    } ?: HomeworkAnswer(homeworkOneQuestionDetail.id,
                    homeworkOneQuestionDetail.realQuestionType,
                    homeworkOneQuestionDetail.realRightAnswer,
                    arrayListOf(),
                    arrayListOf(),
                    homeworkOneQuestionDetail.checkResult).apply {
                // The answer and its tempAnswer go into separate JSON columns; toHomeworkAnswer
                // puts them back together.
                homeworkAnswerDao.insert(HomeworkAnswerInfo(homeworkId,
                        HomeworkStyleHolder.currentStyle(), index,
                        this.questionId,
                        Gson().toJson(this),
                        Gson().toJson(this.tempAnswer)))
                answerCache[homeworkOneQuestionDetail.id] = this
            })
        }
    })

    override fun saveQuestionDetails(homeworkQuestionDetails: List<HomeworkQuestionDetail>) {
        questionDetails = homeworkQuestionDetails
    }

    /**
     * Leaves DAO rows and the preference-backed map untouched.
     */
    override fun clearAnswers() {
        answerCache.clear()
        questionDetails = listOf()
    }


    /**
     * Only records the time in memory, and getLatestAnswerId returns it.
     */
    override fun deleteAnswer(time: Long) {
        lastSyncTime = time
    }

    override fun getLatestAnswerId(): Long {
        return lastSyncTime
    }

    /**
     * Writes the row but leaves answerCache alone, so a cached answer for the same question still
     * wins in later reads.
     */
    override fun updateQuestionAnswer(homeworkId: String, index: Int, homeworkAnswer: HomeworkAnswer) {
        homeworkAnswerDao.insert(HomeworkAnswerInfo(homeworkId,
                HomeworkStyleHolder.currentStyle(),
                index,
                homeworkAnswer.questionId,
                Gson().toJson(homeworkAnswer),
                Gson().toJson(homeworkAnswer.tempAnswer)))
    }

    override fun getQuestionAnswer(homeworkId: String, index: Int, homeworkQuestionDetail: HomeworkQuestionDetail): Flowable<HomeworkAnswer> {
        // A cache hit hands back the same cached object without a DAO query or an io scheduler.
        return answerCache[homeworkQuestionDetail.id]?.let {
            Flowable.fromCallable( {
                it
            })
        } ?: Flowable.fromCallable<HomeworkAnswer>(
                {
                    // The current style is part of the key, so the same question under another
                    // style gets its own row.
                    val answerInfo = homeworkAnswerDao.findByHomeworkQuestion(homeworkId, HomeworkStyleHolder.currentStyle(), index, homeworkQuestionDetail.id)
                    if (answerInfo == null) {
                        HomeworkAnswer(homeworkQuestionDetail.id,
                                homeworkQuestionDetail.realQuestionType,
                                homeworkQuestionDetail.realRightAnswer,
                                arrayListOf(),
                                arrayListOf(),
                                homeworkQuestionDetail.checkResult).apply {
                            homeworkAnswerDao.insert(HomeworkAnswerInfo(homeworkId,
                                    HomeworkStyleHolder.currentStyle(), index,
                                    this.questionId,
                                    Gson().toJson(this),
                                    Gson().toJson(this.tempAnswer)))
                        }
                    } else {
                        // Type and right answer are refreshed from the matching saved detail; if
                        // none matches, the stored values stay. Neither branch adds the answer to
                        // answerCache.
                        answerInfo.toHomeworkAnswer()?.apply {
                            questionDetails.firstOrNull { this.questionId == it.id }?.let {
                                this.questionStyle = it.realQuestionType
                                this.rightAnswer = it.realRightAnswer
                            }
                        }
                    }
                }).subscribeOn(
                Schedulers.io())

    }

    override fun getPdfAnswer(homeworkId: String, homeworkPdfDetail: HomeworkPdfDetail): Flowable<HomeworkAnswer> {
        return answerCache[homeworkId]?.let {
            Flowable.fromCallable( {
                it
            })
        } ?: Flowable.fromCallable<HomeworkAnswer>(
                {
                    // PDF answers are stored under style 2, with the homework id as question id
                    val answerInfo = homeworkAnswerDao.findByHomeworkQuestion(homeworkId, 2, 0, homeworkId)
                    if (answerInfo == null) {
                        // A blank PDF answer gets question type 3, empty lists and check result 1,
                        // and is stored at index 0.
                        HomeworkAnswer(homeworkId,
                                3,
                                mutableListOf(),
                                arrayListOf(),
                                arrayListOf(),
                                1).apply {
                            homeworkAnswerDao.insert(HomeworkAnswerInfo(homeworkId,
                                    2, 0,
                                    homeworkId,
                                    Gson().toJson(this),
                                    Gson().toJson(this.tempAnswer)))
                        }
                    } else {
                        // Unlike question answers, the stored type and right answer are returned
                        // unchanged.
                        answerInfo.toHomeworkAnswer()
                    }
                }).subscribeOn(
                Schedulers.io())
    }

    /**
     * The cache is updated before the DAO. update is used rather than insert, so the row is
     * expected to exist from an earlier get call.
     */
    override fun saveHomeworkAnswer(homeworkId: String, index: Int, questionId: String, homeworkAnswer: HomeworkAnswer): Completable {
        return Completable.fromCallable( {
            answerCache[questionId] = homeworkAnswer
            homeworkAnswerDao.update(HomeworkAnswerInfo(homeworkId, HomeworkStyleHolder.currentStyle(),
                    index, homeworkAnswer.questionId,
                    Gson().toJson(homeworkAnswer),
                    Gson().toJson(homeworkAnswer.tempAnswer)))
        }).subscribeOn(Schedulers.io())
    }



    /**
     * A missing entry returns 0. If nothing is stored, Gson gives null for the empty default
     * string, the code falls back to an empty map, and the result is 0.
     */
    override fun getHomeworkAnswerId(homeworkId: String): Long {
        if (lastClickTimes == null) {
            lastClickTimes = try {
                gson.fromJson<ArrayMap<String, Long>>(checkedHomeworkClickTimesStr,
                        object : TypeToken<ArrayMap<String, Long>>() {}.type)
            } catch (e: JsonSyntaxException) {
                null
            } ?: ArrayMap()
        }
        // The block above always leaves lastClickTimes non-null, so the assertion holds.
        return lastClickTimes!![homeworkId] ?: 0
    }

    /**
     * Every call rewrites the whole map as JSON under the one preference key.
     */
    override fun setHomeworkAnswerId(homeworkId: String, l: Long) {
        if (lastClickTimes == null) {
            lastClickTimes = try {
                gson.fromJson<ArrayMap<String, Long>>(checkedHomeworkClickTimesStr,
                        object : TypeToken<ArrayMap<String, Long>>() {}.type)
            } catch (e: JsonSyntaxException) {
                null
            } ?: ArrayMap()
        }
        lastClickTimes!![homeworkId] = l
        saveCheckedClickTimesJson(gson.toJson(lastClickTimes))
    }


    /**
     * Malformed main JSON yields null. An empty or malformed tempAnswer column yields an empty
     * list instead of failing the whole answer.
     */
    private fun HomeworkAnswerInfo.toHomeworkAnswer(): HomeworkAnswer? {
        return try {
            Gson().fromJson<HomeworkAnswer>(this.homeworkDetail,
                    object : TypeToken<HomeworkAnswer>() {}.type)
        } catch (e: JsonSyntaxException) {
            null
        }?.apply {
            this.tempAnswer = if (this@toHomeworkAnswer.tempAnswer.isEmpty()) {
                mutableListOf()
            } else {
                try {
                    Gson().fromJson<MutableList<TempAnswer>>(this@toHomeworkAnswer.tempAnswer,
                            object : TypeToken<MutableList<TempAnswer>>() {}.type)
                } catch (e: JsonSyntaxException) {
                    null
                } ?: mutableListOf()
            }
        }
    }

}
