/*
 * Keeps per-subject wrong-question records in a greenDAO table and converts between WrongSubjectDb
 * rows and WrongSubject beans; getSubjects and getSubject attach semester lists from
 * WrongQuestionCounter. saveSubjects replaces the whole table: it snapshots each old subject's
 * wrong total and read flag, clears this table and the counter, then inserts the new rows with a
 * read flag derived from that snapshot. A lazily created singleton owns the DAO.
 */
package com.allalix.hfs4p.busness.impl;

import android.text.TextUtils;

import com.allalix.hfs4p.App;
import com.allalix.hfs4p.db.DbHelper;
import com.allalix.hfs4p.error.entity.WrongSemester;
import com.allalix.hfs4p.error.entity.WrongSubject;
import com.allalix.hfs4p.greendao.WrongSubjectDb;
import com.allalix.hfs4p.greendao.WrongSubjectDbDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WrongSubjectImpl
{
    private String tag = WrongSubjectImpl.class.getSimpleName();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile WrongSubjectImpl instance;

    public static WrongSubjectImpl getInstance() {
        if (instance == null) {
            synchronized (WrongSubjectImpl.class) {
                if (instance == null) {
                    instance = new WrongSubjectImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Locks the same class monitor as getInstance; the next getInstance then builds a new instance
     * with a freshly fetched DAO, while holders of the old one keep using it.
     */
    public synchronized static void clearInstance() {
        instance = null;
    }

    private WrongSubjectDbDao subjectDao;

    private WrongSubjectImpl() {
        subjectDao = DbHelper.getWrongSubjectDao(App.getContext());
    }

    /* 清除数据库中表的全部数据 */
    public synchronized void clearAll() {
        subjectDao.deleteAll();
    }

    /* 向数据库保存数据 */
    public synchronized void saveSubjects(List<WrongSubject> subjects) {
        synchronized (subjectDao) {

            // The snapshot must come before clearAll and the counter reset, since getSubjects
            // reads both; the nested synchronized call does not block because Java monitors are
            // reentrant.
            List<WrongSubject> oldSubjectList = getSubjects();
            HashMap<String, ErrorNumRead> map = new HashMap<>();
            for (int i = 0; i < oldSubjectList.size(); i++) {
                List<WrongSemester> list = oldSubjectList.get(i).getSemesterList();
                int sum = 0;
                for (int j = 0; j < list.size(); j++) {
                    sum += list.get(j).getWrongNum();
                }
                // Example: an old subject whose semesters hold 3 and 2 wrong items and that was
                // read is stored as ErrorNumRead(5, true).
                map.put(oldSubjectList.get(i).getSubject(), new ErrorNumRead(sum,
                        oldSubjectList.get(i).isNewWrongRead()));
            }

            clearAll();
            WrongQuestionCounter.getInstance().clearAll();

            // With a null list the table and counter are still cleared, leaving no subjects
            // stored.
            if (subjects != null) {
                List<WrongSubjectDb> list = new ArrayList<>();
                for (WrongSubject subject : subjects) {
                    WrongSubjectDb subjectDb = new WrongSubjectDb();
                    String subjectName = subject.getSubject();
                    subjectDb.setSubject(subjectName);
                    subjectDb.setNoReview(subject.getNoReview());
                    subjectDb.setRank(subject.getRank());
                    List<WrongSemester> semesters = subject.getSemesterList();
                    int errorNum = WrongQuestionCounter.getInstance().saveSemesters(subjectName, semesters);
                    // stays read only if it was read before and no new wrong items arrived
                    if (map.containsKey(subjectName)) {
                        ErrorNumRead errorNumRead = map.get(subjectName);
                        // Continuing the example: a new count of 5 or 4 keeps the flag true, 6
                        // sets it false, and a subject that was unread stays unread at any count.
                        if (errorNumRead.isRead && errorNum <= errorNumRead.errorNum) {
                            subjectDb.setIsNewWrongRead(true);
                        }
                        else {
                            subjectDb.setIsNewWrongRead(false);
                        }
                    }
                    else {
                        subjectDb.setIsNewWrongRead(false);
                    }
                    list.add(subjectDb);
                }
                subjectDao.insertInTx(list);
            }
        }
    }

    /* 从数据库获取数据，本地存过多少错题以这里为准 */
    public synchronized List<WrongSubject> getSubjects() {
        List<WrongSubject> subjectList;
        // The table holds no semester lists, so each converted bean gets its list from
        // WrongQuestionCounter by subject name.
        subjectList = toSubjects(subjectDao.queryBuilder().list());
        for (int i = 0; i < subjectList.size(); i++) {
            WrongSubject subject = subjectList.get(i);
            if (subject != null) {
                subject.setSemesterList(WrongQuestionCounter.getInstance()
                        .getSemesters(subject.getSubject()));
            }
        }
        return subjectList;
    }

    public synchronized WrongSubject getSubject(String subject) {
        WrongSubjectDb subjectDb = subjectDao.queryBuilder().where(
                WrongSubjectDbDao.Properties.Subject.eq(subject)).unique();
        WrongSubject wrongSubject = toSubject(subjectDb);
        if (wrongSubject != null) {
            wrongSubject.setSemesterList(WrongQuestionCounter.getInstance()
                    .getSemesters(subject));
        }
        return wrongSubject;
    }

    /* DB转Bean */
    private List<WrongSubject> toSubjects(List<WrongSubjectDb> subjectDbs) {

        if (subjectDbs == null) {
            return null;
        }
        List<WrongSubject> list = new ArrayList<>();
        for (WrongSubjectDb subject : subjectDbs) {
            list.add(toSubject(subject));
        }
        return list;
    }

    /* DB转Bean */
    private WrongSubject toSubject(WrongSubjectDb subjectDb) {

        if (subjectDb == null) {
            return null;
        }
        // Copies only the four table columns; callers attach the semester list afterwards.
        WrongSubject subject = new WrongSubject();
        subject.setSubject(subjectDb.getSubject());
        subject.setNoReview(subjectDb.getNoReview());
        subject.setRank(subjectDb.getRank());
        subject.setIsNewWrongRead(subjectDb.getIsNewWrongRead());
        return subject;
    }

    /**
     * Pairs a subject's previous wrong total with its read flag; only saveSubjects uses it to
     * decide the new flag.
     */
    private class ErrorNumRead implements Serializable
    {
        public int errorNum;
        public boolean isRead;

        public ErrorNumRead(int errorNum, boolean isRead) {
            this.errorNum = errorNum;
            this.isRead = isRead;
        }
    }

    /**
     * Returns true only when a row with this exact subject name is still unread and gets updated;
     * an empty or null name, an unknown subject or one already read gives false.
     */
    public synchronized boolean markSubjectRead(String subject) {
        if (TextUtils.isEmpty(subject)) {
            return false;
        }
        WrongSubjectDb subjectDb = subjectDao
                .queryBuilder()
                .where(WrongSubjectDbDao.Properties.Subject.eq(subject),
                        WrongSubjectDbDao.Properties.IsNewWrongRead.eq(false))
                .unique();
        if (subjectDb != null) {
            subjectDb.setIsNewWrongRead(true);
            subjectDao.update(subjectDb);
            return true;
        }
        return false;
    }
}
