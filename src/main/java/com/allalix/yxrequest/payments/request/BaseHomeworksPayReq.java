/*
 * Builds a homework payment request that adds a grade, a student level, a homework type and a list
 * of subjects to the fields inherited from BaseNote. Data nests from the request to its Subject
 * entries, each with a book version, a subject name and its own Book list.
 */
package com.allalix.yxrequest.payments.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseHomeworksPayReq extends BaseNote {

    private String grade;                                     //当前作业的年级
    private int studentLevel;                               //当前学生所在分班的等级
    private String homeworkType;                             //当前布置作业的类型
    /**
     * Starts as an empty list, so getSubjects on a request built with the no-argument constructor
     * returns an empty list rather than null.
     */
    private List<Subject> subjects = new ArrayList<>();                            //当前布置作业需要进行的科目列表


    /**
     * Stores the caller's list reference directly, so later changes to that list show up in this
     * request; passing null replaces the empty default with null.
     */
    public BaseHomeworksPayReq(String grade, int studentLevel, String homeworkType, List<Subject> subjects) {
        this.grade = grade;
        this.studentLevel = studentLevel;
        this.homeworkType = homeworkType;
        this.subjects = subjects;
    }

    public BaseHomeworksPayReq() {
    }

    public String getGrade() {
        return grade;
    }

    public String getHomeworkType() {
        return homeworkType;
    }

    public int getStudentLevel() {
        return studentLevel;
    }

    /**
     * Returns the stored list itself, so adding to it changes the request.
     */
    public List<Subject> getSubjects() {
        return subjects;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setHomeworkType(String homeworkType) {
        this.homeworkType = homeworkType;
    }

    public void setStudentLevel(int studentLevel) {
        this.studentLevel = studentLevel;
    }

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }

    public static class Subject implements Serializable{
        private String bookVersion;                                 //用户所属的版本
        private String subject;                                     //当前填写的科目名称（例如：语文/数学）


        /**
         * Starts empty, and setBooks replaces it with the caller's list without copying.
         */
        private List<Book> books = new ArrayList<>();                                  //当前学生所在分班的所有书籍



        public String getBookVersion() {
            return bookVersion;
        }

        public List<Book> getBooks() {
            return books;
        }

        public String getSubject() {
            return subject;
        }

        public void setBookVersion(String bookVersion) {
            this.bookVersion = bookVersion;
        }

        public void setBooks(List<Book> books) {
            this.books = books;
        }


        public void setSubject(String subject) {
            this.subject = subject;
        }
    }

    public static class Book implements Serializable{
        /**
         * Book ids are long, while the grade and the subject name are held as strings.
         */
        private long id;//书籍的ID编号
        private String name;//书籍的名称

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
