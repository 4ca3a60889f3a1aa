/*
 * Wraps the psychology test table, where rows are looked up by their no string and only the first
 * match is used when several rows share a no. updateData rewrites the data column of an existing
 * row. insertMissing adds only rows whose no is not yet stored. All methods share the instance
 * lock.
 */
package com.allalix.hfs.room.student.impl;

import com.allalix.hfs.room.student.StudentDataBase;
import com.allalix.hfs.room.student.dao.PsychologyTestDbDao;
import com.allalix.hfs.room.student.entities.PsychologyTestDb;
import com.allalix.hfs.room.utils.GreenDaoUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 心理测试题
 */
public final class PsyTestImpl {
    @NotNull
    public static final PsyTestImpl instance = new PsyTestImpl();

    public final synchronized void init() {
    }

    public final synchronized void deleteAll() {
        StudentDataBase.Companion.getOrCreateDatabase().psychologyTestDbDao().deleteAll();
    }

    @Nullable
    public final synchronized List<PsychologyTestDb> findAll() {
        return StudentDataBase.Companion.getOrCreateDatabase().psychologyTestDbDao().getAll();
    }

    @Nullable
    public final synchronized PsychologyTestDb findByNo(@Nullable String no) {
        if (no == null || no.length() == 0) {
            return null;
        }
        PsychologyTestDbDao ps=StudentDataBase.Companion.getOrCreateDatabase().psychologyTestDbDao();
        List<PsychologyTestDb> list = ps.getByNo(no);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns without doing anything when the data or the no is null or empty, or when no row
     * matches. Only the first matching row is updated, with the list stored as JSON through
     * GreenDaoUtils.toJson.
     */
    public final synchronized void updateData(@Nullable List<String> data, @Nullable String no) {
        if ( data == null || no == null || no.length() == 0 || data.isEmpty()) {
            return;
        }

        PsychologyTestDbDao ps=StudentDataBase.Companion.getOrCreateDatabase().psychologyTestDbDao();
        List<PsychologyTestDb> list = ps.getByNo(no);
        if (list == null || list.isEmpty()) {
            return;
        }
        list.get(0).setData(GreenDaoUtils.toJson(data));
        StudentDataBase.Companion.getOrCreateDatabase().psychologyTestDbDao().update(list.get(0));
    }

    // 只插入DB中没有的
    public final synchronized void insertMissing(@Nullable List<PsychologyTestDb> list) {
        // Each no is checked with countByNo against the stored rows only, not against the other
        // items in the input. Two new items with the same no are both inserted. insert is called
        // even when every item already exists and the batch is empty.
        if (list == null || list.isEmpty()) {
            return;
        }
        List<PsychologyTestDb> insertList = new ArrayList<>();
        for (PsychologyTestDb testDb : list) {
            if (StudentDataBase.Companion.getOrCreateDatabase().psychologyTestDbDao().countByNo(testDb.getNo()) > 0L) {
                continue;
            }
            insertList.add(testDb);
        }
        StudentDataBase.Companion.getOrCreateDatabase().psychologyTestDbDao().insert(insertList);
    }
}
