/*
 * Backs a classroom session by keeping drawn rectangles, rating records and resource packages in
 * tables behind the DAO, and scalar session values in a key-value store. Reads are Flowables that
 * emit once, move onto the io scheduler and then run a single DAO query per subscription,
 * converting rows into Rect pairs or JSON-decoded objects. Table writes run on a background thread
 * through doAsync and return at once, so a read issued straight after a write may not yet see it.
 * Scalar properties read and write the store on the calling thread, and clear() empties the store
 * and all four tables.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import android.content.Context
import android.graphics.Rect

import com.google.gson.Gson
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Content
import com.allalix.hfs.fudao.datasource.channel.db.dao.FudaoDao
import com.allalix.hfs.fudao.datasource.channel.db.entities.CourseWare
import com.allalix.hfs.fudao.datasource.channel.db.entities.JudgeElement
import com.allalix.hfs.fudao.datasource.channel.db.entities.QuestionElement
import com.allalix.hfs.fudao.datasource.channel.db.entities.RateInfo
import com.allalix.hfs.fudao.datasource.repositories.FudaoClassSource
import com.allalix.yxsp.YxSP
import com.allalix.yxsp.YxSPManager

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.doAsync

import timber.log.Timber

class FudaoClassRepository(val context: Context,
                           private val fudaoDao: FudaoDao) : FudaoClassSource {

    /**
     * Store named "fudaoClassState", opened with mode 0; every scalar property below goes through
     * it, and clear() wipes it.
     */
    val yxSp: YxSP = YxSPManager.getYxSP(context, "fudaoClassState", 0)

    /**
     * Created on first use; only addResourcePkg uses this instance, while the other methods build
     * a new Gson on each call.
     */
    private val gson by lazy { Gson() }

    /**
     * Emits a single true and shifts downstream operators to the io scheduler, so the DAO query
     * chained after it runs off the subscriber's thread; each subscription queries once and then
     * completes.
     */
    private fun obserOnIo(): Flowable<Boolean> {
        return Flowable.just(true)
                .observeOn(Schedulers.io())
    }

    override fun observeRateInfos(): Flowable<List<RateInfo>> {
        return obserOnIo()
                .map {
                    fudaoDao.getAllRateInfos()
                }
    }

    /**
     * Each stored question element becomes a Rect built from its four edges, paired with its
     * stored JSON decoded into Content.
     */
    override fun observeContents(): Flowable<List<Pair<Rect, Content>>> {
        return obserOnIo()
                .map {
                    fudaoDao.getAllQuestionElements()
                }
                .map {
                    it.map {
                        Pair(Rect(it.left, it.top, it.right, it.bottom), Gson().fromJson(it.courseDetailJson, Content::class.java))
                    }
                }
    }

    override fun observeResourcePkgs(): Flowable<List<ResourcePkg>> {
        return obserOnIo()
                .map {
                    fudaoDao.getAllCourses().map {
                        Gson().fromJson(it.courseJsonStr, ResourcePkg::class.java)
                    }
                }
    }

    /**
     * Same shape as observeContents, pairing each judge element's rectangle with its image number
     * instead of decoded JSON.
     */
    override fun observeRectIndexes(): Flowable<List<Pair<Rect, Int>>> {
        return obserOnIo()
                .map {
                    fudaoDao.getAllJudgeElements()
                }
                .map {
                    it.map {
                        Pair(Rect(it.left, it.top, it.right, it.bottom), it.imageNumber)
                    }
                }
    }

    /**
     * Fire-and-forget: the caller gets no result and no error back from the insert.
     */
    override fun addRateInfo(rateInfo: RateInfo) {
        doAsync {
            fudaoDao.insertRateInfo(rateInfo)
        }
    }

    /**
     * Returns the value last stored by addTag, or an empty string when none is stored; setTitle
     * writes a different key, which getName reads.
     */
    override fun getTitle(): String {
        return yxSp.getString("beginFudao", "")
    }

    override fun addTag(value: String) {
        yxSp.putString("beginFudao", value)
    }

    override var volume: Float
        get() = yxSp.getFloat("contentBottom", 0f)
        set(volume) {
            yxSp.putFloat("contentBottom", volume)
        }

    override var speed: Float
        get() = yxSp.getFloat("currentScrollY", 0f)
        set(speed) {
            yxSp.putFloat("currentScrollY", speed)
        }

    /**
     * Upsert keyed on the exact four edges: a rect (10,20,30,40) matching a stored row replaces
     * that row's JSON, while (10,20,30,41) inserts a new row.
     */
    override fun addRectContent(rect: android.graphics.Rect, questionDetail: Content) {
        doAsync {
            val questionElemement = fudaoDao.findQuestionElement(rect.left, rect.top, rect.right, rect.bottom)

            val courseDetailJson = Gson().toJson(questionDetail)

            if (questionElemement == null) {
                fudaoDao.insertQuestionElement(QuestionElement(rect.left, rect.top, rect.right, rect.bottom, courseDetailJson))
            } else {
                questionElemement.courseDetailJson = courseDetailJson
                fudaoDao.updateQuestionElement(questionElemement)
            }
        }
    }

    /**
     * Same exact-edge upsert as addRectContent, but it stores an image number instead of content
     * JSON.
     */
    override fun addRectIndex(rect: android.graphics.Rect, imageNumber: Int) {
        doAsync {
            val judgeElement = fudaoDao.findJudgeElement(rect.left, rect.top, rect.right, rect.bottom)

            if (judgeElement == null) {
                fudaoDao.insertJudgeElement(JudgeElement(rect.left, rect.top, rect.right, rect.bottom, imageNumber))
            } else {
                judgeElement.imageNumber = imageNumber
                fudaoDao.updateJudgeElement(judgeElement)
            }
        }
    }

    /**
     * Copies key fields into their own columns next to the full package JSON, which
     * observeResourcePkgs later decodes; no lookup for an existing row is done here.
     */
    override fun addResourcePkg(pkg: ResourcePkg) {
        doAsync {
            val infoJson = gson.toJson(pkg)

            fudaoDao.insertCourseWare(CourseWare(
                    pkg.type.value,
                    pkg.sPkg.rotateDegree,
                    pkg.sPkg.index,
                    pkg.title,
                    pkg.id,
                    infoJson
            ))
        }
    }

    override var label: Triple<String, String, String>?
        get() {
        // Yields a value only when all three keys are present; if any one is missing, the result
        // is null.
        val questionId = yxSp.getString("questionId", null)

        if (questionId != null) {
            val questionOptions = yxSp.getString("questionOptions", null)

            if (questionOptions != null) {
                val answerOptions = yxSp.getString("answerOptions", null)
                if (answerOptions != null) {
                    return Triple(questionId, questionOptions, answerOptions)
                }
            }
        }
        return null
    }
        set(label) {
        // Assigning null writes null to all three keys, so the getter returns null afterwards.
        val notNullLabel = label ?: Triple(null, null, null)

        yxSp.putString("questionId", notNullLabel.first)
        yxSp.putString("questionOptions", notNullLabel.second)
        yxSp.putString("answerOptions", notNullLabel.third)
    }

    override var mode: Int
        get() = yxSp.getInt("drawImageNumber", 0)
        set(mode) {
            yxSp.putInt("drawImageNumber", mode)
        }

    override var boundInfo: Triple<String, String, Int>?
        get() {
            // Only id and title come from the store; both must be present for a result.
            val currentCourseId = yxSp.getString("currentCourse_id", null)
            if (currentCourseId != null) {
                val currentCourseTitle = yxSp.getString("currentCourse_title", null)
                if (currentCourseTitle != null) {
                    // The page index is not stored, so it always reads back as 0
                    val pageIndex = 0
                    return Triple(currentCourseId, currentCourseTitle, pageIndex)
                }
            }
            return null
        }
        set(value) {
            // A null assignment writes nothing, so the previous id and title stay readable.
            if (value != null) {
                yxSp.putString("currentCourse_id", value.first)
                yxSp.putString("currentCourse_title", value.second)
                // The page index reaches only the DAO's current-index update; the logged row is
                // whatever updateCurrentIndex returns.
                doAsync {
                    val row = fudaoDao.updateCurrentIndex(value.first, value.second, value.third)
                    Timber.d("updateIndex:row:$row")
                }
            }
        }

    /**
     * Read-only through the interface; setClassId is its only writer.
     */
    override val classId: Long
        get() = yxSp.getLong("alreadyLast", 0)

    fun setClassId(classId: Long) {
        yxSp.putLong("alreadyLast", classId)
    }

    override var startTime: Long
        get() = yxSp.getLong("offlineTime", 0)
        set(startTime) {
            yxSp.putLong("offlineTime", startTime)
        }

    override var endTime: Long
        get() = yxSp.getLong("startTime", 0)
        set(endTime) {
            yxSp.putLong("startTime", endTime)
        }

    override fun getName(): String? {
        return yxSp.getString("startTimeStr", null)
    }

    override fun setTitle(className: String?) {
        yxSp.putString("startTimeStr", className)
    }

    /**
     * The store is emptied on the calling thread while the table deletes run later in the
     * background, so a subscription made right after may still see old rows.
     */
    override fun clear() {
        yxSp.clear()
        doAsync {
            fudaoDao.deleteAllCourses()
            fudaoDao.deleteAllRateInfos()
            fudaoDao.deleteAllJudgeElements()
            fudaoDao.deleteAllQuestionElements()
        }
    }

    override var flag: Pair<Int, Boolean>?
        set(flag) {
        // Null is saved as page -1, which the getter treats as absent, so assigning null makes the
        // getter return null.
        val pair = flag ?: Pair(-1, false)
        yxSp.putInt("pageIndex", pair.first)
        yxSp.putBoolean("isRated", pair.second)
    }

        get() {
        // -1 means no value, so an explicitly stored page index of -1 also reads back as null.
        val currentSlide = yxSp.getInt("pageIndex", -1)
        if (currentSlide == -1) {
            return null
        }
        val isRated = yxSp.getBoolean("isRated", false)
        return Pair(currentSlide, isRated)
    }

    /**
     * Shares the "activeTime" key with position, so a duration set here is what position returns.
     */
    override fun setDuration(duration: Long) {
        yxSp.putLong("activeTime", duration)
    }

    override var position: Long
        get() = yxSp.getLong("activeTime", 0)
        set(position) {
            yxSp.putLong("activeTime", position)
        }
}
