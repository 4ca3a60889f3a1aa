/*
 * Holds what NativeUsersService.bindStudents returns: a student id and a promotion pop-up flag,
 * with a getter and setter for each.
 */
package com.allalix.yxrequest.userRegister.entity;

public class StudentInfo {
    public String studentId;
    public boolean bindPromotionPopUp;

    public String getStudentId() {
        // Callers of the getter get an empty string instead of null when no id was set, though the
        // public field itself can still be null.
        return studentId == null ? "" : studentId;
    }

    public boolean getBindPromotionPopUp() {
        return bindPromotionPopUp;
    }

    public void setBindPromotionPopUp(boolean bindPromotionPopUp) {
        this.bindPromotionPopUp = bindPromotionPopUp;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

}
