/*
 * A plain holder of one subject row's values, set and read through getters and setters with no
 * checks.
 */
package com.allalix.hfs.raise.mentionfen;

/**
 * One subject row of the raise-score plan list: joinState 3 is joined, 4 is not joined.
 */
public class MentionFenSubjects {
    private int subject;
    private String subjectName;
    private String subjectJoinCount;
    private int subjectIcon;
    /**
     * The field takes any int; only the codes listed in the class comment carry meaning.
     */
    private int joinState;

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectJoinCount() {
        return subjectJoinCount;
    }

    public void setSubjectJoinCount(String subjectJoinCount) {
        this.subjectJoinCount = subjectJoinCount;
    }

    public int getSubjectIcon() {
        return subjectIcon;
    }

    public void setSubjectIcon(int subjectIcon) {
        this.subjectIcon = subjectIcon;
    }

    public int getJoinState() {
        return joinState;
    }

    public void setJoinState(int joinState) {
        this.joinState = joinState;
    }
}
