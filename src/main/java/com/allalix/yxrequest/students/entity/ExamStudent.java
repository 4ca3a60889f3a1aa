package com.allalix.yxrequest.students.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A student who sat an exam, with the images of their answer card.
 */
public class ExamStudent implements Serializable {
    private String studentId;
    private List<String> image;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }
}
