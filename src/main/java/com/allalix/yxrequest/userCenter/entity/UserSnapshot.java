/*
 * Groups the user center's view of one account: identity and contact fields, membership flags,
 * prepaid live-course cards, the linked student and an organization record for the student. Every
 * field has a plain getter and setter with no checks, so code can read a parsed snapshot and also
 * build or patch one by hand. The two nested beans repeat student fields (id, name, grade, school,
 * kaohao, xuehao, xuejihao) in different shapes, so a change to one should be checked against the
 * other. Lists are stored by reference, not copied.
 */
package com.allalix.yxrequest.userCenter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user as the user center sees them: profile, memberships and the linked student.
 */
public class UserSnapshot implements Serializable {
    private String userId;
    private String username;
    private String nickName;
    private String avatar;
    /**
     * A long whose unit is not fixed here; it reads 0 when unset, which cannot be told apart from
     * a real value of 0.
     */
    private long birthday;
    private int gender;
    /**
     * Free text, stored without any validation.
     */
    private String location;
    private String emailAddress;
    private String phoneNumber;
    /**
     * Another long time value with no defined unit. Nothing here relates it to
     * allowToChangeUserName, so the two can disagree.
     */
    private long nextChangeTime;
    private boolean allowToChangeUserName;
    /**
     * Reads false in a snapshot built by hand until the setter runs.
     */
    private boolean hadBoundWechat;
    /**
     * Kept as one raw String; the class never parses it.
     */
    private String extendInfo;
    /**
     * An int that reads 0 when absent; this class gives it no further meaning.
     */
    private int pointMall2001;
    private String userTag;
    /**
     * member, examMember and liveCourseMember are independent flags; no rule here ties them
     * together.
     */
    private boolean member;
    private boolean examMember;
    /**
     * An int code whose values this class does not define; it reads 0 when unset.
     */
    private int examMemberType;
    /**
     * Held as text, unlike birthday and the card end times, which are longs, so comparing it with
     * a time needs parsing first.
     */
    private String examMemberEnd;
    private boolean liveCourseMember;
    private boolean hasAvailableStudyPackage;
    /**
     * Null when absent rather than an empty list, so it must be checked before iterating.
     */
    private List<LiveCourseDebitCard> liveCourseDebitCards;
    /**
     * Null when the data names no linked student; every read through it needs a null check.
     */
    private LinkedStudentBean linkedStudent;
    /**
     * A second student record that has className and keeps kaohao and xuehao as single strings,
     * where LinkedStudentBean holds lists.
     */
    private OrganInfoBean organInfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public long getNextChangeTime() {
        return nextChangeTime;
    }

    public void setNextChangeTime(long nextChangeTime) {
        this.nextChangeTime = nextChangeTime;
    }

    public boolean isAllowToChangeUserName() {
        return allowToChangeUserName;
    }

    public void setAllowToChangeUserName(boolean allowToChangeUserName) {
        this.allowToChangeUserName = allowToChangeUserName;
    }

    public boolean isHadBoundWechat() {
        return hadBoundWechat;
    }

