/*
 * Carries a user's payment and membership state as parsed from paymentInfoPath. It holds begin and
 * end values and flags for a general membership and a live-course membership, an expiry flag, a
 * study-package flag, a float study-coin amount, lists of live-course debit cards and exam-report
 * rights cards, and a timestamp. No method checks or derives anything: each getter returns its
 * field and each setter overwrites it.
 */
package com.allalix.yxrequest.userCenter.entity;

import java.io.Serializable;
import java.util.List;

public class RePaymentInfo implements Serializable {

    /**
     * Begin and end are stored as raw longs, and nothing here enforces that begin comes before end
     * or states their unit.
     */
    private long lastMemberBegin;
    private long lastMemberEnd;
    /**
     * Shared by two accessor pairs: isIsMember and isMember both read it, and setIsMember and
     * setMember both write it, so either pair can be used.
     */
    private boolean isMember;
    private long lastLiveCourseMemberBegin;
    private long lastLiveCourseMemberEnd;
    private boolean isLiveCourseMember;
    private boolean memberToBeExpire;
    private boolean hasAvailableStudyPackage;
    private float studyCoinFloat;
    /**
     * Neither list is initialized, so their getters return null when nothing was set or parsed.
     */
    private List<LiveCourseDebitCard> liveCourseDebitCards;
    private List<ExamReportRightCard> examReportRightsCards;
    private long timestamp;
    private boolean payedFudaoLead;

    public List<ExamReportRightCard> getExamReportRightsCards() {
        return examReportRightsCards;
    }

    public long getLastLiveCourseMemberBegin() {
        return lastLiveCourseMemberBegin;
    }

    public long getLastLiveCourseMemberEnd() {
        return lastLiveCourseMemberEnd;
    }

    public long getLastMemberBegin() {
        return lastMemberBegin;
    }

    public long getLastMemberEnd() {
        return lastMemberEnd;
    }

    public List<LiveCourseDebitCard> getLiveCourseDebitCards() {
        return liveCourseDebitCards;
    }

    public float getStudyCoinFloat() {
        return studyCoinFloat;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isHasAvailableStudyPackage() {
        return hasAvailableStudyPackage;
    }

    public boolean isIsMember() {
        return isMember;
    }

    public boolean isLiveCourseMember() {
        return isLiveCourseMember;
    }

    public boolean isMember() {
        return isMember;
    }

    public boolean isMemberToBeExpire() {
        return memberToBeExpire;
    }

    public boolean isPayedFudaoLead() {
        return payedFudaoLead;
    }

    public void setExamReportRightsCards(List<ExamReportRightCard> examReportRightsCards) {
        this.examReportRightsCards = examReportRightsCards;
    }

    public void setHasAvailableStudyPackage(boolean hasAvailableStudyPackage) {
        this.hasAvailableStudyPackage = hasAvailableStudyPackage;
    }

    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
    }

    public void setLastLiveCourseMemberBegin(long lastLiveCourseMemberBegin) {
        this.lastLiveCourseMemberBegin = lastLiveCourseMemberBegin;
    }

    public void setLastLiveCourseMemberEnd(long lastLiveCourseMemberEnd) {
        this.lastLiveCourseMemberEnd = lastLiveCourseMemberEnd;
    }

    public void setLastMemberBegin(long lastMemberBegin) {
        this.lastMemberBegin = lastMemberBegin;
    }

    public void setLastMemberEnd(long lastMemberEnd) {
        this.lastMemberEnd = lastMemberEnd;
    }

    public void setLiveCourseDebitCards(List<LiveCourseDebitCard> liveCourseDebitCards) {
        this.liveCourseDebitCards = liveCourseDebitCards;
    }

    /**
     * Assigns without this. because the parameter name liveCourseMember differs from the field
     * isLiveCourseMember.
     */
    public void setLiveCourseMember(boolean liveCourseMember) {
        isLiveCourseMember = liveCourseMember;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public void setMemberToBeExpire(boolean memberToBeExpire) {
        this.memberToBeExpire = memberToBeExpire;
    }

    public void setPayedFudaoLead(boolean payedFudaoLead) {
        this.payedFudaoLead = payedFudaoLead;
    }

    public void setStudyCoinFloat(float studyCoinFloat) {
        this.studyCoinFloat = studyCoinFloat;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
