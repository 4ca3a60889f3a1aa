/*
 * A serializable record of one student's identity and class placement, with each field a String
 * filled only through its setter; because no constructor is declared, every field starts null.
 */
package com.allalix.yxrequest.userRegister.entity;

import java.io.Serializable;

/**
 * A student of a school that an account can be bound to.
 */
public class BindStudent implements Serializable {
    private String id;
    private String name;
    /**
     * grade is a String here, unlike the int grade in CustomProfileReq.
     */
    private String grade;
    private String className;
    /**
     * Both masked fields hold their values as received; this class does no masking itself.
     */
    private String maskedXuehao;
    private String maskedKaohao;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getMaskedXuehao() {
        return maskedXuehao;
    }

    public void setMaskedXuehao(String maskedXuehao) {
        this.maskedXuehao = maskedXuehao;
    }

    public String getMaskedKaohao() {
        return maskedKaohao;
    }

    public void setMaskedKaohao(String maskedKaohao) {
        this.maskedKaohao = maskedKaohao;
    }
}
