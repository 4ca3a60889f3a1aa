/*
 * Converts per-semester wrong-question summaries between WrongSemester beans and WrongSemesterDb
 * rows, and wraps the wrongSemesterDbDao calls. saveAll inserts a subject's rows and returns the
 * sum of their wrongNum values. updateReviewNum is called from WrongDetailImpl.updateMaster and
 * moves one semester's reviewNum by one step.
 */
package com.allalix.hfs.room.student.impl;

import com.allalix.hfs.room.student.StudentDataBase;
import com.allalix.hfs.room.student.entities.WrongSemesterDb;
import com.allalix.yxrequest.wrongItems.entity.WrongSemester;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Singleton with no per-instance state, created once in the static block and reached through
 * instance.
 */
public final class WrongSemesterImpl {
    @NotNull
    public static final WrongSemesterImpl instance;

    private WrongSemesterImpl() {
    }

    @NotNull
    public final List<WrongSemesterDb> toDbList(@NotNull String subject, @NotNull List<? extends WrongSemester> beanList) {
        List<WrongSemesterDb> l = new ArrayList<>();
        Iterator<? extends WrongSemester> iterator = beanList.iterator();

        while(iterator.hasNext()) {
            WrongSemester it = iterator.next();
            WrongSemesterDb db = new WrongSemesterDb();
            db.setSubject(subject);
            db.setName(it.getName());
            db.setReviewNum(it.getReviewNum());
            db.setWrongNum(it.getWrongNum());
            l.add(db);
        }

        return l;
    }

    /**
     * A null input gives null. A null reviewNum or wrongNum column leaves the bean's default value
     * in place.
     */
    public final List<WrongSemester> toSemesters(List<WrongSemesterDb> dbList) {
        if (dbList != null) {
            List<WrongSemester> l = new ArrayList<>();
            Iterator<WrongSemesterDb> iterator = dbList.iterator();

            while(iterator.hasNext()) {
                WrongSemesterDb db = iterator.next();
                WrongSemester bean = new WrongSemester();
                bean.setName(db.getName());
                Number reviewNum = db.getReviewNum();
                if (reviewNum != null) {
                    bean.setReviewNum(reviewNum.intValue());
                }

                Number wrongNum = db.getWrongNum();
                if (wrongNum != null) {
                    bean.setWrongNum(wrongNum.intValue());
                }

                l.add(bean);
            }

            return l;
        } else {
            return null;
        }
    }

    public final synchronized void release() {
    }

    public final synchronized void clearAll() {
        StudentDataBase.Companion.getOrCreateDatabase().wrongSemesterDbDao().deleteAll();
    }

    @Nullable
    public final synchronized List<WrongSemester> getBySubject(@NotNull String subject) {
        // The DAO result is passed straight to toSemesters, so a null result from the DAO becomes
        // null here.
        return instance.toSemesters(StudentDataBase.Companion.getOrCreateDatabase().wrongSemesterDbDao().getBySubject(subject));
    }

    /**
     * Only inserts rows; existing rows for the subject are not removed here. Returns 0 for a null
     * list. For example, beans with wrongNum 3 and 5 return 8.
     */
    public final synchronized int saveAll(@NotNull String subject, @Nullable List<? extends WrongSemester> beans) {
        int total;

        synchronized(StudentDataBase.Companion.getOrCreateDatabase().wrongSemesterDbDao()) {
            total = 0;
            if (beans != null) {
                List<WrongSemesterDb> dbList = new ArrayList<>();
                Iterator<? extends WrongSemester> iterator = beans.iterator();

                while(iterator.hasNext()) {
                    WrongSemester it = iterator.next();
                    WrongSemesterDb db = new WrongSemesterDb();
                    db.setSubject(subject);
                    db.setName(it.getName());
                    db.setReviewNum(it.getReviewNum());
                    db.setWrongNum(it.getWrongNum());
                    dbList.add(db);
                    // The sum is collected during mapping, so it counts every bean even if the
                    // insert below then fails.
                    total += it.getWrongNum();
                }

                try {
                    // An IllegalStateException from the insert is swallowed, and the caller still
                    // gets the computed total.
                    StudentDataBase.Companion.getOrCreateDatabase().wrongSemesterDbDao().insertAll(dbList);
                } catch (IllegalStateException e) {
                    // a failed insert is ignored; the total is still returned
                }
            }
        }

        return total;
    }

    public final synchronized void updateReviewNum(@NotNull String semester, @NotNull String subject, int master) {
        StudentDataBase.Companion companion = StudentDataBase.Companion;

        synchronized(companion.getOrCreateDatabase().wrongSemesterDbDao()) {
            // Rows are matched by subject and semester name; when no row matches, nothing changes.
            WrongSemesterDb db = companion.getOrCreateDatabase().wrongSemesterDbDao().getBySubjectAndName(subject, semester);
            if (db != null) {
                // Example: with reviewNum 4, master 1 stores 5 and master 0 stores 3. There is no
                // lower bound, so the value can go below zero.
                db.setReviewNum(Integer.valueOf(master > 0 ? db.getReviewNum() + 1 : db.getReviewNum() - 1));
                companion.getOrCreateDatabase().wrongSemesterDbDao().update(db);
            }
        }
    }

    static {
        // Creates the shared instance when the class is first loaded.
        WrongSemesterImpl impl = new WrongSemesterImpl();
        instance = impl;
    }
}
