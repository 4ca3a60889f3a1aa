/*
 * Declares the Room queries for weak_knowledge_point_table. Callers can read all rows or only
 * those of one subject, clear the table, and bulk insert. During insert, a row that clashes on a
 * key replaces the old one.
 */
package com.allalix.hfs.room.student.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalix.hfs.room.student.entities.WeakKnowledgePointDb;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface WeakKnowledgePointDbDao {

    @Query("SELECT * FROM weak_knowledge_point_table")
    @Nullable
    public List<WeakKnowledgePointDb>getAll();

    @Query("SELECT * FROM weak_knowledge_point_table WHERE subject=:subject")
    @Nullable
    public List<WeakKnowledgePointDb> getBySubject(@NotNull String subject);

    @Query("DELETE FROM weak_knowledge_point_table")
    public void deleteAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertAll(@NotNull List<WeakKnowledgePointDb> dbList);
}
