package com.allalix.hfs.room.student.impl;

import android.text.TextUtils;

import com.allalix.hfs.room.student.StudentDataBase;
import com.allalix.hfs.room.student.entities.DownloadFileDb;
import com.allalix.yxrequest.exam.entity.DownloadFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DownloadFileDbImpl {
    @NotNull
    public static final DownloadFileDbImpl INSTANCE = new DownloadFileDbImpl();

    /**
     * Returns null for a null input. Otherwise the id must be set or Objects.requireNonNull throws
     * NullPointerException, and every other field is copied as it is, nulls included.
     */
    public final DownloadFileDb toDbEntity(DownloadFile downloadFile) {
        return downloadFile == null ? null :
                new DownloadFileDb(Objects.requireNonNull(downloadFile.getId()),
                        downloadFile.getName(),
                        downloadFile.getSize(),
                        downloadFile.getAttribute(),
                        downloadFile.getUrl(),
                        downloadFile.getStatus(),
                        downloadFile.getCurrentSize(),
                        downloadFile.getTotalSize(),
                        downloadFile.getLocalPath(),
                        downloadFile.getLastModifyTime()
                );
    }

    /**
     * Null boxed row fields are skipped, so the DownloadFile keeps its constructor defaults for
     * size, attribute, status, progress sizes and modify time. Name, URL and local path are copied
     * even when null.
     */
    public final DownloadFile toDownloadFile(DownloadFileDb downloadFileDb) {
        if (downloadFileDb == null) return null;
        final DownloadFile downloadFile = new DownloadFile();
        downloadFile.setId(downloadFileDb.getId());
        downloadFile.setName(downloadFileDb.getName());
        downloadFile.setUrl(downloadFileDb.getUrl());
        downloadFile.setLocalPath(downloadFileDb.getLocalPath());
        if (downloadFileDb.getSize() != null) {
            downloadFile.setSize(downloadFileDb.getSize().longValue());
        }
        if (downloadFileDb.getAttribute() != null) {
            downloadFile.setAttribute(downloadFileDb.getAttribute().intValue());
        }
        if (downloadFileDb.getStatus() != null) {
            downloadFile.setStatus(downloadFileDb.getStatus().intValue());
        }
        if (downloadFileDb.getCurrentSize() != null) {
            downloadFile.setCurrentSize(downloadFileDb.getCurrentSize().longValue());
        }
        if (downloadFileDb.getTotalSize() != null) {
            downloadFile.setTotalSize(downloadFileDb.getTotalSize().longValue());
        }
        if (downloadFileDb.getLastModifyTime() != null) {
            downloadFile.setLastModifyTime(downloadFileDb.getLastModifyTime().longValue());
        }
        return downloadFile;
    }

    /**
     * Lists completed downloads. The result is a fresh list that is empty, not null, when the DAO
     * returns null or no rows.
     */
    @Nullable
    public final synchronized List<DownloadFile> queryAllFiles() {
        final List<DownloadFile> list = new ArrayList<>();
        final List<DownloadFileDb> dbList =
            StudentDataBase.Companion.getOrCreateDatabase().downloadFileDao().getCompletedFiles();
        if (dbList != null) {
            for (DownloadFileDb dbEntity : dbList) {
                final DownloadFile downloadFile = INSTANCE.toDownloadFile(dbEntity);
                if (downloadFile != null) {
                    list.add(downloadFile);
                }
            }
        }
        return list;
    }

    /**
     * Works like queryAllFiles but over rows the DAO reports as still downloading.
     */
    @NotNull
    public final synchronized List<DownloadFile> queryFiles() {
        final List<DownloadFile> list = new ArrayList<>();
        final List<DownloadFileDb> dbList =
                StudentDataBase.Companion.getOrCreateDatabase().downloadFileDao().getDownloadingFiles();
        if (dbList != null) {
            for (DownloadFileDb dbEntity : dbList) {
                final DownloadFile downloadFile = INSTANCE.toDownloadFile(dbEntity);
                if (downloadFile != null) {
                    list.add(downloadFile);
                }
            }
        }
        return list;
    }

    /**
     * Looks up one file by id while holding both this instance's lock and the DAO object's lock. A
     * null id throws NullPointerException, and an empty id returns null without querying. When
     * several rows share the id, only the first in the DAO's order is converted.
     */
    @Nullable
    public final synchronized DownloadFile findFileById(@NotNull String id) {
        Objects.requireNonNull(id);
        synchronized (StudentDataBase.Companion.getOrCreateDatabase().downloadFileDao()) {
            if (!TextUtils.isEmpty(id)) {
                final List<DownloadFileDb> dbEntities =
                        StudentDataBase.Companion.getOrCreateDatabase().downloadFileDao().getFilesById(id);
                return dbEntities == null || dbEntities.isEmpty()
                        ? null
                        : DownloadFileDbImpl.INSTANCE.toDownloadFile(dbEntities.get(0));
            }
        }
        return null;
    }

    /**
     * A null argument does nothing. A null id throws NullPointerException before any write, and an
     * existing id causes the first matching row to be overwritten field by field.
     */
    public final synchronized void saveFile(@Nullable DownloadFile downloadFile) {
        if (downloadFile == null) return;
        final List<DownloadFileDb> dbEntities =
                StudentDataBase.Companion.getOrCreateDatabase().downloadFileDao().getFilesById(Objects.requireNonNull(downloadFile.getId()));
        if (dbEntities == null || dbEntities.isEmpty()) {
            StudentDataBase.Companion.getOrCreateDatabase().downloadFileDao().
                    insertFile(Objects.requireNonNull(toDbEntity(downloadFile)));
        } else {
            // The row's id is not reassigned, so the update targets the same stored record; other
            // rows with this id stay unchanged.
            DownloadFileDb downloadFileDb = dbEntities.get(0);
            downloadFileDb.setName(downloadFile.getName());
            downloadFileDb.setSize(downloadFile.getSize());
            downloadFileDb.setAttribute(downloadFile.getAttribute());
            downloadFileDb.setUrl(downloadFile.getUrl());
            downloadFileDb.setStatus(downloadFile.getStatus());
            downloadFileDb.setCurrentSize(downloadFile.getCurrentSize());
            downloadFileDb.setTotalSize(downloadFile.getTotalSize());
            downloadFileDb.setLocalPath(downloadFile.getLocalPath());
            downloadFileDb.setLastModifyTime(downloadFile.getLastModifyTime());
            StudentDataBase.Companion.getOrCreateDatabase().downloadFileDao().updateFile(downloadFileDb);
        }
    }
}
