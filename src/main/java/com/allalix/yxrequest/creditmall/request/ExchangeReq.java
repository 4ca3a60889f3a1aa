/*
 * Serializable request body for one exchange: which good and specification, how it is paid and how
 * many, set through setters after the no-argument constructor.
 */
package com.allalix.yxrequest.creditmall.request;

import java.io.Serializable;

public class ExchangeReq implements Serializable {
    /**
     * examId and studentId have getters but no setters in this class.
     */
    private String examId;
    private String studentId;
    private String soldGood;
    private String specification;
    private int payThrough;
    /**
     * An int count with no bounds check; 0 unless set.
     */
    private int number;

    public ExchangeReq() {
    }

    public String getExamId() {
        return examId;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getSoldGood() {
        return soldGood;
    }

    public void setSoldGood(String soldGood) {
        this.soldGood = soldGood;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public int getPayThrough() {
        return payThrough;
    }

    public void setPayThrough(int payThrough) {
        this.payThrough = payThrough;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