    public void setHadBoundWechat(boolean hadBoundWechat) {
        this.hadBoundWechat = hadBoundWechat;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public int getPointMall2001() {
        return pointMall2001;
    }

    public void setPointMall2001(int pointMall2001) {
        this.pointMall2001 = pointMall2001;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public boolean isMember() {
        return member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public boolean isExamMember() {
        return examMember;
    }

    public void setExamMember(boolean examMember) {
        this.examMember = examMember;
    }

    public int getExamMemberType() {
        return examMemberType;
    }

    public void setExamMemberType(int examMemberType) {
        this.examMemberType = examMemberType;
    }

    public String getExamMemberEnd() {
        return examMemberEnd;
    }

    public void setExamMemberEnd(String examMemberEnd) {
        this.examMemberEnd = examMemberEnd;
    }

    public boolean isLiveCourseMember() {
        return liveCourseMember;
    }

    public void setLiveCourseMember(boolean liveCourseMember) {
        this.liveCourseMember = liveCourseMember;
    }

    public boolean isHasAvailableStudyPackage() {
        return hasAvailableStudyPackage;
    }

    public void setHasAvailableStudyPackage(boolean hasAvailableStudyPackage) {
        this.hasAvailableStudyPackage = hasAvailableStudyPackage;
    }

    public List<LiveCourseDebitCard> getLiveCourseDebitCards() {
        return liveCourseDebitCards;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here.
     */
    public void setLiveCourseDebitCards(List<LiveCourseDebitCard> liveCourseDebitCards) {
        this.liveCourseDebitCards = liveCourseDebitCards;
    }

    public LinkedStudentBean getLinkedStudent() {
        return linkedStudent;
    }

    public void setLinkedStudent(LinkedStudentBean linkedStudent) {
        this.linkedStudent = linkedStudent;
    }

    public OrganInfoBean getOrganInfo() {
        return organInfo;
    }

    public void setOrganInfo(OrganInfoBean organInfo) {
        this.organInfo = organInfo;
    }

    /**
     * Student fields plus binding data: two list-valued identifiers, school details, two grade
     * strings, int codes for virtual and account state, and long bind times.
     */
    public static class LinkedStudentBean implements Serializable {
        private String studentId;
        private String studentName;
        /**
         * A list here but a single String in OrganInfoBean, so moving a value between the two
         * means picking or joining entries.
         */
        private List<String> kaohao;
        private List<String> xuehao;
        private String xuejihao;
        private String schoolId;
        private String schoolName;
        private String grade;
        /**
         * Kept as its own string beside grade; no code here relates the two.
         */
        private String sGrade;
        private int isVirtual;
        /**
         * An int code with no meaning defined in this class; it reads 0 when unset.
         */
        private int virtualType;
        /**
         * Neither this nor changeBindTime has a unit fixed here, and nothing checks that one comes
         * before the other.
         */
        private long bindTime;
        private long changeBindTime;
        private int accountType;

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

        public List<String> getKaohao() {
            return kaohao;
        }

        /**
         * Keeps the given list by reference, so the caller's later edits show up here.
         */
        public void setKaohao(List<String> kaohao) {
            this.kaohao = kaohao;
        }

        public List<String> getXuehao() {
            return xuehao;
        }

        public void setXuehao(List<String> xuehao) {
            this.xuehao = xuehao;
        }

        public String getXuejihao() {
            return xuejihao;
        }

        public void setXuejihao(String xuejihao) {
            this.xuejihao = xuejihao;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getsGrade() {
            return sGrade;
        }

        public void setSGrade(String sGrade) {
            this.sGrade = sGrade;
        }

        /**
         * Returns the stored int code unchanged; no conversion to true or false happens here.
         */
        public int isVirtual() {
            return isVirtual;
        }

        public void setIsVirtual(int isVirtual) {
            this.isVirtual = isVirtual;
        }

        public int getVirtualType() {
            return virtualType;
        }

        public void setVirtualType(int virtualType) {
            this.virtualType = virtualType;
        }

        public long getBindTime() {
            return bindTime;
        }

        public void setBindTime(long bindTime) {
            this.bindTime = bindTime;
        }

        public long getChangeBindTime() {
            return changeBindTime;
        }

        public void setChangeBindTime(long changeBindTime) {
            this.changeBindTime = changeBindTime;
        }

        public int getAccountType() {
            return accountType;
        }

        public void setAccountType(int accountType) {
            this.accountType = accountType;
        }
    }

    /**
     * A flat record of the student within an organization, with a class name and string
     * identifiers; it is independent of LinkedStudentBean, and nothing syncs the two.
     */
    public static class OrganInfoBean implements Serializable {
        private String studentId;
        private String studentName;
        private String grade;
        private String className;
        private String schoolId;
        private String schoolName;
        private String kaohao;
        private String xuehao;
        private String xuejihao;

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

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getKaohao() {
            return kaohao;
        }

        /**
         * Stores the string as given, with no trimming or format check.
         */
        public void setKaohao(String kaohao) {
            this.kaohao = kaohao;
        }

        public String getXuehao() {
            return xuehao;
        }

        public void setXuehao(String xuehao) {
            this.xuehao = xuehao;
        }

        public String getXuejihao() {
            return xuejihao;
        }

        /**
         * Like the other setters in this bean, it overwrites the field without checking for null.
         */
        public void setXuejihao(String xuejihao) {
            this.xuejihao = xuejihao;
        }
    }
}
