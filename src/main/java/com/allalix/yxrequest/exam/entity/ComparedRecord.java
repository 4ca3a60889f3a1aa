/*
 * Response of getComparedRecord: a list of RecordBean entries plus an int left, both read only
 * through getters. Each RecordBean repeats the id, name and alreadyPk data of ClassStudent and
 * adds a long time.
 */
package com.allalix.yxrequest.exam.entity;

import java.io.Serializable;
import java.util.List;

public class ComparedRecord implements Serializable {
    private List<RecordBean> record;
    private int left;

    public List<RecordBean> getRecord() {
        return record;
    }

    public int getLeft() {
        return left;
    }

    /** A classmate who compared scores with this student. */
    public static class RecordBean implements Serializable {
        private String id;
        private String name;
        private long time;
        private boolean alreadyPk;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public long getTime() {
            return time;
        }

        public boolean isAlreadyPk() {
            return alreadyPk;
        }
    }
}
