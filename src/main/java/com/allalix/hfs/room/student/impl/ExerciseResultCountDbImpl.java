/*
 * Converts exercise-result count items between the network model and Room rows, and saves, queries
 * and deletes those rows through the student database's exercise-result-count DAO. The nested
 * knowledge-info list is stored as a JSON string written with JsonUtils.toJson3. It is rebuilt
 * with JsonUtils.fromJson and KnowledgeInfoListTypeToken when rows are read. saveItems converts
 * then inserts, queryRange reads then converts, and empty input in either direction yields null.
 * The query and delete methods lock the DAO object as well as the instance.
 */
package com.allalix.hfs.room.student.impl;

import com.allalix.hfs.room.student.StudentDataBase;
import com.allalix.hfs.room.student.entities.ExerciseResultCountDb;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.yxrequest.raise.entity.ExerciseResultItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExerciseResultCountDbImpl {
    @NotNull
    public static final ExerciseResultCountDbImpl INSTANCE = new ExerciseResultCountDbImpl();

    @Nullable
    public final List<ExerciseResultCountDb> toDbEntities(@NotNull List<? extends ExerciseResultItem> body) {
        Objects.requireNonNull(body);
        if (body.isEmpty()) return null;
        final List<ExerciseResultCountDb> list = new ArrayList<>();
        for (ExerciseResultItem element : body) {
            ExerciseResultCountDb exerciseCount = new ExerciseResultCountDb(null, null, null, null
                    , null, null, null, null, null);
            exerciseCount.setStartTime(element.getStartTime());
            exerciseCount.setEndTime(element.getEndTime());
            exerciseCount.setPracticeKnowledgeCount(element.getPracticeKnowledgeCount());
            exerciseCount.setCanRaise(element.getCanRaise());
            exerciseCount.setDateType(element.getDateType());
            exerciseCount.setTargetType(element.getTargetType());
            exerciseCount.setTime(element.getTime());
            // Serialises the knowledge-info list to JSON text, which toItems decodes again.
            exerciseCount.setKnowledgeInfos(JsonUtils.toJson3(element.getKnowledgeInfos()));
            list.add(exerciseCount);
        }
        return list;
    }

    /**
     * Null or empty input returns null. Null numeric columns are skipped so the item keeps its
     * defaults, while time is copied as is.
     */
    public final List<ExerciseResultItem> toItems(List<ExerciseResultCountDb> entityList) {
        if (entityList == null || entityList.isEmpty()) return null;
        final List<ExerciseResultItem> list = new ArrayList<>();
        for (ExerciseResultCountDb entityItem : entityList) {
            final ExerciseResultItem item = new ExerciseResultItem();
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
            if (entityItem.getCanRaise() != null) {
                item.setCanRaise(entityItem.getCanRaise().floatValue());
            }
            if (entityItem.getPracticeKnowledgeCount() != null) {
                item.setPracticeKnowledgeCount(entityItem.getPracticeKnowledgeCount().intValue());
            }
            // Decodes the stored JSON into a knowledge-info list, with KnowledgeInfoListTypeToken
            // supplying the generic element type that a plain class literal cannot carry.
            List<ExerciseResultItem.KnowledgeInfo> infoList = (List<ExerciseResultItem.KnowledgeInfo>) JsonUtils.fromJson(entityItem.getKnowledgeInfos(),
                    new KnowledgeInfoListTypeToken().getType());
            item.setKnowledgeInfos(infoList);
            if (infoList != null) {
                item.setKnowledgeInfos(infoList);
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Deletes by the same start/end pair that queryRange reads with; the match rule lives in the
     * DAO query.
     */
    public final synchronized void deleteRange(int startTime, int endTime) {
        synchronized (StudentDataBase.Companion.getOrCreateDatabase().exerciseResultCountDao()) {
            StudentDataBase.Companion.getOrCreateDatabase().exerciseResultCountDao().deleteByDateAndTarget(startTime, endTime);
        }
    }

    @Nullable
    public final synchronized List<ExerciseResultItem> queryRange(int startTime, int endTime) {
        synchronized (StudentDataBase.Companion.getOrCreateDatabase().exerciseResultCountDao()) {
            final List<ExerciseResultCountDb> dbList =
                    StudentDataBase.Companion.getOrCreateDatabase().exerciseResultCountDao().queryByDateAndTarget(startTime, endTime);
            // A null DAO result returns null, and an empty list also becomes null through toItems.
            return dbList != null ? INSTANCE.toItems(dbList) : null;
        }
    }

    /**
     * Requires a non-null list. An empty one inserts nothing because toDbEntities returns null for
     * it.
     */
    public final synchronized void saveItems(@NotNull List<? extends ExerciseResultItem> items) {
        Objects.requireNonNull(items);
        final List<ExerciseResultCountDb> dbList = toDbEntities(items);
        if (dbList != null) {
            StudentDataBase.Companion.getOrCreateDatabase().exerciseResultCountDao().insertAll(dbList);
        }
    }
}
