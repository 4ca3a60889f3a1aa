/*
 * Stores subject-level wrong-question summaries through wrongSubjectDbDao and hands semester rows
 * to WrongSemesterImpl.instance. Reads turn each WrongSubjectDb row into a WrongSubject, parsing
 * its JSON exam list, then attach that subject's semesters. saveAll replaces every stored subject
 * and semester and carries a subject's read flag forward only under the count rule below. Public
 * methods are @Synchronized on the object, and the write paths also lock on the DAO instance.
 */
package com.allalix.hfs.room.student.impl

import com.allalix.hfs.room.student.entities.WrongSubjectDb
import com.allalix.networkmodule.utils.JsonUtils
import com.allalix.utils.ListUtils
import com.allalix.yxrequest.wrongItems.entity.WrongSubject

object WrongSubjectImpl {

    @Synchronized
    fun init() {
    }

    @Synchronized
    fun deleteAll() {
        wrongSubjectDbDao().deleteAll()
    }

    @Synchronized
    fun getBySubject(subject: String): WrongSubject? {
        // A missing row makes toEntity return null, so no semester lookup happens.
        var subjectTable = wrongSubjectDbDao().findBySubject(subject).toEntity()
        return subjectTable?.apply {
            semesterList = WrongSemesterImpl.instance.getBySubject(subject)
        }
    }

    @Synchronized
    fun getAll2(): List<WrongSubject>? {
        var subject = wrongSubjectDbDao().getAll().toEntityList()
        // A null or empty table yields null, not an empty list.
        if (!ListUtils.isEmpty(subject)) {
            subject?.forEach { it.semesterList = WrongSemesterImpl.instance.getBySubject(it.subject) }
            return subject
        }
        return null
    }


    @Synchronized
    fun saveAll(list: List<WrongSubject>?) {
        synchronized(wrongSubjectDbDao()) {
            // Snapshot taken before deletion, so old totals and read flags survive the rewrite.
            val oldList = getAll2()
            val oldNums = hashMapOf<String, ErrorNumRead>()
            if (!ListUtils.isEmpty(oldList)) {
                oldList?.forEach {
                    // Sums wrongNum over semesters, e.g. 3 and 2 give 5.
                    val errorNum = it.semesterList.sumBy { it.wrongNum }
                    oldNums[it.subject] = ErrorNumRead(errorNum, it.isNewWrongRead)
                }
                // Both tables are cleared only when something was stored.
                deleteAll()
                WrongSemesterImpl.instance.clearAll()
            }
            list?.map {
                val subjectDb = wrongSubjectDb {
                    subject = it.subject
                    noReview = it.noReview
                    rank = it.rank
                    // The value returned here is compared with the subject's previous total.
                    val semester = WrongSemesterImpl.instance.saveAll(it.subject, it.semesterList.notNull())
                    if (oldNums.containsKey(it.subject)) {
                        val errorNumRead = oldNums[it.subject]
                        // Example: old total 5 and read, new value 5 keeps true; new value 6
                        // resets to false; an unread subject stays false.
                        isNewWrongRead = errorNumRead!!.newWrongRead && semester <= errorNumRead.wrongNum
                    } else {
                        // Subjects absent from the snapshot start unread.
                        isNewWrongRead = false
                    }
                    // Stored as JSON; toEntity reads it back with ExamListTypeToken.
                    examList = JsonUtils.toJson3(it.examList.notNull())
                }
                subjectDb
            }?.let {
                wrongSubjectDbDao().insertAll(it)
            }
        }
    }


    /**
     * Per-subject snapshot used only inside saveAll.
     */
    class ErrorNumRead(
        var wrongNum: Int = 0,
        var newWrongRead: Boolean = false
    )

    @Synchronized
    fun updateNoReview(subject: String, noReview: Int) {
        synchronized(wrongSubjectDbDao()) {
            // An unknown subject is a no-op.
            wrongSubjectDbDao()
                .findBySubject(subject)
                ?.let {
                    var newReview = it.noReview
                    // Only the sign matters: positive decrements the stored count by one, zero or
                    // negative increments it, e.g. stored 4 and argument 3 gives 3.
                    if (noReview > 0) {
                        newReview = it.noReview!!.minus(1)
                    } else {
                        newReview = it.noReview!!.plus(1)
                    }
                    it.noReview = newReview
                    wrongSubjectDbDao().update(it)
                }
        }
    }

    @Synchronized
    fun markNewWrongRead(subject: String): Boolean {
        // Returns false without querying when the subject is empty.
        if (subject.isEmpty()) {
            return false
        }
        // Matches only rows still unread, so the result is true only when this call flips the
        // flag.
        wrongSubjectDbDao()
            .findBySubjectAndIsNewWrongRead(subject, false)?.let {
                it.isNewWrongRead = true
                wrongSubjectDbDao().update(it)
                return true
            }
        return false
    }

    fun WrongSubjectDb?.toEntity(): WrongSubject? {
        this ?: return null
        return wrongSubject {
            subject = this@toEntity.subject
            // Null columns leave the WrongSubject defaults untouched.
            this@toEntity.noReview?.let { noReview = it }
            rank = this@toEntity.rank
            this@toEntity.isNewWrongRead?.let { setIsNewWrongRead(it) }
            // Null or empty JSON gives a null examList instead of parsing.
            examList = if (this@toEntity.examList.isNullOrEmpty()) {
                null
            } else {
                JsonUtils.fromJson(this@toEntity.examList, ExamListTypeToken().type)
            }
        }
    }

    fun List<WrongSubjectDb>?.toEntityList(): List<WrongSubject>? {
        this ?: return null
        val list = arrayListOf<WrongSubject>()
        this.forEach {
            // Rows are converted in their DAO order.
            it.toEntity()?.let { list.add(it) }
        }
        return list
    }

}
