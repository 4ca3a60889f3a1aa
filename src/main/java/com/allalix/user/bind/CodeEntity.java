/*
 * Holds plain values with a getter and setter for each and no logic, so nothing is checked when a
 * value is set. Strings stay null and bindMode stays 0 until set.
 */
package com.allalix.user.bind;

import java.io.Serializable;

/**
 * What the authorization-code screen (BindCodeActivity) needs to finish a binding: the way of
 * binding (bindMode), the matched student, and for a change of binding the student bound before.
 */
public class CodeEntity implements Serializable {
    /**
     * Plain int whose values are defined by the code that sets it.
     */
    private int bindMode;
    private String bindStudentId;
    private String bindStudentName;
    private String number;
    private String virtualStudentId;
    private String oldStudentId;
    /**
     * Accessor names follow this field's spelling. There is no serialVersionUID, so adding,
     * removing or renaming fields changes the default one, and previously serialized objects no
     * longer read back.
     */
    private String oldStudnetName;

    public int getBindMode() {
        return bindMode;
    }

    public void setBindMode(int bindMode) {
        this.bindMode = bindMode;
    }

    public String getBindStudentId() {
        return bindStudentId;
    }

    public void setBindStudentId(String bindStudentId) {
        this.bindStudentId = bindStudentId;
    }

    public String getBindStudentName() {
        return bindStudentName;
    }

    public void setBindStudentName(String bindStudentName) {
        this.bindStudentName = bindStudentName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getVirtualStudentId() {
        return virtualStudentId;
    }

    public void setVirtualStudentId(String virtualStudentId) {
        this.virtualStudentId = virtualStudentId;
    }

    public String getOldStudentId() {
        return oldStudentId;
    }

    public void setOldStudentId(String oldStudentId) {
        this.oldStudentId = oldStudentId;
    }

    public String getOldStudnetName() {
        return oldStudnetName;
    }

    public void setOldStudnetName(String oldStudnetName) {
        this.oldStudnetName = oldStudnetName;
    }
}
