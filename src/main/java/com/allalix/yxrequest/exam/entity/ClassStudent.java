/*
 * One classmate entry in the list that getPkStudents returns, holding id, name, the alreadyPk flag
 * and an int pkSwitch. pkSwitch is the only field that has a getter but no setter.
 */
package com.allalix.yxrequest.exam.entity;

import java.io.Serializable;

public class ClassStudent implements Serializable {
    private boolean alreadyPk;
    private String id;
    private String name;
    private int pkSwitch;

    public ClassStudent() {
    }

    public boolean isAlreadyPk() {
        return alreadyPk;
    }

    public void setAlreadyPk(boolean alreadyPk) {
        this.alreadyPk = alreadyPk;
    }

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

    public int getPkSwitch() {
        return pkSwitch;
    }
}
