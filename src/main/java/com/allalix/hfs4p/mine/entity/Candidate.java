/*
 * Serializable value holder for one candidate: a name, a single student id string, and two lists
 * of number strings. It offers an empty constructor for later filling through setters, plus a
 * constructor that sets every field at once.
 */
package com.allalix.hfs4p.mine.entity;

import java.io.Serializable;
import java.util.List;

public class Candidate implements Serializable{

    private String name;

    private String studentId;

    private List<String> studentNo;

    private List<String> candidateNo;

    public Candidate(){

    }

    /**
     * The constructor and setters keep the list reference they are given, so later changes made
     * through that list show up here.
     */
    public Candidate(String name, String studentId, List<String> studentNo, List<String> candidateNo) {
        this.name = name;
        this.studentId = studentId;
        this.studentNo = studentNo;
        this.candidateNo = candidateNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public List<String> getStudentNo() {
        return studentNo;
    }

    public void setStudentNo(List<String> studentNo) {
        this.studentNo = studentNo;
    }

    public List<String> getCandidateNo() {
        return candidateNo;
    }

    public void setCandidateNo(List<String> candidateNo) {
        this.candidateNo = candidateNo;
    }
}
