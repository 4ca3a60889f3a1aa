/*
 * Read-only test record of ids, title, progress, generation time and a data string, exposed
 * through getters only.
 */
package com.allalix.yxrequest.psychoScales.entity;

import java.io.Serializable;

public class PsychologyTest implements Serializable {
    /**
     * id and progress are wrapper types and may be null; unboxing getProgress() to int throws
     * NullPointerException when it is absent.
     */
    private Long id;
    private String no;
    private String title;
    private Integer progress;
    private long genTime;
    private String data;

    public Long getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public String getTitle() {
        return title;
    }

    public Integer getProgress() {
        return progress;
    }

    public long getGenTime() {
        return genTime;
    }

    public String getData() {
        return data;
    }
}
