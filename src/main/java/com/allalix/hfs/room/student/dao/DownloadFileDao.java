/*
 * Declares the download-file table operations for Room to implement: a replacing insert, an update
 * matched on the entity's primary key, and three reads that return rows by id or by a fixed status
 * value.
 */
package com.allalix.hfs.room.student.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.allalix.hfs.room.student.entities.DownloadFileDb;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface DownloadFileDao {
    /**
     * A row that clashes with an existing one on a unique key is replaced rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFile(@NotNull DownloadFileDb file);
    @Query("SELECT * FROM download_file_table WHERE id =:id")
    @Nullable List<DownloadFileDb> getFilesById(@NotNull String id);

    @Update
    void updateFile(@NotNull DownloadFileDb file);

    @Query("SELECT * FROM download_file_table WHERE status = 2")
    @Nullable List<DownloadFileDb> getDownloadingFiles();
    @Query("SELECT * FROM download_file_table WHERE status = 8")
    @Nullable List<DownloadFileDb> getCompletedFiles();


}
