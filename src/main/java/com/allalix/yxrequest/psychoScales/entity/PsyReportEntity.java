/*
 * Holds, in serializable form, a finish time as a long and a list of report strings, through plain
 * getters and setters.
 */
package com.allalix.yxrequest.psychoScales.entity;

import java.io.Serializable;
import java.util.List;

public class PsyReportEntity implements Serializable {
    private long finishTime;
    private List<String> report;


    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setReport(List<String> report) {
        this.report = report;
    }

    public List<String> getReport() {
        return report;
    }
}
