/*
 * A serializable result that holds a list of students, plus the identity of one student and the
 * same popup flag that LoginInfo has. Each StudentsBean in the list carries a student id, a
 * student name, a school name and a needAuthCode flag. The top-level studentId is a separate field
 * that this class never derives from the list.
 */
package com.allalix.yxrequest.users.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The students matching a name and identity code, and after binding the bound one.
 */
public class MatchStudentInfo implements Serializable {
    /**
     * The list is stored and returned as the same reference, with no copy, so changes made by a
     * caller show up here; it is null until setStudents runs.
     */
    private List<StudentsBean> students;
    private String studentId;
    private int identityType;
    private String identityCode;
    private boolean bindPromotionPopUp;

    public List<StudentsBean> getStudents() {
        return students;
    }

    public void setStudents(List<StudentsBean> students) {
        this.students = students;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }

    public boolean isBindPromotionPopUp() {
        return bindPromotionPopUp;
    }

    public void setBindPromotionPopUp(boolean bindPromotionPopUp) {
        this.bindPromotionPopUp = bindPromotionPopUp;
    }

    /**
     * The class is static, so an instance needs no outer MatchStudentInfo; it is Serializable
     * itself, which the list needs for the outer object to serialize.
     */
    public static class StudentsBean implements Serializable {
        private String studentId;
        private String studentName;
        private String schoolName;
        /**
         * Defaults to false when not set.
         */
        private boolean needAuthCode;

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public boolean isNeedAuthCode() {
            return needAuthCode;
        }

        public void setNeedAuthCode(boolean needAuthCode) {
            this.needAuthCode = needAuthCode;
        }
    }
}
