/*
 * Converts error-exercise count items from the network layer into Room rows and back, and saves,
 * reads and deletes those rows through the student database's error-exercise-count DAO. saveItems
 * converts with toDbEntities and inserts the result. queryRange reads rows for a start/end pair
 * and converts them with toItems. Both conversions return null, not an empty list, for empty
 * input, so an empty save writes nothing and an empty query yields null. The delete and query
 * methods hold this instance's lock and the DAO object's lock; saveItems holds only the instance
 * lock.
 */
package com.allalix.hfs.room.student.impl;

import com.allalix.hfs.room.student.StudentDataBase;
import com.allalix.hfs.room.student.entities.ErrorExerciseCountDb;
import com.allalix.yxrequest.raise.entity.ErrorExerciseCountItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ErrorExerciseCountDbImpl {
    @NotNull
    public static final ErrorExerciseCountDbImpl INSTANCE = new ErrorExerciseCountDbImpl();

    /**
     * A null list throws NullPointerException, and an empty one returns null. Each row starts from
     * nine null constructor arguments and eight setters fill it from the item, so one row field is
     * left null here.
     */
    @Nullable
    public final List<ErrorExerciseCountDb> toDbEntities(@NotNull List<? extends ErrorExerciseCountItem> body) {
        Objects.requireNonNull(body);
        if (body.isEmpty()) return null;
        final List<ErrorExerciseCountDb> list = new ArrayList<>();
        for (ErrorExerciseCountItem element : body) {
            ErrorExerciseCountDb exerciseCount = new ErrorExerciseCountDb(null, null, null, null
                    , null, null, null, null, null);
            exerciseCount.setAddNoteCount(element.getAddNoteCount());
            exerciseCount.setCuotiUsageCount(element.getCuotiUsageCount());
            exerciseCount.setMasterCuotiCount(element.getMasterCuotiCount());
            exerciseCount.setStartTime(element.getStartTime());
            exerciseCount.setEndTime(element.getEndTime());
            exerciseCount.setTime(element.getTime());
            exerciseCount.setDateType(element.getDateType());
            exerciseCount.setTargetType(element.getTargetType());
            list.add(exerciseCount);
        }
        return list;
    }

    /**
     * Null or empty input gives null. Null boxed fields are skipped so the item keeps its own
     * defaults, while time is copied directly, null or not.
     */
    public final List<ErrorExerciseCountItem> toItems(List<ErrorExerciseCountDb> entityList) {
        if (entityList == null || entityList.isEmpty()) return null;
        final List<ErrorExerciseCountItem> list = new ArrayList<>();
        for (ErrorExerciseCountDb entityItem : entityList) {
            final ErrorExerciseCountItem item = new ErrorExerciseCountItem();
            item.setTime(entityItem.getTime());
            if (entityItem.getEndTime() != null) {
                item.setEndTime(entityItem.getEndTime().longValue());
            }
            if (entityItem.getStartTime() != null) {
                item.setStartTime(entityItem.getStartTime().longValue());
            }
            if (entityItem.getDateType() != null) {
                item.setDateType(entityItem.getDateType().intValue());
            }
            if (entityItem.getTargetType() != null) {
                item.setTargetType(entityItem.getTargetType().intValue());
            }
            if (entityItem.getAddNoteCount() != null) {
                item.setAddNoteCount(entityItem.getAddNoteCount().intValue());
            }
            if (entityItem.getCuotiUsageCount() != null) {
                item.setCuotiUsageCount(entityItem.getCuotiUsageCount().intValue());
            }
            if (entityItem.getMasterCuotiCount() != null) {
                item.setMasterCuotiCount(entityItem.getMasterCuotiCount().intValue());
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Passes the range straight to the DAO; which rows match is decided by the DAO query.
     */
    public final synchronized void deleteRange(int startTime, int endTime) {
        synchronized (StudentDataBase.Companion.getOrCreateDatabase().errorExerciseCountDao()) {
            StudentDataBase.Companion.getOrCreateDatabase().errorExerciseCountDao().deleteErrorExerciseCounts(startTime, endTime);
        }
    }

    @Nullable
    public final synchronized List<ErrorExerciseCountItem> queryRange(int startTime, int endTime) {
        synchronized (StudentDataBase.Companion.getOrCreateDatabase().errorExerciseCountDao()) {
            final List<ErrorExerciseCountDb> dbList =
                    StudentDataBase.Companion.getOrCreateDatabase().errorExerciseCountDao().getErrorExerciseCounts(startTime, endTime);
            // A null DAO result returns null, and an empty one also turns into null through
            // toItems.
            return dbList != null ? INSTANCE.toItems(dbList) : null;
        }
    }

    /**
     * A null list throws NullPointerException. An empty list is skipped because toDbEntities
     * returns null for it.
     */
    public final synchronized void saveItems(@NotNull List<? extends ErrorExerciseCountItem> items) {
        Objects.requireNonNull(items);
        final List<ErrorExerciseCountDb> dbList = toDbEntities(items);
        if (dbList != null) {
            StudentDataBase.Companion.getOrCreateDatabase().errorExerciseCountDao().insertErrorExerciseCounts(dbList);
        }
    }
}
