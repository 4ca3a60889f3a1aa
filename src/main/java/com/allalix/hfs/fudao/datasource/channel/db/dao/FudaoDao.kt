/*
 * Room data access for four tables: course, judgeelement, questionelement and rateinfo. Course
 * rows are inserted with replacement and have currentIndex patched by origin and title. Judge and
 * question elements are found by their exact four edge values and are then updated or inserted.
 * Rate rows are only inserted, listed and cleared. Each table has a bulk delete that empties it.
 */
package com.allalix.hfs.fudao.datasource.channel.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import androidx.annotation.WorkerThread
import com.allalix.hfs.fudao.datasource.channel.db.entities.CourseWare
import com.allalix.hfs.fudao.datasource.channel.db.entities.JudgeElement
import com.allalix.hfs.fudao.datasource.channel.db.entities.QuestionElement
import com.allalix.hfs.fudao.datasource.channel.db.entities.RateInfo

@Dao
interface FudaoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCourseWare(courseWare: CourseWare)

    /**
     * Matches on the originId and title pair, not on courseId, so every course row that shares
     * that pair gets the new index.
     */
    @Query(value = "update course set currentIndex=:index where originId=:originId and title=:title")
    @WorkerThread
    fun updateCurrentIndex(originId: String,title: String, index: Int): Long

    /**
     * Only courseType values 2 and 1 have their own queries here; getAllCourses returns rows of
     * every type.
     */
    @Query("SELECT * FROM course where courseType=2")
    fun getCoursesOfTypeTwo(): List<CourseWare>

    @Query("SELECT * FROM course where courseType=1")
    fun getCoursesOfTypeOne(): List<CourseWare>

    @Query("SELECT * FROM course")
    fun getAllCourses(): List<CourseWare>

    @Query("select * from judgeelement")
    fun getAllJudgeElements() : List<JudgeElement>

    @Insert
    fun insertJudgeElement(judgeElement : JudgeElement)

    @Update
    fun updateJudgeElement(judgeElement : JudgeElement)

    /**
     * left and right are quoted with backticks because LEFT and RIGHT are SQL keywords. A row
     * matches only when all four edges are equal.
     */
    @Query("select * from judgeelement where `left`=:left and top=:top and `right`=:right and bottom=:bottom")
    fun findJudgeElement(left : Int,top : Int,right : Int,bottom : Int) : JudgeElement?

    @Query("delete from judgeelement")
    fun deleteAllJudgeElements()

    @Query("select * from questionelement")
    fun getAllQuestionElements() : List<QuestionElement>

    @Insert
    fun insertQuestionElement(questionElement : QuestionElement)

    @Update
    fun updateQuestionElement(questionElement: QuestionElement)

    @Query("select * from questionelement where `left`=:left and top=:top and `right`=:right and bottom=:bottom")
    fun findQuestionElement(left : Int,top : Int,right : Int,bottom : Int) : QuestionElement?

    @Query("delete from questionelement")
    fun deleteAllQuestionElements()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRateInfo(rateInfo : RateInfo)

    @Query("select * from rateinfo")
    fun getAllRateInfos() : List<RateInfo>

    @Query("delete from rateinfo")
    fun deleteAllRateInfos()

    @Query("delete from course")
    fun deleteAllCourses()
}
