/*
 * Response of getCrossInfo, holding class names and CrossRecord entries; only records has a
 * setter, so a caller can swap in its own list.
 */
package com.allalix.yxrequest.exam.entity;

import java.io.Serializable;
import java.util.List;

public class CrossInfo implements Serializable {
    private List<String> classNames;
    private List<CrossRecord> records;

    public List<String> getClassNames() {
        return classNames;
    }

    public List<CrossRecord> getRecords() {
        return records;
    }

    public void setRecords(List<CrossRecord> records) {
        this.records = records;
    }
}
