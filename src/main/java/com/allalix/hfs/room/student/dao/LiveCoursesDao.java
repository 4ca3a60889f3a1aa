/*
 * Declares Room access to live_courses_table. getAll returns a Flowable, so a subscriber receives
 * the full list again whenever the table changes, while the other queries return one-shot lists.
 * Rows are grouped by tabCode, which lets one tab be cleared and refilled without touching the
 * others.
 */
package com.allalix.hfs.room.student.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalix.hfs.room.student.entities.LiveCoursesDb;

import io.reactivex.Flowable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface LiveCoursesDao {

    @Query("SELECT * FROM live_courses_table")
    @NotNull
    public Flowable<List<LiveCoursesDb>> getAll();

    @Query("SELECT * FROM live_courses_table WHERE tabCode =:tabCode")
    @Nullable
    public List<LiveCoursesDb> getByTabCode(int tabCode);

    @Query("SELECT * FROM live_courses_table WHERE type =:type AND courseId =:courseId")
    @Nullable
    public List<LiveCoursesDb> getByTypeAndCourseId(int type, @NotNull String courseId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertAll(@NotNull List<LiveCoursesDb> classes);

    @Query("DELETE FROM live_courses_table WHERE tabCode = :tabCode")
    public void deleteByTabCode(int tabCode);

    /**
     * Sets the signed-up flag and the student count on every row that matches both type and
     * courseId; the parameter order differs from the order in the SQL.
     */
    @Query("UPDATE live_courses_table SET isSignedUp=:isSignUp , studentNumber =:stuNum WHERE type=:type AND courseId=:courseId")
    public void updateSignUp(int isSignUp ,@NotNull String courseId , int stuNum ,int type);

    @Query("DELETE FROM live_courses_table")
    public void deleteAll();
}
