/*
 * Converts intelligent-exercise count items between the network model and Room rows, and saves,
 * queries and deletes them through the student database's intelligent-exercise-count DAO. Each
 * item's difficulty-info list is kept in the row as a JSON string. It is written with
 * JsonUtils.toJson3 and read back with JsonUtils.fromJson and DifficultyInfoListTypeToken.
 * saveItems converts then inserts, queryRange reads then converts, and deleteRange removes rows by
 * the same start/end pair. All three database methods lock the DAO object as well as the instance,
 * and saveItems accepts a null list.
 */
package com.allalix.hfs.room.student.impl;

import com.allalix.hfs.room.student.StudentDataBase;
import com.allalix.hfs.room.student.entities.IntelligentExerciseCountDb;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.yxrequest.raise.entity.IntelligentExerciseCountItem;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IntelligentExerciseCountDbImpl {
    @NotNull
    public static final IntelligentExerciseCountDbImpl INSTANCE = new IntelligentExerciseCountDbImpl();

    /**
     * Null or empty input returns null instead of an empty list. Each row is built in one
     * constructor call, with null as the first argument and the item's fields in the order the row
     * class takes them.
     */
    public final List<IntelligentExerciseCountDb> toDbEntities(List<? extends IntelligentExerciseCountItem> body) {
        if (body == null || body.isEmpty()) return null;
        final List<IntelligentExerciseCountDb> list = new ArrayList<>();
        final int max = body.size();
        for (int i = 0; i < max; i++) {
            IntelligentExerciseCountItem element = body.get(i);
            // Each row stores the difficulty-info list as JSON text, for toItems to decode later.
            list.add(
                    new IntelligentExerciseCountDb(
                            null
                            , element.getStartTime()
                            , element.getEndTime()
                            , element.getPracticeQuestionCount()
                            , element.getPracticeRightCount()
                            , element.getPracticeWrongCount()
                            , JsonUtils.toJson3(element.getDifficultyInfos())
                            , element.getTime()
                            , element.getDateType()
                            , element.getTargetType()
                    )
            );
        }
        return list;
    }

    /**
     * Null or empty input returns null. Null numeric columns are skipped so the item keeps its own
     * defaults, and time is copied directly.
     */
    public final List<IntelligentExerciseCountItem> toItems(List<IntelligentExerciseCountDb> entityList) {
        if (entityList == null || entityList.isEmpty()) return null;
        final List<IntelligentExerciseCountItem> list = new ArrayList<>();
        for (IntelligentExerciseCountDb entityItem : entityList) {
            final IntelligentExerciseCountItem item = new IntelligentExerciseCountItem();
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
            if (entityItem.getPracticeQuestionCount() != null) {
                item.setPracticeQuestionCount(entityItem.getPracticeQuestionCount().intValue());
            }
            if (entityItem.getPracticeRightCount() != null) {
                item.setPracticeRightCount(entityItem.getPracticeRightCount().intValue());
            }
            if (entityItem.getPracticeWrongCount() != null) {
                item.setPracticeWrongCount(entityItem.getPracticeWrongCount().intValue());
            }
            if (entityItem.getTargetType() != null) {
                item.setTargetType(entityItem.getTargetType().intValue());
            }
            // Rebuilds the difficulty-info list from the stored JSON, with
            // DifficultyInfoListTypeToken supplying the generic element type that Gson needs.
            List<IntelligentExerciseCountItem.DifficultyInfo> difficultyInfo = (List<IntelligentExerciseCountItem.DifficultyInfo>) JsonUtils.fromJson(entityItem.getDifficultyInfos(),
                    new DifficultyInfoListTypeToken().getType());
            item.setDifficultyInfos(difficultyInfo);
            if (difficultyInfo != null) {
                item.setDifficultyInfos(difficultyInfo);
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Removes rows for the start/end pair under both locks; which rows match is set by the DAO
     * query.
     */
    public final synchronized void deleteRange(int startTime, int endTime) {
        synchronized (StudentDataBase.Companion.getOrCreateDatabase().intelligentExerciseCountDao()) {
            StudentDataBase.Companion.getOrCreateDatabase().intelligentExerciseCountDao().deleteByDateAndTarget(startTime, endTime);
        }
    }

    @Nullable
    public final synchronized List<IntelligentExerciseCountItem> queryRange(int startTime, int endTime) {
        synchronized (StudentDataBase.Companion.getOrCreateDatabase().intelligentExerciseCountDao()) {
            final List<IntelligentExerciseCountDb> dbList =
                    StudentDataBase.Companion.getOrCreateDatabase().intelligentExerciseCountDao().queryByDateAndTarget(startTime, endTime);
            // A null DAO result returns null, and an empty one becomes null through toItems.
            return dbList != null ? INSTANCE.toItems(dbList) : null;
        }
    }

    /**
     * A null or empty list writes nothing, because toDbEntities returns null for both.
     */
    public final synchronized void saveItems(@Nullable List<? extends IntelligentExerciseCountItem> items) {
        synchronized (StudentDataBase.Companion.getOrCreateDatabase().intelligentExerciseCountDao()) {
            final List<IntelligentExerciseCountDb> dbList = toDbEntities(items);
            if (dbList != null) {
                StudentDataBase.Companion.getOrCreateDatabase().intelligentExerciseCountDao().insertAll(dbList);
            }
        }
    }
}
