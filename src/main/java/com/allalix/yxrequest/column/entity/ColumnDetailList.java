/*
 * Wraps a list of ColumnDetail objects in a Serializable holder that is read and replaced whole.
 */
package com.allalix.yxrequest.column.entity;

import java.io.Serializable;
import java.util.List;

public class ColumnDetailList implements Serializable {

    private List<ColumnDetail> list;//专栏内容对像数组

    public List<ColumnDetail> getList() {
        return list;
    }

    public void setList(List<ColumnDetail> mList) {
        list = mList;
    }
}
