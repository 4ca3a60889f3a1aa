package com.allalix.live.gensee.utils;

import android.text.TextUtils;

import com.allalix.hfs.room.student.StudentDataBase;
import com.allalix.hfs.room.student.entities.LiveCoursesDb;
import com.allalix.yxrequest.lives.entity.LiveSubjectInfo;

import java.util.List;

/**
 * Puts the signed-up label on the courses of a list that the student's stored courses have signed up (the list
 * screens store a sign-up before the server's list shows it).
 */
public class LiveBadgeHelper {

    public static List<LiveSubjectInfo> markBadges(List<LiveSubjectInfo> subjects, String studentId) {
        if (subjects == null || TextUtils.isEmpty(studentId)) {
            return subjects;
        }
        for (LiveSubjectInfo subject : subjects) {
            if (subject.isSignedUp() || subject.getId() == null) {
                continue;
            }
            List<LiveCoursesDb> stored = StudentDataBase.Companion.getOrCreateDatabase().liveCoursesDao()
                    .getByTypeAndCourseId(subject.getType(), subject.getId());
            if (stored != null) {
                for (LiveCoursesDb course : stored) {
                    if (Boolean.TRUE.equals(course.isSignedUp())) {
                        subject.setIsSignedUp(true);
                    }
                }
            }
        }
        return subjects;
    }
}
