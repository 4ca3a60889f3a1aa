/*
 * Stores weak knowledge points per subject in the student database, one row per point, and
 * rebuilds per-subject WeakKnowledgePointInfo objects from those rows. toDbList copies the info's
 * subject onto every row, and toInfo reverses it by taking the subject from the first row, so it
 * expects rows of one subject, as queryInfo supplies. queryAll groups the whole table by distinct
 * subject and calls queryInfo for each. Reads and writes through the DAO hold this instance's
 * monitor and then the DAO's.
 */
package com.allalix.hfs.room.student.impl;

import com.allalix.hfs.room.student.StudentDataBase;
import com.allalix.hfs.room.student.entities.WeakKnowledgePointDb;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WeakKnowledgePointImpl {
    /**
     * Shared instance whose monitor every synchronized method takes.
     */
    @NotNull
    public static final WeakKnowledgePointImpl instance = new WeakKnowledgePointImpl();

    /**
     * Takes and at once releases this instance's monitor, returning only when no other
     * synchronized method of the instance is running.
     */
    public final synchronized void lock() {
    }

    /**
     * Returns null when the info or its point list is null or the list is empty; otherwise one row
     * per point, each carrying the info's subject.
     */
    public final List<WeakKnowledgePointDb> toDbList(WeakKnowledgePointInfo info) {
         List dbList = null;
        if (info != null && info.getKnowledges() != null) {
            Collection allKnowledges = info.getKnowledges();
            if (!allKnowledges.isEmpty()) {
                dbList = new ArrayList();

                List<WeakKnowledgePointInfo.KnowledgePoint> knowledges = info.getKnowledges();
                for (WeakKnowledgePointInfo.KnowledgePoint p : knowledges) {
                    WeakKnowledgePointDb pDb = new WeakKnowledgePointDb();
                    pDb.setSubject(info.getSubject());
                    pDb.setName(p.getName());
                    pDb.setChance(Float.valueOf(p.getChance()));
                    // The id is cast to int before boxing, to fit the row's Integer column.
                    pDb.setKnowledgeId(Integer.valueOf((int) p.getId()));
                    pDb.setLevel(p.getLevel());
                    pDb.setScore(Float.valueOf(p.getScore()));
                    dbList.add(pDb);
                }
            }
        }
        return dbList;
    }

    /**
     * Inverse of toDbList for rows of one subject: the subject comes from the first row only, so
     * mixed rows would all be reported under it. Null or empty input gives null.
     */
    public final WeakKnowledgePointInfo toInfo(List<WeakKnowledgePointDb> dbList) {
        WeakKnowledgePointInfo info = null;
        if (dbList != null && !dbList.isEmpty()) {
            info = new WeakKnowledgePointInfo();
            info.setSubject(dbList.get(0).getSubject());

            // kps
            List kpList = new ArrayList();
            for (WeakKnowledgePointDb pDb : dbList) {
                WeakKnowledgePointInfo.KnowledgePoint p = new WeakKnowledgePointInfo.KnowledgePoint();
                // Wrapper columns can be null; a null one is skipped and the point keeps its
                // default for that field.
                Float f = pDb.getScore();
                if(f != null) {
                    p.setScore(f);
                }

                p.setName(pDb.getName());
                Integer i = pDb.getLevel();
                if(i != null) {
                    p.setLevel(i);
                }

                i = pDb.getKnowledgeId();
                if(i != null) {
                    p.setId(i);
                }

                f = pDb.getChance();
                if(f != null) {
                    p.setChance(f);
                }

                kpList.add(p);
            }
            info.setKnowledges(kpList);
        }
        return info;
    }

    public final synchronized void clearAll() {
        // Unlike RedPacketImpl.clearAll, an exception here is not caught and reaches the caller.
        StudentDataBase.Companion.getOrCreateDatabase().weakKnowledgePointDbDao().deleteAll();
    }

    @Nullable
    public final synchronized WeakKnowledgePointInfo queryInfo(@NotNull String subject) {
        WeakKnowledgePointInfo info;
        synchronized(StudentDataBase.Companion.getOrCreateDatabase().weakKnowledgePointDbDao()) {
            // Every row of the subject is fetched and folded into one info; the result is null
            // when the subject has no rows.
            info = toInfo(StudentDataBase.Companion.getOrCreateDatabase().weakKnowledgePointDbDao().getBySubject(subject));
        }
        return info;
    }

    @Nullable
    public final synchronized List<WeakKnowledgePointInfo> queryAll() {
        List<WeakKnowledgePointInfo> ret = null;

        synchronized(StudentDataBase.Companion.getOrCreateDatabase().weakKnowledgePointDbDao()) {
            // subject
            List<WeakKnowledgePointDb> dbs = StudentDataBase.Companion.getOrCreateDatabase().weakKnowledgePointDbDao().getAll();
            // First pass collects each distinct non-null subject in first-seen order, e.g. rows
            // with subjects A, B, A, null give [A, B]; rows whose subject is null are never
            // returned.
            if (dbs != null && !dbs.isEmpty()) {
                ret = new ArrayList();
                List subjects = new ArrayList();

                Iterator iterator = dbs.iterator();

                while(iterator.hasNext()) {
                    WeakKnowledgePointDb db = (WeakKnowledgePointDb)iterator.next();
                    // 防止subject null
                    if (!CollectionsKt.contains(subjects, db.getSubject()) && db.getSubject() != null) {
                        String subject = db.getSubject();
                        subjects.add(subject);
                    }
                }

                iterator = ((ArrayList)subjects).iterator();
                while(iterator.hasNext()) {
                    String subject = (String)iterator.next();
                    // queryInfo takes the same two monitors again, which Java's reentrant locks
                    // allow; it re-reads that subject's rows from the DAO rather than grouping dbs
                    // here.
                    WeakKnowledgePointInfo kInfo = queryInfo(subject);
                    if(kInfo != null) {
                        ret.add(kInfo);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Rows are appended per info; existing rows are not removed here, so replacing stored data
     * takes a clearAll first.
     */
    public final synchronized void saveInfos(@Nullable List<? extends WeakKnowledgePointInfo> infoList) {
        synchronized(StudentDataBase.Companion.getOrCreateDatabase().weakKnowledgePointDbDao()) {
            if(infoList != null && !infoList.isEmpty()) {
                for (WeakKnowledgePointInfo info : infoList) {
                    List dbList = instance.toDbList(info);
                    // Infos with no points yield null from toDbList and are skipped.
                    if(dbList != null && !dbList.isEmpty()) {
                        StudentDataBase.Companion.getOrCreateDatabase().weakKnowledgePointDbDao().insertAll(dbList);
                    }
                }

            }
        }
    }
}
