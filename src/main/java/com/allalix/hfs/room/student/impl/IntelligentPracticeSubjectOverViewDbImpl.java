/*
 * Maps per-subject intelligent-practice overviews between the network model and Room rows, and
 * stores and reads them through the student database's overview DAO. toDbEntity and toView handle
 * single records. toDbEntities and toViews apply them across lists and drop any element that maps
 * to null. saveViews only inserts and deletes nothing itself; clearAll is the method that removes
 * stored rows. queryAll and saveViews lock the DAO object as well as the instance, while clearAll
 * holds only the instance lock.
 */
package com.allalix.hfs.room.student.impl;

import com.allalix.hfs.room.student.StudentDataBase;
import com.allalix.hfs.room.student.entities.IntelligentPracticeSubjectOverViewDb;
import com.allalix.yxrequest.raise.entity.IntelligentSubjectOverView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IntelligentPracticeSubjectOverViewDbImpl {
    @NotNull
    public static final IntelligentPracticeSubjectOverViewDbImpl INSTANCE = new IntelligentPracticeSubjectOverViewDbImpl();

    /**
     * Returns null for a null view. The first constructor argument is passed as null, and the
     * view's fields fill the rest, including the joined flag from isJoined.
     */
    public final IntelligentPracticeSubjectOverViewDb
    toDbEntity(IntelligentSubjectOverView.SubjectOverView body) {
        if (body == null) return null;
        return new IntelligentPracticeSubjectOverViewDb(
                null
                , body.getSubject()
                , body.getTryLeft()
                , body.getPlanMemberNum()
                , body.isJoined()
                , body.getLatestUnfinishedPracticeId()
                , body.getLatestFinishedPracticeId()
                , body.getWeakKnowledgePointSize()
                , body.getWeakKnowledgePointScore()
        );
    }

    /**
     * Null or empty input returns null. Null elements map to null rows and are left out, so the
     * result can be shorter than the input, and it is empty if every element was null.
     */
    public final List<IntelligentPracticeSubjectOverViewDb> toDbEntities(List<? extends IntelligentSubjectOverView.SubjectOverView> body) {
        if (body == null || body.isEmpty()) return null;
        final List<IntelligentPracticeSubjectOverViewDb> list = new ArrayList<>();
        for (IntelligentSubjectOverView.SubjectOverView element : body) {
            IntelligentPracticeSubjectOverViewDb dbItem = INSTANCE.toDbEntity(element);
            if (dbItem != null) {
                list.add(dbItem);
            }
        }
        return list;
    }

    public final List<IntelligentSubjectOverView.SubjectOverView> toViews(List<IntelligentPracticeSubjectOverViewDb> entityList) {
        if (entityList == null || entityList.isEmpty()) return null;
        final List<IntelligentSubjectOverView.SubjectOverView> list = new ArrayList<>();
        for (IntelligentPracticeSubjectOverViewDb entityItem : entityList) {
            IntelligentSubjectOverView.SubjectOverView view = INSTANCE.toView(entityItem);
            if (view != null) {
                list.add(view);
            }
        }
        return list;
    }

    /**
     * Null gives null. Null boxed columns are skipped so the view keeps its defaults, while both
     * practice ids are copied even when null. The row's getWeakKnowledgeSize feeds
     * setWeakKnowledgePointSize.
     */
    public final IntelligentSubjectOverView.SubjectOverView toView(IntelligentPracticeSubjectOverViewDb entityItem) {
        if (entityItem == null) return null;
        final IntelligentSubjectOverView.SubjectOverView view = new IntelligentSubjectOverView.SubjectOverView();
        if (entityItem.getWeakKnowledgePointScore() != null) {
            view.setWeakKnowledgePointScore(entityItem.getWeakKnowledgePointScore().floatValue());
        }
        if (entityItem.getWeakKnowledgeSize() != null) {
            view.setWeakKnowledgePointSize(entityItem.getWeakKnowledgeSize().intValue());
        }
        if (entityItem.getTryLeft() != null) {
            view.setTryLeft(entityItem.getTryLeft().intValue());
        }
        if (entityItem.isJoined() != null) {
            view.setJoined(entityItem.isJoined().booleanValue());
        }
        view.setLatestUnfinishedPracticeId(entityItem.getLatestUnfinishedPracticeId());
        view.setLatestFinishedPracticeId(entityItem.getLatestFinishedPracticeId());
        if (entityItem.getPlanMemberNum() != null) {
            view.setPlanMemberNum(entityItem.getPlanMemberNum().intValue());
        }
        if (entityItem.getSubject() != null) {
            view.setSubject(entityItem.getSubject().intValue());
        }
        return view;
    }

    /**
     * Deletes every stored overview row through the DAO's deleteAll, holding only this instance's
     * lock.
     */
    public final synchronized void clearAll() {
        StudentDataBase.Companion.getOrCreateDatabase().intelligentPracticeSubjectOverViewDao().deleteAll();
    }

    @Nullable
    public final synchronized List<IntelligentSubjectOverView.SubjectOverView> queryAll() {
        synchronized (StudentDataBase.Companion.getOrCreateDatabase().intelligentPracticeSubjectOverViewDao()) {
            final List<IntelligentPracticeSubjectOverViewDb> dbList =
                    StudentDataBase.Companion.getOrCreateDatabase().intelligentPracticeSubjectOverViewDao().getAll();
            // A null DAO result returns null, and an empty list also becomes null through toViews.
            return dbList != null ? INSTANCE.toViews(dbList) : null;
        }
    }

    /**
     * A null or empty list writes nothing, because toDbEntities returns null for it. Otherwise the
     * converted rows are inserted and existing ones are not removed.
     */
    public final synchronized void saveViews(@Nullable List<? extends IntelligentSubjectOverView.SubjectOverView> body) {
        synchronized (StudentDataBase.Companion.getOrCreateDatabase().intelligentPracticeSubjectOverViewDao()) {
            final List<IntelligentPracticeSubjectOverViewDb> dbList = toDbEntities(body);
            if (dbList != null) {
                StudentDataBase.Companion.getOrCreateDatabase().intelligentPracticeSubjectOverViewDao().insertAll(dbList);
            }
        }
    }
}
